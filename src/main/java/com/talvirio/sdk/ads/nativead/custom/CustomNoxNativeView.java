/*
 * Renders one native ad into a layout that the caller supplies, from any of three sources. The
 * caller adds exactly one child, registers the slot views through the setters, and calls
 * setupNative, which stores that child as contentView. Each fill method then detaches contentView
 * and attaches it again, wrapped in the source SDK's container or added directly for
 * fillNoxmobiNative. It clears the slots with resetViews, fills them from the ad, adds a label at
 * adChoicesPosition and shows the view. Until a fill succeeds the view stays GONE, as set by the
 * constructors.
 */
package com.talvirio.sdk.ads.nativead.custom;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.ads.listener.InterstitialListener;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxAdIconView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxAdRatingView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.ErrorLogger;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.utils.ImageLoader;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class CustomNoxNativeView extends NoxNativeView {

    private static final String TAG2 = "CustomNoxNativeView";

    /**
     * The single child captured by setupNative. It is null until then, and every fill method draws
     * nothing while it is null.
     */
    private View contentView;

    /**
     * Slot views supplied by the caller, any of which may be null to leave that slot unused. The
     * View-typed slots are cast to TextView by the fill methods and by resetViews.
     */
    private View headView;
    private NoxAdIconView adIconView;
    private View adBodyView;
    private View callToAction;
    private NoxMediaView adMediaView;
    private View adStoreView;
    private View adPriceView;
    private NoxAdRatingView adRatingView;


    /**
     * Constructor context, used to create SDK views, image views and the rating bar for each fill.
     */
    private Context context;
    /**
     * Gravity flags read by addCenteredView when it places the ad-choices or sponsored label. The
     * default is top-right (Gravity.TOP | Gravity.RIGHT).
     */
    private int adChoicesPosition = AdChoicesPosition.TOP_END;

    public CustomNoxNativeView(@NonNull Context context) {
        super(context);

        this.context = context;
        destroyAllPlacements();
    }

    public CustomNoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        destroyAllPlacements();
    }

    public CustomNoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        destroyAllPlacements();
    }

    /**
     * Only hides the view; it does not remove any children. This keeps an empty ad container
     * invisible until a fill method calls setVisibility(VISIBLE).
     */
    private void destroyAllPlacements(){
        int childCount = getChildCount();

        setVisibility(GONE);
    }

    /**
     * Looks up the cached Facebook native ad by ad id. If it is missing, the listener gets error
     * -1 and the method returns; otherwise contentView is wrapped in a NativeAdLayout, the slots
     * are filled, and the ad is registered for clicks.
     */
    @Override
    protected void fillFacebookNative(AiadNative noxNative, NativeAd nativeAd, NativeListener nativeListener) {
        // The listener is registered under the placement id before the lookup, so it stays
        // registered even when the ad is missing.
        SdkManager.getInstance().registerNativeListener(noxNative.getPlacementId(),nativeListener);
        String adId = nativeAd.getAdId();

        com.facebook.ads.NativeAd ad = AdPlacementManager.getInstance()
                .loadCurrentFacebookNativeAd(adId);

        if(ad==null){
            if(nativeListener!=null){
                nativeListener.onError(-1,"source error");
            }
            return;
        }

        // mediavp fills the parent in both directions and is used for the icon and the outer
        // wrapper. vp fills the width and wraps the height, and is used for the media view.
        ViewGroup.LayoutParams mediavp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        if (contentView  != null) {
            NativeAdLayout nativeAdLayout = new NativeAdLayout(getContext());

            // Clears the previous wrapper from this view. It also empties contentView's current
            // parent, because a View with a parent cannot be added again: addView would throw
            // IllegalStateException on a repeated fill.
            removeAllViews();
            ViewGroup contentParent = (ViewGroup) contentView.getParent();
            if (contentParent != null) {
                contentParent.removeAllViews();
            }
            nativeAdLayout.removeAllViews();
            nativeAdLayout.addView(contentView);
            addView(nativeAdLayout, mediavp);
            // Runs after attaching and before filling, so text and children left from the previous
            // ad do not mix with this one.
            resetViews();


            // Drops any earlier view registration of this ad before registerViewForInteraction
            // binds it again at the end.
            ad.unregisterView();

            // The clickable views passed to registerViewForInteraction. Only slots that were
            // actually filled are added.
            List<View> list = new ArrayList<>();

            // The MediaView is always created and passed to registerViewForInteraction. It is
            // placed on screen and made clickable only when a media slot exists.
            MediaView mediaView = new MediaView(context);
            if (getAdMediaView() != null) {
                getAdMediaView().removeAllViews();
                getAdMediaView().addView(mediaView,vp);
                getAdMediaView().setVisibility(VISIBLE);
                list.add(mediaView);
            }

            AdIconView adIconView = new AdIconView(context);

            // The icon slot is filled only when the ad has an icon. Otherwise it keeps the empty
            // state resetViews left and is not made clickable.
            if (getAdIconView() != null && ad.getAdIcon()!=null) {
                getAdIconView().removeAllViews();

                getAdIconView().addView(adIconView,mediavp);
                getAdIconView().setVisibility(VISIBLE);
                list.add(adIconView);
            }

            // The head slot shows the advertiser name, not a headline, and is skipped when that
            // name is empty.
            if (getHeadView() != null && !TextUtils.isEmpty(ad.getAdvertiserName())) {
                ((TextView) getHeadView()).setText(ad.getAdvertiserName());
                getHeadView().setVisibility(VISIBLE);
                list.add(getHeadView());
            }
            if (getAdBodyView() != null && !TextUtils.isEmpty(ad.getAdBodyText())){
                ((TextView)getAdBodyView()).setText(ad.getAdBodyText());
                getAdBodyView().setVisibility(VISIBLE);
                list.add(getAdBodyView());
            }
            // If the ad has a call to action with empty text, the slot keeps the "" set by
            // resetViews. If it has no call to action, it shows the literal "Install". Either way
            // the slot is shown and clickable.
            if (getCallToAction() != null ) {
                if(ad.hasCallToAction()){
                    if(!TextUtils.isEmpty(ad.getAdCallToAction()))
                    ((TextView)getCallToAction()).setText(ad.getAdCallToAction());
                }else{
                    ((TextView)getCallToAction()).setText("Install");
                }

                getCallToAction().setVisibility(VISIBLE);

                list.add(getCallToAction());
            }

            // The options view is bound to both the ad and the wrapper, and is added last through
            // addCenteredView so it sits at adChoicesPosition.
            AdOptionsView adOptionsView = new AdOptionsView(getContext(), ad, nativeAdLayout);
            addCenteredView(adOptionsView);
            setVisibility(VISIBLE);

            // This whole view is the container passed in; mediaView and adIconView go as the media
            // and icon assets along with the list of clickable views.
            ad.registerViewForInteraction(this,mediaView,adIconView,list);
        }

    }

    /**
     * Looks up the cached Google UnifiedNativeAd by ad id, reporting error -1 when it is missing.
     * Each slot is set on a UnifiedNativeAdView as its asset view, and setNativeAd binds the ad
     * once every asset is in place.
     */
    @Override
    protected void fillAdmobNative(AiadNative noxNative, NativeAd nativeAd, NativeListener nativeListener) {
        SdkManager.getInstance().registerNativeListener(noxNative.getPlacementId(),nativeListener);
        nativeAd.getPlacementId();

        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance()
                .loadCurrentUnifiedNativeAd(nativeAd.getAdId());

        if(unifiedNativeAd==null){
            if(nativeListener!=null){
                nativeListener.onError(-1,"source error");
            }
            return;
        }

        ViewGroup.LayoutParams mediavp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Created before the contentView check, so when setupNative was never called it is simply
        // discarded.
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);

        if (contentView != null) {

            removeAllViews();
            ViewGroup contentParent = (ViewGroup) contentView.getParent();
            if (contentParent != null) {
                contentParent.removeAllViews();
            }
            adView.removeAllViews();
            adView.addView(contentView);

            addView(adView, mediavp);
            // Clears the old slot contents after contentView has moved into the new adView.
            resetViews();


            // Chooses the media. Video content gets the SDK MediaView; otherwise the first image
            // goes into an ImageView; with no usable image the slot is GONE. For example, a
            // controller without video content and images [img] gives an ImageView at full width
            // with wrapped height.
            if(getAdMediaView()!=null) {
                VideoController videoController =
                        unifiedNativeAd.getVideoController();
                if(videoController!=null){
                    if (videoController.hasVideoContent()) {
                        com.google.android.gms.ads.formats.MediaView admobMediaView =
                                new com.google.android.gms.ads.formats.MediaView(context);

                        getAdMediaView().removeAllViews();
                        getAdMediaView().addView(admobMediaView,vp);
                        adView.setMediaView(admobMediaView);
                        admobMediaView.setVisibility(VISIBLE);
                    } else {

                        // Only the first image is used; any others in the list are ignored.
                        List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                        if(images!=null && images.size()>0 && images.get(0).getDrawable()!=null){
                            ImageView mainImageView = new ImageView(context);
                            adView.setImageView(mainImageView);
                            mainImageView.setImageDrawable(images.get(0).getDrawable());

                            Logger.logError(TAG2,"mainImageView---width:"+images.get(0).getDrawable().getIntrinsicWidth()+"---height:"+images.get(0).getDrawable().getIntrinsicHeight());
                            getAdMediaView().addView(mainImageView,vp);
                            getAdMediaView().setVisibility(VISIBLE);
                        }else{
                            getAdMediaView().setVisibility(GONE);
                        }
                    }
                }else{
                    // Same image path as above, except that a missing video controller gives the
                    // image full height (mediavp) instead of wrapped height.
                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                    if(images!=null && images.size()>0 && images.get(0).getDrawable()!=null){
                        ImageView mainImageView = new ImageView(context);
                        adView.setImageView(mainImageView);
                        mainImageView.setImageDrawable(images.get(0).getDrawable());

                        Logger.logError(TAG2,"mainImageView---width:"+images.get(0).getDrawable().getIntrinsicWidth()+"---height:"+images.get(0).getDrawable().getIntrinsicHeight());
                        getAdMediaView().addView(mainImageView,mediavp);
                        getAdMediaView().setVisibility(VISIBLE);
                    }else{
                        getAdMediaView().setVisibility(GONE);
                    }

                }
            }

            // The headline view is registered even when the headline is empty, in which case it
            // keeps the "" from resetViews. The body, call-to-action, price and store slots below
            // follow the same rule.
            if(getHeadView()!=null) {
                adView.setHeadlineView(getHeadView());
                if(!TextUtils.isEmpty(unifiedNativeAd.getHeadline()))
                    ((TextView)adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            }

            if(getAdBodyView()!=null){
                adView.setBodyView(getAdBodyView());
                if(!TextUtils.isEmpty(unifiedNativeAd.getBody()))
                    ((TextView)adView.getBodyView()).setText(unifiedNativeAd.getBody());
            }

            if(getCallToAction()!=null){
                adView.setCallToActionView(getCallToAction());
                if(!TextUtils.isEmpty(unifiedNativeAd.getCallToAction()))
                    ((TextView)adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }

            // The icon is registered with adView only when a drawable exists; otherwise the icon
            // slot is hidden.
            if(getAdIconView()!=null){
                if(unifiedNativeAd.getIcon()!=null && unifiedNativeAd.getIcon().getDrawable()!=null){
                    adView.setIconView(getAdIconView());
                    ImageView iconImageView = new ImageView(context);
                    iconImageView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    getAdIconView().addView(iconImageView,mediavp);
                    getAdIconView().setVisibility(VISIBLE);
                }else{
                    getAdIconView().setVisibility(GONE);
                }
            }

            if(getAdPriceView()!=null){
                adView.setPriceView(getAdPriceView());
                if(!TextUtils.isEmpty(unifiedNativeAd.getPrice()))
                    ((TextView)adView.getPriceView()).setText(unifiedNativeAd.getPrice());
            }

            // A new rating bar is always added and registered. Its value is set only when
            // getStarRating is non-null, and the Double is narrowed with floatValue.
            if(getAdRatingView()!=null){
                BannerRatingBar bannerRatingBar = new BannerRatingBar(context);
                getAdRatingView().addView(bannerRatingBar,mediavp);
                adView.setStarRatingView(bannerRatingBar);
                if(unifiedNativeAd.getStarRating()!=null)
                    ((BannerRatingBar)adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            }

            if (getAdStoreView() != null) {
                adView.setStoreView(getAdStoreView());
                if(!TextUtils.isEmpty(unifiedNativeAd.getStore()))
                    ((TextView)adView.getStoreView()).setText(unifiedNativeAd.getStore());
            }

            setVisibility(VISIBLE);
            // Called after every asset view is set on adView, so the ad binds to the complete set
            // of views.
            adView.setNativeAd(unifiedNativeAd);
        }
    }



    /**
     * Needs no ad lookup and registers no SdkManager listener. contentView is added directly, each
     * filled slot gets its own NativeClickListener, and the media view reports show, close and
     * failure through the listener.
     */
    @Override
    protected void fillNoxmobiNative(AiadNative noxNative, final NativeAd nativeAd, final NativeListener nativeListener) {

        if (contentView != null) {

            removeAllViews();
            ViewGroup contentParent = (ViewGroup) contentView.getParent();
            if (contentParent != null) {
                contentParent.removeAllViews();
            }

            addView(contentView);
            resetViews();


            // A "sponsored" label from resources takes the place of an SDK options view and is
            // placed at adChoicesPosition.
            TextView sponsoredView = new TextView(context);
            sponsoredView.setText(context.getResources().getString(R.string.sponsored));
            addCenteredView(sponsoredView);

            // When the description is empty, the click listener is cleared so a listener from an
            // earlier ad does not remain. The head slot below does the same.
            if (getAdBodyView() != null && !TextUtils.isEmpty(nativeAd.getDesc())) {
                ((TextView) getAdBodyView()).setText(nativeAd.getDesc());
                getAdBodyView().setOnClickListener(new NativeClickListener(context,nativeAd,nativeListener));
            } else if (getAdBodyView() != null) {
                getAdBodyView().setOnClickListener(null);
            }

            if (getHeadView() != null && !TextUtils.isEmpty(nativeAd.getTitle())) {
                ((TextView) getHeadView()).setText(nativeAd.getTitle());
                getHeadView().setOnClickListener(new NativeClickListener(context,nativeAd,nativeListener));
            } else if (getHeadView() != null) {
                getHeadView().setOnClickListener(null);
            }

            // The icon loads asynchronously from its URL into a new ImageView; the slot is
            // clickable only when the URL is non-empty.
            if (getAdIconView() != null && !TextUtils.isEmpty(nativeAd.getIconUrl()) ) {
                ImageView icon = new ImageView(context);
                ImageLoader.with(context).setUrl(nativeAd.getIconUrl()).into(icon);

                ViewGroup.LayoutParams icon_lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                getAdIconView().addView(icon, icon_lp);
                getAdIconView().setVisibility(VISIBLE);
                getAdIconView().setOnClickListener(new NativeClickListener(context,nativeAd,nativeListener));
            }

            // resetViews has just emptied this text, so the check finds it empty and writes the
            // default install string from resources before attaching the click handler.
            if (getCallToAction() != null ) {
                if (TextUtils.isEmpty(((TextView)getCallToAction()).getText())) {
                    ((TextView) getCallToAction()).setText(getResources().getString(R.string.native_install_text_default));
                }

                getCallToAction().setOnClickListener(new NativeClickListener(context,nativeAd,nativeListener));
            }

            if (getAdMediaView() != null) {
                // The media view's interstitial callbacks are translated into NativeListener
                // events.
                getAdMediaView().bindAd(nativeAd, new InterstitialListener() {
                    @Override
                    public void onInterstitialShown() {
                        if(nativeListener!=null){
                            nativeListener.onShow();
                        }
                    }

                    @Override
                    public void onInterstitialClosed() {

                        // Closing is handled as a click: the click is reported, the ad is opened
                        // asynchronously, and onClose fires at once without waiting for the open
                        // result.
                        SdkManager.getInstance().reportClick(nativeAd);
                        AppUtils.openAdAsync(context,
                                nativeAd, new AdLoadErrorListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        Logger.logError(TAG2,"openUrl success");
                                    }

                                    @Override
                                    public void onAdLoadFailed(int errorCode, String errorMessage) {

                                        // The failure callback may arrive off the main thread, so
                                        // onError is posted to the main looper to reach the
                                        // listener on the UI thread.
                                        new Handler(context.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(nativeListener!=null){
                                                    nativeListener.onError(errorCode,errorMessage);
                                                }
                                            }
                                        });

                                        Logger.logError(TAG2,"openUrl failed");
                                    }
                                }
                        );

                        if(nativeListener!=null){
                            nativeListener.onClose();
                        }
                    }

                    @Override
                    public void onInterstitialFailed(final int error_code, final String message) {
                       if(nativeListener!=null){
                           nativeListener.onError(error_code,message);
                       }
                    }
                });
            }

            // The rating string is parsed with Float.valueOf, so a non-numeric value throws
            // NumberFormatException.
            if (getAdRatingView() != null && !TextUtils.isEmpty(nativeAd.getRating())) {
                BannerRatingBar rating = new BannerRatingBar(context);
                ViewGroup.LayoutParams rating_lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rating.setRating(Float.valueOf(nativeAd.getRating()));
                getAdRatingView().addView(rating, rating_lp);
            }

            setVisibility(VISIBLE);
            // Runs after setVisibility(VISIBLE) because the isShown checks in destroyAd are false
            // while this view is GONE.
            destroyAd(nativeAd);
        }
    }

    /**
     * Reports the impression once the icon, headline and call-to-action views are shown
     * and the ad is not yet marked as shown.
     */
    private void destroyAd(NativeAd noxAd) {

        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window, so a fill done before attachment reports no impression here.
        if (TextUtils.isEmpty(noxAd.getAdId())
                || AdPlacementManager.getInstance().isNativeAdShowed(noxAd.getAdId())
                || (getAdIconView()==null || !getAdIconView().isShown())
                || (getHeadView()==null || !getHeadView().isShown())
                || (getCallToAction()==null || !getCallToAction().isShown())) {

        } else {

            SdkManager.getInstance().reportShown(noxAd);
        }
    }



    /**
     * Despite the name, the view is placed at the adChoicesPosition gravity with wrapped size, not
     * at the centre. It is added after the content so it is drawn above it. For example, the
     * default gives Gravity.TOP | Gravity.RIGHT, the top-right corner.
     */
    private void addCenteredView(View adView) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = adChoicesPosition;
        addView(adView, lp);
    }

    //
    // SETTER & GETTER
    //
    public View getHeadView() {
        return headView;
    }

    /**
     * A non-TextView is reported through ErrorLogger.throwError because the fill methods and
     * resetViews cast this slot to TextView. Null is accepted and leaves the slot unused.
     */
    public void setHeadView(View headView) {
        if (headView != null && !(headView instanceof TextView)) {
            ErrorLogger.throwError("The headView must be TextView!");
        }
        this.headView = headView;
    }

    public NoxAdIconView getAdIconView() {
        return adIconView;
    }

    /**
     * Container slot: the fill methods clear it and add an AdIconView or an ImageView inside it.
     */
    public void setAdIconView(NoxAdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public View getAdBodyView() {
        return adBodyView;
    }

    /**
     * Same TextView rule as setHeadView.
     */
    public void setAdBodyView(View adBodyView) {
        if (adBodyView != null && !(adBodyView instanceof TextView)) {
            ErrorLogger.throwError("The adBodyView must be TextView!");
        }
        this.adBodyView = adBodyView;
    }

    public View getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(View callToAction) {
        if (callToAction != null && !(callToAction instanceof TextView)) {
            ErrorLogger.throwError("The callToActionButton must be TextView!");
        }
        this.callToAction = callToAction;
    }

    public NoxMediaView getAdMediaView() {
        return adMediaView;
    }

    /**
     * Container slot used by all three fill methods; fillNoxmobiNative also calls bindAd on it.
     */
    public void setAdMediaView(NoxMediaView adMediaView) {
        this.adMediaView = adMediaView;
    }

    public View getAdStoreView() {
        return adStoreView;
    }

    public void setAdStoreView(View adStoreView) {
        // Same TextView rule; this slot is filled only by fillAdmobNative.
        if (adStoreView != null && !(adStoreView instanceof TextView)) {
            ErrorLogger.throwError("The adStoreView must be TextView!");
        }
        this.adStoreView = adStoreView;
    }

    public View getAdPriceView() {
        return adPriceView;
    }

    public void setAdPriceView(View adPriceView) {
        if (adPriceView != null && !(adPriceView instanceof TextView)) {
            ErrorLogger.throwError("The adPriceView must be TextView!");
        }
        this.adPriceView = adPriceView;
    }

    public NoxAdRatingView getAdRatingView() {
        return adRatingView;
    }

    /**
     * Container slot that receives a new BannerRatingBar on each fill that uses ratings.
     */
    public void setAdRatingView(NoxAdRatingView adRatingView) {
        this.adRatingView = adRatingView;
    }

    /**
     * Must be called after the layout child is added and before any fill method. With zero
     * children or two or more, throwError is reached and contentView keeps its previous value.
     */
    public void setupNative() {
        int childCount = getChildCount();
        if (childCount == 1) {
            contentView = getChildAt(0);
        } else {
            ErrorLogger.throwError("The CustomNoxNativeView must and only has a child");
        }
    }

    /**
     * Clears text in the TextView slots and removes children from the container slots so a new ad
     * never shows the previous ad's content. Visibility and click listeners are left unchanged.
     */
    private void resetViews(){
        if(getHeadView()!=null) {
            ((TextView) getHeadView()).setText("");
        }
        if(getAdIconView()!=null) {
            getAdIconView().removeAllViews();
        }
        if(getAdBodyView()!=null) {
            ((TextView) getAdBodyView()).setText("");
        }

        if(getCallToAction()!=null) {
            ((TextView) getCallToAction()).setText("");
        }

        if(getAdMediaView()!=null) {
            getAdMediaView().removeAllViews();
        }

        if(getAdStoreView()!=null) {
            ((TextView) getAdStoreView()).setText("");
        }

        if(getAdPriceView()!=null) {
            ((TextView) getAdPriceView()).setText("");
        }

        if(getAdRatingView()!=null) {
            getAdRatingView().removeAllViews();
        }
    }

    /**
     * Takes one of the AdChoicesPosition constants. It is read only by addCenteredView, so it
     * takes effect on the next fill.
     */
    public void setAdChoicesPosition(@AdChoicesPositionDef int adChoicesPosition) {
        this.adChoicesPosition = adChoicesPosition;
    }
}
