/*
 * Places an order and checks its status. getPlaceOrderData passes a PlaceOrderRequest built by the
 * caller straight to placeOrder. Its PlaceOrderModel reply reuses ModelLogin's Token and User and
 * adds order ids, a total, a quote id and any items the server changed. getOrderStatus wraps an
 * order id in an OrderStatusRequest, sends it through postJson and receives an OrderStatusModel.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelPlaceOrder {

    public static class PlaceOrderModel extends ModelResponse {

        @SerializedName("token")
        public ModelLogin.Token token;

        public String orderId;

        @SerializedName("dc_no")
        public String dcNo;

        @SerializedName("user")
        public ModelLogin.User user;

        /**
         * Lists the lines the server altered, each with its price, qty and sku as strings.
         */
        @SerializedName("updated_items")
        public ArrayList<UpdatedItemModel> updatedItemsArr;

        @SerializedName("order_total")
        public String orderTotal;

        public String orderIncrementId;
        public String quoteId;
    }

    public static class UpdatedItemModel {
        @SerializedName("price")
        public String price;

        @SerializedName("qty")
        public String qty;

        @SerializedName("sku")
        public String sku;
    }

    /**
     * Unlike the other replies, status here is an int, so the reply must give a number for it.
     */
    public static class PaytmTxnModel {
        @SerializedName("status")
        public int status;

        @SerializedName("message")
        public String message;
    }

    public static void getPlaceOrderData(PlaceOrderRequest placeOrderRequest, Callback<PlaceOrderModel> callback) {
        ApiManager.getApiInterface().placeOrder(placeOrderRequest, callback);
    }

    public static void getOrderStatus(String orderId, Callback<OrderStatusModel> callback) {
        // Create request
        OrderStatusRequest orderStatusRequest = new OrderStatusRequest(orderId);

        // Call service
        ApiManager.getApiInterface().postJson(orderStatusRequest,callback);
    }

    public static class OrderStatusRequest {

        public String order_id;

        public OrderStatusRequest(String order_id) {
            this.order_id = order_id;
        }
    }

    public static class OrderStatusModel{
        @SerializedName("message")
        public String message;

        @SerializedName("status")
        public String status;

        @SerializedName("order_status")
        public String orderStatus;
    }
}
