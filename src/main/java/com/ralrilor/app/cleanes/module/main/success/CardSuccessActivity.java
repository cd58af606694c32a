/*
 * Shows the result card: the "has cleaned" text with the selectedSize extra, or a finish text when
 * that extra is null or empty. The file manager ad is hidden. The result ad placement is shown
 * only when ApiConfig.showResultAd is set, and onDestroy destroys the ad view's ads.
 */
package com.ralrilor.app.cleanes.module.main.success;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ads.ResultAdManager;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.widget.FitSystemWindowsFrameLayout;
import com.ralrilor.app.cleanes.common.widget.NoxScrollLayout;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;

/**
 * The result as a single card: the cleaned size over a top picture, and the result ad below.
 */
public class CardSuccessActivity extends AppCompatActivity {
    ImageView ivTopBg;
    ImageView ivCleanedLogo;
    ImageView ivJunkTag;
    TextView tvAdSingle;
    TextView tvAdLogo;
    TextView tvJunkTag;
    TextView tvPermisstionToast;
    TextView tvDes;
    TextView tvLearn;
    LinearLayout llyCacheCard;
    LinearLayout animContainer;
    LinearLayout llyFileManagerAd;
    LinearLayout scrollTopviewId;
    NoxNativeView adview;
    FitSystemWindowsFrameLayout fwfLayout;
    NoxScrollLayout popScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_success);
        ButterKnife.bind(this);
        String selectedSize = getIntent().getStringExtra("selectedSize");
        tvDes.setText(R.string.has_cleaned);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        tvAdSingle.setText(TextUtils.isEmpty(selectedSize) ? getString(R.string.have_clean_finish) : selectedSize);
        llyFileManagerAd.setVisibility(View.GONE);
        if (ApiConfig.showResultAd) {
            adview.setVisibility(View.VISIBLE);
            // The listener is null, so nothing here hears whether the ad showed or failed.
            adview.showPlacement(ResultAdManager.currentAdUnitId, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whether or not the ad was shown, because the ad view exists in the layout either
        // way.
        adview.destroyAds();
    }
}
