/*
 * Tests the chat-app deep clean. Files of known byte sizes are written under external storage in
 * WhatsApp, LINE and WeChat folder layouts, and the scanners' loadGroups results are searched by
 * junk type for each expected total. The later tests run the screens in order. A scan runs with
 * WhatsApp installed and 3 MB of cache in StorageStatsManager, then the detail page fills its
 * cache entry into the shared DeepCleanCache.groups. After that come the manage page and the
 * cleaning screen. The helpers next and cover carry one screen's started intent to the next and
 * stop the screen left behind.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.Manifest;
import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;

import com.ralrilor.app.cleanes.bean.DeepCleanGroup;
import com.ralrilor.app.cleanes.bean.DeepCleanInfo;
import com.ralrilor.app.cleanes.module.deepclean.scan.LineScanner;
import com.ralrilor.app.cleanes.module.deepclean.scan.MediaJunkScanner;
import com.ralrilor.app.cleanes.module.deepclean.scan.WeChatScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatAppDeepCleanTest {

    /**
     * The content is zeros; the assertions here check only sizes.
     */
    private static File file(String path, int size) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Returns the first entry of any group whose junk type matches exactly, or null. A missing
     * type then makes the caller's getFileSize throw.
     */
    private static DeepCleanInfo info(List<DeepCleanGroup> groups, String junkType) {
        for (DeepCleanGroup group : groups) {
            for (DeepCleanInfo info : group.deepCleanInfoList) {
                if (junkType.equals(info.getJunkType())) return info;
            }
        }
        return null;
    }

    @Test
    public void whatsappFilesAreGroupedByTypeAndSentApart() throws Exception {
        file("WhatsApp/Media/WhatsApp Images/a.jpg", 100);
        file("WhatsApp/Media/WhatsApp Images/Sent/b.jpg", 50);
        file("WhatsApp/Media/WhatsApp Video/v.mp4", 300);
        file("WhatsApp/Media/WhatsApp Voice Notes/n.opus", 7);
        file("WhatsApp/Databases/msgstore.db.crypt12", 200);

        List<DeepCleanGroup> groups = new MediaJunkScanner(null).loadGroups();
        // Images total 100 + 50 = 150 bytes with the Sent file counted in, while type index 1 of
        // the image entry holds just one file, b.jpg.
        assertEquals(150, info(groups, "Image").getFileSize());
        assertEquals(1, info(groups, "Image").getDeepCleanTypes().get(1).getJunkFiles().size());
        assertEquals(300, info(groups, "Video").getFileSize());
        // The 7-byte voice note is expected under the junk type spelled "Volice".
        assertEquals(7, info(groups, "Volice").getFileSize());
        assertEquals(200, info(groups, "DataBases").getFileSize());
    }

    @Test
    public void lineAndWechatFilesAreGroupedByType() throws Exception {
        String line = "Android/data/jp.naver.line.android/storage/mo/";
        // LINE's image total is expected to be 25 = 10 + 15, so the extension-less file counts as
        // an image along with photo.jpg.
        file(line + "1700000", 10);
        file(line + "photo.jpg", 15);
        file(line + "voice.mp3", 20);
        file(line + "doc.pdf", 30);
        // WeChat folders sit under a 32-hex-character directory below MicroMsg.
        String wechat = "tencent/MicroMsg/0123456789abcdef0123456789abcdef/";
        file(wechat + "image/p.jpg", 40);
        file(wechat + "voice2/v.amr", 25);
        file(wechat + "attachment/f.zip", 5);

        // The scanners are built with null and loadGroups is called directly, with no screen
        // involved.
        List<DeepCleanGroup> lineGroups = new LineScanner(null).loadGroups();
        assertEquals(25, info(lineGroups, "Image").getFileSize());
        assertEquals(20, info(lineGroups, "Audio").getFileSize());
        assertEquals(30, info(lineGroups, "Files").getFileSize());

        List<DeepCleanGroup> wechatGroups = new WeChatScanner(null).loadGroups();
        assertEquals(40, info(wechatGroups, "Image").getFileSize());
        assertEquals(25, info(wechatGroups, "Audio").getFileSize());
        assertEquals(5, info(wechatGroups, "Files").getFileSize());
    }

    /** Runs the main looper and the screen's workers until it starts another screen. */
    private static Intent next(Activity activity) throws InterruptedException {
        // Up to 100 rounds of a 20 ms sleep plus 200 ms of looper time. It returns null if nothing
        // starts, so the caller fails on the null intent.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return null;
    }

    /** What the system does to a screen that another one covers: stops it, and its window lays out no more. */
    private static void cover(ActivityController<? extends Activity> screen) {
        // pause and stop alone leave the view root laying out, so setWindowStopped is called on it
        // by reflection to make the window stop.
        screen.pause().stop();
        ReflectionHelpers.callInstanceMethod(screen.get().getWindow().getDecorView().getViewRootImpl(), "setWindowStopped",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** WhatsApp with 3 MB of cache is installed and scanned; the scan screen's result is returned. */
    private static Intent scanWhatsappWithCache() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        StorageStats stats = new StorageStats();
        // 3 << 20 is 3,145,728 bytes, which the pages below show as 3.0 MB.
        stats.cacheBytes = 3 << 20;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, "com.whatsapp", Process.myUserHandle(), stats);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent scan = new Intent(RuntimeEnvironment.getApplication(), DeepCleanScanningActivity.class)
                .putExtra("mainDeepCleanBean", DeepCleanHelper.createMainDeepCleanBean("0"));
        // The scan screen's next started intent carries its result and is what opens
        // DeepCleanActivity.
        return next(Robolectric.buildActivity(DeepCleanScanningActivity.class, scan).setup().get());
    }

    @Test
    public void reopeningTheDetailPageShowsTheCacheOnceInTheTotal() throws Exception {
        file("WhatsApp/Media/WhatsApp Images/a.jpg", 100);
        Intent result = scanWhatsappWithCache();
        DeepCleanActivity page = null;
        // the user leaves the detail page and opens it again over the same scan
        for (int open = 0; open < 2; open++) {
            // The page opens twice over the same intent. A cache counted twice would total 6 MB,
            // whereas 3 MB plus the 100-byte image still shows 3.0.
            page = Robolectric.buildActivity(DeepCleanActivity.class, result).setup().get();
            // Polls until the cache entry in the shared DeepCleanCache.groups has a non-zero size,
            // for at most 100 rounds.
            for (int i = 0; i < 100 && info(DeepCleanCache.groups, "Cache").getFileSize() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("3.0", ((TextView) page.findViewById(R.id.tv_space)).getText().toString());
        assertEquals("MB", ((TextView) page.findViewById(R.id.tv_size_unit)).getText().toString());
    }

    @Test
    public void whatsappShowsItsCacheAndImagesSelectedOnTheManagePageAreDeleted() throws Exception {
        File a = file("WhatsApp/Media/WhatsApp Images/a.jpg", 100);
        File b = file("WhatsApp/Media/WhatsApp Images/b.jpg", 60);
        File video = file("WhatsApp/Media/WhatsApp Video/v.mp4", 300);
        Intent result = scanWhatsappWithCache();
        ActivityController<DeepCleanActivity> groupsScreen = Robolectric.buildActivity(DeepCleanActivity.class, result).setup();
        DeepCleanActivity groups = groupsScreen.get();
        // the cache size arrives from another thread, as on the platform
        for (int i = 0; i < 100 && info(DeepCleanCache.groups, "Cache").getFileSize() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cache entry holds exactly the StorageStats bytes, and the selected label already
        // includes them.
        assertEquals(3 << 20, info(DeepCleanCache.groups, "Cache").getFileSize());
        assertEquals("Selected: 3.0MB", ((TextView) groups.findViewById(R.id.tv_selected)).getText().toString());
        ExpandableListView list = groups.findViewById(R.id.expand_list);
        // Both indexes are found by walking every group and child; if several entries match, the
        // last one wins.
        int imageGroup = -1, imageChild = -1;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++)
                if ("Image".equals(((DeepCleanInfo) list.getExpandableListAdapter().getChild(g, c)).getJunkType())) {
                    imageGroup = g;
                    imageChild = c;
                }
        list.expandGroup(imageGroup);
        // performItemClick takes a flat list position, so the packed child position is converted
        // after the group is expanded.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(imageGroup, imageChild));
        list.performItemClick(null, flat, 0);

        Intent manageIntent = next(groups);
        cover(groupsScreen);
        ActivityController<ManageDeepCleanActivity> manageScreen = Robolectric.buildActivity(ManageDeepCleanActivity.class, manageIntent).setup();
        ManageDeepCleanActivity manage = manageScreen.get();
        // The test then taps top_right_id, the clean button and the dialog's OK. Both images are
        // expected to be deleted afterwards, so both must end up selected.
        manage.findViewById(R.id.top_right_id).performClick();
        manage.findViewById(R.id.txt_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        Intent cleaning = next(manage);
        cover(manageScreen);
        // Runs the cleanpic CleaningActivity until it starts another screen. Only then are the
        // images expected gone and the video kept.
        next(Robolectric.buildActivity(com.ralrilor.app.cleanes.module.cleanpic.CleaningActivity.class, cleaning).setup().get());
        assertFalse(a.exists() || b.exists());
        assertTrue(video.exists());
    }
}
