/*
 * Checks the news feed on the clean result page, against StandInServer's feed endpoints. It also
 * covers binding a feed item of an odd type, removing the overlay after a cancelled settings
 * clean, and tab creation in FeedPageView. ApiConfig.showFeed and the FeedConfig flags are static,
 * so every test saves and restores what it changes. The static helpers feedList, findText and
 * waitFor are shared with other tests: they search the view tree and pump the main looper until a
 * condition holds.
 */
package com.ralrilor.app.cleanes.module.main.success;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.feed.sdk.model.FeedConfig;
import com.ralrilor.app.feed.sdk.ui.FeedPageView;
import com.ralrilor.app.feed.sdk.util.ConfigLoader;
import com.ralrilor.app.feed.sdk.util.ResponseParser;
import com.ralrilor.app.feed.sdk.view.adapter.FeedAdapter;
import com.ralrilor.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news feed under the clean result (SuccessViewPresent.loadFeedAd, when the config sets
 * showFeed): it lists the stand-in's news and loads the next page when scrolled to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultFeedTest {

    /**
     * Keeps the value of ApiConfig.showFeed from before the test, so tearDown can restore it for
     * later tests in the same process.
     */
    private boolean showFeed;
    /**
     * Set only by the tests that open the result page, so tearDown destroys it only when it is
     * non-null.
     */
    private ActivityController<CleanSucessActivity> page;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        showFeed = ApiConfig.showFeed;
        ApiConfig.showFeed = true;
    }

    @After
    public void tearDown() {
        ApiConfig.showFeed = showFeed;
        if (page != null) page.destroy();
    }

    @Test
    public void resultPageShowsTheNewsAndLoadsTheNextPageOnScroll() {
        page = Robolectric.buildActivity(CleanSucessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanSucessActivity.class)).setup();
        RecyclerView news = feedList(page.get());
        FeedAdapter adapter = (FeedAdapter) news.getAdapter();
        // Waits until data has arrived and the first tip's row is actually bound, not just
        // counted.
        waitFor(() -> adapter.getDataCount() > 0 && findText(news, "Tip 1: keep your phone clean") != null);
        // The first page holds 20 items.
        assertEquals(20, adapter.getDataCount());

        // the user flings the list to its end: the next 20 from offset 20 (the 16 left) are added
        news.smoothScrollBy(0, 100000);
        // The fling has to reach the list's end before the next page is requested.
        waitFor(() -> adapter.getDataCount() > 20);
        // 20 + 16 = 36.
        assertEquals(36, adapter.getDataCount());
        // The request body must carry offset 20, the size of the page already loaded.
        assertTrue(StandInServer.received("/api/feeds/list").stream().anyMatch(r -> r.json().get("offset").getAsInt() == 20));
    }

    /** A news item of another type with an empty image list is bound as a one-picture row without its image. */
    @Test
    public void itemOfAnotherTypeWithoutImagesIsBound() {
        // Built with only the Application and no activity or list around it.
        FeedAdapter adapter = new FeedAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(ResponseParser.parseFeeds("{\"data\":{\"feeds\":[{\"id\":\"n1\",\"title\":\"Tip\",\"source\":\"Cleaner news\",\"type\":2,\"images\":[]}]}}")
                .getData().getFeeds());
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        // Uses the item's own view type, so the type 2 item with an empty image list goes through
        // the row it maps to. The test fails if creating or binding that row throws, or if the
        // title is missing.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertNotNull(findText(row.itemView, "Tip"));
    }

    /** The overlay shown over the settings clean is taken down when the user backs out of it. */
    @Test
    public void settingsCleanLeftWithoutOkRemovesTheOverlay() {
        page = Robolectric.buildActivity(CleanSucessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanSucessActivity.class)).setup();
        // The live private list of all attached windows, read by reflection, so later size checks
        // see views added and removed after this point.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        int before = windows.size();
        // Must add exactly one window, the overlay.
        page.get().startSettingsClean();
        assertEquals(before + 1, windows.size());
        ShadowActivity.IntentForResult clean = shadowOf(page.get()).getNextStartedActivityForResult();
        // A cancelled result, with no OK from the user, must still take the overlay down, back to
        // the earlier count.
        shadowOf(page.get()).receiveResult(clean.intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, windows.size());
    }

    /** A type that gets no page (here the first one) takes no tab: each tab shows the label of its own page. */
    @Test
    public void typeWithoutPageTakesNoTabLabel() {
        page = Robolectric.buildActivity(CleanSucessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanSucessActivity.class)).setup();
        // Saved before they are changed, and restored in the finally block even if load or
        // onSuccess throws.
        boolean enabled = FeedConfig.enabled, wait = FeedConfig.waitForFirstLoad;
        FeedConfig.enabled = true;
        FeedConfig.waitForFirstLoad = false;
        // A one-element array, so the anonymous callback can hand the view back out.
        View[] root = {null};
        FeedPageView feed = new FeedPageView(page.get(), new ConfigLoader.ConfigCallback() {
            @Override
            public void onResult(boolean sdkState, View view, FeedPageView feedPage) {
                root[0] = view;
            }

            @Override
            public void onError(Exception e) {
            }
        });
        try {
            feed.load();
            // Three items, typed 3, 1 and 2, fed straight to onSuccess after load. The test
            // expects the type 3 item to get no tab, and the other two to keep their order and
            // labels.
            feed.onSuccess("{\"data\":{\"items\":[{\"type\":3,\"id\":\"Other\",\"url\":\"other\"},"
                    + "{\"type\":1,\"id\":\"News\",\"url\":\"news\"},{\"type\":2,\"id\":\"Video\",\"url\":\"video\"}]}}");
        } finally {
            FeedConfig.enabled = enabled;
            FeedConfig.waitForFirstLoad = wait;
        }
        TabLayout tabs = root[0].findViewById(com.ralrilor.app.feed.sdk.R.id.title_tab);
        // Only the two items that got a page have a tab.
        assertEquals(2, tabs.getTabCount());
        assertNotNull(findText(tabs.getTabAt(0).getCustomView(), "News"));
        assertNotNull(findText(tabs.getTabAt(1).getCustomView(), "Video"));
    }

    /** The news page's list: the feed's RecyclerView that holds a FeedAdapter. */
    public static RecyclerView feedList(Activity activity) {
        // Same holder trick as above: the lambda assigns the search result so it can be returned
        // once found.
        RecyclerView[] found = {null};
        waitFor(() -> (found[0] = find(activity.getWindow().getDecorView())) != null);
        return found[0];
    }

    /**
     * Depth first. A RecyclerView with any other adapter is not matched, but its children are
     * still searched.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof FeedAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /**
     * contentEquals compares characters, so styled text still matches a plain String. Returns the
     * first match in depth-first order, or null if none.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // A real-time limit of 20 s. Each round runs 100 ms of looper time, including delayed
        // messages, then sleeps 20 ms so other threads can deliver. An interrupt is rethrown as
        // IllegalStateException.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
