/*
 * Holds settings for an external app link: its name, description, icon, link, display flags and a
 * list of position strings, with a toString for logging.
 */
package com.ralrilor.app.cleanes.model;

import java.util.ArrayList;

public class GuidePositon {
    public String externalAppDesc;
    /**
     * The icon starts as an empty string rather than null, unlike the other string fields.
     */
    public String externalAppIcon="";//外链app图标
    public String externalAppLink;//外链app链接
    public String externalAppName;
    public int noxOrNot;
    public boolean isFamilay;
    public boolean isShowResult;
    public boolean isShowSlide;
    public ArrayList<String> showPosition;

    @Override
    public String toString() {
        // showPosition prints through ArrayList's own toString, as [a, b], or as null when unset.
        return "GuidePositon{" +
                "externalAppDesc='" + externalAppDesc + '\'' +
                ", externalAppIcon='" + externalAppIcon + '\'' +
                ", externalAppLink='" + externalAppLink + '\'' +
                ", externalAppName='" + externalAppName + '\'' +
                ", noxOrNot=" + noxOrNot +
                ", showPosition=" + showPosition +
                ", isShowResult=" + isShowResult +
                ", isShowSlide=" + isShowSlide +
                ", isFamilay=" + isFamilay +
                '}';
    }
}
