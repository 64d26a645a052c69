/*
 * Asks the server for the delivery charge on an order. getDeliveryChargeData packs the caller's
 * grand total and corporate email into a DeliveryChargeRequest and sends it with the callback
 * through the API interface. DeliveryChargeModel receives the charge, status and message.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelDeliveryCharge {

    public static class DeliveryChargeRequest {

        String grand_total;
        String corporate_email;

        DeliveryChargeRequest(String grand_total, String corporate_email) {
            this.grand_total = grand_total;
            this.corporate_email = corporate_email;
        }
    }

    public static class DeliveryChargeModel {

        /**
         * The charge arrives as a string, so callers must parse it before doing any arithmetic
         * with it.
         */
        @SerializedName("delivery_charge")
        public String delivery_charge;

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;
    }

    public static void getDeliveryChargeData(String grand_total, String corporate_email, Callback<DeliveryChargeModel> callback) {
        // Create request
        DeliveryChargeRequest deliveryChargeRequest = new DeliveryChargeRequest(grand_total,corporate_email);

        // Call service
        ApiManager.getApiInterface().getDeliveryCharge(deliveryChargeRequest, callback);
    }
}
