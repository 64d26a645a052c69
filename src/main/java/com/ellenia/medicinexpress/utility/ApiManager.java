/*
 * Builds Retrofit REST adapters that expose ApiInterface. The main adapter is created lazily on
 * the first getApiInterface call and cached in a static field. It runs over an OkHttp client with
 * timeouts from C, allows only HTTP/1.1, and passes every request through a
 * ZigyRequestInterceptor. The remarketing and IP-info getters build a new adapter on each call,
 * using the default client and no interceptor.
 */
package com.ellenia.medicinexpress.utility;

import com.ellenia.medicinexpress.helper.ZigyRequestInterceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiManager {
    /**
     * Stays null until getApiInterface first calls init; after that, every call returns this same
     * instance.
     */
    private static ApiInterface API_INTERFACE;

    private static void init() {
        final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(C.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(C.CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(C.CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Limiting the protocol list to HTTP/1.1 keeps OkHttp from negotiating any newer protocol
        // with the server.
        okHttpClient.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));

        final RestAdapter REST_ADAPTER = new RestAdapter.Builder().
                setEndpoint(Url.DOMAIN)
                .setLogLevel(logLevel).
                setRequestInterceptor(new ZigyRequestInterceptor()).
                setClient(new OkClient(okHttpClient)).
                build();
        API_INTERFACE = REST_ADAPTER.create(ApiInterface.class);

    }

    public static ApiInterface getGoogleRemarketingApiInterface() {
        final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        // No setClient or interceptor is set here, so these requests skip the
        // ZigyRequestInterceptor and the custom OkHttp timeouts the main adapter uses.
        final RestAdapter REST_ADAPTER = new RestAdapter.Builder().
                setEndpoint(Url.GOOGLE_REMARKETING)
                .setLogLevel(logLevel).
                build();
        return REST_ADAPTER.create(ApiInterface.class);
    }

    public static ApiInterface getIpInfoApiInterface() {
        final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        final RestAdapter REST_ADAPTER = new RestAdapter.Builder().
                setEndpoint(Url.IP_INFO)
                .setLogLevel(logLevel).
                build();
        return REST_ADAPTER.create(ApiInterface.class);
    }


    //Function to return ApiInterface
    public static ApiInterface getApiInterface() {
        if (API_INTERFACE == null) {
            init();
        }
        return API_INTERFACE;
    }
}
