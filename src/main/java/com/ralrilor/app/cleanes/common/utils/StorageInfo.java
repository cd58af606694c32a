/*
 * Measures device storage with StatFs and reports it as byte counts or as a rounded size label.
 * The data partition is always measured; other volumes come from StorageVolumes and are inspected
 * by reflection, and emulated ones are added only when their figures differ from the data
 * partition's by the rule in the loops. refresh fills the public byte fields, which stay zero
 * until it runs; the two text methods compute their own totals and leave the fields alone.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * 手机内存信息
 */
public class StorageInfo {

    private Context context;

    /**
     * Filled only by refresh; the text methods never write these fields.
     */
    public long totalBytes;
    public long usedBytes;
    public long dataTotalBytes;
    public long dataUsedBytes;

    public StorageInfo(Context context) {
        this.context = context;
    }

    /**
     * 获取总内存，内存取值向上取2的幂档位
     */
    public String getTotalStorageText() {
        File dataDir = Environment.getDataDirectory();
        long dataDirtotalSize = getPathTotalBytes(dataDir.getPath());
        long dataUsed = getPathUsedBytes(dataDir.getPath());

        long totalStorage = dataDirtotalSize;
        // On API level 10 and below only the data partition counts.
        if (Build.VERSION.SDK_INT > 10) {
            StorageVolumes storageVolumes = new StorageVolumes(context);
            if (storageVolumes != null) {
                Object[] volumes = storageVolumes.getVolumeList();
                for (int i = 0; volumes != null && i < volumes.length; i++) {
                    String path = getVolumePath(volumes[i]);
                    long totalSize = getPathTotalBytes(path);
                    if (isEmulatedVolume(volumes[i])) {
                        // An emulated volume is added only when its total differs from the data
                        // partition's used bytes and from the data total by more than 524,288,000
                        // bytes (500 MiB). Example: data total 64 GiB and emulated total 64 GiB
                        // differ by 0, so the volume is skipped.
                        if (totalSize != dataUsed) {
                            //Single difference between the capacity and storage capacity of more than 500M will consider counting
                            if (Math.abs(totalSize - dataDirtotalSize) > 1024 * 1024 * 500) {
                                totalStorage += totalSize;
                            }
                        }
                    } else {
                        // Non-emulated volumes are added in full.
                        totalStorage += totalSize;
                    }
                }
            }
        }
        // The sum is turned into a bucket label by toSizeBucketText.
        return toSizeBucketText(totalStorage);
    }

    public String getRemovableStorageText() {
        long totalStorage = 0;
        if (Build.VERSION.SDK_INT > 10) {
            StorageVolumes storageVolumes = new StorageVolumes(context);
            Object[] volumes = storageVolumes.getVolumeList();
            for (int i = 0; volumes != null && i < volumes.length; i++) {
                // Only volumes reporting isRemovable true are summed; with none the total stays 0
                // and the label is "unknown".
                boolean removable = isRemovableVolume(volumes[i]);
                if (removable) {
                    String path = getVolumePath(volumes[i]);
                    long totalSize = getPathTotalBytes(path);
                    long usedSize = getPathUsedBytes(path);
                    totalStorage += totalSize;
                }
            }
        } else {
            // Older devices measure the primary external storage directory instead of a volume
            // list.
            File externalDir = Environment.getExternalStorageDirectory();
            long externalTotal = getPathTotalBytes(externalDir.getPath());
            long externalUsed = getPathUsedBytes(externalDir.getPath());
            totalStorage += externalTotal;
        }
        return toSizeBucketText(totalStorage);
    }

    public long getPathTotalBytes(String path) {
        long result = 0;
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSizeLong();
            long blockCount = stat.getBlockCountLong();
            // A StatFs failure, such as on the "" path getVolumePath returns when reflection
            // fails, is logged and gives 0.
            result = blockSize * blockCount;
        }catch (Exception e){
            Log.d("Exception", "getStorageSize  statFS :" + path);
        }
        return result;
    }

    public long getPathUsedBytes(String path) {
        long result = 0;
        long usedSize = 0;
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSizeLong();
            long blockCount = stat.getBlockCountLong();
            long availableCount = stat.getFreeBlocksLong();
            // Used is total blocks minus free blocks; free blocks include those reserved for the
            // system, so reserved space does not count as used.
            usedSize = (blockCount - availableCount) * blockSize;
        }catch (Exception e){
            Log.d("Exception :", "getUsedStorageSize  statFS :" + path);
        }
        result = usedSize;
        return result;
    }

    /*
    Reflection method    获取StorageVolume路径
    getPath()
     */
    public String getVolumePath(Object volume) {
        String path = "";
        try {
            // Reflection on the runtime class; a null volume or a missing method is caught and
            // yields "".
            Method getPath = volume.getClass().getMethod("getPath");
            path = (String) getPath.invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /*
    Reflection method
    Whether the SD card is built-in(and SD card emulation)
    isEmulated()
     */
    public boolean isEmulatedVolume(Object volume) {
        boolean isEmulated = false;
        try {
            Method isEmulated1 = volume.getClass().getMethod("isEmulated");
            // Any failure yields false, which makes the callers treat the volume as non-emulated
            // and add it in full.
            isEmulated = (boolean) isEmulated1.invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEmulated;
    }

    /*
	 *Reflection method
	 *Whether the SD card can be removed
	 *isRemovable()
	 */
    public boolean isRemovableVolume(Object volume) {
        boolean isRemovable = false;
        try {
            Method isRemovable1 = volume.getClass().getMethod("isRemovable");
            // Any failure yields false, so the volume is left out of the removable total.
            isRemovable = (boolean) isRemovable1.invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRemovable;
    }
    /**
     * Each label is the next binary power of two strictly above the size: 60 GiB gives "64GB",
     * while exactly 64 GiB gives "128GB". Zero and anything of 256 GiB or more return "unknown".
     */
    public String toSizeBucketText(long size) {
        String result = "unknown";
        if (size != 0) {
            double megaByte = (double) size / 1024 / 1024;
            if (megaByte < 128) {
                result = "128MB";
            } else if (megaByte < 256) {
                result = "256MB";
            } else if (megaByte < 512) {
                result = "512MB";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    result = "1GB";
                } else if (gigaByte < 2) {
                    result = "2GB";
                } else if (gigaByte < 4) {
                    result = "4GB";
                } else if (gigaByte < 8) {
                    result = "8GB";
                } else if (gigaByte < 16) {
                    result = "16GB";
                } else if (gigaByte < 32) {
                    result = "32GB";
                } else if (gigaByte < 64) {
                    result = "64GB";
                } else if (gigaByte < 128) {
                    result = "128GB";
                } else if (gigaByte < 256) {
                    result = "256GB";
                }
            }
        }
        return result;
    }

    /**
     * 重新获取手机内存信息
     */
    public void refresh() {
        // Reset first so that calling refresh again does not add onto the previous figures.
        usedBytes = 0;
        totalBytes = 0;
        dataTotalBytes = 0;
        dataUsedBytes = 0;

        File dataDir = Environment.getDataDirectory();
        dataTotalBytes = getPathTotalBytes(dataDir.getPath());
        dataUsedBytes = getPathUsedBytes(dataDir.getPath());
        totalBytes += dataTotalBytes;
        usedBytes += dataUsedBytes;

        // No API-level check here; when getVolumeList returns null, only the data partition is
        // counted.
        StorageVolumes storageVolumes = new StorageVolumes(context);
        if (storageVolumes != null) {
            Object[] volumes = storageVolumes.getVolumeList();
            if (volumes != null && volumes.length > 0) {
                for (int i = 0; i < volumes.length; i++) {
                    String path = getVolumePath(volumes[i]);
                    long totalSize = getPathTotalBytes(path);
                    long usedSize = getPathUsedBytes(path);

                    if (isEmulatedVolume(volumes[i])) {
                        // Same 500 MiB rule as getTotalStorageText, except that the first check
                        // compares used sizes here.
                        if (usedSize != dataUsedBytes) {
                            if (Math.abs(totalSize - dataTotalBytes) > 1024 * 1024 * 500) {
                                totalBytes += totalSize;
                                usedBytes += usedSize;
                            }
                        }
                    } else {
                        totalBytes += totalSize;
                        usedBytes += usedSize;
                    }
                }
            }
        }

        // The manufacturer string is matched exactly and case-sensitively.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            //小米：额外计入/system已用空间，并按1.073741824(GiB/GB)换算
            usedBytes += getPathUsedBytes("/system");
            usedBytes = (long) (usedBytes*1.073741824);
            totalBytes = (long) (totalBytes*1.073741824);
        }

    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getUsedBytes() {
        return usedBytes;
    }

    public String formatGigabytes(long size) {
        BigDecimal bytes = BigDecimal.valueOf(size);
        BigDecimal kb = BigDecimal.valueOf(1024);
        // Dividing by 1024 always ends in a finite decimal, so BigDecimal.divide without a scale
        // does not throw here; 1,610,612,736 bytes gives "1.50GB".
        float returnValue = bytes.divide(kb).divide(kb).divide(kb).floatValue();
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", returnValue) + "GB";
    }
}
