/*
 * Shows the image at the path of a serialized ImageInfo in one ImageView, with a default image
 * while loading and on error. A missing extra closes the screen.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.os.Bundle;
import android.widget.ImageView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.glide.GlideImageLoader;
import com.ralrilor.app.cleanes.common.ui.BlackStatusBarHintAcitivity;

/**
 * Shows one photo of the optimisation list ("imageInfo") full screen.
 */
public class OptPicDetailActivity extends BlackStatusBarHintAcitivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_opt_pic_detail);
        setBackIcon(R.drawable.title_back_black_selector);
        ImageInfo imageInfo = (ImageInfo) getIntent().getSerializableExtra("imageInfo");
        // Without the extra there is no path to load.
        if (imageInfo == null) {
            finish();
            return;
        }
        GlideImageLoader.with(this).load(imageInfo.getImagePath()).placeholder(R.drawable.default_img).error(R.drawable.default_img).into((ImageView) findViewById(R.id.img_pic));
    }
}
