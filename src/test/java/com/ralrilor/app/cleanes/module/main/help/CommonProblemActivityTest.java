/*
 * Opens the help screen from the main screen's drawer entry, using the very intent MainActivity
 * starts. It checks the four tab labels in order, switches to the second tab and taps its second
 * question. The answer view must go from GONE to VISIBLE and show the expected string.
 */
package com.ralrilor.app.cleanes.module.main.help;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilor.app.cleanes.MainActivity;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.standin.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ralrilor.app.cleanes.module.main.success.ResultFeedTest.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's help: four tabs of questions, and a tapped question shows its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonProblemActivityTest {

    /**
     * Starts StandInServer once for the class, before either activity is built.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void drawerHelpShowsFourTabsAndATappedQuestionShowsItsAnswer() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_help).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Built from the captured intent, so any extras MainActivity put on it reach the help
        // screen.
        ActivityController<CommonProblemActivity> help = Robolectric.buildActivity(CommonProblemActivity.class, next).setup();
        CommonProblemActivity activity = help.get();

        List<String> tabs = new ArrayList<>();
        // Collects every TextView under the tab layout, so the list only equals the four labels if
        // the tabs hold no other text.
        texts(activity.tablayout, tabs);
        assertEquals(Arrays.asList(activity.getString(R.string.trash_clean), activity.getString(R.string.white_list),
                activity.getString(R.string.applock), activity.getString(R.string.free_ads)), tabs);

        // the whitelist tab, its second question
        findText(activity.tablayout, activity.getString(R.string.white_list)).performClick();
        // White list is the second tab, so a click on it must select page index 1.
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The page view comes from the fragment the adapter returns for index 1, and the answer
        // view is looked up inside it.
        View page = ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(1).getView();
        TextView answer = page.findViewById(R.id.tv_content2);
        assertEquals(View.GONE, answer.getVisibility());
        page.findViewById(R.id.cb_title2).performClick();
        // Runs posted work so a visibility change queued by the click has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(activity.getString(R.string.bquestion_content2), answer.getText().toString());
        // Destroyed in the reverse order of creation.
        help.destroy();
        main.destroy();
    }

    /**
     * Walks the tree depth first in child order, adding each TextView's text before it looks into
     * that view's children.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
