/*
 * Logs in with a cookie value supplied by the caller, sending it as the token field of the
 * request, and returns a ModelLogin.LoginModel through callback.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.ModelLogin;
import com.ellenia.medicinexpress.utility.ApiManager;

import retrofit.Callback;

public class LoginViaAdfs {

    public static void execute(String cookieValue, Callback<ModelLogin.LoginModel> callback) {
        ApiManager.getApiInterface().adfsLogin(new Request(cookieValue), callback);
    }


    public static class Request {

        String token;

        Request(String token) {
            this.token = token;
        }
    }
}
