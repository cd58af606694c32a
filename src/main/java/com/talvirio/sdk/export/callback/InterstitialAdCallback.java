/*
 * ResultCallback typed to KSAdEntity; it redeclares onResult with that payload type.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.entity.KSAdEntity;

/**
 * 全屏广告结果
 */
public interface InterstitialAdCallback extends ResultCallback<KSAdEntity> {
    @Override
    void onResult(AsyncResult<KSAdEntity> result);
}
