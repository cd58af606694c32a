/*
 * An IntentService fetches the splash ad config and caches its image on the device. onHandleIntent
 * reads the currently stored SpalashBean from the intent and passes it to fetchSplashAd, which
 * posts the device language and country to the config endpoint. On success it either clears the
 * stored beans, keeps the current cache, or downloads the image with Glide, saves it and replaces
 * the stored bean with the new one carrying its local path. Network errors leave the cache
 * untouched.
 */
package com.ralrilor.app.cleanes.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.net.ContextJsonCallback;
import com.ralrilor.app.cleanes.common.net.HttpManager;
import com.ralrilor.app.cleanes.common.utils.LocaleUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.MediaUtils;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.AdSpalashBean;
import com.ralrilor.app.cleanes.model.SpalashBean;
import com.ralrilor.app.cleanes.model.net.BaseNetModel;

import java.io.Serializable;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 启动页面的AD服务
 */
public class DownLoadSplashActivitySerivce extends IntentService {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, which
     * for a service created by the system is the main thread, so the Glide request starts there
     * rather than on the worker thread.
     */
    private Handler handler;
    private SpalashBean splashBean;

    public DownLoadSplashActivitySerivce() {
        super("DownLoadSplashActivitySerivce");
        handler = new Handler();

    }

    public DownLoadSplashActivitySerivce(String name) {
        super(name);
        handler = new Handler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("Download onCreate");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // A missing extra leaves spalashBean null, which counts below as having no cached ad.
            Serializable mSpalash = intent.getSerializableExtra("mSpalashBean");
            SpalashBean spalashBean = null;
            if (mSpalash != null) {
                spalashBean = (SpalashBean) mSpalash;
            }
            LogUtils.debug("mSpalashBean = " + spalashBean);
            fetchSplashAd(spalashBean);
        }
    }

    public void fetchSplashAd(final SpalashBean mSpalashBean) {
        HashMap params = new HashMap();
        LocaleUtils.LocaleInfo localeInfo = LocaleUtils.getCurrentLocale();
        params.put("language", localeInfo.getLanguage());
        params.put("country", localeInfo.getCountry());
        // The signed query string is appended to the endpoint path; the locale fields go in the
        // body.
        HttpManager.getInstance().post("https://splash.example/activity/adr/config/clean" + ApiConfig.buildSignedQuery(), params,
                new ContextJsonCallback<AdSpalashBean>(this, AdSpalashBean.class) {
                    @Override
                    public void onSuccess(final AdSpalashBean bean) {
                        LogUtils.debug("bean.data = " + bean.data);
                        // Any missing field, or isWork other than exactly "true", clears every
                        // stored bean, so a disabled ad stops showing.
                        if (bean == null || bean.data == null
                                || TextUtils.isEmpty(bean.data.adImageUrl)
                                || TextUtils.isEmpty(bean.data.serverTime)
                                || TextUtils.isEmpty(bean.data.endTime)
                                || TextUtils.isEmpty(bean.data.isWork)
                                || !bean.data.isWork.equals("true")) {
                            DaoManager.getInstance().getSpalashBeanDao().
                                    deleteAll();
                            return;
                        }
                        // Because && binds tighter than ||, the download is skipped when either a
                        // cached bean with a local file has a compareId that does not sort after
                        // the new one, or endTime is not after serverTime. Both are string
                        // comparisons: with a cached "3" and a new "3" nothing is fetched; a new
                        // "4" with endTime after serverTime is downloaded.
                        if(mSpalashBean!=null && !TextUtils.isEmpty(mSpalashBean.localUrl)  && bean.data.compareId.compareTo(mSpalashBean.compareId)<=0 ||
                                bean.data.endTime.compareTo(bean.data.serverTime)<=0){
                            // The cache is wiped only when the same ad comes back with endTime
                            // strictly before serverTime.
                            if(mSpalashBean!=null&&bean.data.compareId.equals(mSpalashBean.compareId)&&bean.data.endTime.compareTo(bean.data.serverTime)<0){
                                LogUtils.debug("广告超时了。。。。");
                                DaoManager.getInstance().getSpalashBeanDao().
                                        deleteAll();
                            }
                        }else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(DownLoadSplashActivitySerivce.this.getApplicationContext())
                                            .asBitmap().load(bean.data.adImageUrl)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    LogUtils.debug("onResourceReady >>>>>>>>>>");
                                                    String filePath = "";
                                                    try {
                                                        // The saved file is named from the ad's compareId.
                                                        filePath = MediaUtils.getInstance().saveCroppedBitmap(resource, bean.data.compareId);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // An empty path means the save failed, and the old
                                                    // cache is kept.
                                                    if (!TextUtils.isEmpty(filePath)) {
                                                        bean.data.setLocalUrl(filePath);
                                                        // Deleting first and then inserting leaves only the
                                                        // new bean stored.
                                                        DaoManager.getInstance().getSpalashBeanDao().
                                                                deleteAll();
                                                        DaoManager.getInstance().getSpalashBeanDao().insertOrReplace(bean.data);
                                                    }
                                                }

                                            });
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(BaseNetModel baseNetModel, Call call, Exception e) {
                    }
                });
    }


}
