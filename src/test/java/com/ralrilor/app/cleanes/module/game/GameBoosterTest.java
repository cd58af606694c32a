/*
 * Tests the game booster board. setUp empties the tables through RunningApps.prepare and the game
 * table, resets SpeedGameActivity.lastLaunchedPackage, and installs one running game. Every
 * activity opened through start is tracked and driven to destroy in tearDown. One test adds the
 * game through the picker screen and hands the picker's result back to the board by hand. The
 * other stores the game, taps it, and follows the boost screen to the game's launch intent.
 */
package com.ralrilor.app.cleanes.module.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.AcclerateGameBean;
import com.ralrilor.app.cleanes.module.cleanapp.memory.RunningApps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameBoosterTest {

    private static final String GAME = "com.example.chess";

    @Before
    public void setUp() {
        RunningApps.prepare();
        DaoManager.getInstance().getAcclerateGameBean().deleteAll();
        // A static field keeps its value between tests, so it is reset for the launch assertion to
        // see only this test's value.
        SpeedGameActivity.lastLaunchedPackage = "";
        RunningApps.add(GAME, "Chess");
    }

    /**
     * JUnit creates a new instance for each test, so this list starts empty every time and holds
     * only that test's controllers.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // The board stays on EventBus until destroyed.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private NoxAccelerateGameActivity board() {
        return start(NoxAccelerateGameActivity.class, new Intent().putExtra("isCommon", true));
    }

    /** Add tile -> picker lists the installed game -> ticked and confirmed, it is on the board and stored. */
    @Test
    public void pickedGameIsAddedToTheBoard() {
        NoxAccelerateGameActivity board = board();
        GridView grid = board.findViewById(R.id.grid_acc_game_list);
        // With no stored game, the last cell is the add tile; tapping it starts the picker for a
        // result.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(AddSelectGmaesActivity.class.getName(), pick.intent.getComponent().getClassName());

        AddSelectGmaesActivity picker = start(AddSelectGmaesActivity.class, pick.intent);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The picker fills its list later, so this waits until the one installed game is listed.
        RunningApps.waitFor(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.cb_white_app).performClick();
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Activities built separately exchange no results, so the picker's code and data are
        // handed to the board under the original request intent. The grid then counts the game
        // plus the add tile.
        shadowOf(board).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(GAME, ((AcclerateGameBean) grid.getAdapter().getItem(0)).packageName);
        // The stored row may appear after the grid updates, so the test polls the game table for
        // it.
        RunningApps.waitFor(() -> DaoManager.getInstance().getAcclerateGameBean().loadAll().size() == 1);
    }

    /** A game tap boosts memory, then starts the game's launch intent. */
    @Test
    public void boostThenLaunchesTheGame() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = GAME;
        launcher.activityInfo.name = GAME + ".MainActivity";
        // The launcher query on GAME's package resolves to GAME.MainActivity, which is the launch
        // intent the test expects at the end.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), launcher);
        // Pre-stores the game so that the board shows it plus the add tile, 2 cells in all.
        DaoManager.getInstance().getAcclerateGameBean().insert(new AcclerateGameBean(null, GAME, "Chess", false));

        NoxAccelerateGameActivity board = board();
        GridView grid = board.findViewById(R.id.grid_acc_game_list);
        RunningApps.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).performClick();
        // Tapping the game starts SpeedGameActivity, which the test then builds from that intent.
        Intent boost = shadowOf(board).getNextStartedActivity();
        SpeedGameActivity speed = start(SpeedGameActivity.class, boost);
        // Waits until the boost screen finishes itself; its next started intent must be the game's
        // main activity.
        RunningApps.waitFor(speed::isFinishing);
        Intent game = shadowOf(speed).getNextStartedActivity();
        assertEquals(GAME + ".MainActivity", game.getComponent().getClassName());
        assertEquals(GAME, SpeedGameActivity.lastLaunchedPackage);
    }
}
