/*
 * Groups clean items under one category with its sizes, check status, scan and clean flags, and
 * lets it travel in a Parcel. writeToParcel and the Parcel constructor must handle fields in the
 * same order. cleanItems is not written, so a copy rebuilt through CREATOR has a null item list.
 */
package com.ralrilor.app.cleanes.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CleanType implements Parcelable {
    public String typeName;
    public long totalSize = 0;
    /**
     * Starts at 2, not at the int default of 0.
     */
    public int checkstatus = 2;
    public int type;
    public List<CleanItem> cleanItems;

    public boolean isScanFinished = false;
    public boolean isCleanFinished = false;
    public int index;
    public long selectedSize = 0;  //已选文件大小
    public int drawableId; //图标

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeName);
        dest.writeLong(totalSize);
        dest.writeInt(checkstatus);
        dest.writeInt(type);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(isScanFinished ? (byte) 1 : (byte) 0);
        dest.writeByte(isCleanFinished ? (byte) 1 : (byte) 0);
        dest.writeInt(index);
        dest.writeLong(selectedSize);
        dest.writeInt(drawableId);
    }

    public CleanType() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving one field on either side shifts
     * every later value.
     */
    protected CleanType(Parcel in) {
        typeName = in.readString();
        totalSize = in.readLong();
        checkstatus = in.readInt();
        type = in.readInt();
        isScanFinished = in.readByte() != 0;
        isCleanFinished = in.readByte() != 0;
        index = in.readInt();
        selectedSize = in.readLong();
        drawableId = in.readInt();
    }

    public static final Creator<CleanType> CREATOR = new Creator<CleanType>() {
        @Override
        public CleanType createFromParcel(Parcel source) {
            return new CleanType(source);
        }

        @Override
        public CleanType[] newArray(int size) {
            return new CleanType[size];
        }
    };
}
