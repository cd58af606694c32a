/*
 * String helpers for file names, long keys, email checks and malware behavior labels; every method
 * is static and no state is kept between calls. parseVirusBehaviors takes up to two
 * comma-separated codes from the first bracketed part of a detection string and passes each to
 * getVirusBehaviorName, which turns a known code into localized text read through
 * NoxApplication.getInstance().
 */
package com.ralrilor.app.cleanes.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;

import java.util.regex.Pattern;

public class ScanTextUtils {
    /**
     * 过滤特殊字符
     */
    public static String sanitizeFileName(String string){
        try {
            // Null and empty input skip the replacement and come back exactly as given.
            if (!TextUtils.isEmpty(string)){
                // Each character other than an ASCII letter, a digit or one of the parentheses
                // inside the class becomes one '_', so the length is kept: "my file.txt" gives
                // "my_file_txt".
                string = string.replaceAll("[^(a-zA-Z0-9)]", "_");
            }
            return string;
        } catch (Exception e) {
        }
        return string;
    }

    /**
     * 超过100个字符时只保留末尾98个字符并加前缀"l_"
     */
    public static String shortenKey(String key){
        try {
            // Keys of up to 100 characters pass through; a 101-character key keeps its last 98
            // characters behind "l_", giving exactly 100. Two long keys with the same last 98
            // characters give the same result.
            if (!TextUtils.isEmpty(key) && key.length()>100){
                key = "l_" + key.substring(key.length() - 98,key.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * 邮箱验证
     */
    public static boolean isValidEmail(String email){
        if (TextUtils.isEmpty(email))
            return false;
        // Accepts letters, digits, '_', '.' and '-' before a single '@', then one or more
        // dot-separated labels, the last being 2 to 6 letters or digits; the whole string must
        // match. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$");
        return pattern.matcher(email).matches();
    }

    /**
     * 解析[]中的病毒行为缩写，最多取前两个
     */
    public static String parseVirusBehaviors(String info) {
        String result = "";
        if (!TextUtils.isEmpty(info)) {
            // Only the first '[' and the first ']' are used, so any later bracketed part is
            // ignored, and input without both brackets gives "".
            int indexLeftsideBrackets = info.indexOf("[");
            int indexRightsideBrackets = info.indexOf("]");
            if (indexLeftsideBrackets >= 0 && indexRightsideBrackets >= 0) {
                String behaviors = info.substring(indexLeftsideBrackets + 1, indexRightsideBrackets);
                if (!TextUtils.isEmpty(behaviors)) {
                    if (behaviors.contains(",")) {
                        // For "Trojan[prv,rmt,pay]" the text for prv and rmt is joined with ",";
                        // the third code is dropped. split discards trailing empty strings, so
                        // "prv," yields one element and takes the else branch. Entries are not
                        // trimmed: "prv, rmt" passes " rmt" with its space, which matches no case
                        // and comes back unchanged.
                        String[] behaviorsArray = behaviors.split(",");
                        if (behaviorsArray.length >= 2) {
                            String behaviorStr1 = getVirusBehaviorName(behaviorsArray[0]);
                            String behaviorStr2 = getVirusBehaviorName(behaviorsArray[1]);
                            result =  behaviorStr1+","+behaviorStr2;
                        }else{
                            result = getVirusBehaviorName(behaviorsArray[0]);
                        }
                    } else {
                        result = getVirusBehaviorName(behaviors);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 病毒行为缩写转为对应文案，未知缩写原样返回
     */
    public static String getVirusBehaviorName(String behaviorAbbreviations) {
        // Null or empty input returns "" without touching the application context.
        String value = "";
        if (!TextUtils.isEmpty(behaviorAbbreviations)) {
            Context context = NoxApplication.getInstance();
            // Matching is exact and case-sensitive; "PRV" falls to the default and is returned as
            // it came in.
            switch (behaviorAbbreviations){
                case "prv" :
                    value = context.getString(R.string.virus_behavior_prv);
                    break;
                case "rmt" : value = context.getString(R.string.virus_behavior_rmt);
                    break;
                case "pay" : value = context.getString(R.string.virus_behavior_pay);
                    break;
                case "spr" : value = context.getString(R.string.virus_behavior_spr);
                    break;
                case "exp" : value = context.getString(R.string.virus_behavior_exp);
                    break;
                case "sys" : value = context.getString(R.string.virus_behavior_sys);
                    break;
                case "fra" : value = context.getString(R.string.virus_behavior_fra);
                    break;
                case "rog" : value = context.getString(R.string.virus_behavior_rog);
                    break;
                case "sms" : value = context.getString(R.string.virus_behavior_sms);
                    break;
                case "spy" : value = context.getString(R.string.virus_behavior_spy);
                    break;
                case "bkd" : value = context.getString(R.string.virus_behavior_bkd);
                    break;
                case "rtt" : value = context.getString(R.string.virus_behavior_rtt);
                    break;
                case "ads" : value = context.getString(R.string.virus_behavior_ads);
                    break;
                default : value = behaviorAbbreviations;
                    break;
            }
        }
        return value;
    }
}
