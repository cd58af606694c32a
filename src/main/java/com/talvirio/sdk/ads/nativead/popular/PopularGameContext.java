/*
 * Loads one page of "recommendedPopularGame" entries through PopularGameController and converts
 * each into a NativeAd carrying the icon URL, title and install link. The list goes to a
 * NativeListListener. A request failure, a missing list at any level of the response, or an empty
 * list all deliver null.
 */
package com.talvirio.sdk.ads.nativead.popular;

import android.content.Context;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.NativeListListener;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.common.log.DeviceUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.entity.PopularGameEntity;
import com.talvirio.sdk.entity.PopularGameRequestEntity;
import com.talvirio.sdk.entity.PopularGameResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class PopularGameContext extends SdkContext {
    private static final String TAG = "PopularGameContext";

    /**
     * Created once per context and given this context, so every request shares this context's
     * settings.
     */
    PopularGameController controller = null;

    public PopularGameContext(SdkContext ksContext,Context appContext) {
        super(ksContext, appContext);
        controller = new PopularGameController(this);
    }

    /**
     * Always requests page 1; pageSize sets how many entries that page holds.
     */
    public void loadPopularGames(int pageSize,final NativeListListener listener) {
        final PopularGameRequestEntity requestEntity = new PopularGameRequestEntity();
        ArrayList<String> lists = new ArrayList<>();
        lists.add("recommendedPopularGame");
        requestEntity.setListTypes(lists);
        requestEntity.setImsi(DeviceUtils.getImsi(context));
        requestEntity.setPage(1);
        requestEntity.setSize(pageSize);
        controller.requestPopularGames(requestEntity, new ResponseCallback<PopularGameResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<PopularGameResponseEntity> response) {
                Logger.logError(TAG, "success");
                PopularGameResponseEntity popularGameResponseEntity = response.getData();
                List<PopularGameEntity> popularGameEntityList = null;
                // Each level of the response is null-checked; if any level is missing the list
                // stays null, and toNativeAds turns that into null.
                if (popularGameResponseEntity != null && popularGameResponseEntity.getData() != null && popularGameResponseEntity.getData().getList() != null && popularGameResponseEntity.getData().getList().getRecommendedPopularGame() != null) {
                    popularGameEntityList = popularGameResponseEntity.getData().getList().getRecommendedPopularGame();
                }
                if (listener != null) {
                    listener.onNativeLoaded(toNativeAds(popularGameEntityList));
                }
            }

            @Override
            public void onFailure(HttpResponse<PopularGameResponseEntity> response) {
                Logger.logError(TAG, "failed");
                if (listener != null) {
                    // Failure also calls onNativeLoaded with null, so the listener cannot tell a
                    // failed request from an empty result.
                    listener.onNativeLoaded(null);
                }
            }
        });
    }

    /**
     * Returns null rather than an empty list for null or empty input. Order is kept and only icon,
     * title and link are set; for example, two entities give two NativeAds in the same order.
     */
    private List<NativeAd> toNativeAds(List<PopularGameEntity> popularGameEntities) {
        List<NativeAd> nativeAds = null;
        if (popularGameEntities != null && popularGameEntities.size() != 0) {
            nativeAds = new ArrayList<>();
            for(int i=0;i<popularGameEntities.size();i++){
                PopularGameEntity gameEntity = popularGameEntities.get(i);
                NativeAd nativeAd = new NativeAd();
                nativeAd.setIconUrl(gameEntity.getLogoUrl());
                nativeAd.setTitle(gameEntity.getName());
                nativeAd.setLinkUrl(gameEntity.getInstallApkUrl());
                nativeAds.add(nativeAd);
            }
        }
        return nativeAds;
    }
}
