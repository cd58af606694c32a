package com.ralrilor.app.cleanes.model.net;

import com.ralrilor.app.cleanes.model.GuidePositon;

public class AdConfigModel {


    public AdConfig data;
    public int error_code;
    public String error_message;

    public static class AdConfig {

        /**********************************广告配置**********************************/
        /*       cpuAlertRate: CPU预警数值,       memAlertRate： 内存预警数值
         *       boolean firstPage;    开屏缓存
         *       boolean launchePage;  发射页缓存
         *       boolean cleanResult;  清理完成结果页缓存
         *       GuidePositon guidePosition：引导广告配置
         */
        public String cpuAlertRate;//CPU预警数值
        /**
         * Both alert rates are kept as strings, unlike the doubles in ConfigDataModel, so they
         * must be parsed before any numeric use.
         */
        public String memAlertRate;//内存预警数值
        public boolean firstPage;//开屏缓存
        public boolean launchePage;//发射页缓存
        public boolean cleanResult;//清理完成结果页缓存
        public GuidePositon guidePosition;//引导广告配置
        public boolean showFeed;//news feed on the result page
        public boolean useSecondaryAd;//the result page uses the secondary ad unit

        @Override
        public String toString() {

            // The two rate strings are wrapped in quotes. A null rate or guidePosition prints as
            // null, since StringBuilder.append writes "null" for a null reference.
            StringBuilder mBuilder = new StringBuilder();
            mBuilder.append("AdConfig{");
            mBuilder.append("cpuAlertRate='");
            mBuilder.append(cpuAlertRate);
            mBuilder.append("', memAlertRate='");
            mBuilder.append(memAlertRate);
            mBuilder.append("', firstPage=");
            mBuilder.append(firstPage);
            mBuilder.append(", launchePage=");
            mBuilder.append(launchePage);
            mBuilder.append(", cleanResult=");
            mBuilder.append(cleanResult);
            mBuilder.append(", guidePosition=");
            mBuilder.append(guidePosition);
            mBuilder.append('}');
            return mBuilder.toString();

        }
    }
}
