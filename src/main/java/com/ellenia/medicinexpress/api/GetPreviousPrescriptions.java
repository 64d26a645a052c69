/*
 * Fetches the past prescriptions for the logged-in customer. It builds a request from two stored
 * preferences, the user id and the token, and returns the prescriptions as a list.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.model.Prescription;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import java.util.List;

import retrofit.Callback;

public class GetPreviousPrescriptions {

    public static void execute(Callback<Response> callback) {
        ApiManager.getApiInterface().getPrescriptionList(

                new Request(
                        Pref.getStr("pref_user_id", ""),
                        Pref.getStr("pref_token", "")),
                callback);
    }


    public static class Response extends ModelResponse {
        public List<Prescription> prescriptions;
    }

    public static class Request {

        /**
         * The field names customer_id and token become the JSON keys of the body, so renaming them
         * changes what the server receives.
         */
        String customer_id, token;

        Request(String customer_id, String token) {
            this.customer_id = customer_id;
            this.token = token;
        }
    }
}
