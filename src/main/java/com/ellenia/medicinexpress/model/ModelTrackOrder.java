/*
 * Looks up an order by email and order increment id. trackOrder wraps both values in a
 * TrackOrderRequest and sends it. The callback gets a TrackOrderModel whose data block holds the
 * order status, an error flag, login state, an order details URL and the numeric order id.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelTrackOrder {

    public static class TrackOrderModel extends ModelResponse{
        @SerializedName("data")
        public Data data;
    }

    public static class Data{
        @SerializedName("status")
        public String status;

        @SerializedName("error")
        public boolean error;

        @SerializedName("is_logged_in")
        public boolean isLoggedIn;

        @SerializedName("order_details_url")
        public String orderDetailsUrl;

        /**
         * Read as a long, so a reply whose order_id is not numeric cannot be parsed into it.
         */
        @SerializedName("order_id")
        public long orderId;
    }

    public static void trackOrder(String email, String orderIncrementId, Callback<TrackOrderModel> callback){
        TrackOrderRequest trackOrderRequest=new TrackOrderRequest(email,orderIncrementId);
        ApiManager.getApiInterface().trackOrder(trackOrderRequest, callback);
    }

    public static class TrackOrderRequest{
        String email;
        String order_increment_id;

        TrackOrderRequest(String email, String order_increment_id) {
            this.email=email;
            this.order_increment_id=order_increment_id;
        }
    }
}
