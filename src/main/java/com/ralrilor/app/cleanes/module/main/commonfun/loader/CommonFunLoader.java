/*
 * Fetches the feature list for the current language and country from the server and saves it in
 * shared preferences as JSON of adapter items. The response is processed on the AsyncTask thread
 * pool. The write is skipped when the new JSON equals the last one written in this process, which
 * is held in cachedJson. A failed request changes nothing.
 */
package com.ralrilor.app.cleanes.module.main.commonfun.loader;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrilor.app.cleanes.common.net.ActivityJsonCallback;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.net.HttpManager;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.LocaleUtils;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.model.CommonFunAdapterItemBean;
import com.ralrilor.app.cleanes.model.CommonFunItemBean;
import com.ralrilor.app.cleanes.model.CommonFunResponseBean;
import com.ralrilor.app.cleanes.model.net.BaseNetModel;
import com.ralrilor.app.cleanes.module.main.commonfun.data.CommonFunHelper;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CommonFunLoader {
    /**
     * Held only in memory, so it starts empty in each process and is never read back from the
     * preferences.
     */
    private static String cachedJson = "";

    static String getCachedJson(){
        return cachedJson;
    }

    public static void fetchCommonFunList(BaseLinearLayoutActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        LocaleUtils.LocaleInfo localeInfo = LocaleUtils.getCurrentLocale();
        params.put("language", localeInfo.getLanguage());
        params.put("country", localeInfo.getCountry());
        // The signed query built by ApiConfig is appended to the fixed path; language and country
        // are sent as request params.
        String url = "https://api.example/v1/page/common/list" + ApiConfig.buildSignedQuery();
        HttpManager.getInstance().post(url, params, new ActivityJsonCallback<CommonFunResponseBean>(activity, CommonFunResponseBean.class) {
                @Override
                public void onSuccess(final CommonFunResponseBean response) {
                    // Conversion to items, JSON encoding and the preferences write run on the
                    // shared pool rather than on the callback's thread.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            if (response != null) {
                                List<CommonFunItemBean> data = response.getData();
                                if (data != null && data.size() > 0) {
                                    // Turning beans into items is left to CommonFunHelper; a null
                                    // or empty result stores nothing.
                                    List<CommonFunAdapterItemBean> items = CommonFunHelper.buildItems(3, true, data);
                                    if (items != null && items.size() > 0) {
                                        String itemJson = gson.toJson(items);
                                        // only persist when the list differs from the last saved one
                                        if (!itemJson.equals(getCachedJson())) {
                                            SharedPrefsUtils.open("NoxCleaner_CommonFun")
                                                    .putString("sp_commonfunlist", itemJson).apply();
                                            // Updated only after apply has queued the write, so
                                            // cachedJson matches what was last saved.
                                            cachedJson = itemJson;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(BaseNetModel baseNetModel, Call call, Exception e) {

                }
            }
        );
    }
}
