package com.ellenia.medicinexpress.helper;

import android.util.Base64;

import com.ellenia.medicinexpress.utility.Url;

import retrofit.RequestInterceptor;

/**
 * Adds a Basic Authorization header to each request, made from the Url name and password joined by
 * a colon and Base64-encoded without line breaks.
 */
class PrescriptionInterceptor implements RequestInterceptor {

    private final String credentials = Url.AUOTH_NAME + ":" + Url.AUOTH_PASSWORD;

    @Override
    public void intercept(RequestFacade request) {

        String basicAuth = "Basic " + Base64.encodeToString((this.credentials).getBytes(), Base64.NO_WRAP);

        request.addHeader("Authorization", basicAuth);
    }

}
