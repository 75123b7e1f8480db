/*
 * Adapts a Retrofit callback to a GoatIDispatcher and routes each result to success, failure or
 * error through GoatIDispatcherManager. A 2xx response with errCode 0 is a success, and its URL
 * and response are first passed to AccessUserStorage.upsertFromNetwork. A 2xx response with any
 * other errCode is a failure carrying that code. An empty body, a non-2xx status or a transport
 * failure is an error. A null dispatcher turns every result into a no-op.
 */
package com.nortevan.network.callback;

import android.content.Context;

import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.storage.AccessUserStorage;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T> implements Callback<Resp<T>> {
    private Context context;
    private GoatIDispatcher<T> callback;
    /**
     * One shared instance serves every empty-body error, so its stack trace does not point at the
     * current call.
     */
    private static NullPointerException bodyIsNull = new NullPointerException("Body is NULL");

    public ResponseCallback(Context context, GoatIDispatcher<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(@NotNull Call<Resp<T>> call, @NotNull Response<Resp<T>> response) {
        if (callback == null) {
            return;
        }
        // 服务器返回了http response, 但是http response的status code不是2xx, 此时success = false
        if (response.isSuccessful()) {
            // 服务器返回了http response, 而且client端也成功解析了body, 此处body就是解析出来的对象
            Resp<T> resp = response.body();
            if (resp == null) { // 此种情况下body可能为null，所以需要判空
                GoatIDispatcherManager.getInstance().onError(callback, bodyIsNull);
                return;
            }
            int code = resp.getErrCode();
            if (code == 0) {
                String url = call.request().url().toString();
                // Called before onSuccess, so the storage step runs before the dispatcher sees the
                // result.
                AccessUserStorage.upsertFromNetwork(context, url, response);
                GoatIDispatcherManager.getInstance().onSuccess(callback, resp.getMessage(), resp.getData());
            } else {
                GoatIDispatcherManager.getInstance().onFailure(callback, resp.getErrCode(), resp.getMessage());
            }
        } else {
            Exception e;
            if (response.errorBody() != null) {
                try {
                    // Uses the raw error body as the message; for example, a 500 response with
                    // body "oops" yields an Exception whose message is "oops". If the body cannot
                    // be read, the IOException is passed on instead.
                    e = new Exception(response.errorBody().string());
                } catch (IOException ex) {
                    e = ex;
                }
            } else {
                e = new Exception(response.message());
            }
            // 此种情况一般为code 3xx,4xx,5xx
            GoatIDispatcherManager.getInstance().onError(callback, e);
        }
    }

    @Override
    public void onFailure(@NotNull Call<Resp<T>> call, Throwable t) {
        if (callback == null) {
            return;
        }
        // Only the message is kept; the original throwable's type and stack are dropped.
        Exception e = new Exception(t.getMessage());
        GoatIDispatcherManager.getInstance().onError(callback, e);
    }
}
