/*
 * Fetches two lookup lists in one call, relationships and genders, sending the stored token in the
 * request body.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.Gender;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.model.Relationship;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit.Callback;

public class GetRelationshipsAndGenders {
    public static void execute(Callback<Response> callback) {
        ApiManager.getApiInterface().getRelationshipsAndGenders(new Request(Pref.getStr("pref_token", "")), callback);
    }

    public static class Response extends ModelResponse {

        /**
         * The reply uses the singular keys relation and gender for these lists, so the annotations
         * map them onto the plural field names.
         */
        @SerializedName("relation")
        public List<Relationship> relationships;

        @SerializedName("gender")
        public List<Gender> genders;
    }

    public static class Request {
        public String token;

        public Request(String token) {
            this.token = token;
        }
    }
}
