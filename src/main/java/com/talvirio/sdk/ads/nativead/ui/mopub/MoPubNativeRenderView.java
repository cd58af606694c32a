/*
 * Renders a MoPub native ad into this container for a given SDK ad. renderAd uses the passed ad's
 * id to look up two objects held by AdPlacementManager: the SDK-side NativeAd and the MoPub
 * NativeAd. bindNativeView then wires MoPub's impression and click callbacks to the caller's
 * listener and to two mediation loggers. Finally it inflates, prepares and renders MoPub's own
 * view as this container's only child. Lookup and binding failures reach the listener as onError
 * with code -1.
 */
package com.talvirio.sdk.ads.nativead.ui.mopub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseBottomInstallView2;
import com.talvirio.sdk.analytics.AdEventLogger;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.mediationlog.MediationActionLogger;

public class MoPubNativeRenderView extends BaseBottomInstallView2 {

    public MoPubNativeRenderView(@NonNull Context context) {
        this(context, null);
    }

    public MoPubNativeRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoPubNativeRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The passed ad supplies only its id; the objects actually bound come from AdPlacementManager.
     * A missing MoPub ad gives "ad source error". A missing SDK ad is not checked here: its
     * getPlacementId call throws inside bindNativeView, and the catch turns that, like any other
     * binding exception, into "ad inflate error".
     */
    public void renderAd(NativeAd nativeAd, NativeListener listener) {
        NativeAd sourceNativeAd = AdPlacementManager.getInstance()
                .loadCurrentNativeAd(nativeAd.getAdId());
        final com.mopub.nativeads.NativeAd mopubNativeAd = AdPlacementManager
                .getInstance().loadCurrentMopubNativeAd(nativeAd.getAdId());

        if (mopubNativeAd == null) {
            if (listener != null) {
                listener.onError(-1, "ad source error");
            }
        } else {
            try {
                bindNativeView(sourceNativeAd, mopubNativeAd, listener);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(-1, "ad inflate error");
                }
                e.printStackTrace();
            }
        }
    }


    private void bindNativeView(final NativeAd nativeAd, final com.mopub.nativeads.NativeAd mopubNativeAd,
                                final NativeListener listener) {
        final PlacementEntity placement = AdPlacementManager.getInstance().findPlacement(nativeAd.getPlacementId());
        // Registered before the ad view is created and prepared, so it is in place when MoPub
        // starts working with that view. Each callback notifies the listener even without a
        // placement. It logs to MediationActionLogger and AdEventLogger only when the placement is
        // known and the ad unit id is non-empty.
        mopubNativeAd.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                if (listener != null) {
                    listener.onShow();
                }
                if (placement != null) {
                    if (mopubNativeAd != null
                            && !TextUtils.isEmpty(mopubNativeAd.getAdUnitId())) {
                        MediationActionLogger.getInstance().logPlacementAction(
                                3002,
                                4,
                                placement,
                                mopubNativeAd.getAdUnitId(),
                                nativeAd.getBidRequestId(),
                                nativeAd.getSessionId()
                        );
                        AdEventLogger.getInstance().logMediationStep(
                                4,
                                "mediation_ad_event_impression",
                                placement,mopubNativeAd.getAdUnitId()
                        );
                    }
                }
            }

            @Override
            public void onClick(View view) {
                // A MoPub click is passed to the caller as onClose; the listener gets no separate
                // click callback from this view.
                if (listener != null) {
                    listener.onClose();
                }
                if (placement != null) {
                    if (mopubNativeAd != null
                            && !TextUtils.isEmpty(mopubNativeAd.getAdUnitId())) {
                        MediationActionLogger.getInstance().logPlacementAction(
                                3003,
                                4,
                                placement,
                                mopubNativeAd.getAdUnitId(),
                                nativeAd.getBidRequestId(),
                                nativeAd.getSessionId()
                        );
                        AdEventLogger.getInstance().logMediationStep(
                                4,
                                "mediation_ad_event_click",
                                placement,mopubNativeAd.getAdUnitId()
                        );
                    }
                }
            }
        });

        // Old children are removed only after MoPub returns and renders a view. A null from
        // createAdView therefore leaves the previous content in place and sends the listener
        // neither onShow nor onError.
        View view = mopubNativeAd.createAdView(getContext(), this);
        if (view != null) {
            mopubNativeAd.prepare(view);
            mopubNativeAd.renderAdView(view);
            removeAllViews();
            addView(view);
        }
    }
}
