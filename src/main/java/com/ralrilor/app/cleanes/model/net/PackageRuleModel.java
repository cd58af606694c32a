/*
 * Response-shaped model holding a list of PackageRule entries with an int error_code and a String
 * error_message. Each entry keeps all of its fields as strings.
 */
package com.ralrilor.app.cleanes.model.net;

import java.util.ArrayList;

public class PackageRuleModel {

    /**
     * Null until assigned, because no empty list is created by default.
     */
    public ArrayList<PackageRule> data;

    public int error_code;
    public String error_message;

    /**
     * Plain rule entry with public String fields and no methods; any field may be null if never
     * assigned.
     */
    public static class PackageRule {

        /**********************************包名规则**********************************/
        /*      id: 多个结果循环标识；packageName：规则包名；garbageType：垃圾类型
         *      rule：规则路径；defaultClean：默认自清理内容。
         */

        public String id;//多个结果循环标识
        public String packageName;//规则包名
        public String ruleType;//规则类型
        public String garbageType;//垃圾类型
        public String rule;//规则路径
        public String defaultClean;//默认自清理内容


    }
}
