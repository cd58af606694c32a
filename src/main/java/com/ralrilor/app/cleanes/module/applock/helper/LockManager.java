/*
 * Keeps the app-lock state in static fields and persists passwords, recovery email, verification
 * token and mode flags through KeyValueCache. Passwords are salted and hashed with SHA-256 when
 * saved, and the digest is cached in memory next to the stored copy. checkAndShowLock takes a
 * foreground package name and looks up its lock record in AppLockManager. It tracks the previous
 * and the just-unlocked packages in static fields, and starts PatternUnLockActivity when the
 * package has to be locked. The bitmap helpers build the lock-screen background:
 * createLockBackground shrinks a wallpaper to 20 by 20 and stretches it to screen size, and
 * applyBlurBackground downsamples that result by eight and runs StackBlur over it.
 */
package com.ralrilor.app.cleanes.module.applock.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.model.AppLockInfoBean;
import com.ralrilor.app.cleanes.module.applock.PatternUnLockActivity;
import com.ralrilor.app.cleanes.module.applock.manager.AppLockManager;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.ArrayList;
import java.util.List;

public class LockManager {

    /**
     * Intent extra key under which checkAndShowLock passes the package to be unlocked to
     * PatternUnLockActivity.
     */
    public static final String LOCK_PACKAGE_EXTRA = "lock_package_name";

    /**
     * While true, checkAndShowLock shows no lock screen and refreshes no unlock times, but it
     * still records the foreground package; goToHome resets it to false.
     */
    public static boolean unlockInProgress = false;
    public static boolean lockCheckPending = false;
    /**
     * Foreground package from the previous checkAndShowLock call; it is overwritten at the end of
     * every call that has a non-empty package, whichever branch ran.
     */
    public static String lastForegroundPackage = "";
    /**
     * Mutable public list filled once by the static block; isMessagingPackage does an exact,
     * case-sensitive match against it.
     */
    public static List<String> MESSAGING_PACKAGES = new ArrayList<>();

    /**
     * In-memory copies of the stored hex digests; an empty value means not yet loaded or cleared,
     * so the getters fall back to the key-value store.
     */
    private static String cachedPatternPassword = "";
    private static String cachedNumberPassword = "";

    /**
     * Package exempted from the lock prompt by checkAndShowLock; it is cleared there once a
     * different package is reported after it.
     */
    public static String pendingUnlockPackage = "";

    static {
        MESSAGING_PACKAGES.add("com.whatsapp");
        MESSAGING_PACKAGES.add("com.facebook.orca");
        MESSAGING_PACKAGES.add("com.facebook.mlite");
        MESSAGING_PACKAGES.add("com.yahoo.mobile.client.android.mail");
        MESSAGING_PACKAGES.add("com.link.messages.sms");
        MESSAGING_PACKAGES.add("com.google.android.apps.googlevoice");
        MESSAGING_PACKAGES.add("jp.naver.line.android");
        MESSAGING_PACKAGES.add("com.tencent.mm");
        MESSAGING_PACKAGES.add("com.tencent.mobileqq");
        MESSAGING_PACKAGES.add("com.tencent.mobileqqi");
        MESSAGING_PACKAGES.add("com.facebook.katana");
        MESSAGING_PACKAGES.add("com.kakao.talk");
        MESSAGING_PACKAGES.add("com.google.android.gm");
        MESSAGING_PACKAGES.add("com.discord");
        MESSAGING_PACKAGES.add("org.telegram.messenger");
        MESSAGING_PACKAGES.add("com.nhn.android.mail");
        MESSAGING_PACKAGES.add("com.google.android.apps.tachyon");
        MESSAGING_PACKAGES.add("au.net.imo.android");
        MESSAGING_PACKAGES.add("com.imo.android.imous");
        MESSAGING_PACKAGES.add("com.zing.zalo");
        MESSAGING_PACKAGES.add("com.peoplefun.wordcircle");
        MESSAGING_PACKAGES.add("com.p1.mobile.putong");
        MESSAGING_PACKAGES.add("com.ustwo.whaletrailfrenzy");
        MESSAGING_PACKAGES.add("com.skype.raider");
        MESSAGING_PACKAGES.add("com.azarlive.android");
        MESSAGING_PACKAGES.add("com.whatsapp.w4b");
        MESSAGING_PACKAGES.add("com.google.android.apps.photos");
        MESSAGING_PACKAGES.add("com.facebook.lite");
        MESSAGING_PACKAGES.add("com.instagram.android");
        MESSAGING_PACKAGES.add("sg.bigo.live");
        MESSAGING_PACKAGES.add("com.skout.android");
        MESSAGING_PACKAGES.add("com.google.android.apps.plus");
        MESSAGING_PACKAGES.add("com.blued.international");
        MESSAGING_PACKAGES.add("com.linkedin.android");
        MESSAGING_PACKAGES.add("com.yy.hiyo");
        MESSAGING_PACKAGES.add("com.pinterest");
        MESSAGING_PACKAGES.add("com.facebook.creatorapp");
        MESSAGING_PACKAGES.add("messenger.pro.messenger");
        MESSAGING_PACKAGES.add("com.snapchat.android");
        MESSAGING_PACKAGES.add("com.nhn.android.band");
        MESSAGING_PACKAGES.add("net.daum.android.cafe");
        MESSAGING_PACKAGES.add("jp.naver.lineplay.android");
        MESSAGING_PACKAGES.add("app.zenly.locator");
        MESSAGING_PACKAGES.add("jp.pxv.android");
        MESSAGING_PACKAGES.add("com.android.gallery3d");
        MESSAGING_PACKAGES.add("com.android.mms");
        MESSAGING_PACKAGES.add("com.android.contacts");
        MESSAGING_PACKAGES.add("com.sec.android.gallery3d");
    }

    /**
     * Checks only the password for the active mode, so a saved number password counts for nothing
     * while pattern mode is on, and the other way round.
     */
    public static boolean hasLockPassword() {
        return (LockManager.isPatternLockMode() && hasPatternPassword())
            || (!LockManager.isPatternLockMode() && hasNumberPassword());
    }

    public static boolean hasPatternPassword() {
        return !TextUtils.isEmpty(KeyValueCache.getInstance().getString("key_lock_pwd"));
    }

    public static boolean hasNumberPassword() {
        return !TextUtils.isEmpty(KeyValueCache.getInstance().getString("key_lock_number_pwd"));
    }

    /**
     * Returns the stored salted digest, never the raw pattern. While the cached copy is empty,
     * each call re-reads the store; once a non-empty value is found it is kept until
     * clearPatternPassword.
     */
    public static String getPatternPassword() {
        if (TextUtils.isEmpty(cachedPatternPassword)) {
            String pass = KeyValueCache.getInstance().getString("key_lock_pwd");
            if (!TextUtils.isEmpty(pass)) {
                cachedPatternPassword = pass;
            }
        }
        return cachedPatternPassword;
    }

    public static String getNumberPassword() {
        if (TextUtils.isEmpty(cachedNumberPassword)) {
            String pass = KeyValueCache.getInstance().getString("key_lock_number_pwd");
            if (!TextUtils.isEmpty(pass)) {
                cachedNumberPassword = pass;
            }
        }
        return cachedNumberPassword;
    }

    /**
     * Empty or null input is ignored, leaving any earlier password in place. The stored value is
     * the lowercase hex SHA-256 of the password with PATTERN_SALT appended, so candidate input has
     * to be hashed the same way before it can be compared with getPatternPassword.
     */
    public static void savePatternPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            cachedPatternPassword = DigestUtils.sha256Hex(password + LockConstants.PATTERN_SALT);
            KeyValueCache.getInstance().putString("key_lock_pwd", cachedPatternPassword);
        }
    }

    /**
     * Same scheme as savePatternPassword but with NUMBER_SALT, so the same input string yields a
     * different digest in the two modes.
     */
    public static void saveNumberPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            cachedNumberPassword = DigestUtils.sha256Hex(password + LockConstants.NUMBER_SALT);
            KeyValueCache.getInstance().putString("key_lock_number_pwd", cachedNumberPassword);
        }
    }

    public static void saveVerifyToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            KeyValueCache.getInstance().putString("key_verifi_token", token);
        }
    }

    public static void saveSendCodeTime(long time) {
        KeyValueCache.getInstance().putLong("key_sendcode_time", time);
    }

    /**
     * Returns 0 whenever no verification token is stored, even if a send time was saved, so the
     * send time counts only while a token exists.
     */
    public static long getSendCodeTime() {
        String token = KeyValueCache.getInstance().getString("key_verifi_token", "");
        return !TextUtils.isEmpty(token)
            ? KeyValueCache.getInstance().getLong("key_sendcode_time", 0L)
            : 0;
    }

    public static boolean hasSecretEmail() {
        return !TextUtils.isEmpty(getSecretEmail());
    }

    public static void saveSecretEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            KeyValueCache.getInstance().putString("key_lock_secret_email", email);
        }
    }

    public static String getSecretEmail() {
        return KeyValueCache.getInstance().getString("key_lock_secret_email", "");
    }

    /**
     * Defaults to true, so pattern mode is assumed until the flag is stored as false.
     */
    public static boolean isPatternLockMode() {
        return KeyValueCache.getInstance().getBoolean("key_lock_mode", true);
    }

    /**
     * Defaults to true; while it is true, checkAndShowLock ignores the unlock grace period and
     * prompts each time a locked app comes back.
     */
    public static boolean isLockSetup() {
        return KeyValueCache.getInstance().getBoolean("key_lock_setup", true);
    }

    public static boolean isMessagingPackage(String pkg) {
        return MESSAGING_PACKAGES.contains(pkg);
    }

    /**
     * Also wipes the verification token and send time, which the number password shares, so
     * clearing either password resets that state for both.
     */
    public static void clearPatternPassword() {
        cachedPatternPassword = "";
        KeyValueCache.getInstance().putString("key_lock_pwd", "");
        KeyValueCache.getInstance().putString("key_verifi_token", "");
        KeyValueCache.getInstance().putLong("key_sendcode_time", 0);
    }

    public static void clearNumberPassword() {
        cachedNumberPassword = "";
        KeyValueCache.getInstance().putString("key_lock_number_pwd", "");
        KeyValueCache.getInstance().putString("key_verifi_token", "");
        KeyValueCache.getInstance().putLong("key_sendcode_time", 0);
    }

    /**
     * True once more than APP_LIST_REFRESH_MILLIS has passed since the stored load time; for
     * example, a load at 1,000,000 ms is stale from 1,120,001 ms on.
     */
    public static boolean isAppListStale() {
        long loadTime = KeyValueCache.getInstance().getLong("key_loadapplist_time");
        return System.currentTimeMillis() - loadTime > LockConstants.APP_LIST_REFRESH_MILLIS;
    }

    public static void checkAndShowLock(Context context, String foregroundPkg) {
        // An empty name returns before lastForegroundPackage is updated, so the previously
        // recorded package stays.
        if (TextUtils.isEmpty(foregroundPkg)) {
            return;
        }

        if (!unlockInProgress) {
            AppLockInfoBean lockInfo = AppLockManager.getInstance().findByPackage(foregroundPkg);

            // Record when the previously unlocked app was last in the foreground
            if (pendingUnlockPackage.equals(lastForegroundPackage)) {
                AppLockManager.getInstance().setLastUnlockTime(
                        lastForegroundPackage, System.currentTimeMillis());
                // Because the unlock time is refreshed on every check while the unlocked app stays
                // in front, the grace period counts from when it left, not from when it was
                // unlocked; the exemption ends once any other package is reported.
                if (!foregroundPkg.equals(lastForegroundPackage)) {
                    pendingUnlockPackage = "";
                }
            }

            if (lockInfo != null) {
                // Example: with isLockSetup false and an unlock time 120,000 ms ago, the gap is
                // below UNLOCK_GRACE_MILLIS (180,000), so no prompt appears; from 180,001 ms on it
                // does.
                long timeSinceUnlock = System.currentTimeMillis() - lockInfo.getLastUnLockTime();
                // A prompt needs every one of these: the record is locked, lock-setup mode is on
                // or the grace period has run out, no unlock is under way, the package is not this
                // app itself, and it is not the package just unlocked.
                if (lockInfo.getIsLocked()
                        && (isLockSetup() || timeSinceUnlock > LockConstants.UNLOCK_GRACE_MILLIS)
                        && !unlockInProgress
                        && !foregroundPkg.equals(context.getPackageName())
                        && !foregroundPkg.equals(pendingUnlockPackage)) {

                    Intent lockIntent = new Intent(context, PatternUnLockActivity.class);
                    lockIntent.putExtra(LOCK_PACKAGE_EXTRA, foregroundPkg);
                    // NEW_TASK lets the activity start from a context that is not an Activity,
                    // such as a service.
                    lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockIntent);
                }
            }
        }
        lastForegroundPackage = foregroundPkg;
    }

    public static void launchApp(Context context, String pkg) {
        try {
            // getLaunchIntentForPackage gives null for a package with no launcher entry, and then
            // nothing is started; any exception is printed and swallowed.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap createLockBackground(PatternUnLockActivity activity, Drawable wallpaper, RelativeLayout layout) {

        // Rendering the wallpaper at 20 by 20 cuts it down to 400 samples, which are later
        // stretched to full size as a coarse blur. setBounds changes the bounds of the caller's
        // drawable.
        Bitmap smallBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.RGB_565);
        Canvas smallCanvas = new Canvas(smallBitmap);
        wallpaper.setBounds(0, 0, 20, 20);
        wallpaper.draw(smallCanvas);

        // pixels is indexed row by row as y * 20 + x; slots that are never written keep 0.
        int[] pixels = new int[400];
        int lastGoodColor;
        List<Integer> badPixels = new ArrayList<>();

        // Translucent pixels take the color of the next opaque pixel
        for (int y = 0; y < smallBitmap.getHeight(); y++) {
            for (int x = 0; x < smallBitmap.getWidth(); x++) {
                int pixel = smallBitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 200) {
                    badPixels.add(y * 20 + x);
                } else {
                    if (badPixels.size() > 0) {
                        lastGoodColor = pixel;
                        for (int badIdx : badPixels) {
                            pixels[badIdx] = lastGoodColor;
                        }
                        badPixels.clear();
                        pixels[y * 20 + x] = pixel;
                    } else {
                        pixels[y * 20 + x] = pixel;
                    }
                }
            }
        }

        // The layout reports 0 before its first layout pass, so the screen size from ScreenUtils
        // is used instead.
        int screenW = layout.getWidth();
        int screenH = layout.getHeight();
        if (screenW <= 0) screenW = ScreenUtils.getScreenWidth(activity);
        if (screenH <= 0) screenH = ScreenUtils.getScreenHeight(activity);

        Bitmap blurBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
        Canvas blurCanvas = new Canvas(blurBitmap);

        RectF dest = new RectF(0, 0, screenW, screenH);
        // The 20 by 20 array becomes a bitmap that is stretched over the whole destination
        // rectangle; the null source rectangle selects the full bitmap.
        blurCanvas.drawBitmap(
                Bitmap.createBitmap(pixels, 20, 20, Bitmap.Config.RGB_565),
                null, dest, null);

        return blurBitmap;
    }

    /**
     * Example: a 1080 by 1920 target gives a 135 by 240 working bitmap. The canvas is shifted by
     * the target's left and top divided by eight and then scaled by one eighth, so the part of
     * blurBitmap lying behind the target lands at the origin.
     */
    public static void applyBlurBackground(Context context, Bitmap blurBitmap, View target) {
        long start = System.currentTimeMillis();
        float scale = 1.0F / 8.0F;
        int radius = 50;

        Bitmap bitmap = Bitmap.createBitmap(
                (int) (target.getMeasuredWidth() / 8.0F),
                (int) (target.getMeasuredHeight() / 8.0F),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-target.getLeft() / 8.0F, -target.getTop() / 8.0F);
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        // Bitmap filtering smooths the eightfold reduction instead of just dropping pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(blurBitmap, 0, 0, paint);
        // Radius 50 on the reduced bitmap spans about 400 pixels at full size, at a fraction of
        // the cost of blurring full size. The blur runs in place on the new bitmap, and the
        // drawable stretches it back over the target.
        bitmap = StackBlur.stackBlur(bitmap, radius, true);
        target.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Crops the middle half in each direction, starting a quarter in, scales it by 2.5 with
     * filtering, then dims it. Example: a 400 by 800 input crops 199 by 399 at (100, 200), which
     * grows to about 497 by 997 before dimming with alpha 85.
     */
    public static Bitmap createBlurredBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(2.5f, 2.5f);
        Bitmap cropped = Bitmap.createBitmap(
                bitmap,
                bitmap.getWidth() / 4,
                bitmap.getHeight() / 4,
                bitmap.getWidth() / 2 - 1,
                bitmap.getHeight() / 2 - 1,
                matrix, true);

        return dimBitmap(cropped, 85);
    }

    /**
     * Multiplies red, green and blue by alpha / 127 and leaves alpha as it is. 85 gives about 0.67
     * and darkens the image, while values above 127 brighten it, with channels capped at 255. The
     * result is RGB_565, so any transparency in the source is lost.
     */
    public static Bitmap dimBitmap(Bitmap bitmap, int alpha) {
        Bitmap result = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix colorMatrix = new ColorMatrix();
        ColorMatrix blendMatrix = new ColorMatrix();
        float scale = (1.0f * alpha) / 127;
        colorMatrix.reset();
        colorMatrix.setScale(scale, scale, scale, 1.0F);
        blendMatrix.reset();
        blendMatrix.postConcat(colorMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(blendMatrix));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return result;
    }

    /**
     * unlockInProgress is reset only after startActivity and finish both succeed; if either
     * throws, the exception is ignored and the flag keeps its value.
     */
    public static void goToHome(Activity activity) {
        try {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(homeIntent);
            activity.finish();
            unlockInProgress = false;
        } catch (Exception e) {
            // ignore
        }
    }
}
