/*
 * Sends and checks email verification codes against a remote mail service and reports through
 * EmailCallback. sendEmailCode posts the language, country and address, and passes back the token
 * from the response. verifyEmailCode posts the code along with the token cached under
 * "key_verifi_token", or an empty string if none is cached. Server replies and network errors
 * become the RESULT_* failure codes. Both methods return without any callback when the activity is
 * null or the input is empty.
 */
package com.ralrilor.app.cleanes.module.applock.email;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.net.ActivityJsonCallback;
import com.ralrilor.app.cleanes.common.net.HttpManager;
import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.common.utils.LocaleUtils;
import com.ralrilor.app.cleanes.model.AppLockSendEmailBean;
import com.ralrilor.app.cleanes.model.AppLockVerifyEmailBean;
import com.ralrilor.app.cleanes.model.net.BaseNetModel;
import com.ralrilor.app.cleanes.module.applock.contract.EmailCallback;

import java.util.HashMap;

import okhttp3.Call;

public class AppLockEmailService {
    /**
     * These are the only values ever passed to EmailCallback.onFailure.
     */
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_LIMIT = 1;
    public static final int RESULT_WRONG_CODE = 2;

    /**
     * 发送邮箱验证码
     */
    public void sendEmailCode(final Activity activity, String email, final EmailCallback callback) {
        // No request is sent and the callback is never called, so callers should not wait for a
        // reply here.
        if (activity == null || TextUtils.isEmpty(email)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        LocaleUtils.LocaleInfo localeInfo = LocaleUtils.getCurrentLocale();

        String language = localeInfo.getLanguage();
        String country = localeInfo.getCountry();

        params.put("language", language);
        params.put("country", country);
        params.put("mail", email);

        // A signed query string from ApiConfig is appended to the fixed endpoint.
        String url = "https://service.example/mail/clean/send" + ApiConfig.buildSignedQuery();
        HttpManager.getInstance().post(url, params, new ActivityJsonCallback<AppLockSendEmailBean>(activity, AppLockSendEmailBean.class) {
            @Override
            public void onSuccess(AppLockSendEmailBean datas) {
                // Success needs error_code 0 and a non-empty token; any other reply is reported as
                // a failure.
                if (datas != null) {
                    int error_code = datas.getError_code();
                    if (error_code == 0) {
                        AppLockSendEmailBean.DataBean data = datas.getData();
                        if (data != null && !TextUtils.isEmpty(data.getToken())) {
                            if (callback != null) {
                                callback.onTokenReceived(data.getToken());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(RESULT_FAILED);
                            }
                        }
                    } else if (error_code == 1024) {
                        if (callback != null) {
                            callback.onFailure(RESULT_LIMIT);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(RESULT_FAILED);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(RESULT_FAILED);
                    }
                }
            }

            @Override
            public void onError(BaseNetModel response, Call call, Exception e) {
                if (callback != null) {
                    callback.onFailure(RESULT_FAILED);
                }
            }
        });
    }

    /**
     * 验证邮箱验证码
     */
    public void verifyEmailCode(final Activity activity, String code, final EmailCallback callback) {
        if (activity == null || TextUtils.isEmpty(code)) {
            return;
        }

        // Without a cached token an empty token is sent, and the server decides the result.
        String token = KeyValueCache.getInstance().getString("key_verifi_token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("token", token);

        String url = "https://service.example/mail/clean/code/verify" + ApiConfig.buildSignedQuery();
        HttpManager.getInstance().post(url, params, new ActivityJsonCallback<AppLockVerifyEmailBean>(activity, AppLockVerifyEmailBean.class) {
            @Override
            public void onSuccess(AppLockVerifyEmailBean data) {
                if (data != null) {
                    if (data.getError_code() == 0) {
                        if (callback != null) {
                            // Success is signalled through onTokenReceived with an empty string,
                            // since this reply carries no token.
                            callback.onTokenReceived("");
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(RESULT_WRONG_CODE);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(RESULT_FAILED);
                    }
                }
            }

            @Override
            public void onError(BaseNetModel response, Call call, Exception e) {
                if (callback != null) {
                    callback.onFailure(RESULT_FAILED);
                }
            }
        });
    }
}
