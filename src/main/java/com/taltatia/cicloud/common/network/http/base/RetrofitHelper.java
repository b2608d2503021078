/*
 * Builds the Retrofit on the first call and reuses it after that. Gson parses the bodies, and the
 * RxJava 2 adapter lets service methods return Observables.
 */
package com.taltatia.cicloud.common.network.http.base;

import com.taltatia.cicloud.common.config.AppConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app backend (AppConfig.getApiDomain()) over MyOkhttp's client.
 */
public class RetrofitHelper {

    private static volatile Retrofit apiRetrofit;

    public static synchronized Retrofit getApiRetrofit() {
        if (apiRetrofit == null) {
            // The base url is read only here, so a later change to AppConfig.getApiDomain() does
            // not reach this instance.
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.getApiDomain())
                    .client(MyOkhttp.getApiOkHttp())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return apiRetrofit;
    }
}
