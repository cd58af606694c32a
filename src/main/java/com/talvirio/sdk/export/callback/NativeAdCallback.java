/*
 * Another ResultCallback over KSAdEntity, redeclaring onResult for that concrete payload type.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.entity.KSAdEntity;

/**
 * Native广告请求结果
 */
public interface NativeAdCallback extends ResultCallback<KSAdEntity> {
    @Override
    void onResult(AsyncResult<KSAdEntity> result);
}
