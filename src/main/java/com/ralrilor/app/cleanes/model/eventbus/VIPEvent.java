/*
 * Event naming one of three message kinds, MSG_SUBCRIPT, MSG_PURCHASE or MSG_GETPROCUCTLIST, with
 * three success flags that all start false. The constructor sets only the message, and each flag
 * setter returns this so the calls chain. For example, new
 * VIPEvent(MSG_PURCHASE).setPurchaseSuc(true) yields message 1 with only isPurchaseSuc true.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class VIPEvent {
    public static final int MSG_SUBCRIPT = 0;
    public static final int MSG_PURCHASE = 1;
    public static final int MSG_GETPROCUCTLIST = 2;
    private boolean supportSubcript = false;
    private boolean isPurchaseSuc = false;
    private boolean getProductSuc = false;

    private int message;

    /**
     * The message is not checked against the three constants, so any int is stored.
     */
    public VIPEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public boolean isSupportSubcript() {
        return supportSubcript;
    }

    public VIPEvent setSupportSubcript(boolean supportSubcript) {
        this.supportSubcript = supportSubcript;
        return this;
    }

    public boolean isPurchaseSuc() {
        return isPurchaseSuc;
    }

    public VIPEvent setPurchaseSuc(boolean purchaseSuc) {
        isPurchaseSuc = purchaseSuc;
        return this;
    }

    public boolean isGetProductSuc() {
        return getProductSuc;
    }

    public VIPEvent setGetProductSuc(boolean getProductSuc) {
        this.getProductSuc = getProductSuc;
        return this;
    }
}
