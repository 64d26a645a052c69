/*
 * Looks up a list of names filtered by a city and a locality, with no token attached, and returns
 * them as plain strings in Response.data.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;

public class GetCitiesOrLocalities implements Serializable {

    public static void execute(String city, String locality, Callback<Response> callback) {
        ApiManager.getApiInterface().getCitiesOrLocalities(new Request(city, locality), callback);
    }


    public static class Response extends ModelResponse {

        /**
         * Starts as an empty list, so it is not null when the reply has no data key.
         */
        public List<String> data = new ArrayList<>();
    }


    public static class Request {

        public String city;

        /**
         * Sent to the server under the key area_name.
         */
        @SerializedName("area_name")
        public String locality;

        public Request(String city, String locality) {
            this.city = city;
            this.locality = locality;
        }
    }


}
