/*
 * Provides helpers for the host app and for opening an ad's click target. The version, package and
 * label lookups read the app's own PackageInfo and fall back to 0, null or an empty string when
 * they fail. openAdAsync shows a loading dialog and runs openAd on a new thread. openAd finds the
 * ad's placement, takes a click link from AdPlacementManager according to the placement's ad type,
 * resolves redirects, then opens the link through MarketManager or a browser intent and reports
 * the outcome to the listener. getUserAgent refreshes the shared userAgent field from a WebView.
 */
package com.talvirio.sdk.common.log;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.ads.listener.KsAdStateListener;
import com.talvirio.sdk.common.callback.AdResult;
import com.talvirio.sdk.core.market.MarketManager;
import com.talvirio.sdk.core.exception.SdkException;
import com.talvirio.sdk.entity.KSAdEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.ErrorMessages;
import com.talvirio.sdk.utils.DialogUtils;
import com.talvirio.sdk.utils.RedirectUtils;

/**
 * 与应用相关的帮助类
 *
 */
public class AppUtils {

    /**
     * 获取程序 versionCode
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws, so callers can't tell a failed lookup from a
        // real version code of 0.
        int versioncode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versioncode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versioncode;

    }

    /**
     * 获取程序 versionName
     */
    public static String getVersionName(Context context) {
        // Stays null when the package lookup throws.
        String versionname = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionname = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionname;
    }


    /**
     * 根据url打开浏览器
     *
     * @param context 上下文对象
     * @param url     要打开的url，必须有完整协议头如http://
     * @return true成功，false失败
     */
    public static boolean openUrl(Context context, String url) {
        boolean ret = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity,
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity, for example when no app can handle the URI, becomes a
        // false result and is not rethrown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }


    /**
     * Returns null when the package can't be found, so callers must check before they dereference
     * the result; flags go straight to PackageManager.
     */
    public static PackageInfo getPackageInfo(Context context, int flags) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取当前应用的名称
     */
    public static String getAppName(Context ctx) {

        // Stays empty on any failure, including a null PackageInfo from getPackageInfo.
        String pName = "";
        try {
            PackageInfo packageInfo = getPackageInfo(ctx, 0);
            pName = packageInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
        } catch (Exception e) {

        }
        return pName;
    }


    /**
     * 获取当前应用的包名
     */
    public static String getPackageName(Context ctx) {
        // Stays null if getPackageName throws.
        String pName = null;
        try {
            pName = ctx.getPackageName();
        } catch (Exception e) {

        }
        return pName;
    }


    /**
     * 开启异步打开tracker广告
     */
    public static void openAdAsync(final Context context, final NoxAd ad, final AdLoadErrorListener listener) {
        // The dialog is shown on the calling thread before the worker starts; openAd dismisses it
        // on its success and failure branches.
        DialogUtils.showLoadingDialog(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The redirect limit is fixed at 10, and listener callbacks that don't go through
                // MarketManager run on this worker thread.
                openAd(context, ad, listener, 10);

            }
        }).start();
    }


    /**
     * 打开Ad
     */
    public static void openAd(final Context context, final NoxAd ad, final AdLoadErrorListener listener,
                              int redirectCount) {
        // Stays null if the ad type matches no branch or the looked-up ad is missing; a null link
        // still goes on to resolveRedirects.
        String trackLink = null;

        // A null ad or an empty placement id fails with code -1 before any placement lookup.
        if (ad == null || TextUtils.isEmpty(ad.getPlacementId())) {
            DialogUtils.dismissLoadingDialog();
            if (listener != null) {

                listener.onAdLoadFailed(-1, "placement info error");
            }
            return;
        }
        String placementId = ad.getPlacementId();
        // An unknown placement id fails with code 2002 and its message from ErrorMessages.
        PlacementEntity entity = AdPlacementManager.getInstance().findPlacement(placementId);
        if (entity == null) {
            DialogUtils.dismissLoadingDialog();
            if (listener != null) {
                listener.onAdLoadFailed(2002, ErrorMessages
                        .describe(context, 2002));
            }
            return;
        }
        // The placement's type code picks which AdPlacementManager lookup supplies the click link:
        // the secondary video ad, the video ad, the current native ad by ad id, the banner ad or
        // the interstitial ad.
        if (entity.getAdType() == 3) {
            VideoAd videoAd = AdPlacementManager.getInstance().getSecondaryVideoAd(placementId);
            if (videoAd != null && videoAd.getEntity() != null) {
                trackLink = videoAd.getEntity().getClickThrough();
            }
        } else if (entity.getAdType() == 1) {
            VideoAd videoAd = AdPlacementManager.getInstance().getVideoAd(placementId);
            if (videoAd != null && videoAd.getEntity() != null) {
                trackLink = videoAd.getEntity().getClickThrough();
            }
        } else if (entity.getAdType() == 2) {
            // Only the native branch needs the ad id, and an empty id fails with 2002, the same as
            // a missing placement.
            if (TextUtils.isEmpty(ad.getAdId())) {
                DialogUtils.dismissLoadingDialog();
                if (listener != null) {
                    listener.onAdLoadFailed(2002, ErrorMessages
                            .describe(context, 2002));
                }
                return;
            } else {
                NativeAd nativeAd = AdPlacementManager.getInstance().getCurrentNativeAd(ad.getAdId());
                if (nativeAd != null) {
                    trackLink = nativeAd.getLinkUrl();
                }
            }

        } else if (entity.getAdType() == 4) {
            BannerAd bannerAd = AdPlacementManager.getInstance().getBannerAd(placementId);
            if (bannerAd != null) {
                trackLink = bannerAd.getClickThrough();
            }
        } else if (entity.getAdType() == 5) {
            InterstitialAd interstitialAd = AdPlacementManager.getInstance().getInterstitialAd(placementId);
            if (interstitialAd != null) {
                // An interstitial prefers its video source's click link and uses the native
                // source's link when there is no video source.
                if (interstitialAd.getVideoSource() != null){
                    trackLink = interstitialAd.getVideoSource().getClickThrough();
                }else {
                    trackLink = interstitialAd.getNativeSource().getLinkUrl();
                }
            }
        }


        try {

            Logger.logDebug("BannerContext", "Start Tracker Link : " + trackLink);
            // The redirect count passed in, 10 when called from openAdAsync, goes to
            // resolveRedirects, and the link it returns replaces trackLink for every check below.
            trackLink = RedirectUtils.resolveRedirects(trackLink, redirectCount);// 返回跳转链接

            Logger.logDebug("BannerContext", "Open App Url: " + trackLink);
            // A link that isErrorPage flags fails with 2003 and opens nothing.
            if (isErrorPage(trackLink)) {
                DialogUtils.dismissLoadingDialog();
                if (listener != null) {
                    listener.onAdLoadFailed(2003, ErrorMessages
                            .describe(context, 2003));
                }
            } else {
                if (trackLink.startsWith("market://")) {// 跳转到GP
                    openMarket(context, trackLink, listener);
                } else { // 跳转到浏览器


                    boolean isOpenSuccess = openUrl(context, trackLink);

                    // Dismissed whether or not startActivity succeeded; the boolean then picks
                    // between onAdLoaded and failure 2022.
                    DialogUtils.dismissLoadingDialog();

                    if (isOpenSuccess) { // 打开浏览器成功

                        if (listener != null) {
                            listener.onAdLoaded();
                        }

                    } else {
                        if (listener != null) {

                            listener.onAdLoadFailed(2022, ErrorMessages
                                    .describe(context, 2022));
                        }
                    }
                }

            }
        } catch (SdkException e) {
            // SdkException and any other exception from resolving or opening both end as failure
            // 2022 after the dialog is dismissed.
            e.printStackTrace();

            DialogUtils.dismissLoadingDialog();
            if (listener != null) {

                listener.onAdLoadFailed(2022, ErrorMessages
                        .describe(context, 2022));
            }


        } catch (Exception e) {
            e.printStackTrace();

            DialogUtils.dismissLoadingDialog();
            if (listener != null) {


                listener.onAdLoadFailed(2022, ErrorMessages.describe(context,
                        2022));

            }
        }
    }

    /**
     * 判断跳转的链接地址是否是404 505
     */
    private static boolean isErrorPage(String url) {
        // Starts as true, so a null or empty URL counts as an error page; the do/while(false)
        // block lets each check break out with the current value.
        boolean bRet = true;
        do {
            if (TextUtils.isEmpty(url)) {
                break;
            }
            // 如果包含 ？则去掉 ？
            int index = url.indexOf("?");
            if (index > 0) {
                url = url.substring(0, index);
            }
            if (url.trim().contains("404.html") || url.trim().contains("505.html")) {
                bRet = true;
                break;
            }
            bRet = false;
        } while (false);
        return bRet;
    }

    /**
     * 跳转到GP
     *
     * @param context
     * @param market  market地址
     */


    private static void openMarket(final Context context, String market, final AdLoadErrorListener listener) {
        // The callback always dismisses the loading dialog first; result code 2031 maps to
        // onAdLoaded, while 2032 and every other code map to failure 2022.
        Logger.logError("AppUtils", "doOpenMarket");
        MarketManager.getInstance().openMarket(context, market, new KsAdStateListener() {
            @Override
            public void onResult(AdResult<KSAdEntity> result) {
                DialogUtils.dismissLoadingDialog();
                if (result.getCode() == 2031) { // 跳转GP成功
                    if (listener != null) {
                        listener.onAdLoaded();

                    }
                } else if (result.getCode() == 2032) {
                    if (listener != null) {
                        listener.onAdLoadFailed(2022, ErrorMessages
                                .describe(context, 2022));

                    }
                } else { // 其他异常
                    if (listener != null) {
                        listener.onAdLoadFailed(2022, ErrorMessages
                                .describe(context, 2022));

                    }
                }
            }
        });
    }

    /**
     * A public mutable fallback that getUserAgent overwrites whenever a WebView can be created, so
     * later reads see the last value obtained.
     */
    public static String userAgent = "Mozilla/5.0 (Linux; Android 4.4.2; NoxW Build/KOT49H) AppleWebKit/537.36 " +
            "(KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";

    public static String getUserAgent(Context context) {
        try {
            WebView webview;
            // An exception while creating or reading the WebView is swallowed, and the current
            // userAgent value is returned unchanged.
            webview = new WebView(context);
            webview.layout(0, 0, 0, 0);
            WebSettings settings = webview.getSettings();
            userAgent = settings.getUserAgentString();
            webview.destroy();
        } catch (Exception e) {

        }

        return userAgent;
    }


}
