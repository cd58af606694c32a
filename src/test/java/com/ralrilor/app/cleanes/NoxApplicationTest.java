/*
 * Checks under Robolectric that the application class named in the manifest is the running
 * application and that its start has initialised VirusEngine. A package-removed broadcast for a
 * real uninstall must post an UnInstallSucEvent on the default EventBus and drop that package's
 * row from the MemoryBeanDao whitelist. A removal flagged as replacing must do neither. The test
 * instance subscribes to the bus itself to collect the package names of events.
 */
package com.ralrilor.app.cleanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.dao.MemoryBeanDao;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.eventbus.UnInstallSucEvent;
import com.ralrilor.app.cleanes.module.antivirus.engine.VirusEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The manifest's NoxApplication starts: the antivirus engine is ready and the uninstall receiver listens. */
@RunWith(RobolectricTestRunner.class)
public class NoxApplicationTest {

    /**
     * Package names from events received while registered. JUnit makes a new instance for each
     * test, so the list starts empty every time.
     */
    private final List<String> uninstalled = new ArrayList<>();

    @Subscribe
    public void onUnInstall(UnInstallSucEvent event) {
        uninstalled.add(event.getPkgName());
    }

    @Test
    public void appStartsAndHandlesAnUninstall() {
        assertSame(NoxApplication.getInstance(), RuntimeEnvironment.getApplication());
        assertTrue(VirusEngine.getInstance().isInitialized());

        MemoryBeanDao whitelist = DaoManager.getInstance().getMemoryBeanDao();
        // Two rows, only one of them uninstalled, show that the receiver deletes by package
        // instead of clearing the table.
        whitelist.insert(new MemoryBean(null, "com.example.gone", "Gone"));
        whitelist.insert(new MemoryBean(null, "com.example.kept", "Kept"));

        EventBus.getDefault().register(this);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
            // Idling the main looper delivers the broadcast and runs what the receiver posts
            // before the assertions.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregisters in finally so a failure cannot leave this instance on the shared bus for
            // later tests.
            EventBus.getDefault().unregister(this);
        }

        assertEquals(List.of("com.example.gone"), uninstalled);
        List<MemoryBean> left = whitelist.loadAll();
        assertEquals(1, left.size());
        assertEquals("com.example.kept", left.get(0).getPackageName());
    }
    @Test
    public void anAppUpdateKeepsItsRecords() {
        MemoryBeanDao whitelist = DaoManager.getInstance().getMemoryBeanDao();
        long id = whitelist.insert(new MemoryBean(null, "com.example.updated", "Updated"));

        EventBus.getDefault().register(this);
        try {
            // EXTRA_REPLACING marks the removal as part of an update of the same package.
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.updated"))
                            .putExtra(Intent.EXTRA_REPLACING, true));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(List.of(), uninstalled);
        assertNotNull(whitelist.load(id));
        // Deletes its own row so it does not stay in the shared database for other tests.
        whitelist.deleteByKey(id);
    }
}
