/*
 * Holds the API endpoints, process-wide settings filled in at runtime, and the signing of query
 * strings. Each endpoint is baseUrl plus a path. Both query builders compute an HMAC-SHA256 hex
 * digest over imsi + timestamp + version code, keyed by signatureForCode(version code). They then
 * encode the hex text's bytes as URL-safe Base64 without padding, and buildQueryWithGaid also
 * appends a gaid parameter. The static fields are mutable and shared by every reader and writer.
 */
package com.ralrilor.app.cleanes.common.net;

import android.text.TextUtils;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.model.GuidePositon;
import com.ralrilor.app.cleanes.model.net.ConfigDataModel;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.HmacUtils;

import java.util.HashMap;

public class ApiConfig {

    /**
     * The trailing slash matters because every endpoint appends its path without a leading one.
     */
    public static final String baseUrl = "https://api.example/";
    public static final String packageName = "com.example.cleaner";

    //{baseUrl}/rule/list
    public static final String ruleListUrl = baseUrl + "rule/list";

    public static final String latestVersionUrl = baseUrl + "v1/version/clean/latest";

    public static final String feedbackUrl = baseUrl + "v1/feedback/clean";

    public static final String configUrl = baseUrl + "v2/config/clean";

    public static final String pageListUrl = baseUrl + "v1/page/common/list";

    //发送邮箱
    public static final String sendMailUrl = baseUrl + "mail/clean/send";

    //验证邮箱
    public static final String verifyMailCodeUrl = baseUrl + "mail/clean/code/verify";

     public static final String adrConfigUrl = baseUrl + "activity/adr/config/clean";

    public static final String gamePackageUrl = baseUrl + "game/package/v1/clean";

    /**
     * This stays null until something assigns it, so readers must handle null.
     */
    public static GuidePositon guidePosition = null;

    public static boolean flag1 = false;
    public static boolean flag2 = false;
    public static boolean flag3 = false;
    public static boolean flag4 = false;
    public static boolean flag5 = false;
    public static boolean flag6 = false;
    public static boolean flag7 = false;
    public static boolean flag8 = false;

    /** Set from the config of v2/config/clean at the app's start. */
    public static boolean showResultAd = false;
    /**
     * Like the other statics here, these are read and written without synchronization.
     */
    public static boolean showFeed = false;
    public static boolean useSecondaryAd = false;
    /** The CPU and memory alert rates (percent); a push message checks them. */
    public static ConfigDataModel alertRates = new ConfigDataModel();
    /** Whether the result page's ad was clicked; the result page reads it. */
    public static boolean resultClicked = false;


    public static String buildSignedQuery() {
        // One clock read feeds both the signed text and the timestamp parameter, so the two always
        // match.
        long time = System.currentTimeMillis();
        // With imsi none, time 1234 and version code 56, the signed text is none123456.
        StringBuilder sb = new StringBuilder()
                .append(getImsi())
                .append(time)
                .append(DeviceUtils.getVersionCode(NoxApplication.getInstance()));
        // hmacSha256Hex returns 64 lowercase hex characters. Their 64 ASCII bytes encode to 86
        // URL-safe Base64 characters with no padding.
        String signature = Base64.encodeBase64URLSafeString(HmacUtils.hmacSha256Hex(signatureForCode(DeviceUtils.getVersionCode(NoxApplication.getInstance())),
                sb.toString()).getBytes());
        return "?imsi=" + getImsi()
                + "&timestamp=" + time
                + "&vcode=" + DeviceUtils.getVersionCode(NoxApplication.getInstance())
                + "&signature=" + signature;
    }

    /**
     * This signs the same fields as buildSignedQuery. The gaid is not part of the signature.
     */
    public static String buildQueryWithGaid(HashMap<String, String> map) {
        long time = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder()
                .append(getImsi())
                .append(time)
                .append(DeviceUtils.getVersionCode(NoxApplication.getInstance()));
        String signature = Base64.encodeBase64URLSafeString(HmacUtils.hmacSha256Hex(signatureForCode(DeviceUtils.getVersionCode(NoxApplication.getInstance())),
                sb.toString()).getBytes());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        stringBuilder.append("imsi=");
        stringBuilder.append(getImsi());
        stringBuilder.append("&timestamp=");
        stringBuilder.append(time);
        stringBuilder.append("&vcode=");
        stringBuilder.append(DeviceUtils.getVersionCode(NoxApplication.getInstance()));
        stringBuilder.append("&signature=");
        stringBuilder.append(signature);
        // The map must be non-null. A missing or empty gaid is sent as none.
        String gaid = map.get("gaid");
        if (TextUtils.isEmpty(gaid)) {
            gaid= "none";
        }
        stringBuilder.append("&gaid=");
        stringBuilder.append(gaid);
        return stringBuilder.toString();
    }

    /**
     * This always returns the constant none, so every signature and query uses it.
     */
    public static String getImsi() {
        return "none";
    }

    /**
     * The key is packageName and the message is packageName followed by the version code, for
     * example the package name then 56. The result is the 64-character hex text used as the HMAC
     * key above.
     */
    public static String signatureForCode(int versionCode) {
        String out = packageName + versionCode;
        String sb = HmacUtils.hmacSha256Hex(packageName, out);
        return sb;
    }

}
