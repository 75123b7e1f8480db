/*
 * Builds one Retrofit client per backend domain for the chosen environment and caches each service
 * proxy in a map keyed by its interface; getService hands them out. init must run before
 * getService, because the map is empty until then. Every client adds headers built from the stored
 * Context to each request, logs at BASIC level, uses 60-second timeouts and delivers callbacks on
 * the main thread. init also passes the environment on to GoatWsApi, so the websocket URL uses the
 * same environment.
 */
package com.nortevan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortevan.network.service.AddictionService;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.ConfigService;
import com.nortevan.network.service.CsService;
import com.nortevan.network.service.GameService;
import com.nortevan.network.service.LogService;
import com.nortevan.network.service.MessageService;
import com.nortevan.network.service.OrderService;
import com.nortevan.network.service.PersonalService;
import com.nortevan.network.service.RetrofitService;
import com.nortevan.network.service.UserService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitApi {
    /**
     * Read by the header interceptor on every request; set by init.
     */
    private static Context context;
    private static final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    /**
     * Filled only by init; calling init again replaces each entry with a new client.
     */
    private static final Map<Class<? extends RetrofitService>, RetrofitService> apiMaps = new HashMap<>();

    static void init(Context context, String env) {
        RetrofitApi.context = context;
        logging.level(HttpLoggingInterceptor.Level.BASIC);

        apiMaps.put(AuthService.class, createServiceByDomain(AuthService.class, env, Domain.AUTH));
        apiMaps.put(CsService.class, createServiceByDomain(CsService.class, env, Domain.CS));
        apiMaps.put(ConfigService.class, createServiceByDomain(ConfigService.class, env, Domain.CONFIG));
        apiMaps.put(GameService.class, createServiceByDomain(GameService.class, env, Domain.GAME));
        apiMaps.put(LogService.class, createServiceByDomain(LogService.class, env, Domain.LOG));
        apiMaps.put(MessageService.class, createServiceByDomain(MessageService.class, env, Domain.MESSAGE));
        apiMaps.put(OrderService.class, createServiceByDomain(OrderService.class, env, Domain.ORDER));
        apiMaps.put(PersonalService.class, createServiceByDomain(PersonalService.class, env, Domain.PERSONAL));
        apiMaps.put(UserService.class, createServiceByDomain(UserService.class, env, Domain.USER));
        // AddictionService is pointed at the REPORT domain.
        apiMaps.put(AddictionService.class, createServiceByDomain(AddictionService.class, env, Domain.REPORT));
        GoatWsApi.init(env);
    }

    /**
     * Each call builds its own OkHttpClient, so the services do not share a connection pool.
     */
    private static <T> T createServiceByDomain(Class<T> service, String env, Domain domain) {
        //添加请求头
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @NotNull
            @Override
            public Response intercept(@NotNull Chain chain) throws IOException {
                // Works on a copy of the request so headers can be added before it is sent.
                Request.Builder builder = chain.request().newBuilder();
                try {
                    Gson gson = new Gson();
                    // Serializes the header object to JSON and back into a Map, so each non-null
                    // field becomes a header; a field holding "abc" becomes a header with that
                    // field's name and the value "abc". If a value is not a String, the cast fails
                    // and adding stops, but headers already added stay.
                    Map requestMap = gson.fromJson(gson.toJson(new com.nortevan.network.http.Request(context)), Map.class);
                    for (Object entry : requestMap.entrySet()) {
                        //noinspection unchecked
                        Map.Entry<String, String> header = (Map.Entry<String, String>) entry;
                        builder.addHeader(header.getKey(), header.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The request proceeds even when header building failed.
                return chain.proceed(builder.build());
            }
        }).addInterceptor(logging).connectTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build();
        // 回调在主线程（Android 上 Retrofit 的默认行为）
        Retrofit retrofit = new Retrofit.Builder().baseUrl(domain.getURL(env)).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
        return retrofit.create(service);
    }

    /**
     * Returns null for a class that init did not register, including any call made before init.
     */
    static <T extends RetrofitService> T getService(Class<T> clazz) {
        return (T) apiMaps.get(clazz);
    }
}
