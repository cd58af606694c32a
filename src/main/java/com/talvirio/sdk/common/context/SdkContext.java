package com.talvirio.sdk.common.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvirio.sdk.common.callback.AdResult;
import com.talvirio.sdk.common.callback.LoadCallback;
import com.talvirio.sdk.common.log.DeviceUtils;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.KSDeviceEntity;

/**
 * Base of the SDK's contexts: the Android context, the app entity (token and app key, inherited from the parent)
 * and the device info.
 */
public abstract class SdkContext {
    protected Context context;
    protected KSDeviceEntity deviceInfo;
    private final KSAppEntity appEntity;

    public SdkContext(SdkContext parent, Context context) {
        this(parent, context, parent == null ? null : parent.getAppConfig());
    }

    public SdkContext(SdkContext parent, Context context, KSAppEntity appEntity) {
        this.context = context;
        this.appEntity = appEntity;
        this.deviceInfo = DeviceUtils.getDeviceInfo(context);
    }

    public Context getContext() {
        return context;
    }

    public KSAppEntity getAppConfig() {
        return appEntity;
    }

    public KSDeviceEntity getDeviceInfo() {
        return deviceInfo;
    }

    public String getGeo() {
        return deviceInfo.getGeo();
    }

    /** Hands the result to the callback on the main thread; a null callback is ignored. */
    public <T> void postResult(final LoadCallback<T> callback, final AdResult<T> result) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
