/*
 * Stand-in for the Google Play in-app billing helper (not served): it binds to no store and
 * answers as a store with no purchases would. Setup succeeds, no subscription is owned, the
 * products come from the data file stubs/server-data/billing-products.json, and every purchase
 * ends as cancelled by the user.
 */
package com.ralrilor.app.cleanes.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Every answer is posted to the main-thread queue, so listeners never run inside the calling
 * method. queryInventoryAsync reads and filters the product file on the caller's thread, and a
 * null sku list keeps every product. Any read or parse exception becomes result code 6 with the
 * exception text. asyncInProgress stays true until the posted callback runs. handleActivityResult
 * claims no result, and getResponseMessage maps codes outside 0 to 8 to "Unknown".
 */
public class BillingHelper {

    private static final String PRODUCTS = "stubs/server-data/billing-products.json";
    private static final String[] MESSAGES = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};

    public boolean asyncInProgress;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BillingHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnSetupFinishedListener l) {
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public boolean subscriptionsSupported() {
        return true;
    }

    public void queryPurchases(String itemType, final OnPurchasesListener l) {
        final Bundle owned = new Bundle();
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onPurchasesQueried(0, owned);
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> skus, final OnInventoryListener l) {
        asyncInProgress = true;
        final Inventory inventory = new Inventory();
        IabResult result;
        try {
            JSONArray products = new JSONArray(new String(Files.readAllBytes(new File(PRODUCTS).toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (skus == null || skus.contains(product.getString("productId"))) {
                    inventory.addSkuDetails(new SkuDetails(product.getString("type"), product.toString()));
                }
            }
            result = new IabResult(0, null);
        } catch (Exception e) {
            result = new IabResult(6, e.toString());
        }
        final IabResult answer = result;
        main.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                l.onInventoryQueried(answer, inventory);
            }
        });
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   final OnPurchaseFinishedListener l, String extraData) {
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onPurchaseFinished(new IabResult(1, getResponseMessage(1)), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static String getResponseMessage(int code) {
        return code >= 0 && code < MESSAGES.length ? MESSAGES[code] : "Unknown";
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnPurchasesListener {
        void onPurchasesQueried(int responseCode, Bundle data);
    }

    public interface OnInventoryListener {
        void onInventoryQueried(IabResult result, Inventory inv);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }
}
