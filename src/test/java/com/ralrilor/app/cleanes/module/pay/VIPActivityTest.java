/*
 * Drives VIPActivity through MainActivity's drawer, with VipManager's billing connected to
 * StandInServer. One test makes the screen load the products itself; the other swaps in
 * PayingStore so a purchase succeeds. It then checks that the result page hides the file-manager
 * ad and leaves the feed's ad slot empty. VipManager is a singleton, so tearDown resets its
 * billing before the next test.
 */
package com.ralrilor.app.cleanes.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrilor.app.cleanes.MainActivity;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.permission.AppConfig;
import com.ralrilor.app.cleanes.module.main.success.CleanSucessActivity;
import com.ralrilor.app.cleanes.module.main.success.ResultFeedTest;
import com.ralrilor.app.feed.sdk.model.FeedConfig;
import com.ralrilor.app.feed.sdk.view.adapter.FeedAdapter;
import com.ralrilor.standin.server.StandInServer;
import com.talvirio.sdk.AdRequestBuilder;
import com.talvirio.sdk.SdkManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.ralrilor.app.cleanes.module.main.success.ResultFeedTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's VIP screen over the billing stand-in: the store's products are listed, and a purchase
 * attempt ends cancelled, so the user stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {

    /**
     * Each controller is set only by the test that opens that screen, and destroyed in tearDown in
     * reverse order.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<VIPActivity> vip;
    private ActivityController<CleanSucessActivity> result;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        if (result != null) result.destroy();
        if (vip != null) vip.destroy();
        if (main != null) main.destroy();
        // the store's own answer again: nothing owned (a test may have put in a paying store)
        VipManager.getInstance().setupBilling();
        // Waits until billing can purchase again and iabHelper is no longer a PayingStore, so the
        // next test starts with nothing owned.
        waitFor(() -> VipManager.getInstance().canPurchase() && !(ReflectionHelpers.getField(VipManager.getInstance(), "iabHelper") instanceof PayingStore));
    }

    /** Starts the app, whose start sets up billing, and opens the drawer's VIP entry. */
    VIPActivity openVipFromDrawer(boolean productsLate) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's start sets up billing, so the products are loaded before the drawer is
        // used.
        waitFor(() -> VipManager.getInstance().isProductsLoaded());
        if (productsLate) {
            // as before the store answered: the screen asks for the products itself
            VipManager.getInstance().getSkuDetailsList().clear();
            // Clears both the list and the private loaded flag, so the screen sees no products and
            // asks for them itself.
            ReflectionHelpers.setField(VipManager.getInstance(), "productsLoaded", false);
        }
        main.get().findViewById(R.id.tv_vip).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The drawer entry must target VIPActivity, and the screen is then built from that same
        // intent.
        assertEquals(VIPActivity.class.getName(), next.getComponent().getClassName());
        vip = Robolectric.buildActivity(VIPActivity.class, next).setup();
        return vip.get();
    }

    @Test
    public void listsTheStoreProductsThatCameLateAndStaysUnpaidAfterABuyAttempt() {
        VIPActivity activity = openVipFromDrawer(true);
        waitFor(() -> VipManager.getInstance().isProductsLoaded());
        RecyclerView list = activity.recyclerview;
        // A RecyclerView has no child rows until it is measured and laid out.
        layOut(list);
        // Three rows, one for each product.
        assertEquals(3, list.getChildCount());
        // the rows show the discounted monthly price of the product's description, the quarter preselected
        assertEquals("$1.99", ((TextView) list.getChildAt(0).findViewById(R.id.tv_unit_price)).getText().toString());
        assertEquals("$1.00", ((TextView) list.getChildAt(2).findViewById(R.id.tv_unit_price)).getText().toString());
        assertEquals("cleaner_qt_noads_1902", ((VipAdapter) list.getAdapter()).getSelectedItem().getProductId());

        // With StandInServer's billing the purchase flow ends cancelled.
        activity.btnBottom.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // canPurchase stays true, the not-VIP panel stays shown and premium stays off.
        assertTrue(VipManager.getInstance().canPurchase());
        assertEquals(View.VISIBLE, activity.llNotVip.getVisibility());
        assertEquals(View.GONE, activity.llVip.getVisibility());
        assertFalse(AppConfig.AdManager.getInstance().isPremium());
    }

    @Test
    public void aPaidUserSeesTheVipPanelAndNoAdsOnTheResultPage() {
        VIPActivity activity = openVipFromDrawer(false);
        // a feed ad is ready, and the start's config asks for the feed and the cross-promo row
        AdRequestBuilder.create().loadNativeAdByType(FeedConfig.adUnitIdFirst, 2, null);
        waitFor(() -> SdkManager.getInstance().isAdAvailable(FeedConfig.adUnitIdFirst) && ApiConfig.showFeed
                && ApiConfig.guidePosition != null && ApiConfig.guidePosition.isShowResult);

        // Set after the screen is open, so only the purchase goes through PayingStore.
        payingStore();
        activity.btnBottom.performClick();
        // canPurchase turns false once the purchase has completed, and the VIP panel replaces the
        // not-VIP one.
        waitFor(() -> !VipManager.getInstance().canPurchase());
        assertEquals(View.VISIBLE, activity.llVip.getVisibility());
        assertEquals(View.GONE, activity.llNotVip.getVisibility());

        result = Robolectric.buildActivity(CleanSucessActivity.class, new Intent(activity, CleanSucessActivity.class)).setup();
        assertEquals(View.GONE, result.get().findViewById(R.id.lly_file_manager_ad).getVisibility());
        RecyclerView news = ResultFeedTest.feedList(result.get());
        waitFor(() -> ((FeedAdapter) news.getAdapter()).getDataCount() > 0);
        // Laid out so a view holder exists at adapter position 5.
        layOut(news);
        // row 5 is the stand-in's first ad slot: it stays empty though an ad is ready
        View adRow = news.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("", ((TextView) adRow.findViewById(R.id.ad_headline)).getText().toString());
        // The ad is still available afterwards, so the paid user's empty slot did not use it up.
        assertTrue(SdkManager.getInstance().isAdAvailable(FeedConfig.adUnitIdFirst));
    }

    /** Test only: a store whose purchase flow completes, put in place of the stand-in's. */
    static void payingStore() {
        // Replaces VipManager's private billing helper through reflection. tearDown's setupBilling
        // puts a fresh one back.
        ReflectionHelpers.setField(VipManager.getInstance(), "iabHelper", new PayingStore());
    }

    /**
     * Built with null arguments. Its purchase flow never opens a UI: it calls the listener at once
     * with result code 0 and message OK, and a purchase whose productId is the requested sku and
     * whose purchaseTime is now.
     */
    static class PayingStore extends BillingHelper {
        PayingStore() {
            super(null, null);
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                       OnPurchaseFinishedListener l, String extraData) {
            l.onPurchaseFinished(new IabResult(0, "OK"), new Purchase("{\"orderId\":\"test-1\",\"productId\":\"" + sku
                    + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"autoRenewing\":true}"));
        }
    }

    /**
     * Measures at exactly 1080 by 1920 and lays out at the origin, so adapter views are created
     * without a window.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
