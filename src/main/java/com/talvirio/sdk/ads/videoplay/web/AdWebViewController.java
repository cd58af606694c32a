/*
 * Runs an HTML and JavaScript ad player in a WebView and connects it to the SDK's mediation,
 * placement and tracking layers. The WebView is built with JavaScript, DOM storage and autoplay
 * enabled, and a JsBridge object is exposed to the page. A cached controller page is loaded, and a
 * JSON PlayConfig for the current ad is pushed into it as a script call. The JSON strings handled
 * here (play result, reward, tracking events, file lists) become mediation callbacks,
 * placement-state updates and tracker reports. All of this state lives on one shared instance:
 * activity, context, ad, listeners and flags such as needsUpdate, pageLoaded, rewardPending and
 * playCompleted.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.cache.CacheDownloadTask;
import com.talvirio.sdk.ads.cache.DownloadCallback;
import com.talvirio.sdk.ads.cache.FileDownloadManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.ConfigManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.MediationState;
import com.talvirio.sdk.ads.mediation.VideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.common.log.TimeUtils;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.export.ErrorMessages;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.salog.SaLogReporter;
import com.talvirio.sdk.actionlog.ActionLogManager;
import com.talvirio.sdk.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWebViewController {

    /**
     * Player view that injectJs, getWebView and destroyWebView work on; it is created lazily, and
     * after destroyWebView the next getWebView builds a new one.
     */
    private WebView webView = null;
    /**
     * Separate view used only by checkControllerVersion to load the controller config URL; it is
     * created on the first refresh and reused afterwards.
     */
    private WebView configWebView;

    /**
     * The single shared controller; injectJs reaches the bound activity through this field rather
     * than through this.
     */
    private static AdWebViewController instance = null;

    /**
     * Last PlayConfig built by injectConfig, kept after its JSON has been sent to the page.
     */
    private PlayConfig config;

    /**
     * Set to true by initAndPrepare; prepareWebView sets playing instead.
     */
    private boolean ready = false;
    private boolean playing = false;

    private VideoPlacementListener placementListener;

    private Activity activity;

    /**
     * Set on a successful play result for ad type 3 and used once by closeAdContainer, which pays
     * the placement's reward amount and clears it.
     */
    private boolean rewardPending = false;

    private AbstractAdapter rewardAdapter;
    private AbstractAdapter videoAdapter;

    private Context context;

    private VideoAd videoAd;

    /**
     * Becomes true as soon as loadCachePage issues its load, not when the page finishes; it gates
     * the visibility notifications and is cleared by resetState.
     */
    private boolean pageLoaded = false;
    /**
     * True once handlePlayResult has run; only resetPlayResult clears it.
     */
    private boolean playResultReceived = false;
    /**
     * Set only when a play result reports code "0"; closeAdContainer sends the "ad_finish_close"
     * event only while it is true.
     */
    private boolean playCompleted = false;

    private VideoShowListener mediationCallback;

    //Controller页面需要的横屏显示 0 横屏  1 竖屏
    private int orientation = 2;


    /**
     * Creates the instance on first use and logs it at error level; later calls return the same
     * object.
     */
    public static AdWebViewController getInstance() {
        if (instance == null) {
            instance = new AdWebViewController();
            Logger.logError("NoxWebViewController", "NoxWebViewController is used");
        }
        return instance;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Ends a skipped show: finishes the activity, sends onVideoEnd and reports the placement as
     * unavailable. It resets the type-one state to 0 whatever the ad type is. getVideoAd() must be
     * non-null here.
     */
    public void skipAd() {

        if (activity != null) {
            activity.finish();
        }

        if (mediationCallback != null) {
            mediationCallback.onVideoEnd();
        }

        if (placementListener != null) {
            placementListener.onVideoPlacementAvailableListener(getVideoAd().getPlacementId(), false);
        }
        Logger.logError("NoxWebViewController", "adSkip---available---placementId:" + getVideoAd().getPlacementId() + "---available:false");
        AdPlacementManager.getInstance().setTypeOneState(getVideoAd().getPlacementId(), 0);
    }

    /**
     * Ends a show in this order: finish the activity, send onVideoEnd, pay any pending reward,
     * reset placement state, report unavailability and report completion. getVideoAd() must be
     * non-null.
     */
    public void closeAdContainer() {
        if (activity != null) {
            activity.finish();
        }

        if (mediationCallback != null) {
            mediationCallback.onVideoEnd();
        }

        if (rewardPending) {
            if (mediationCallback != null) {
                // The reward amount comes from the placement config, for example 50, which is sent
                // as onShowEvent("50", placementId). findPlacement must return a placement for
                // this id.
                int point = AdPlacementManager.getInstance().findPlacement(getVideoAd().getPlacementId()).getRewardAmount();
                mediationCallback.onShowEvent(String.valueOf(point), getVideoAd().getPlacementId());
            }
            rewardPending = false;
        }

        // The state is reset only for the matching ad type: 3 resets the type-three state and 1
        // resets the type-one state. Other types leave both unchanged.
        if (getVideoAd().getAdType() == 3) {
            AdPlacementManager.getInstance().setTypeThreeState(getVideoAd().getPlacementId(), 0);
        }
        if (getVideoAd().getAdType() == 1) {
            AdPlacementManager.getInstance().setTypeOneState(getVideoAd().getPlacementId(), 0);
        }
        if (placementListener != null) {
            placementListener.onVideoPlacementAvailableListener(getVideoAd().getPlacementId(), false);
        }
        Logger.logError("NoxWebViewController", "closeAdContainer---available---placementId:" + getVideoAd().getPlacementId() + "---available:false");

        // Only a show whose play result reported success counts as finished when it is closed.
        if (playCompleted) {
            SaLogReporter.getInstance().reportVideoEvent(getVideoAd().getPlacementId(), "ad_finish_close");
        }

    }

    /**
     * The activity must be an AdContainerActivity, or the cast throws. Its click events are
     * ignored, and failures are passed on to onShowFailed.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        ((AdContainerActivity) this.activity).setActionListener(new AdContainerActivity.AdActionListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                if (mediationCallback != null) {
                    mediationCallback.onShowFailed(errorCode, message);
                }
            }
        });
    }


    public Activity getActivity() {
        return activity;
    }

    /**
     * Builds the view on first access through prepareWebView with the bound activity, which also
     * sets playing to true.
     */
    public WebView getWebView() {
        if (webView == null) {
            prepareWebView(getActivity());
        }
        return webView;
    }

    public void setRewardAdapter(AbstractAdapter adapter) {
        this.rewardAdapter = adapter;
    }

    /**
     * Records the context and creates the player view if it does not exist. Unlike initAndPrepare,
     * it marks the controller as playing.
     */
    public void prepareWebView(Context context) {
        this.context = context;

        if (webView == null) {
            webView = createWebView(context);
        }
        setPlaying(true);

    }

    /**
     * Records the context, makes sure the player view exists and marks the controller ready.
     */
    public void initAndPrepare(Context context) {
        this.context = context;
        if (webView == null) {
            webView = createWebView(context);
        }
        setReady(true);
        // The reward adapter moves back to INITED unless it is already AVAILABLE, so a loaded ad
        // is not downgraded.
        if (rewardAdapter != null && rewardAdapter.getState() != MediationState.AVAILABLE) {
            rewardAdapter.setState(MediationState.INITED);
        }
    }

    /**
     * Builds a view set up for a full-screen scripted player: JavaScript and DOM storage on, zoom
     * off, a black background, a hardware layer, the logging clients and the bridge.
     */
    public WebView createWebView(Context context) {
        WebView view = new WebView(context);

        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // Allows the page's video to start without a user tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        view.setBackgroundColor(Color.BLACK);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        view.setWebViewClient(new ControllerWebViewClient());
        view.setWebChromeClient(new ControllerChromeClient());
        // Page scripts call back into the SDK through the object named NoxAd.
        view.addJavascriptInterface(new JsBridge(), "NoxAd");

        // Download requests from the page are only logged, and no download is started.
        view.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.logError("NoxWebViewController", "createWeb=====>url:" + url + "-----userAgent:" + userAgent + "-----contentDisposition:" + contentDisposition + "----mimetype:" + mimetype + "----contentLength:" + contentLength);
            }
        });
        return view;
    }


    /**
     * Set by checkControllerVersion when the controller must be refreshed. While it is true,
     * injectConfig does nothing and saveFiles starts downloads; while it is false, saveFiles does
     * nothing.
     */
    private boolean needsUpdate = false;

    /**
     * A refresh happens when the default config URL is not cached or the config key differs from
     * the stored "controllerVersion". For example, if "v1" is stored and "v2" is current, "v2" is
     * stored, needsUpdate becomes true and configWebView loads the URL. context must already be
     * set, and nothing happens if either value is empty.
     */
    public void checkControllerVersion() {
        String configKey = ConfigManager.getInstance().getDefaultConfig();
        String currentVersion = ConfigManager.getInstance().getConfigKey();
        if (!TextUtils.isEmpty(configKey) && !TextUtils.isEmpty(currentVersion)) {
            String olderVersion = PreferenceUtils.getString(context, "controllerVersion", "");
            Logger.logDebug("NoxWebViewController", "controllerVersion---->>>>currentVersion:" + currentVersion + "---->>>>>olderVersion:" + olderVersion);
            if (!isCacheValid(configKey) || !currentVersion.equals(olderVersion)) {
                // The new version is stored before anything loads, so on the next call only the
                // cache check can start another refresh.
                PreferenceUtils.putString(context, "controllerVersion", ConfigManager.getInstance().getConfigKey());

                needsUpdate = true;

                if (configWebView == null) {
                    configWebView = createWebView(context);
                }
                configWebView.loadUrl(configKey);

            } else {
                needsUpdate = false;
            }

        }
    }

    //判断控制器network资源是否已有缓存
    public boolean isCacheValid(String url) {
        // The answer comes from FileDownloadManager's cache for the recorded context.
        return FileDownloadManager.getInstance().isCached(context, url);
    }



    /**
     * Ad type 1 is the plain video ad, and type 3 is the rewarded ad handled elsewhere here.
     */
    public boolean isVideoType() {
        return videoAd.getAdType() == 1;
    }


    /**
     * Loads the locally cached controller page into the player view, creating the view if needed,
     * and then enables the visibility notifications.
     */
    public void loadCachePage() {

        String localUrl = FileDownloadManager.getInstance().getCachedConfigUrl(context);
        Logger.logError("NoxWebViewController", "controller cache path:" + localUrl);
        getWebView().loadUrl(localUrl);

        pageLoaded = true;

    }

    /**
     * Sends the current ad's settings to the page by calling the JavaScript function named by
     * method with the config as JSON. It does nothing while a controller refresh is pending.
     */
    public void injectConfig(String method) {


        if (!needsUpdate) {
            Logger.logError("NoxWebViewController", "getConfig---createView:" + getVideoAd().getEntity().getCreativeViewPoint());

            PlayConfig config = new PlayConfig();
            String videoUrl = getVideoAd().getEntity().getVideoSrc();
            // A cached local copy of the video is used when one exists; otherwise the remote
            // source URL is used.
            String path = FileDownloadManager.getInstance().getCachedPath(context, videoUrl);
            Logger.logError("NoxWebViewController", "getConfig=====>videoPath:" + path);

            config.setVideoUrl(path != null ? path : videoUrl);
            // With no video source, the show fails with error 2006 and the activity closes. This
            // branch runs only when a mediation callback is set.
            if (videoUrl == null && mediationCallback != null) {
                mediationCallback.onShowFailed(2006, ErrorMessages.describe(context, 2006));
                if (activity != null) {
                    activity.finish();
                }
                return;
            }

            // Ad type 1 maps to "video" and 3 maps to "reward"; any other type leaves the ad type
            // unset.
            if (getVideoAd().getAdType() == 1) {
                config.setAdType("video");
            } else if (getVideoAd().getAdType() == 3) {
                config.setAdType("reward");
            }
            // Holds the device's Android API level, not the ad SDK's version.
            config.setSdkVersion(Build.VERSION.SDK_INT);
            config.setOrientation(String.valueOf(getOrientation()));

            String timeStamp = getVideoAd().getEntity().getVideoTime();
            String timeToSeconds = "";
            // If the duration cannot be parsed, the config carries an empty string as the video
            // time.
            try {
                timeToSeconds = String.valueOf(TimeUtils.parseTimeToSeconds(timeStamp));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.logError("NoxWebViewController", "videoTimes====>" + timeToSeconds);
            config.setVideoTime(timeToSeconds);
            Logger.logError("NoxWebViewController", "videoTime----" + getVideoAd().getEntity().getVideoTime());

            //  按屏幕方向选择要展示的endCard
            String endCardSrc = null;
            // Orientation 0 prefers the landscape end card and falls back to portrait. Any other
            // value, including the default 2, prefers portrait. For example, orientation 0 with
            // only a portrait card uses the portrait card.
            if (getOrientation() == 0) {//  横屏
                endCardSrc = getVideoAd().getEntity().getEndCardSrcLandscape();
                if(endCardSrc==null && getVideoAd().getEntity().getEndCardSrcPortrait()!=null){
                    endCardSrc = getVideoAd().getEntity().getEndCardSrcPortrait();
                }
            } else { //其他方向优先竖屏
                endCardSrc = getVideoAd().getEntity().getEndCardSrcPortrait();
                if(endCardSrc==null && getVideoAd().getEntity().getEndCardSrcLandscape()!=null){
                    endCardSrc = getVideoAd().getEntity().getEndCardSrcLandscape();
                }
            }

            // A cached copy of the end card is preferred; endCardSrc may still be null if the ad
            // has neither card.
            String endCardPath = FileDownloadManager.getInstance().getCachedPath(context, endCardSrc);
            config.setEndCardUrl(endCardPath != null ? endCardPath : endCardSrc);

            setConfig(config);

            String size = new Gson().toJson(config);
            Logger.logError("NoxWebViewController", "getConfig---->" + size);
            // The JSON goes through buildJsCall, so it arrives in the page as one quoted string
            // argument.
            injectJs(buildJsCall(method, size));

            if (mediationCallback != null) {
                mediationCallback.onVideoPause();
            }
        }

    }


    public void resetPlayResult() {
        playResultReceived = false;
    }

    /**
     * Code "0" counts as a successful start: the reward is marked pending for type 3, a capping
     * impression is recorded, the banner is hidden and onVideoStart is sent. Any other code fails
     * with error 2006 and closes the activity.
     */
    public void handlePlayResult(String jsonString) {

        playResultReceived = true;
        Logger.logError("NoxWebViewController", "handlePlayResult--->" + jsonString);

        PlayResult result = new Gson().fromJson(jsonString, PlayResult.class);
        if (TextUtils.equals(result.getCode(), "0")) {

            if (getVideoAd().getAdType() == 3) {//  激励视频
                rewardPending = true;
            }
            playCompleted = true;

            AdPlacementManager.getInstance().recordCappingImpression(context, getVideoAd().getPlacementId());
            if (activity != null) {
                ((AdContainerActivity) activity).hideBottomBanner();
            }

            if (mediationCallback != null) {
                mediationCallback.onVideoStart();
            }

        } else {
            if (mediationCallback != null) {
                mediationCallback.onShowFailed(2006, ErrorMessages.describe(context, 2006));
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Expects a JSON object whose values are resources to cache under the default config URL, with
     * one CacheDownloadTask per key. For example, {"js":u1,"css":u2} starts two tasks. Malformed
     * JSON is logged and starts none.
     */
    public void saveFiles(final String config) {
        Logger.logError("NoxWebViewController", "saveFile:" + config);
        if (needsUpdate) {
            String configKey = ConfigManager.getInstance().getDefaultConfig();
            if (!TextUtils.isEmpty(configKey)) {
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        // The callback only logs each task's result; nothing here waits for the
                        // tasks to finish.
                        new CacheDownloadTask(configKey).execute(context, jsonObject.get(key), new DownloadCallback() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    //  缓存下载结果回调
                                    Logger.logError("NoxWebViewController", "downloadTask--task:" + jsonObject.get(key) + "----finish:" + result);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Sends onRewarded, reports the ad as shown and records an impression with the rewarded
     * context. The registry must hold a RewardedContext under "aiad_rewarded_context", or the cast
     * fails.
     */
    public void onRewardVerified(String jsonString) {
        if (mediationCallback != null) {
            mediationCallback.onRewarded();
        }

        VideoAd videoAd = getVideoAd();
        SdkManager.getInstance().reportShown(getVideoAd());
        RewardedContext rewardedContext = (RewardedContext) ContextRegistry.getContext("aiad_rewarded_context");
        rewardedContext.trackImpression(videoAd);

    }


    //  控制器事件上报
    public void reportEvent(String jsonString) {

        Logger.logError("NoxWebViewController", "reportEvent---" + jsonString);
        if (getVideoAd() != null && getVideoAd().getEntity() != null) {
            VideoAdEntity entity = getVideoAd().getEntity();
            try {
                JSONObject object = new JSONObject(jsonString);
                String event = object.getString("event");
                switch (event) {

                    case "creativeView":
                        Logger.logError("NoxWebViewController", "report point:" + entity.getCreativeViewPoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getCreativeViewPoint());

                        break;
                    case "start":

                        Logger.logError("NoxWebViewController", "report point:" + entity.getStartPoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getStartPoint());
                        break;
                    case "thirdQuartile":
                        Logger.logError("NoxWebViewController", "report point:" + entity.getThirdQuartilePoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getThirdQuartilePoint());
                        break;
                    case "mute":
                        Logger.logError("NoxWebViewController", "report point:" + entity.getMutePoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getMutePoint());
                        break;
                    case "firstQuartile":
                        Logger.logError("NoxWebViewController", "report point:" + entity.getFirstQuartilePoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getFirstQuartilePoint());
                        break;
                    case "midpoint":
                        Logger.logError("NoxWebViewController", "report point:" + entity.getMidPoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getMidPoint());
                        break;
                    case "unmute":
                        Logger.logError("NoxWebViewController", "report point:" + entity.getUnmutePoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getUnmutePoint());
                        break;
                    case "complete":
                        Logger.logError("NoxWebViewController", "report point:" + entity.getCompletePoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getCompletePoint());
                        break;
                    case "close":
                        Logger.logError("NoxWebViewController", "report point:" + entity.getClosePoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getClosePoint());
                        break;
                    case "skip":
                        Logger.logError("NoxWebViewController", "report point:" + entity.getSkipPoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getSkipPoint());
                        break;
                    case "creativeEndCardView":
                        // Orientation 0 reports the landscape end-card tracker and any other value
                        // reports the portrait one. Unlike the end-card choice in injectConfig,
                        // there is no fallback here.
                        if (getOrientation() == 0) {
                            Logger.logError("NoxWebViewController", "report point:" + entity.getEndCardSrcLandscapeCreatePoint());
                            ActionLogManager.getInstance().reportTrackers(entity.getEndCardSrcLandscapeCreatePoint());
                        } else {
                            Logger.logError("NoxWebViewController", "report point:" + entity.getEndCardSrcPortraitCreatePoint());
                            ActionLogManager.getInstance().reportTrackers(entity.getEndCardSrcPortraitCreatePoint());
                        }
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Wraps args in a single-quoted JavaScript string. For example, ("init", {"a":"b"}) gives
     * init('{\"a\":\"b\"}');. methodName is not escaped, so it must be a valid script expression.
     */
    public String buildJsCall(String methodName, String args) {
        StringBuilder builder = new StringBuilder();
        builder.append(methodName).append("('").append(escapeJsString(args)).append("');");
        return builder.toString();
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        // The extra 16 leaves room for a few escapes before the builder has to grow.
        StringBuilder out = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '"':
                    out.append("\\\"");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\u2028':
                    out.append("\\u2028");
                    break;
                case '\u2029':
                    out.append("\\u2029");
                    break;
                case '<':
                    out.append("\\u003c");
                    break;
                case '>':
                    out.append("\\u003e");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * For example, "viewVisible" becomes viewVisible();.
     */
    public String buildJsCallNoArg(String methodName) {
        StringBuilder builder = new StringBuilder();
        builder.append(methodName).append("();");
        return builder.toString();
    }

    /**
     * The script must run on the UI thread, so it is posted through the bound activity. An
     * activity must be bound and webView must exist when the runnable executes. On KitKat and
     * later evaluateJavascript is used; older versions load the script as a javascript: URL.
     */
    public void injectJs(String jsBody) {

        final StringBuilder js = new StringBuilder();
        js.append("javascript:").append(jsBody);

        instance.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(js.toString(), null);
                    Logger.logError("NoxWebViewController", "injectMethod--->evaluateJavascript:" + js.toString());
                } else {
                    webView.loadUrl(js.toString());
                    Logger.logError("NoxWebViewController", "injectMethod--->loadUrl:" + js.toString());
                }
            }
        });

    }


    /**
     * Sent only after loadCachePage has loaded the controller page.
     */
    public void notifyViewVisible() {
        if (pageLoaded) {
            injectJs(buildJsCallNoArg("viewVisible"));
        }
    }

    public void notifyViewInvisible() {
        if (pageLoaded) {
            injectJs(buildJsCallNoArg("viewInvisible"));
        }
    }


    public boolean isPlayResultReceived() {
        return playResultReceived;
    }

    /**
     * Child views are removed before destroy, and the field is cleared so that getWebView builds a
     * new view later.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }

    /**
     * Drops the adapter that belongs to the current ad type and clears the context, activity and
     * page flag. getVideoAd() must be non-null, and bindActivity must run again before injectJs
     * can post scripts.
     */
    public void resetState() {

        if (getVideoAd().getAdType() == 3) {
            rewardAdapter = null;
        }
        if (getVideoAd().getAdType() == 1) {
            videoAdapter = null;
        }
        context = null;
        activity = null;
        pageLoaded = false;
    }

    /**
     * WebView.resumeTimers resumes JavaScript timers for every WebView in the process, not only
     * this one.
     */
    public void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }


    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setConfig(PlayConfig config) {
        this.config = config;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }


    /**
     * Only logs errors and requests; every loading decision is left to the default WebViewClient.
     */
    private class ControllerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * This overload is used from API 23 on; the one below with an integer code serves older
         * versions.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.logError("NoxWebViewController", "onReceivedError--->" + error.getErrorCode() + "---message:" + error.getDescription().toString());
        }

        /**
         * 记录网络错误码
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.logError("NoxWebViewController", "onReceivedError---older--->" + errorCode + "---message:" + description);
        }

        /**
         * Returning the base result lets the WebView load the resource from the network as usual.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            Logger.logError("NoxWebViewController", "shouldInterceptRequest----normal:" + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            Logger.logError("NoxWebViewController", "shouldInterceptRequest--->" + request.toString());
            return super.shouldInterceptRequest(view, request);
        }
    }


    /**
     * Logs progress, console output, custom-view and geolocation events, and otherwise keeps the
     * base WebChromeClient behavior.
     */
    private class ControllerChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Logger.logError("NoxWebViewController", "onProgressChanged---->progress:" + newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.logError("NoxWebViewController", "onConsoleMessage---->" + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Logger.logError("NoxWebViewController", "NoxWebChromeClient=====>onShowCustomView====>>>" + view);
            super.onShowCustomView(view, callback);

        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            Logger.logError("NoxWebViewController", "NoxWebChromeClient==older===>onShowCustomView====>>>" + view);
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            Logger.logError("NoxWebViewController", "NoxWebChromeClient=====>onHideCustomView====>>>");
            super.onHideCustomView();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Logger.logError("NoxWebViewController", "onGeolocationPermissionsShowPrompt");
        }


    }

}
