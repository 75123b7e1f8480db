package com.zentero.framework.net.http;

import android.content.Context;
import android.os.AsyncTask;

import com.zentero.framework.LogUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form requests of the Q-coin pay SDK: the answer goes to the caller's Callback on the main thread.
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static final OkHttpClient client = new OkHttpClient();

    public enum Method { POST }

    public interface Callback {
        /** statusCode: the HTTP status, or -1 when no answer came; response: the answer's body, or null. */
        void onResult(int statusCode, String response);
    }

    /** One request under way; cancel() drops its answer. */
    public static class RequestTask extends AsyncTask<Void, Void, Void> {
        public final String url;
        public final Map<String, String> params;
        private final Request request;
        private final OkHttpClient taskClient;
        private final Callback callback;
        private int statusCode = -1;
        private String response;

        RequestTask(Request request, Map<String, String> params, OkHttpClient taskClient, Callback callback) {
            this.url = request.url().toString();
            this.request = request;
            this.params = params;
            this.taskClient = taskClient;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            try (Response answer = taskClient.newCall(request).execute()) {
                statusCode = answer.code();
                response = answer.body().string();
            } catch (Exception e) {
                LogUtil.log(TAG, url, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            if (callback != null) {
                callback.onResult(statusCode, response);
            }
        }
    }

    /**
     * Sends params as a form to url. headers: extra request headers, or null. async: true runs it in the background
     * and returns at once; false runs it on this thread.
     */
    public RequestTask request(Context context, Method method, String url, Map<String, String> params,
                               Map<String, String> headers, Callback callback, boolean async,
                               int connectTimeout, int readTimeout) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).method(method.name(), form.build());
        if (headers != null) {
            request.headers(Headers.of(headers));
        }
        OkHttpClient taskClient = client.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
        RequestTask task = new RequestTask(request.build(), params, taskClient, callback);
        if (async) {
            task.execute();
        } else {
            task.onPostExecute(task.doInBackground());
        }
        return task;
    }
}
