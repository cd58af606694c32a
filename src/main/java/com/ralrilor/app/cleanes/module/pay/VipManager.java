/*
 * Singleton that runs the subscription flow. On a background thread it sets up BillingHelper, and
 * if subscriptions are supported it loads the existing purchases that pass signature checks and
 * the details of three fixed products. Results are kept in shared fields that screens read through
 * getters, and they are announced through a weakly held listener and EventBus VIPEvent posts. A
 * purchase goes through launchPurchase, and the finished listener stores it with an expiry date
 * computed from the product's period.
 */
package com.ralrilor.app.cleanes.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.ScanTextUtils;
import com.ralrilor.app.cleanes.model.eventbus.VIPEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VipManager {

    /**
     * Set on every getInstance call from the application instance, so billing setup uses the
     * application context rather than an activity.
     */
    private static Context appContext;
    /**
     * Held weakly so a registered screen can still be garbage-collected; every notification first
     * checks get() for null.
     */
    public WeakReference<VipListener> listener;
    private BillingHelper iabHelper;
    /**
     * Marked volatile so a write from the setup thread or a billing callback is visible to
     * canPurchase on any thread.
     */
    private volatile boolean purchaseEnabled = true;
    private List<Purchase> purchases = new ArrayList<>();
    private List<SkuDetails> skuDetailsList = new ArrayList<>();
    private boolean subscribed = false;
    private boolean productsLoaded = false;
    /**
     * Guards loadProducts against overlapping queries; it is reset when the query answers.
     */
    private boolean inventoryLoading = false;
    /**
     * Product id of the purchase in flight. A finished purchase for any other id is treated as a
     * failure.
     */
    private String pendingProductId = "";
    /**
     * The fixed product ids whose details are queried; filled once when the class loads.
     */
    private static List<String> productIds = new ArrayList<>();

    static {
        productIds.add("cleaner_mo_noads_1902");
        productIds.add("cleaner_qt_noads_1902");
        productIds.add("cleaner_yr_noads_1902");
    }

    private VipManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees it is created only once.
     */
    private static class SingletonHolder {
        private static final VipManager INSTANCE = new VipManager();
    }


    public static VipManager getInstance() {
        appContext = NoxApplication.getInstance();
        return SingletonHolder.INSTANCE;
    }


    public void setupBilling() {
        // Runs setup off the calling thread. An exception while starting setup is swallowed, which
        // can leave iabHelper null and the listener never called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String publicKey = CleanHelper.getInstance().getPublicKey();
                    iabHelper = new BillingHelper(appContext, publicKey);
                    iabHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
                        @Override
                        public void onSetupFinished(IabResult result) {
                            // A failed setup re-enables purchasing and reports not subscribed; no
                            // purchases or products are loaded.
                            if (result != null && !result.isSuccess()) {
                                purchaseEnabled = true;
                                if (listener != null && listener.get() != null) {
                                    listener.get().onVipStatusChanged(false);
                                }
                                return;
                            }

                            if (iabHelper == null) {
                                if (listener != null && listener.get() != null) {
                                    listener.get().onVipStatusChanged(false);
                                }
                                return;
                            }

                            // subscribed takes the helper's subscriptionsSupported answer, not
                            // whether the user has paid. This value is what the listener and the
                            // VIPEvent with code 0 receive.
                            subscribed = iabHelper.subscriptionsSupported();
                            if (listener != null && listener.get() != null) {
                                listener.get().onVipStatusChanged(subscribed);
                            }
                            EventBus.getDefault().post(new VIPEvent(0).setSupportSubcript(subscribed));
                            if (subscribed) {
                                queryPurchases();
                                // The loading flag is cleared first so this initial load is not
                                // skipped, and the load posts no product event.
                                inventoryLoading = false;
                                loadProducts(false);
                            }

                        }
                    });
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Fetches owned subscriptions and keeps only those whose purchase JSON passes signature
     * checking; the result decides purchaseEnabled.
     */
    private void queryPurchases() {
        iabHelper.queryPurchases("subs", new BillingHelper.OnPurchasesListener() {
            @Override
            public void onPurchasesQueried(int responseCode, Bundle data) {
                // A non-zero response code changes nothing, so the earlier purchases and
                // purchaseEnabled stay as they were.
                if (responseCode == 0) {
                    if (data != null && data.containsKey("INAPP_PURCHASE_DATA_LIST")) {
                        ArrayList<String> skuList = (ArrayList<String>) data.get("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = data.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        String publicKey = CleanHelper.getInstance().getPublicKey();
                        purchases.clear();
                        if (skuList != null) {
                            for (int i = 0; i < skuList.size(); i++) {
                                String sku = skuList.get(i);
                                // Signatures pair with purchases by index. A missing signature
                                // yields null, which fails verification, so that purchase is
                                // dropped.
                                String signature = signatureList != null && signatureList.size() > i ? signatureList.get(i) : null;
                                if (!TextUtils.isEmpty(sku) && verifyPurchase(publicKey, sku, signature)) {
                                    purchases.add(new Purchase(sku));
                                }
                            }
                        }
                        // Any verified purchase disables buying; finding none re-enables it.
                        if (purchases != null && purchases.size() > 0) {
                            purchaseEnabled = false;
                        } else {
                            purchaseEnabled = true;
                        }
                    } else {
                        purchaseEnabled = true;
                    }
                }
            }
        });
    }

    /**
     * Verifies an RSA SHA1 signature over the UTF-8 bytes of the purchase JSON, using a Base64
     * X.509 public key and a Base64 signature. Empty input, a bad encoding or any other exception
     * yields false rather than throwing.
     */
    private static boolean verifyPurchase(String publicKey, String purchaseData, String signature) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Queries details for the fixed product ids and replaces skuDetailsList with the ones found,
     * in productIds order. postEvent controls whether a VIPEvent with code 2 reports the outcome;
     * setup passes false.
     */
    public void loadProducts(final boolean postEvent) {
        // A call while a query is outstanding, or before setup has created the helper, returns at
        // once and posts no event, even when postEvent is true.
        if (inventoryLoading) {
            return;
        }
        if (iabHelper == null) {
            return;
        }
        try {
            inventoryLoading = true;
            iabHelper.queryInventoryAsync(true, productIds, new BillingHelper.OnInventoryListener() {
                @Override
                public void onInventoryQueried(IabResult result, Inventory inventory) {
                    inventoryLoading = false;
                    // Success needs a helper and a non-null result that is not a failure. A null
                    // result takes the failure branch but tracks no analytics event.
                    if (iabHelper != null && result != null && (result == null || !result.isFailure())) {
                        List<SkuDetails> list = new ArrayList<>();
                        if (productIds != null && productIds.size() > 0) {
                            for (String productId : productIds) {
                                if (!TextUtils.isEmpty(productId) && inventory != null) {
                                    SkuDetails details = inventory.getSkuDetails(productId);
                                    if (details != null) {
                                        list.add(details);
                                        // Each product found also stamps expiry dates on matching
                                        // purchases already stored, so purchases queried earlier
                                        // get dates once their details arrive.
                                        updateExpiryDates(details);
                                    }
                                }
                            }
                            // The list is cleared and refilled rather than replaced, so anyone
                            // holding the list from getSkuDetailsList sees the new contents.
                            skuDetailsList.clear();
                            skuDetailsList.addAll(list);
                            productsLoaded = true;
                            if (postEvent) {
                                EventBus.getDefault().post(new VIPEvent(2).setGetProductSuc(true));
                            }
                        }
                    } else {
                        productsLoaded = false;
                        if (postEvent) {
                            EventBus.getDefault().post(new VIPEvent(2).setGetProductSuc(false));
                        }
                        if (result != null) {
                            // The event name carries the response code; for example, code 3 sends
                            // vip_prload_fail_3.
                            AnalyticsManager.getInstance().trackEvent("vip_prload_fail_" + result.getResponseCode());
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Sets the expiry date of every known purchase of this product.
     */
    private void updateExpiryDates(SkuDetails skuDetails) {
        // Does nothing when no purchases are stored. updateExpiryDate skips each purchase whose
        // product id differs.
        if (skuDetails == null || purchases == null || purchases.size() <= 0) {
            return;
        }
        for (Purchase purchase : purchases) {
            updateExpiryDate(skuDetails, purchase);
        }
    }


    /**
     * Sets the expiry to the purchase time plus the free trial period while the trial is not over,
     * or plus the subscription period once it is, and stores it as yyyy.MM.dd.
     */
    private void updateExpiryDate(SkuDetails skuDetails, Purchase purchase) {
        if (skuDetails == null || purchase == null) {
            return;
        }
        String productId = skuDetails.getProductId();
        if (TextUtils.equals(purchase.getProductId(), productId)) {
            String period;
            if (purchase.isTrialOver()) {
                period = skuDetails.getSubscriptionPeriod();
            } else {
                period = skuDetails.getFreeTrialPeriod();
            }
            Date purchaseTime = new Date(purchase.getPurchaseTime());
            Calendar calendar = Calendar.getInstance();
            // The Calendar starts at the current time and moves to the purchase time only in a
            // recognised branch. An empty, unknown or unparsable period therefore stores today's
            // date.
            if (!TextUtils.isEmpty(period)) {
                // Day periods are read as a plain count, so P3D adds 3 days to the purchase time.
                if (period.startsWith("P") && period.endsWith("D")) {
                    try {
                        int days = Integer.parseInt(period.replace("P", "").replace("D", ""));
                        calendar.setTime(purchaseTime);
                        calendar.add(Calendar.DATE, days);
                    } catch (Exception e) {

                    }
                } else if ("P1W".equalsIgnoreCase(period)) {
                    calendar.setTime(purchaseTime);
                    calendar.add(Calendar.DATE, 7);
                } else if ("P1M".equalsIgnoreCase(period)) {
                    calendar.setTime(purchaseTime);
                    calendar.add(Calendar.MONTH, 1);
                } else if ("P3M".equalsIgnoreCase(period)) {
                    calendar.setTime(purchaseTime);
                    calendar.add(Calendar.MONTH, 3);
                } else if ("P6M".equalsIgnoreCase(period)) {
                    calendar.setTime(purchaseTime);
                    calendar.add(Calendar.MONTH, 6);
                } else if ("P1Y".equalsIgnoreCase(period)) {
                    calendar.setTime(purchaseTime);
                    calendar.add(Calendar.YEAR, 1);
                }
            }
            Date expiry = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            purchase.setExpiryDate(sdf.format(expiry));
        }
    }


    /**
     * Starts a subscription purchase whose outcome is delivered to purchaseListener. Without a
     * helper or a product id it returns silently, and any exception from the helper is swallowed.
     */
    public void launchPurchase(Activity activity, String productId, int requestCode) {
        if (iabHelper == null || TextUtils.isEmpty(productId))
            return;
        try {
            // If the helper is still marked busy, it is told to end its async operation before the
            // purchase flow is launched.
            if (iabHelper.asyncInProgress) {
                iabHelper.flagEndAsync();
            }
            // Recorded before launching so the finished listener can reject a result for any other
            // product.
            pendingProductId = productId;
            iabHelper.launchPurchaseFlow(activity, productId, "subs", requestCode, purchaseListener, "");
        } catch (Exception e) {
        }
    }

    BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase info) {
            // A failure, a missing purchase or a product mismatch re-enables buying and logs the
            // response code in the event name.
            if (result == null || !result.isSuccess() || info == null || !TextUtils.equals(info.getProductId(), pendingProductId)) {
                purchaseEnabled = true;
                AnalyticsManager.getInstance().trackEvent("purchasefail_" + ScanTextUtils.sanitizeFileName(String.valueOf(result.getResponseCode())));
                return;
            }
            // A successful purchase replaces all stored purchases with this one. Every loaded
            // product is offered first, so the one that matches sets its expiry date.
            purchases.clear();
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    updateExpiryDate(skuDetails, info);
                }
            }
            purchases.add(info);
            purchaseEnabled = false;
            // The code 1 event tells listeners that the purchase succeeded and that subscriptions
            // are supported.
            EventBus.getDefault().post(new VIPEvent(1).setPurchaseSuc(true).setSupportSubcript(true));
            Bundle bundle = new Bundle(1);
            bundle.putString("productId", pendingProductId);
            bundle.putString("orderId", info.getOrderId());
            AnalyticsManager.getInstance().trackBundleEvent("purchasesuc", bundle);
        }
    };

    /**
     * Returns whether the helper handled the result; it is false when setup has not created a
     * helper.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return iabHelper != null ? iabHelper.handleActivityResult(requestCode, resultCode, data) : false;
    }

    /**
     * Returns the live list, not a copy, and loadProducts refills it in place.
     */
    public List<SkuDetails> getSkuDetailsList() {
        return skuDetailsList;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    public boolean isSubscribed() {
        return subscribed;
    }


    /**
     * True at first. It becomes false when a purchase query finds a verified purchase or a
     * purchase completes, and true again when none is found or a purchase fails.
     */
    public boolean canPurchase() {
        return purchaseEnabled;
    }


    public boolean isProductsLoaded() {
        return productsLoaded;
    }

    public void setListener(WeakReference<VipListener> listener) {
        this.listener = listener;
    }

    public interface VipListener {
        void onVipStatusChanged(boolean subscribed);
    }
}
