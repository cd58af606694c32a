/*
 * ResultCallback bound to KSAdEntity, with onResult redeclared for that payload type.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.entity.KSAdEntity;

/**
 * 开屏广告请求回调
 */
public interface SplashAdCallback extends ResultCallback<KSAdEntity> {

    @Override
    void onResult(AsyncResult<KSAdEntity> result);
}
