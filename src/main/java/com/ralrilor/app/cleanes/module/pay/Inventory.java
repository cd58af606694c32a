/*
 * Holds the product details and purchases that a billing query returns, each keyed by product id,
 * so a later add for the same id replaces the earlier entry. The adders and the purchase listing
 * are package-private, so only code in this package fills it. The list getters return fresh
 * copies, so callers can change them without touching the maps.
 */
package com.ralrilor.app.cleanes.module.pay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasSkuDetails(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    public void removePurchase(String sku) {
        if (purchaseMap.containsKey(sku)) purchaseMap.remove(sku);
    }

    public List<String> getPurchasedSkus() {
        return new ArrayList<>(purchaseMap.keySet());
    }
    /**
     * Compares the given type with each purchase's item type and returns the product ids that
     * match, in no fixed order.
     */
    public List<String> getSkusOfType(String type) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(type)) {
                result.add(p.getProductId());
            }
        }
        return result;
    }

    List<Purchase> getPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getProductId(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getProductId(), p);
    }
}
