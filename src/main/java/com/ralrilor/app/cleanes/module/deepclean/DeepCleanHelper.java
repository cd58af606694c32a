/*
 * Works on the shared DeepCleanCache.groups tree and builds entry beans for the deep-clean
 * screens. removeJunkImage follows the three indexes of a DeepcleanIndexBean from a group, through
 * its info list and type list, to one type's junk file list, and removes an image there.
 * createMainDeepCleanBean turns a type key of "0", "1" or "2" into a filled MainDeepCleanBean.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.util.Log;

import com.ralrilor.app.cleanes.bean.DeepCleanGroup;
import com.ralrilor.app.cleanes.bean.DeepCleanInfo;
import com.ralrilor.app.cleanes.bean.DeepCleanType;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.bean.MainDeepCleanBean;

import java.util.List;

public class DeepCleanHelper {

    /**
     * Every level is null-checked and checked against its list's size. A null bean or an index
     * past the end therefore makes the call do nothing. The result of the removal is only logged
     * and is not returned.
     */
    public static void removeJunkImage(DeepcleanIndexBean indexBean, ImageInfo junkImage) {
        if (DeepCleanCache.groups != null) {
            Log.d("jdoe", "updateList deepCleanGroup = " + indexBean);
            if (indexBean != null && DeepCleanCache.groups != null && !DeepCleanCache.groups.isEmpty()
                    && indexBean.groupIndex < DeepCleanCache.groups.size()) {
                DeepCleanGroup deepCleanGroup = DeepCleanCache.groups.get(indexBean.groupIndex);
                if (deepCleanGroup != null) {
                    if (deepCleanGroup.deepCleanInfoList != null && !deepCleanGroup.deepCleanInfoList.isEmpty() && deepCleanGroup.deepCleanInfoList.size() > indexBean.infoIndex) {
                        DeepCleanInfo info = deepCleanGroup.deepCleanInfoList.get(indexBean.infoIndex);
                        if (info != null) {
                            List<DeepCleanType> deepCleanTypes = info.getDeepCleanTypes();
                            if (deepCleanTypes != null && deepCleanTypes.size() > indexBean.typeIndex) {
                                DeepCleanType type = deepCleanTypes.get(indexBean.typeIndex);
                                if (type != null && type.getJunkFiles() != null) {
                                    // List.remove(Object) drops only the first element equal to
                                    // junkImage. With groupIndex 0, infoIndex 1 and typeIndex 2,
                                    // the image leaves the third type of the second info of the
                                    // first group, and any duplicate later in that list stays.
                                    boolean remove = type.getJunkFiles().remove(junkImage);
                                    Log.d("jdoe", "yes isRemoved = " + remove);

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keys "0", "1" and "2" fill the resource names, package name, label and index, and index
     * repeats the key. Any other key returns a bean with its fields left at their defaults. A null
     * key throws NullPointerException from the string switch.
     */
    public static MainDeepCleanBean createMainDeepCleanBean(String deepType) {
        MainDeepCleanBean bean = new MainDeepCleanBean();
        switch (deepType) {
            case "0":
                bean.drawable_id = "main_whatsapp";
                bean.index = "0";
                bean.type = "clean";
                bean.isOpen = "true";
                bean.name = "Whatsapp";
                bean.packageName = "com.whatsapp";
                bean.drawable_scanning_id = "deepclean_scan_whatsapp";
                bean.drawable_scanned_id = "ic_deepclean_whatsapp";
                break;
            case "1":
                bean.drawable_id = "main_line";
                bean.index = "1";
                bean.type = "clean";
                bean.name = "Line";
                bean.isOpen = "true";
                bean.packageName = "jp.naver.line.android";
                bean.drawable_scanning_id = "deepclean_scan_line";
                bean.drawable_scanned_id = "ic_deepclean_line";
                break;
            case "2":
                bean.drawable_id = "main_wechat";
                bean.index = "2";
                bean.type = "clean";
                bean.name = "WeChat";
                bean.isOpen = "true";
                bean.packageName = "com.tencent.mm";
                bean.drawable_scanning_id = "deepclean_scan_wechat";
                bean.drawable_scanned_id = "ic_deepclean_wechat";
                break;
            default:
        }
        return bean;
    }

}
