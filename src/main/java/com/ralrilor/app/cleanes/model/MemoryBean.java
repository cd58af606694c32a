/*
 * Entity that MemoryBeanDao stores with only id, packageName and name, and that can also be passed
 * in a Parcel. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them: id, packageName, name, size, isChecked, canDeepClean. An object rebuilt from a Parcel
 * therefore keeps everything except icon, which stays null.
 */
package com.ralrilor.app.cleanes.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A running app on the memory screens. Stored rows are the memory white list (package and name).
 * icon, size, isChecked and canDeepClean are not stored, and icon does not cross a Parcel.
 */
@Entity
public class MemoryBean implements Parcelable {

    @Id
    private Long id;
    /**
     * Unique index on the package: inserting a second row with the same package name fails with a
     * constraint error.
     */
    @Index(unique = true)
    public String packageName;
    public String name;

    @Transient
    public Drawable icon;
    @Transient
    public long size;
    @Transient
    public boolean isChecked;
    @Transient
    public boolean canDeepClean;

    public MemoryBean(Long id, String packageName, String name) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
    }

    public MemoryBean() {
    }

    protected MemoryBean(Parcel in) {
        // readValue with a class loader matches writeValue below and lets a null id come back as
        // null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        packageName = in.readString();
        name = in.readString();
        size = in.readLong();
        // Booleans travel as single bytes; any non-zero byte reads as true.
        isChecked = in.readByte() != 0;
        canDeepClean = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order, or adding a field here without reading it in the Parcel
        // constructor, would shift every later value on the reading side.
        dest.writeValue(id);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (canDeepClean ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because nothing written holds a file descriptor.
        return 0;
    }

    public static final Creator<MemoryBean> CREATOR = new Creator<MemoryBean>() {
        @Override
        public MemoryBean createFromParcel(Parcel in) {
            return new MemoryBean(in);
        }

        @Override
        public MemoryBean[] newArray(int size) {
            // Required by Parcelable to create typed arrays when parcelling lists of this class.
            return new MemoryBean[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCanDeepClean(boolean canDeepClean) {
        this.canDeepClean = canDeepClean;
    }
}
