package com.taltatia.cicloud.common.network.http.base;

import android.text.TextUtils;

import com.taltatia.cicloud.common.app.AppUser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client of the app (Retrofit, web requests and the websocket). Every request
 * carries the logged-in user's token in the "token" header.
 */
public class MyOkhttp {

    private static volatile OkHttpClient apiOkHttp;

    public static synchronized OkHttpClient getApiOkHttp() {
        if (apiOkHttp == null) {
            apiOkHttp = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor())
                    .build();
        }
        return apiOkHttp;
    }

    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on each request, so a login or logout takes effect at once.
            String token = AppUser.getToken();
            if (TextUtils.isEmpty(token) || request.header("token") != null) {
                return chain.proceed(request);
            }
            return chain.proceed(request.newBuilder().header("token", token).build());
        }
    }
}
