/*
 * Handles a click on a native ad view. It tells the caller's listener the ad is closing, reports
 * the click through SdkManager, then opens the ad's target asynchronously through AppUtils. A
 * failure to open is passed to the listener's onError on the main thread, while success is only
 * logged.
 */
package com.talvirio.sdk.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;

public class NativeClickListener implements View.OnClickListener {

    private NativeAd nativeAd;

    private NativeListener listener;

    private Context context;

    public NativeClickListener(Context context, final NativeAd nativeAd, final NativeListener listener) {
        this.nativeAd = nativeAd;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        //Ads click record
        Logger.logError("NativeClickListener", "native ad click");

        // onClose fires before the click is reported or the target is opened, so it runs even when
        // opening fails later.
        if (listener != null) {
            listener.onClose();
        }

        SdkManager.getInstance().reportClick(nativeAd);

        AppUtils.openAdAsync(context, nativeAd, new AdLoadErrorListener() {

            @Override
            public void onAdLoaded() {
                Logger.logError("NativeClickListener", "openUrl success");
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                // Posting through a Handler on the context's main looper moves onError onto the
                // main thread, whichever thread reported the failure.
                Handler handler = new Handler(NativeClickListener.this.context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }
                });
                Logger.logError("NativeClickListener", "openUrl failed");
            }
        });
    }
}
