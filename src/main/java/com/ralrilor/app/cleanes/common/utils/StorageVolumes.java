/*
 * Lists storage volumes by calling StorageManager.getVolumeList through reflection. The method is
 * looked up once in the constructor and invoked on each getVolumeList call; a null context, a
 * missing service, a failed lookup or a throwing call all lead to null, which callers must check
 * before looping.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

/**
 * 获取storageVolume相关信息
 */
public class StorageVolumes {

    private Context context;

    private StorageManager storageManager;

    private Method getVolumeListMethod;

    public StorageVolumes(Context context) {
        this.context = context;
        if (this.context != null) {
            storageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
        }

        if (storageManager != null) {
            try {
                getVolumeListMethod = storageManager.getClass().getMethod("getVolumeList");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

    }
    //反射获取StorageVolume列表
    public Object[] getVolumeList() {
        if (getVolumeListMethod != null) {
            try {
                return (Object[]) getVolumeListMethod.invoke(storageManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
