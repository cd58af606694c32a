package com.ralrilor.app.cleanes;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrilor.app.cleanes.common.notification.NoxFCMessagingService;
import com.ralrilor.app.cleanes.common.utils.MemoryUtils;
import com.ralrilor.standin.server.MailEndpoints;
import com.ralrilor.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the manifest's MAIN/LAUNCHER activity inside the real NoxApplication
 * under Robolectric, on a tall screen of a phone with five other apps, some junk and two
 * near-equal photos, and prints what the screen shows,
 * each visible text with its view id. The system property "taps" names views (README) to tap in order;
 * the screen is printed after each tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() {
        StandInServer.start();
        // a phone with a few apps: two that the antivirus stand-in's library lists (stubs/avl), a plain one, a game
        // of the stand-in's hot-game list and WhatsApp; each with a version, a date, a size and a launcher entry
        for (String[] app : new String[][]{{"com.example.fakebank", null}, {"com.example.freevpn", "riskware-signer"},
                {"com.example.notes", null}, {"com.example.racinggame", null}, {"com.whatsapp", null}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.versionName = "1.2";
            info.lastUpdateTime = 1_700_000_000_000L;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[0].substring(app[0].lastIndexOf('.') + 1);
            if (app[1] != null) info.signatures = new Signature[]{new Signature(app[1].getBytes())};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            StorageStats size = new StorageStats();
            size.codeBytes = 5 << 20;
            size.cacheBytes = app[0].equals("com.whatsapp") ? 3 << 20 : 0;
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class))
                    .addStorageStats(StorageManager.UUID_DEFAULT, app[0], Process.myUserHandle(), size);
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = app[0];
            launcher.activityInfo.name = app[0] + ".Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app[0]), launcher);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
        // and some junk: an ad network's cache folder (a rule of assets/clean_rules.txt), chat images, a 12 MB video
        for (String path : new String[]{".adcache/ad1.tmp", "WhatsApp/Media/WhatsApp Images/IMG-1.jpg", "WhatsApp/Media/WhatsApp Images/IMG-2.jpg",
                "Movies/trip.mp4"}) {
            File junk = new File(Environment.getExternalStorageDirectory(), path);
            junk.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(junk)) {
                out.write(new byte[path.endsWith(".mp4") ? 12 << 20 : 300_000]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // its storage: 64 GB, 20.5 GB of it used (4 KB blocks); its memory as the kernel's /proc/meminfo (which
        // the app reads too, through MemoryUtils) tells
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16_777_216, 11_403_264, 11_403_264);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = MemoryUtils.getInstance().getTotalMemory();
        memory.availMem = (long) (memory.totalMem * (1 - MemoryUtils.getInstance().getMemoryUsageRatio()));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // the media index knows the video
        ContentValues video = new ContentValues();
        video.put("_data", new File(Environment.getExternalStorageDirectory(), "Movies/trip.mp4").getAbsolutePath());
        video.put("_size", 12 << 20);
        video.put("title", "trip");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // and two near-equal camera photos taken a minute apart
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 300; y++)
                for (int x = 0; x < 400; x++)
                    bitmap.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 || x < 10 * i ? Color.WHITE : Color.BLACK);
            File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + i + ".jpg");
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ContentValues row = new ContentValues();
            row.put("_data", photo.getAbsolutePath());
            row.put("_size", photo.length());
            row.put("mime_type", "image/jpeg");
            row.put("datetaken", 1_600_000_000_000L + 60_000L * i);
            row.put("bucket_display_name", "Camera");
            row.put("width", 400);
            row.put("height", 300);
            row.put("orientation", 0);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        if (launchers.isEmpty()) {
            System.out.println("no launcher activity yet");
            return;
        }
        Activity activity = start(main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name));
        if (activity == null) {
            return;
        }
        // the screens below the current one, and how each one above them was started
        ArrayDeque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
        ArrayDeque<ShadowActivity.IntentForResult> startedBy = new ArrayDeque<>();
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) continue;
            System.out.println("\n> tap " + tap);
            if (tap.trim().equals("wait")) {
                // lets the background work of the screen (scans, loads, the services it started) run for two seconds
                for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                    try {
                        Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                        Robolectric.buildService(type, service).create().startCommand(0, 1);
                    } catch (ClassNotFoundException e) {
                        System.out.println("(starts " + service + ", not in this build)");
                    }
                }
                for (int i = 0; i < 20; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    ShadowLooper.idleMainLooper();
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                }
            } else if (tap.trim().equals("back")) {
                activity.onBackPressed();
            } else if (tap.trim().equals("push")) {
                // the host's push connection hands one message to the app's messaging service
                Robolectric.setupService(NoxFCMessagingService.class).onMessageReceived(new RemoteMessage(null, null));
            } else if (tap.startsWith("draw:")) {
                // a finger drawn over the dots (3 x 3, numbered 0-8 by rows) of the view: draw:<id>:0-1-2-5
                String[] parts = tap.split(":");
                View dots = find(activity, parts[1]);
                float cell = Math.min(dots.getWidth(), dots.getHeight()) / 3f;
                String[] cells = parts[2].split("-");
                long time = SystemClock.uptimeMillis();
                for (int i = 0; i < cells.length; i++) {
                    int n = Integer.parseInt(cells[i]);
                    float x = (dots.getWidth() - 3 * cell) / 2 + cell * (n % 3 + 0.5f);
                    float y = (dots.getHeight() - 3 * cell) / 2 + cell * (n / 3 + 0.5f);
                    dots.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50L, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
                    if (i == cells.length - 1) {
                        dots.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50L, MotionEvent.ACTION_UP, x, y, 0));
                    }
                }
            } else if (tap.startsWith("type:")) {
                // the user types into that box, key by key: type:<id>:<text>, or type:<id>:mail:<address> for
                // the code in the last mail the server sent to that address
                String[] parts = tap.split(":", 3);
                String text = parts[2].startsWith("mail:") ? MailEndpoints.codeFor(parts[2].substring(5)) : parts[2];
                TextView box = (TextView) find(activity, parts[1]);
                box.requestFocus();
                for (char key : text.toCharArray()) box.append(String.valueOf(key));
            } else if (tap.startsWith("open:")) {
                // the user goes to the home screen (this screen stops) and opens another app: it comes to the
                // foreground, and the jobs the app scheduled run; only a screen started from now on shows over it
                Application app = RuntimeEnvironment.getApplication();
                controller.pause().stop();
                shadowOf(app).clearNextStartedActivities();
                shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(tap.substring(5), System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
                for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
                    try {
                        Class<? extends JobService> type = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
                        Robolectric.setupService(type).onStartJob(null);
                    } catch (ClassNotFoundException e) {
                        System.out.println("(job " + job.getService() + " not in this build)");
                    }
                }
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                Intent over = shadowOf(app).getNextStartedActivity();
                if (over != null) {
                    // a screen the app put over the other app
                    shown.push(controller);
                    startedBy.push(new ShadowActivity.IntentForResult(over, -1, null));
                    activity = start(over);
                } else {
                    // back to this screen
                    controller.restart().resume();
                    print(activity);
                }
                continue;
            } else {
                View view = find(activity, tap.trim());
                if (view == null) {
                    System.out.println("no view '" + tap + "' on this screen");
                    continue;
                }
                try {
                    // a user's taps are more than a second apart (the screens drop quicker double taps)
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                click(view);
            }
            // about as long as a user looks before the next tap; the screen draws its frames meanwhile, so
            // animations run to their end
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                View screen = activity.getWindow().getDecorView();
                screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            Intent next = started == null ? null : started.intent;
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // the user taps Allow on the system's permission request
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                System.out.println("(allowed " + Arrays.toString(asked.requestedPermissions) + ")");
                shadowOf(activity).grantPermissions(asked.requestedPermissions);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                ShadowLooper.idleMainLooper();
                started = shadowOf(activity).getNextStartedActivityForResult();
                next = started == null ? null : started.intent;
            }
            while (next != null && Intent.ACTION_DELETE.equals(next.getAction())) {
                // the system uninstaller: the user confirms, the package goes, the system tells the apps
                String pkg = next.getData().getSchemeSpecificPart();
                System.out.println("(system uninstaller: user confirms " + pkg + ")");
                controller.pause();
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(pkg);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", pkg, null)));
                controller.resume();
                if (started.requestCode >= 0) shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                started = shadowOf(activity).getNextStartedActivityForResult();
                next = started == null ? null : started.intent;
            }
            while (next != null && inPlace(activity, next)) {
                // the screen on top is single-task: it gets the intent itself (a closed one had it before)
                if (!activity.isFinishing()) controller.newIntent(next);
                started = shadowOf(activity).getNextStartedActivityForResult();
                next = started == null ? null : started.intent;
            }
            ActivityController<? extends Activity> below = singleTaskBelow(shown, next);
            if (below != null) {
                // a single-task screen below: the screens above it close and it gets the intent
                ActivityController<? extends Activity> top = controller.pause();
                while (shown.peek() != below) {
                    shown.pop().destroy();
                    startedBy.pop();
                }
                shown.pop();
                startedBy.pop();
                controller = below.restart().newIntent(next).resume();
                top.stop().destroy();
                activity = controller.get();
                ShadowLooper.idleMainLooper();
                print(activity);
                continue;
            }
            ActivityController<? extends Activity> previous = controller;
            Activity opened = next != null && next.getComponent() != null ? start(next) : null;
            if (opened != null) {
                // the screen below stops, or closes if it finished itself
                previous.pause().stop();
                if (activity.isFinishing()) {
                    previous.destroy();
                } else {
                    shown.push(previous);
                    startedBy.push(started);
                }
                activity = opened;
            } else if (activity.isFinishing() && !shown.isEmpty()) {
                // back on the screen below, which gets the result if it asked for one; the closed screen is
                // paused, stopped and destroyed, the one below resumed
                Activity done = activity;
                ActivityController<? extends Activity> closed = controller.pause();
                controller = shown.pop().restart();
                activity = controller.get();
                ShadowActivity.IntentForResult request = startedBy.pop();
                if (request.requestCode >= 0) {
                    shadowOf(activity).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                controller.resume();
                closed.stop().destroy();
                ShadowLooper.idleMainLooper();
                print(activity);
            } else {
                if (next != null) System.out.println("(asks the system: " + next + ")");
                print(activity);
            }
        }
    }

    private static ActivityController<? extends Activity> singleTaskBelow(ArrayDeque<ActivityController<? extends Activity>> shown, Intent next) {
        for (ActivityController<? extends Activity> screen : shown) {
            if (inPlace(screen.get(), next)) return screen;
        }
        return null;
    }

    /** The intent starts this screen's class, whose launch mode keeps one instance. */
    private static boolean inPlace(Activity screen, Intent next) {
        if (next == null || !screen.getComponentName().equals(next.getComponent())) return false;
        try {
            int mode = screen.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
            return mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A view by id name, else by its shown text, on the latest dialog first, then the screen. */
    private static View find(Activity activity, String tap) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] roots = dialog != null && dialog.isShowing()
                ? new View[]{dialog.getWindow().getDecorView(), activity.getWindow().getDecorView()}
                : new View[]{activity.getWindow().getDecorView()};
        int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
        for (View root : roots) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null) view = byText(root, tap);
            if (view != null) return view;
        }
        return null;
    }

    private static View byText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable parent, or the list item that holds it. */
    private static void click(View view) {
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        if (listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null) {
            // a view that listens to the finger itself gets a touch, not a click
            long time = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private static ActivityController<? extends Activity> controller;

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            // the phone logs that the app came to the foreground (the app lock's watcher reads it)
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class))
                    .addEvent(intent.getComponent().getPackageName(), System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
            Activity activity = controller.get();
            ShadowLooper.idleMainLooper();
            print(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            System.out.println("(opens " + intent.getComponent().flattenToShortString() + ", not a screen of this build)");
            return null;
        }
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        for (StatusBarNotification posted : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Bundle shown = posted.getNotification().extras;
            System.out.println("== notification: " + shown.get(Notification.EXTRA_TITLE) + ": " + shown.get(Notification.EXTRA_TEXT));
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        boolean checked = view instanceof Checkable && ((Checkable) view).isChecked();
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || checked)) {
            String name = "";
            try {
                if (view.getId() != View.NO_ID) name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException noName) {
                // a generated id
            }
            System.out.println(indent + name + ": " + ((TextView) view).getText() + (checked ? " [checked]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
