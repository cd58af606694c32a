/*
 * Carries one entry's id, package, name and flags, and can cross process boundaries as a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order: id, packageName, name,
 * isChecked, then isForBidNotify. The isDelete and icon fields are not parcelled, so after a round
 * trip isDelete is false and icon is null.
 */
package com.ralrilor.app.cleanes.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AcclerateGameBean implements Parcelable {
    private Long id;
    public String packageName;
    public String name;
    public boolean isDelete;
    public boolean isChecked;
    /**
     * This flag is private with getIsForBidNotify and setIsForBidNotify accessors, unlike the
     * public fields around it.
     */
    private boolean isForBidNotify;

    public boolean getIsForBidNotify() {
        return isForBidNotify;
    }

    public void setIsForBidNotify(boolean isForBidNotify) {
        this.isForBidNotify = isForBidNotify;
    }

    public Bitmap icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public AcclerateGameBean() {
    }

    protected AcclerateGameBean(Parcel in) {
        // readValue pairs with writeValue, so a null id survives the round trip; the read order
        // must match writeToParcel.
        id = (Long) in.readValue(Long.class.getClassLoader());
        packageName = in.readString();
        name = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 0x01 or 0x00.
        isChecked = in.readByte() != 0x00;
        isForBidNotify = in.readByte() != 0x00;
    }

    /**
     * isChecked, isDelete and icon are left at their defaults: false, false and null.
     */
    public AcclerateGameBean(Long id, String packageName, String name, boolean isForBidNotify) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.isForBidNotify = isForBidNotify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeByte((byte) (isChecked ? 0x01 : 0x00));
        dest.writeByte((byte) (isForBidNotify ? 0x01 : 0x00));
    }

    /**
     * Android calls this to rebuild instances from a Parcel, or to make arrays of them.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AcclerateGameBean> CREATOR = new Parcelable.Creator<AcclerateGameBean>() {
        @Override
        public AcclerateGameBean createFromParcel(Parcel in) {
            return new AcclerateGameBean(in);
        }

        @Override
        public AcclerateGameBean[] newArray(int size) {
            return new AcclerateGameBean[size];
        }
    };
}
