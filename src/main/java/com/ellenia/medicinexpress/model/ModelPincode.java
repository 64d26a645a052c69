/*
 * Validates a pincode with the server. getPincodeValidationData sends the pincode in a
 * PincodeValidationRequest to validatePincode. The reply carries status, message, a pincodeExist
 * flag and a Data object describing the location, its pincode type, delivery mode, fe id and
 * branch id.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelPincode {

    public static class PincodeValidationRequest {
        String pincode;
        PincodeValidationRequest(String pincodeStr) {
            pincode = pincodeStr;
        }
    }

    public static class PincodeValidationModel {
        @SerializedName("status")
        public String status;

        @SerializedName("data")
        public Data data;

        @SerializedName("message")
        public String message;

        /**
         * This flag defaults to false if the key is absent, which reads the same as a pincode the
         * server reports as not existing.
         */
        @SerializedName("pincodeExist")
        public boolean isPincodeExist;
    }

    public static class Data{
        /**
         * locality is bound to the area_name key, not to a key called locality.
         */
        @SerializedName("area_name")
        public String locality;

        @SerializedName("pincode_type")
        public String pincodeType;

        @SerializedName("pincode")
        public String pincode;

        @SerializedName("city")
        public String city;

        @SerializedName("state")
        public String state;

        @SerializedName("fe_id")
        public String fe_id;

        @SerializedName("branch_id")
        public String branch_id;

        @SerializedName("delivery_mode")
        public String delivery_mode;
    }

    public static void getPincodeValidationData(String pincode, Callback<PincodeValidationModel> callback) {
        // Call service
        ApiManager.getApiInterface().validatePincode(new PincodeValidationRequest(pincode), callback);
    }
}
