/*
 * Exposes methods to the page's JavaScript through @JavascriptInterface; each one logs its call
 * and delegates to the AdWebViewController singleton, which holds the actual state. WebView calls
 * these on a background thread rather than the UI thread, so the controller methods they reach run
 * off the main thread. adOpenUrl hands its argument to onRewardVerified, while adClose and adSkip
 * ignore theirs.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.webkit.JavascriptInterface;

import com.talvirio.sdk.common.log.Logger;

public class JsBridge {

    public JsBridge() {

    }

    @JavascriptInterface
    public void getConfig(String data) {
        Logger.logError("JSInterface", "getConfig");

        AdWebViewController.getInstance().injectConfig(data);
    }

    /**
     * Clears the controller's play result at the start of each playback.
     */
    @JavascriptInterface
    public void onVideoPlayStart() {
        Logger.logError("JSInterface", "onVideoPlayDone");
        AdWebViewController.getInstance().resetPlayResult();
    }

    /**
     * The page's result string is passed to the controller unparsed.
     */
    @JavascriptInterface
    public void onVideoPlayDone(String result) {
        Logger.logError("JSInterface", "onVideoPlayDone");
        AdWebViewController.getInstance().handlePlayResult(result);
    }

    @JavascriptInterface
    public void adClose(String result) {
        Logger.logError("JSInterface", "adClose");
        AdWebViewController.getInstance().closeAdContainer();
    }

    @JavascriptInterface
    public void adSkip(String result) {
        Logger.logError("JSInterface", "adSkip");
        AdWebViewController.getInstance().skipAd();
    }


    @JavascriptInterface
    public void adOpenUrl(String result) {
        Logger.logError("JSInterface", "adOpenUrl");
        AdWebViewController.getInstance().onRewardVerified(result);
    }

    @JavascriptInterface
    public void saveFile(String result) {
        Logger.logError("JSInterface", "saveFile");
        AdWebViewController.getInstance().saveFiles(result);
    }

    @JavascriptInterface
    public void adEventReport(String result) {
        Logger.logError("JSInterface", "adEventReport");
        AdWebViewController.getInstance().reportEvent(result);
    }


}
