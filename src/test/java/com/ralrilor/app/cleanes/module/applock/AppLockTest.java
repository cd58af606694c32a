/*
 * Walks the app lock flow under Robolectric: setting a pattern or number password in
 * AppLockSettingActivity, locking a package through AppLockManager, letting BackGroundJobService
 * see it in the foreground, and unlocking in PatternUnLockActivity. Patterns go straight into the
 * view's stored listener, and number passwords are entered by setting EditText text, so no touch
 * or key events are needed. Lock state lives in KeyValueCache, the DAO tables and LockManager
 * statics, which every case resets before and after itself. The last two cases cover the email
 * dialog's error line and password recovery with a code read back from MailEndpoints.
 */
package com.ralrilor.app.cleanes.module.applock;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.common.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.cleanes.common.widget.patternlocker.drawing.PatternListener;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.AppLockInfoBean;
import com.ralrilor.app.cleanes.module.applock.helper.BindEmailDialog;
import com.ralrilor.app.cleanes.module.applock.helper.LockManager;
import com.ralrilor.app.cleanes.module.applock.manager.AppLockManager;
import com.ralrilor.app.cleanes.module.applock.helper.ScreenLockManager;
import com.ralrilor.app.cleanes.module.applock.service.BackGroundJobService;
import com.ralrilor.standin.server.MailEndpoints;
import com.ralrilor.standin.server.StandInServer;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * Package locked in the pattern test; it becomes the lock screen's pending unlock target once
     * the right pattern is drawn.
     */
    private static final String CHAT = "com.example.chat";

    /**
     * The greenDAO database (KeyValueCache, lock rows) and LockManager's statics outlive a test in
     * this JVM: each case starts, and leaves, the lock state of a fresh install.
     */
    @Before
    @After
    public void freshInstall() {
        LockManager.clearPatternPassword();
        LockManager.clearNumberPassword();
        // These statics are not in the database, so they are reset here by hand along with the
        // cleared passwords.
        LockManager.unlockInProgress = false;
        LockManager.pendingUnlockPackage = "";
        LockManager.lastForegroundPackage = "";
        DaoManager.getInstance().getDBLongCacheDao().deleteAll();
        DaoManager.getInstance().getDBStringCacheDao().deleteAll();
        // Drops every app row saved and locked through AppLockManager.
        AppLockManager.getInstance().clearAll();
    }

    /** The tip line the lock screen writes to (the lower one once a banner showed). */
    private static String tip(PatternUnLockActivity unlock) {
        // When the top tip line is visible it holds the message, otherwise the lower one does;
        // reading the visible line keeps the assertions independent of which one the screen used.
        return (unlock.unlockFailTipTop.getVisibility() == View.VISIBLE ? unlock.unlockFailTipTop : unlock.unlockFailTip).getText().toString();
    }

    /** Ends a drawn pattern the way PatternLockerView does on finger up. */
    private static void draw(PatternLockerView view, Integer... cells) throws Exception {
        // The listener is a private field read by reflection, so a pattern can be delivered
        // without touch events.
        Field f = PatternLockerView.class.getDeclaredField("listener");
        f.setAccessible(true);
        PatternListener listener = (PatternListener) f.get(view);
        List<Integer> list = Arrays.asList(cells);
        // Start followed by detected mirrors a finger going down and lifting; the list holds cell
        // indices in drawn order.
        listener.onPatternStart(view);
        listener.onPatternDetected(view, list);
        // Results may be posted to the main looper, so it is drained before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setPatternLockAppThenUnlockIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // true selects pattern mode here; the number password case stores false.
        KeyValueCache.getInstance().putBoolean("key_lock_mode", true);
        // set a pattern: a short one is refused, then two equal entries save it
        AppLockSettingActivity setting = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        // Three cells are refused as too short, with the message in tvTopDesc; four cells are
        // accepted below.
        draw(setting.patternLockView, 0, 1, 2);
        assertEquals(app.getString(R.string.patternlock_shorter), setting.tvTopDesc.getText().toString());
        // The first four-cell entry only asks for a repeat, so nothing is saved yet; the same
        // cells again save it and open AppLockListActivity.
        draw(setting.patternLockView, 0, 1, 2, 5);
        assertFalse(LockManager.hasPatternPassword());
        draw(setting.patternLockView, 0, 1, 2, 5);
        assertTrue(LockManager.hasPatternPassword());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(AppLockListActivity.class.getName(), next.getComponent().getClassName());

        // lock an app
        AppLockInfoBean chat = new AppLockInfoBean();
        chat.setPackageName(CHAT);
        chat.setAppName("Chat");
        AppLockManager.getInstance().saveInfo(chat);
        // The app row is saved first, then marked locked by package name.
        AppLockManager.getInstance().setLocked(CHAT, true);

        // it comes to the foreground: the watcher shows the lock screen
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A foreground event one second in the past is what the usage stats query returns to the
        // watcher.
        shadowOf(usm).addEvent(CHAT, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        ScreenLockManager.getInstance().start(app);
        // start() schedules a job, and the first pending job must target BackGroundJobService.
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(BackGroundJobService.class.getName(), job.getService().getClassName());
        BackGroundJobService watcher = Robolectric.setupService(BackGroundJobService.class);
        // The job is run by hand with null parameters, and the looper is drained before it is
        // stopped so the lock screen start is recorded.
        watcher.onStartJob(null);
        ShadowLooper.idleMainLooper();
        watcher.onStopJob(null);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(PatternUnLockActivity.class.getName(), lock.getComponent().getClassName());

        // a wrong pattern is refused, the fifth failure starts the 30 s lockout, then the right one unlocks
        PatternUnLockActivity unlock = Robolectric.buildActivity(PatternUnLockActivity.class, lock).setup().get();
        // Four wrong draws each show pwd_error; the lockout message comes only on the fifth.
        for (int i = 0; i < 4; i++) {
            draw(unlock.patternLockView, 0, 3, 6, 7);
            assertEquals(app.getString(R.string.pwd_error), tip(unlock));
        }
        draw(unlock.patternLockView, 0, 3, 6, 7);
        assertTrue(tip(unlock).startsWith(app.getString(R.string.try_too_many)));
        // A stored lockout time above zero shows the lockout was recorded.
        assertTrue(KeyValueCache.getInstance().getLong("key_unlock_locking_time") > 0);
        // Advancing the looper clock 31 seconds passes the 30 second lockout by one second, after
        // which the tip asks for the pattern again.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.please_input_patternpwd), tip(unlock));
        assertFalse(unlock.isFinishing());
        // These cells match the saved pattern, so the screen finishes and leaves CHAT as the
        // package to let through.
        draw(unlock.patternLockView, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        assertEquals(CHAT, LockManager.pendingUnlockPackage);
    }

    @Test
    public void numberPasswordIsSetAndUnlocks() {
        Application app = RuntimeEnvironment.getApplication();
        // false selects number mode for both the setting and the unlock screen.
        KeyValueCache.getInstance().putBoolean("key_lock_mode", false);

        // two different entries are refused, two equal ones save the number password
        AppLockSettingActivity setting = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        // The screens react to text changes alone; the test never taps a confirm button, so each
        // setText is one entry.
        setting.etPwd.setText("1234");
        setting.etPwd.setText("4321");
        // The second entry differs from the first, so the mismatch tip shows and nothing is saved.
        assertEquals(app.getString(R.string.pwd_inconsistent_tip), setting.tvDesc.getText().toString());
        assertFalse(LockManager.hasNumberPassword());
        setting.etPwd.setText("1234");
        assertTrue(LockManager.hasNumberPassword());

        // a wrong number is refused, the right one unlocks
        Intent lock = new Intent(app, PatternUnLockActivity.class).putExtra("lock_package_name", "com.example.bank");
        PatternUnLockActivity unlock = Robolectric.buildActivity(PatternUnLockActivity.class, lock).setup().get();
        // A wrong number leaves the screen open with pwd_error in the tip.
        unlock.etPwd.setText("0000");
        assertEquals(app.getString(R.string.pwd_error), tip(unlock));
        assertFalse(unlock.isFinishing());
        unlock.etPwd.setText("1234");
        assertTrue(unlock.isFinishing());
    }

    /** The email dialog shown again after a refused address and cancel shows no old error. */
    @Test
    public void reopenedEmailDialogShowsNoOldError() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BindEmailDialog email = new BindEmailDialog(host);
        email.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("not-an-address");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The malformed address is refused with the error line made visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_email_error).getVisibility());
        dialog.findViewById(R.id.tv_cancel).performClick();

        // show() is called on the same BindEmailDialog and the same Dialog view is checked, so the
        // INVISIBLE check is on the very line that showed the error.
        email.show();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_email_error).getVisibility());
    }

    /**
     * Polls up to 200 rounds with 50 ms sleeps, about 10 seconds, draining the main looper each
     * round so callbacks posted from other threads run; the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void recoveryEmailCodeClearsThePassword() throws Exception {
        // Started before the forget click so MailEndpoints can report the code sent for the
        // address.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        KeyValueCache.getInstance().putBoolean("key_lock_mode", true);
        // Password and recovery email are stored directly, skipping the setting screen.
        LockManager.savePatternPassword("[0, 1, 2, 5]");
        LockManager.saveSecretEmail("me@mail.example");

        Intent lock = new Intent(app, PatternUnLockActivity.class).putExtra("lock_package_name", "com.example.notes");
        PatternUnLockActivity unlock = Robolectric.buildActivity(PatternUnLockActivity.class, lock).setup().get();
        // tv_forget starts the recovery request; both the sent code and the stored verification
        // token must appear before the dialog is used.
        unlock.findViewById(R.id.tv_forget).performClick();
        waitFor(() -> MailEndpoints.codeFor("me@mail.example") != null
                && !KeyValueCache.getInstance().getString("key_verifi_token", "").isEmpty());
        String code = MailEndpoints.codeFor("me@mail.example");
        Dialog find = null;
        // Several dialogs may be shown; the last one holding passwordView is taken as the code
        // entry dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.passwordView) != null) find = d;
        }
        EditText box = find.findViewById(R.id.passwordView);
        View reset = find.findViewById(R.id.tv_reset);
        View error = find.findViewById(R.id.tv_verificode_error);

        // a wrong code is refused
        box.setText("0000".equals(code) ? "1111" : "0000");
        reset.performClick();
        // The check is asynchronous, so the test waits for the error line and a re-enabled reset
        // button before reusing it; the pattern must still be stored.
        waitFor(() -> error.getVisibility() == View.VISIBLE && reset.isEnabled());
        assertTrue(LockManager.hasPatternPassword());

        // the stored code clears the password and opens the setting page
        box.setText(code);
        reset.performClick();
        // Waits until the unlock screen finishes after the right code.
        waitFor(unlock::isFinishing);
        assertFalse(LockManager.hasPatternPassword());
        assertEquals(AppLockSettingActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }
}
