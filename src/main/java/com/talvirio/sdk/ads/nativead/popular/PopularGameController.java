/*
 * Bridges PopularGameContext and the request layer, passing the task, the request entity and the
 * caller's callback to BaseManager.execute.
 */
package com.talvirio.sdk.ads.nativead.popular;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.manager.BaseManager;
import com.talvirio.sdk.entity.PopularGameRequestEntity;
import com.talvirio.sdk.entity.PopularGameResponseEntity;

/**
 * Builds a new PopularGameTask for every request and runs it through execute.
 */
public class PopularGameController extends BaseManager<PopularGameContext> {
    public PopularGameController(PopularGameContext context){
        super(context);
    }

    /**
     * The callback is passed through unchanged; parsing is done by PopularGameTask and delivery by
     * execute.
     */
    public void requestPopularGames(PopularGameRequestEntity requestEntity, ResponseCallback<PopularGameResponseEntity> responseCallback) {
        execute(PopularGameTask.buildTask(sdkContext), requestEntity, responseCallback);
    }
}
