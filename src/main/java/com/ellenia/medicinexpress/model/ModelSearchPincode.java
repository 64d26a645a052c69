/*
 * Describes a pincode lookup by city and area name. It holds the request body, a Retrofit POST
 * interface for the validation endpoint, and the reply with an existence flag and pincode details.
 */
package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public class ModelSearchPincode {

    private static class PincodeSearchRequest{
        String city;
        String area_name;

        /**
         * The locality argument is sent under the key area_name.
         */
        PincodeSearchRequest(String city, String locality) {
            this.city=city;
            this.area_name=locality;
        }
    }

    interface PincodeSearch {

        @POST("/medexapi/v2_pincode/validatepincode")
        void postJson(@Body PincodeSearchRequest pincodeSearchRequest, Callback<PincodeValidationModel> callback);

    }

    public static class PincodeValidationModel{

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        /**
         * Gson maps the reply key pincodeExist onto this field, which stays false if the key is
         * absent.
         */
        @SerializedName("pincodeExist")
        public boolean isPincodeExist;

        @SerializedName("data")
        public Data data;

    }

    public static class Data{
        @SerializedName("pincode")
        public String pincode;

        @SerializedName("pincode_type")
        public String pincodeType;
    }
}
