/*
 * Adds an HTTP Basic Authorization header, built from the Url credentials, to each Retrofit
 * request, and can also put the same credentials into a URL's user-info part.
 */
package com.ellenia.medicinexpress.helper;

import android.util.Base64;

import com.ellenia.medicinexpress.utility.Url;

import retrofit.RequestInterceptor;

public class ZigyRequestInterceptor implements RequestInterceptor {
    static final String credentials = Url.AUOTH_NAME + ":" + Url.AUOTH_PASSWORD;
    /**
     * NO_WRAP keeps the Base64 text on one line, because a header value cannot hold line breaks.
     */
    public static String string = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

    public static String getAuthenticatedURL(String url) {
        if (url.startsWith("http")) {
            String randomVar = url.substring(0, url.indexOf("://"));
            url = url.replaceAll(randomVar + "://", randomVar + "://" + Url.AUOTH_NAME + ":" + Url.AUOTH_PASSWORD + "@");
        }
        return url;
    }

    @Override
    public void intercept(RequestFacade requestFacade) {
        requestFacade.addHeader("Authorization", string);
    }
}
