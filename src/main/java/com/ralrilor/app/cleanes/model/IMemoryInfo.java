/*
 * Carries one package's memory size, a single flag and a check count, and can be passed through a
 * Parcel. The Parcel constructor reads fields in the same order writeToParcel writes them. CREATOR
 * is the entry Android uses to rebuild instances and arrays.
 */
package com.ralrilor.app.cleanes.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IMemoryInfo implements Parcelable{
    public boolean isSingle;
    public String packageName;
    public long memorySize;
    public int checkNum;

    @Override
    public String toString() {
        return "IMemoryInfo{" +
                "isSingle=" + isSingle +
                ", packageName='" + packageName + '\'' +
                ", memorySize=" + memorySize +
                ", checkNum=" + checkNum +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte; reading treats any nonzero byte as true.
        dest.writeByte(this.isSingle ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageName);
        dest.writeLong(this.memorySize);
        dest.writeInt(this.checkNum);
    }

    public IMemoryInfo() {
    }

    protected IMemoryInfo(Parcel in) {
        this.isSingle = in.readByte() != 0;
        this.packageName = in.readString();
        this.memorySize = in.readLong();
        this.checkNum = in.readInt();
    }

    public static final Creator<IMemoryInfo> CREATOR = new Creator<IMemoryInfo>() {
        @Override
        public IMemoryInfo createFromParcel(Parcel source) {
            return new IMemoryInfo(source);
        }

        @Override
        public IMemoryInfo[] newArray(int size) {
            return new IMemoryInfo[size];
        }
    };
}
