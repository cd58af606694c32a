/*
 * Parses one product's details from a billing JSON string into plain fields. When the description
 * text is itself JSON, it also reads extra display settings from it for the purchase screen.
 * Because optString is used, missing top-level keys become empty strings rather than nulls.
 */
package com.ralrilor.app.cleanes.module.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    /**
     * The sku field holds the item type passed to the constructor, not a product id. The json
     * field keeps the raw string for toString.
     */
    String sku, json;
    String productId;
    String type;
    String price;
    String title;
    private String freeTrialPeriod;
    String description;
    String subscriptionPeriod;
    String priceAmountMicros;
    /**
     * These four fields keep their defaults unless the description JSON sets them.
     */
    double discountPercent = 0.0d;
    String discountedPrice = "";
    boolean showSaveBadge = false;
    boolean preselected = false;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        sku = itemType;
        json = jsonSkuDetails;
        // Only a malformed top-level string throws JSONException out of the constructor; every
        // read after this is lenient.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        freeTrialPeriod = o.optString("freeTrialPeriod");
        description = o.optString("description");
        subscriptionPeriod = o.optString("subscriptionPeriod", "");
        priceAmountMicros = o.optString("price_amount_micros", "");
        // Any failure in this block is printed and swallowed, but fields set before the failure
        // stay set. For example, a description with so=0 and no OFF key keeps showSaveBadge true,
        // while parsing the empty OFF string throws, so discountPercent stays 0.0.
        try {
            // the description carries extra display settings as JSON
            JSONObject obj = new JSONObject(description);
            if (obj.has("so")) {
                // A flag counts as on only when its integer value is exactly 0; any other number
                // leaves it false.
                showSaveBadge = (obj.getInt("so") == 0);
            }
            if (obj.has("ds")) {
                preselected = (obj.getInt("ds") == 0);
            }
            String off = obj.optString("OFF", "");
            discountedPrice = obj.optString("PRICE", "");
            discountPercent = Double.parseDouble(off);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }


    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public double getDiscountPercent() {
        return discountPercent;
    }


    public void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
