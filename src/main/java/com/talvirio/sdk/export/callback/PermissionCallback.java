/*
 * ResultCallback typed to KSPermissionEntity; the public modifier is already implicit for
 * interface methods.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.export.entity.KSPermissionEntity;

public interface PermissionCallback extends ResultCallback<KSPermissionEntity> {

    @Override
    public void onResult(AsyncResult<KSPermissionEntity> result);

}
