/*
 * ResultCallback specialised so the AsyncResult payload is a KSAdEntity.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.entity.KSAdEntity;

public interface BannerAdCallback extends ResultCallback<KSAdEntity> {
    @Override
    void onResult(AsyncResult<KSAdEntity> result);
}
