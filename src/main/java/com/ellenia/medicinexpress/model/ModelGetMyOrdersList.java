package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

/**
 * The signed-in customer's order list (getorderlist). Field names are the JSON keys.
 */
public class ModelGetMyOrdersList {

    public static class MyOrderModel extends ModelResponse {

        @SerializedName("orders")
        public ArrayList<MyOrderHeader> orders;
    }

    /**
     * One order of the list. created_at and updated_at are epoch seconds sent as text; the list
     * is sorted on updated_at.
     */
    public static class MyOrderHeader {

        @SerializedName("order_id")
        String order_id;

        @SerializedName("order_increment_id")
        String order_increment_id;

        @SerializedName("order_status")
        String order_status;

        @SerializedName("created_at")
        String created_at;

        @SerializedName("updated_at")
        String updated_at;

        @SerializedName("payment_mode")
        String payment_mode;

        /**
         * The order total as text, e.g. "120.5".
         */
        @SerializedName("show_total_amount")
        public String show_total_amount;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_increment_id() {
            return order_increment_id;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getPayment_mode() {
            return payment_mode;
        }

        @Override
        public String toString() {
            return order_increment_id + " (" + order_status + ", updated " + updated_at + ")";
        }
    }

    /**
     * Field names become the JSON keys customer_id, token and type.
     */
    public static class MyOrderRequest {

        String customer_id;

        String token;

        /**
         * Which orders to list; the orders screen asks for "order".
         */
        String type;

        MyOrderRequest(String customer_id, String token, String type) {
            this.customer_id = customer_id;
            this.token = token;
            this.type = type;
        }
    }

    /**
     * Reads the user id and token from preferences; either is sent as "" when not stored.
     */
    public static void getMyOrdersList(String type, Callback<MyOrderModel> callback) {
        MyOrderRequest request = new MyOrderRequest(Pref.getStr("pref_user_id", ""),
                Pref.getStr("pref_token", ""), type);
        ApiManager.getApiInterface().getMyOrders(request, callback);
    }
}
