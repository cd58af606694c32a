/*
 * Turns the common-function module list, read as JSON from a raw resource, into the flat sequence
 * of typed rows that a grid adapter shows. loadItems parses the resource with Gson and passes the
 * result to buildItems. buildItems walks the modules in order and emits a header row for the first
 * one and a title row for each module not coded 101. It also adds one row per function icon, with
 * local name and icon resource names filled in from the icon's code, optional placeholder rows to
 * complete the last grid line, and separators between modules. isValidCode checks a code against a
 * fixed whitelist.
 */
package com.ralrilor.app.cleanes.module.main.commonfun.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.RawResourceUtils;
import com.ralrilor.app.cleanes.model.CommonFunAdapterItemBean;
import com.ralrilor.app.cleanes.model.CommonFunItemBean;

import java.util.ArrayList;
import java.util.List;

public class CommonFunHelper {
    /**
     * Whitelist read only by isValidCode; it holds the codes 0 to 3 and 101 to 108.
     */
    private final static List<String> validCodes = new ArrayList<>();

    static {
        validCodes.add("0");
        validCodes.add("1");
        validCodes.add("2");
        validCodes.add("3");
        //常用功能
        validCodes.add("101");
        validCodes.add("102");
        validCodes.add("103");
        validCodes.add("104");
        validCodes.add("105");
        validCodes.add("106");
        validCodes.add("107");
        validCodes.add("108");
    }
    public static  List<CommonFunAdapterItemBean> loadItems(Context context, int spanCount, boolean existPlaceHellder) {
        String content = RawResourceUtils.readRawResource(context, R.raw.commonfun_list);
        Gson gson = new Gson();
        // The TypeToken subclass carries the full List<CommonFunItemBean> type, which a plain
        // class literal cannot express because of erasure, so Gson builds bean objects rather than
        // generic maps.
        List<CommonFunItemBean> list = gson.fromJson(content, new TypeToken<List<CommonFunItemBean>>() {
        }.getType());
        return buildItems(spanCount,existPlaceHellder,list);
    }

    @NonNull
    public static List<CommonFunAdapterItemBean> buildItems(int spanCount, boolean existPlaceHellder, List<CommonFunItemBean> list) {
        List<CommonFunAdapterItemBean> items = new ArrayList<>();
        // A null or empty list produces an empty result rather than failing.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CommonFunItemBean itemBean = list.get(i);
                //列表头部项（类型 6）
                if (i == 0) {
                    // The header row is added before the 101 check, so it appears even when the
                    // first module is skipped below.
                    items.add(new CommonFunAdapterItemBean(6, itemBean));
                }
                // A module coded 101 contributes nothing further: no title, icons, placeholders or
                // separator.
                if (itemBean != null && itemBean.getModuleCode() != null && (itemBean.getModuleCode().equals("101"))) {
                    continue;
                } else {
                    //模块标题（类型 0）
                    items.add(new CommonFunAdapterItemBean(0, itemBean));
                }
                //功能图标
                List<CommonFunAdapterItemBean> infoItems = itemBean.getList();
                if (infoItems != null && infoItems.size() > 0) {
                    for (int k = 0; k < infoItems.size(); k++) {
                        CommonFunAdapterItemBean infoItem = infoItems.get(k);
                        String code = infoItem.getCode();
                        // Each known code gets string and drawable resource names rather than IDs.
                        // An unrecognised code keeps whatever names the bean already had, but it
                        // is still added as an icon row.
                        if ("0".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_whatsapp");
                            infoItem.setLocalIconRes("icon_commonfun_whatsapp");
                        } else if ("1".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_line");
                            infoItem.setLocalIconRes("icon_commonfun_line");
                        } else if ("2".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_wechat");
                            infoItem.setLocalIconRes("icon_commonfun_wechat");
                        } else if ("3".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_facebook");
                            infoItem.setLocalIconRes("icon_commonfun_facebook");
                        } else if ("101".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_memoryacc");
                            infoItem.setLocalIconRes("icon_commonfun_memory");
                        } else if ("102".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_gameacc");
                            infoItem.setLocalIconRes("icon_commonfun_game");
                        } else if ("103".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_cpu");
                            infoItem.setLocalIconRes("icon_commonfun_cpu");
                        } else if ("104".equals(code)) {
                            infoItem.setLocalNameRes("saving_battery");
                            infoItem.setLocalIconRes("icon_commonfun_battery");
                        } else if ("105".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_deepclean");
                            infoItem.setLocalIconRes("icon_commonfun_clean");
                        } else if ("106".equals(code)) {
                            infoItem.setLocalNameRes("pic_manage");
                            infoItem.setLocalIconRes("icon_commonfun_photo");
                        } else if ("107".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_manageapp");
                            infoItem.setLocalIconRes("icon_commonfun_application");
                        } else if ("108".equals(code)) {
                            infoItem.setLocalNameRes("commonfun_item_killvirus");
                            infoItem.setLocalIconRes("icon_commonfun_virus");
                        } else if ("109".equals(code)) {
                            infoItem.setLocalNameRes("applock");
                            infoItem.setLocalIconRes("icon_commonfun_applock");
                        }
                        LogUtils.debug("code = " + code);
                        // Every icon row is forced to type 1, whatever type the parsed bean held.
                        infoItem.setType(1);
                        items.add(infoItem);
                    }
                    if (existPlaceHellder) {//用占位项（类型 2）补齐最后一行
                        int placehNumber;
                        // Pads the final grid line to a full span. With spanCount 4 and 6 icons, 6
                        // % 4 = 2, so 4 - 2 = 2 placeholders are added; with 8 icons the remainder
                        // is 0 and none are added. spanCount must be non-zero or the modulo
                        // throws.
                        int customNumber = infoItems.size() % spanCount;
                        if (customNumber == 0) {
                            placehNumber = 0;
                        } else {
                            placehNumber = spanCount - customNumber;
                        }
                        for (int t = 0; t < placehNumber; t++) {
                            items.add(new CommonFunAdapterItemBean(2));
                        }
                    }
                    //模块之间的分隔项（类型 3）
                    if (i != list.size() - 1 && !(itemBean != null && itemBean.getModuleCode() != null && (itemBean.getModuleCode().equals("101")) && i == 0 && itemBean.getModuleCode() != null))
                        items.add(new CommonFunAdapterItemBean(3));
                }

            }
        }
        return items;
    }


    /**
     * Null or empty codes are rejected before the lookup. Otherwise membership is an exact string
     * match, so " 101" or "0101" fail.
     */
    public static boolean isValidCode(String code) {
        return !TextUtils.isEmpty(code) ? validCodes.contains(code) : false;
    }
}
