package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.service.CleanMemoryWindowService;
import com.ralrilor.app.cleanes.common.utils.AppCleanService;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.eventbus.DeepCleanFinishEvent;
import com.ralrilor.app.cleanes.module.cleanapp.SettingHelperActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryDeepCleanActivityTest {

    /**
     * With the accessibility service on, the clean opens the rocket overlay (CleanMemoryWindowService
     * over IMemoryWindow), starts the force-stop walk, and the walk's end launches the rocket and
     * leads to the result page with the number of apps; the walk runs once.
     */
    @Test
    public void deepCleanRunsThroughTheOverlayToTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        RunningApps.prepare();
        RunningApps.add("com.example.mail", "Mail");
        RunningApps.add("com.example.game", "Game");
        MemoryManager.getInstance().scan();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AppCleanService.class).flattenToString());
        // the overlay service lives in its own process on a device; here bindService gets its binder
        CleanMemoryWindowService window = Robolectric.buildService(CleanMemoryWindowService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CleanMemoryWindowService.class), window.onBind(null));

        MemoryDeepCleanActivity activity = Robolectric.buildActivity(MemoryDeepCleanActivity.class).setup().get();
        activity.findViewById(R.id.txt_clean).performClick();
        ShadowActivity shadow = shadowOf(activity);
        RunningApps.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent walk = shadow.getNextStartedActivityForResult().intent;
        shadow.getNextStartedActivity();
        assertEquals(SettingHelperActivity.class.getName(), walk.getComponent().getClassName());
        assertEquals("nox_app_force_stop", walk.getStringExtra("cleanType"));

        // what the force-stop walk posts: each stopped app, then the end
        for (MemoryBean bean : MemoryManager.getInstance().getDeepCleanList()) {
            EventBus.getDefault().post(bean);
        }
        EventBus.getDefault().post(new DeepCleanFinishEvent(0));
        RunningApps.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(4, result.getIntExtra("type", 0));
        assertEquals("2", result.getStringExtra("selectedSize"));

        // the walk's screen closes with RESULT_OK under its request code: it is over, no second walk starts
        shadow.receiveResult(walk, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadow.getNextStartedActivity());
    }
}
