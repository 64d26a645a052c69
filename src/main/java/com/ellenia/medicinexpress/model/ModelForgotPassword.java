/*
 * Sends a forgot-password request for an email address. getForgotPasswordData logs the email,
 * wraps it in a ForgotPasswordRequest and passes it with the callback to the API interface's
 * forgotPwd. ForgotPasswordModel holds the customer id, status and message from the reply.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.L;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelForgotPassword {

    public static class ForgotPasswordRequest {

        String email;

        ForgotPasswordRequest(String emailStr) {
            email = emailStr;
        }
    }

    public static class ForgotPasswordModel {
        @SerializedName("customer_id")
        public String customerId;

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;
    }

    public static void getForgotPasswordData(String email, Callback<ForgotPasswordModel> callback) {
        // Log forgot password parameters
        L.i("********* Before Upload forgot password parameters **************");
        // The email is logged before the request is built, so it shows in the log even if the call
        // later fails.
        L.i("Email : " + email);
        L.iLine();

        // Create request
        ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest(email);

        // Call service
        ApiManager.getApiInterface().forgotPwd(forgotPasswordRequest, callback);
    }
}
