/*
 * Contact Us screen data. getContactUsData fetches the address and the allowed query types, and
 * getUserContactDetail posts the user's filled form. Both go through ApiManager and answer
 * asynchronously through the callback.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelContactUsDetails {

    public static class ContactUsModel {

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        @SerializedName("address")
        public String address;

        /**
         * Array of query type labels. The caller picks one and sends it back as
         * SendContactDetailRequest.query_type.
         */
        @SerializedName("query_type")
        public String[] queryTypeArr;
        
    }

    public static class UserContactDetailModel {

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

    }

    /**
     * Form body whose field names are sent as the JSON keys, so query_type and telephone must keep
     * these exact names.
     */
    public static class SendContactDetailRequest {

        public String name;

        public String email;

        public String comment;

        public String query_type;

        public String telephone;

    }

    /**
     * Sends no request object, only the callback.
     */
    public static void getContactUsData(final Callback<ContactUsModel> callback) {
        ApiManager.getApiInterface().getContactUsData(callback);
    }


    public static void getUserContactDetail(SendContactDetailRequest contactDetailRequest, final Callback<UserContactDetailModel> callback) {
        ApiManager.getApiInterface().postContactUsForm(contactDetailRequest, callback);
    }

}
