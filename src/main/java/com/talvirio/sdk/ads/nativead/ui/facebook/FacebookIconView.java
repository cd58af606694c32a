/*
 * Renders a Facebook native ad as a small icon tile with the advertiser name, on top of
 * BaseNativeIconView. initView inflates the tile and keeps references to its parts in fields.
 * bindAd then applies sizes, margins and colours taken from the base class, looks up the Facebook
 * ad by the entity's ad id, fills the tile and registers it with the Facebook SDK. bindAd relies
 * on initView having filled those fields, and the same inflated rootView is reused on every bind.
 */
package com.talvirio.sdk.ads.nativead.ui.facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeIconView;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FacebookIconView extends BaseNativeIconView {

    private RelativeLayout rootView ;

    private LinearLayout iconLayout ;
    private RatioFacebookAdIconView iconImage ;
    private TextView iconText ;
    private RelativeLayout choicesContainer ;

    public FacebookIconView(@NonNull Context context) {
        super(context);
    }

    public FacebookIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(){
        // Inflates without attaching. rootView is only added in bindAd once the ad is bound, and
        // the four fields below point into it.
        rootView = (RelativeLayout)LayoutInflater.from(getContext()).inflate
                (R.layout.facebook_icon_view , this , false);
        iconLayout = rootView.findViewById(R.id.facebook_icon_layout);
        iconImage = rootView.findViewById(R.id.facebook_icon_image);
        iconText = rootView.findViewById(R.id.facebook_icon_text);
        choicesContainer = rootView.findViewById(R.id.facebook_icon_choices_container);
    }

    /**
     * A missing Facebook ad or an exception during binding is reported through the listener's
     * onError with code -1, and a null listener skips it. The tile replaces this view's children
     * only on success.
     */
    public void bindAd(NativeAd ad, NativeListener listener) {
        relayoutView();

        SdkManager.getInstance().registerNativeListener(ad.getPlacementId(), listener);

        com.facebook.ads.NativeAd nativeAd = AdPlacementManager.getInstance().loadCurrentFacebookNativeAd(ad.getAdId());
        if (nativeAd == null) {
            if (listener != null) {
                listener.onError(-1, "ad source error");
            }
            return;
        }

        try {
            bindNativeAd(nativeAd);
            removeAllViews();
            addView(rootView);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    /**
     * Copies base-class dimensions into layout params; the casts require the icon image and text
     * to sit in a LinearLayout. Every margin is overwritten, while width changes only for a
     * positive nativeIconWidth, so 0 keeps the layout's width. Fractional values are truncated, so
     * 12.7 becomes 12.
     */
    private void relayoutView(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
        params.rightMargin = (int) nativeIconRightMargin;
        params.topMargin = (int) nativeIconTopMargin;
        params.leftMargin = (int) nativeIconLeftMargin;
        params.bottomMargin = (int) nativeIconBottomMargin;
        if(nativeIconWidth > 0){
            params.width = (int)nativeIconWidth;
        }
        Logger.logError("FacebookIconView","relayoutView====iconWidth:::"+nativeIconWidth);
        iconImage.setLayoutParams(params);

        LinearLayout.LayoutParams titleLayoutparams = (LinearLayout.LayoutParams) iconText.getLayoutParams();
        // nativeIconInnerViewPadding sets the gap between icon and title, applied as the title's
        // top margin.
        titleLayoutparams.topMargin = (int) nativeIconInnerViewPadding;
        iconText.setLayoutParams(titleLayoutparams);
        iconLayout.setBackgroundColor(nativeBackgroundColor);
        iconText.setTextColor(nativeTitleColor);
        iconText.setTextSize(nativeTitleSize);

    }

    private void bindNativeAd(com.facebook.ads.NativeAd ad){
        // Clears the ad's previous registration before the reused views are registered again.
        ad.unregisterView();
        if (!TextUtils.isEmpty(ad.getAdvertiserName())) {
            iconText.setText(ad.getAdvertiserName());
        }
        AdChoicesView adChoicesView = new AdChoicesView(getContext() , ad , true);
        // The container is cleared first because the same rootView is rebound, which would
        // otherwise collect one AdChoicesView per bind.
        choicesContainer.removeAllViews();
        choicesContainer.addView(adChoicesView);
        iconImage.setVisibility(View.VISIBLE);
        // A new MediaView fills the media slot of registerViewForInteraction. iconImage is the
        // icon slot, iconLayout the tracked ad view, and the name and icon are the clickable
        // views.
        MediaView mediaView = new MediaView(getContext());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(iconText);
        clickableViews.add(iconImage);
        ad.registerViewForInteraction(iconLayout , mediaView , iconImage, clickableViews);
    }
}
