/*
 * An OkHttp Callback that parses a JSON body with Gson and calls onSuccess or onError directly on
 * OkHttp's callback thread, with no switch to the UI thread. The body is first parsed as
 * BaseNetModel. A null result there becomes onError with a RuntimeException holding the raw body.
 * Otherwise the body is parsed into the caller's response class.
 */
package com.ralrilor.app.cleanes.common.net;

import android.content.Context;

import com.google.gson.Gson;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.model.net.BaseNetModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ContextJsonCallback<T> implements Callback {
    private Class<T> responseClass;
    /**
     * The context is only printed in the debug log.
     */
    private Context context;
    private T result;
    private BaseNetModel baseResponse;

    public ContextJsonCallback(Context context, Class<T> responseClass) {
        this.context = context;
        this.responseClass = responseClass;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.debug("onFailure ........e = " + e.getMessage());
        // 网络异常直接回调错误
        notifyError(null, call, e);
    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        final String str = response.body().string();
        LogUtils.debug("response.body()==" + str + " context = " + context + "this = " + this);
        Gson gson = new Gson();
        try {
            baseResponse = gson.fromJson(str, BaseNetModel.class);
        } catch (Exception e) {
            // ignore
        }
        if (baseResponse == null) {
            // Empty or unparseable bodies leave baseResponse null and end here.
            notifyError(baseResponse, call, new RuntimeException(str));
            return;
        }
        try {
            result = gson.fromJson(str, responseClass);
            // onSuccess runs inside the try, so an exception it throws is caught below and also
            // reported to onError.
            onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("Gson parson error!!! str = " + str);
            notifyError(baseResponse, call, e);
        }
    }

    public abstract void onSuccess(T response);

    /**
     * Errors are delivered on the calling thread, which is OkHttp's thread for enqueued calls.
     */
    private void notifyError(final BaseNetModel baseModel, final Call call, final Exception e) {
        onError(baseModel, call, e);
    }

    public abstract void onError(BaseNetModel baseModel, Call call, Exception e);
}
