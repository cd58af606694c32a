package com.ralrilor.app.cleanes.module.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned subscription, read from the store's purchase data (JSON). Bad JSON leaves the fields
 * empty instead of throwing.
 */
public class Purchase {

    private String itemType = "subs";
    private String orderId;
    private String productId;
    private long purchaseTime;
    private boolean autoRenewing;
    private String expiryDate;

    public Purchase(String jsonPurchaseInfo) {
        try {
            JSONObject o = new JSONObject(jsonPurchaseInfo);
            orderId = o.optString("orderId");
            productId = o.optString("productId");
            purchaseTime = o.optLong("purchaseTime");
            autoRenewing = o.optBoolean("autoRenewing");
        } catch (JSONException e) {
            productId = "";
        }
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * A subscription that renews on its own has moved past any free trial.
     */
    public boolean isTrialOver() {
        return autoRenewing;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
