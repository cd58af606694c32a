package com.ralrilor.app.cleanes.model;

/**
 * One entry of the deep clean tools list: which file type it opens, its texts and its icon.
 */
public class DeepCleanItemBean {

    private int type;
    private String title;
    private String desc;
    private int drawableId;

    public DeepCleanItemBean(int type, String title, String desc, int drawableId) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.drawableId = drawableId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
