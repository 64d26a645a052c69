/*
 * Fetches the data needed to fill in a delivery address. getDeliveryAddressData reads the saved
 * pincode, user id and token from preferences, wraps them in a DeliveryAddressRequest and passes
 * it with the caller's callback to the API interface's getDeliveryAddress. DeliveryAddressModel is
 * the reply shape: it bundles lists of delivery times, relations and states with an existing
 * address and a status and message.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelDeliveryAddress {

    public static class DeliveryAddressRequest {

        String pincode;
        String customer_id;
        String token;

        /**
         * The constructor is package-private, so requests can only be built inside this package;
         * here that happens only in getDeliveryAddressData.
         */
        DeliveryAddressRequest(String pincodeStr,String customerIdStr, String tokenStr) {
            pincode = pincodeStr;
            customer_id = customerIdStr;
            token = tokenStr;
        }
    }

    public static class DeliveryAddressModel {
        @SerializedName("delivery_time")
        public ArrayList<DeliveryTime> deliveryTimeArr;

        @SerializedName("relation")
        public ArrayList<Relation> relationArr;

        @SerializedName("state")
        public ArrayList<State> stateArr;

        /**
         * The address reuses the DeliveryAddress type nested in PlaceOrderRequest, so any change
         * to that type also changes how this reply is read.
         */
        @SerializedName("address")
        public PlaceOrderRequest.DeliveryAddress deliveryAddress;

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;
    }

    /**
     * DeliveryTime and Relation have the same shape: an id and a display value, read from the id
     * and value keys.
     */
    public static class DeliveryTime {
        @SerializedName("id")
        public String deliveryId;

        @SerializedName("value")
        public String deliveryValue;
    }

    public static class Relation {
        @SerializedName("id")
        public String relationId;

        @SerializedName("value")
        public String relationValue;
    }

    public static class State {
        @SerializedName("country_id")
        public String countryId;

        @SerializedName("name")
        public String name;

        @SerializedName("code")
        public String code;

        @SerializedName("region_id")
        public String regionId;

        @SerializedName("default_name")
        public String defaultName;
    }

    /**
     * Each preference is read with an empty-string default, so the request is still sent, with
     * blank fields, when nothing is stored.
     */
    public static void getDeliveryAddressData(Callback<DeliveryAddressModel> callback) {
        // Create request
        DeliveryAddressRequest deliveryAddressRequest = new DeliveryAddressRequest(
                Pref.getStr("pref_pincode",""),
                Pref.getStr("pref_user_id",""),
                Pref.getStr("pref_token","")
        );

        // Call service
        ApiManager.getApiInterface().getDeliveryAddress(deliveryAddressRequest, callback);
    }

}
