/*
 * Adds an HTTP Basic Authorization header, built from the username and password constants in Url,
 * to each request passing through an OkHttp client.
 */
package com.ellenia.medicinexpress.helper;

import android.util.Base64;

import com.ellenia.medicinexpress.utility.Url;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ImageInterceptor implements Interceptor {
    private final String credentials;

    /**
     * The credentials are joined once here as "name:password"; the Base64 encoding is redone on
     * every request.
     */
    ImageInterceptor() {
        credentials = Url.AUOTH_NAME + ":" + Url.AUOTH_PASSWORD;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // NO_WRAP keeps Base64 from appending a line break, which would corrupt the header value;
        // getBytes uses the platform default charset.
        String string = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        // addHeader appends rather than replaces, so a request that already carries Authorization
        // would end up with two.
        Request newRequest = chain.request().newBuilder().addHeader("Authorization", string).build();
        return chain.proceed(newRequest);
    }
}
