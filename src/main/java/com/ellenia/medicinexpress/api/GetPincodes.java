/*
 * Finds pincodes for a city and an area name through the findPincode endpoint, with no token, and
 * returns them as Pincode models in Response.pincodes.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.model.Pincode;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;

public class GetPincodes {

    public static void execute(String city, String locality, Callback<Response> callback) {
        ApiManager.getApiInterface().findPincode(new Request(city, locality), callback);
    }


    public static class Response extends ModelResponse {

        /**
         * Filled from the reply's data key. It starts empty, so it is not null if that key is
         * absent.
         */
        @SerializedName("data")
        public List<Pincode> pincodes = new ArrayList<>();
    }

    public static class Request {

        public String city;

        @SerializedName("area_name")
        public String areaName;

        public Request(String city, String areaName) {
            this.city = city;
            this.areaName = areaName;
        }
    }
}
