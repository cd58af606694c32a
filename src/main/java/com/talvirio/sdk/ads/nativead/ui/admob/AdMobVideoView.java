/*
 * Displays a loaded AdMob unified native ad with its video, or its first image when there is no
 * video, together with headline, call-to-action and icon. showVideo looks up the AdMob ad stored
 * under the video's ad id. bindVideoViews uses the ad's VideoController to choose between the
 * media view and the image container, fills the text and icon, and attaches the ad. Only then does
 * the layout replace this view's children.
 */
package com.talvirio.sdk.ads.nativead.ui.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.ads.nativead.ui.SquareRoundImageView;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class AdMobVideoView extends FrameLayout {

    private static final String TAG = "AdMobVideoView";

    public AdMobVideoView(@NonNull Context context) {
        super(context);
    }

    public AdMobVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No listener is involved here. When no AdMob ad is stored for the id, the freshly inflated
     * layout is discarded and the current children stay as they are.
     */
    public void showVideo(AiadVideo video) {
        final UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_native_install_video, this, false);
        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance().loadCurrentUnifiedNativeAd(video.getAdId());

        if (unifiedNativeAd != null) {
            bindVideoViews(unifiedNativeAd, unifiedNativeAdView);
            removeAllViews();
            addView(unifiedNativeAdView);
        }
    }

    /**
     * The inflated layout also holds Facebook media and icon views, and both are hidden before the
     * AdMob branch is chosen. The image container's ImageView is fetched up front because it is
     * registered as the ad's image view when there is no video.
     */
    private void bindVideoViews(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView view) {

        VideoController videoController = unifiedNativeAd.getVideoController();
        RatioAdmobMediaView ratioAdmobMediaView = (RatioAdmobMediaView) view.findViewById(R.id.admob_video_media_view);
        RatioViewContainerView ratioContainerView = (RatioViewContainerView)view.findViewById(R.id.ad_video_view_container);
        ImageView imageView = ratioContainerView.getImageView();
        (view.findViewById(R.id.facebook_video_media_view)).setVisibility(View.GONE);
        (view.findViewById(R.id.facebook_video_icon)).setVisibility(View.GONE);
        // With video content, the ad's media view is registered and shown. Otherwise the image
        // container is shown, registered as the ad's image view and given the first image. The
        // whole container is hidden again if there are no images or the first image has no
        // drawable.
        if (videoController.hasVideoContent()) {
            view.setMediaView(ratioAdmobMediaView);
            ratioAdmobMediaView.setVisibility(View.VISIBLE);
        } else {
            ratioContainerView.setVisibility(VISIBLE);
            view.setImageView(imageView);
            ratioAdmobMediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                ratioContainerView.setImage(images.get(0).getDrawable());
            } else {
                ratioContainerView.setVisibility(GONE);
            }

        }

        view.setHeadlineView(view.findViewById(R.id.template_video_title));
        view.setCallToActionView(view.findViewById(R.id.video_call_to_action));
        view.setIconView(view.findViewById(R.id.admob_video_icon));

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) view.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        // The fallback button text here is the literal "INSTALL" rather than the default string
        // resource used elsewhere.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) view.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) view.getCallToActionView()).setText("INSTALL");
        }
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            ((SquareRoundImageView) view.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        } else {
            view.getIconView().setVisibility(View.INVISIBLE);
        }

        // Called after the media or image view and the headline, button and icon views are
        // registered, so the ad is attached with its full set of asset views.
        view.setNativeAd(unifiedNativeAd);
    }
}
