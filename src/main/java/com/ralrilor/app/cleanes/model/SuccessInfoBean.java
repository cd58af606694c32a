/*
 * Collects display values for a success screen: image id, size text with its size and colour,
 * description and ad text, a card flag with its drawable, and an animation type.
 */
package com.ralrilor.app.cleanes.model;

public class SuccessInfoBean {

    public int successResId;
    public float sizeTextSize;
    public int sizeTextColor;
    public String sizeText;
    public String desText;
    public String adText;
    public boolean isShowCard;
    public int cardDrawableId;
    public int animType = 0;

}
