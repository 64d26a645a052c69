/*
 * Sends an Adfs code to the server and receives a reply whose content holds the URL to redirect
 * to. No stored preference token is attached to this request.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;

import retrofit.Callback;

public class GetAdfsLoginUrl {

    public static void execute(String adfsCode, Callback<Response> callback) {
        ApiManager.getApiInterface().getAdfsLoginUrl(new Request(adfsCode), callback);
    }


    public static class Response extends ModelResponse {

        public int code;

        public Content content;
    }

    public static class Content {

        public String redirectUrl;
    }


    public static class Request {

        String adfsCode;

        Request(String adfsCode) {
            this.adfsCode = adfsCode;
        }
    }
}
