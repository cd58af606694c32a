/*
 * Narrows ResultCallback so results carry a KSAppEntity payload.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.entity.KSAppEntity;

public interface AppEntityCallback extends ResultCallback<KSAppEntity> {

    @Override
    void onResult(AsyncResult<KSAppEntity> result);
}
