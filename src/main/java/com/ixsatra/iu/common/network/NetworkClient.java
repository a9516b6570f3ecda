/*
 * Lazily builds one shared Retrofit on first use and hands out service proxies from it. Every
 * request passes through an interceptor that adds the token header. Gson turns response bodies
 * into objects such as BaseResponse. The RxJava2 adapter lets services return observables that
 * callers subscribe on a scheduler of their choice. Calls time out after 10 seconds connecting or
 * 15 seconds reading.
 */
package com.ixsatra.iu.common.network;

import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.config.UrlConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the Retrofit services on the app server at UrlConfig.baseUrl; the user's token goes in a header. */
public class NetworkClient {
    private static volatile NetworkClient instance;
    private final Retrofit retrofit;

    private NetworkClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // AppConfig.token is read for each request, not when the client is built, so
                    // signing in or out takes effect on the next call without rebuilding. With no
                    // token, the header is left out.
                    Request.Builder request = chain.request().newBuilder();
                    if (AppConfig.token != null) {
                        request.header("token", AppConfig.token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static NetworkClient getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built client. The second check inside the lock stops two threads that both saw null from
        // building two clients.
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * Each call makes a new proxy of the service interface on the shared client.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
