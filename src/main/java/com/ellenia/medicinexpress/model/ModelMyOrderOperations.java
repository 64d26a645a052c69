/*
 * Changes orders that already exist: cancelling a whole order, updating an order, deleting one
 * item, or updating one item with a RejectedOrder product and a confirmation value. Each public
 * static method builds its request from the saved token and user id (an empty string when absent)
 * plus the caller's order details. It then hands the request to the matching API call with the
 * callback. Item replies can carry an ErrorModel saying whether an error occurred, whether a
 * delivery charge is required and whether the order can be updated.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelMyOrderOperations {

    /**
     * CancelOrderModel and UpdateOrderModel have the same fields but stay separate types, because
     * each is the type parameter of its own call's callback.
     */
    public static class CancelOrderModel {
        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;
    }

    /**
     * CancelOrderRequest and UpdateOrderRequest carry the same three fields; they differ only in
     * which API call receives them.
     */
    public static class CancelOrderRequest {
        String token;
        String order_id;
        String customer_id;

        public CancelOrderRequest(String token, String order_id, String customer_id) {
            this.token = token;
            this.order_id = order_id;
            this.customer_id = customer_id;
        }
    }

    public static class UpdateOrderModel {
        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;
    }

    public static class UpdateOrderRequest {
        String token;
        String order_id;
        String customer_id;

        public UpdateOrderRequest(String token, String order_id, String customer_id) {
            this.token = token;
            this.order_id = order_id;
            this.customer_id = customer_id;
        }
    }

    /**
     * Item replies nest this under their error key. The three booleans default to false when their
     * keys are missing, and message holds the server's explanation.
     */
    public static class ErrorModel {
        @SerializedName("error")
        public boolean error;

        @SerializedName("delivery_charge_required")
        public boolean deliveryChargeRequired;

        @SerializedName("can_update")
        public boolean canUpdate;

        @SerializedName("message")
        public String message;
    }

    public static class DeleteOrderItemRequest {
        String token;
        String order_id;
        String item_id;
        String customer_id;

        public DeleteOrderItemRequest(String token, String order_id, String item_id, String customer_id) {
            this.token = token;
            this.order_id = order_id;
            this.item_id = item_id;
            this.customer_id = customer_id;
        }
    }


    /**
     * DeleteOrderItemModel declares its own status and message, while UpdateOrderItemModel extends
     * ModelResponse instead; both nest an ErrorModel under error.
     */
    public static class DeleteOrderItemModel {
        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        @SerializedName("error")
        public ErrorModel error;
    }

    public static class UpdateOrderItemRequest {
        String token;
        String order_id;
        String customer_id;
        String confirmation;
        RejectedOrder product;

        /**
         * The argument order differs from the field order: product comes third and customer_id
         * fourth. Callers must follow the constructor, not the field list.
         */
        public UpdateOrderItemRequest(String token, String order_id,  RejectedOrder product, String customer_id, String confirmation) {
            this.token = token;
            this.order_id = order_id;
            this.product = product;
            this.customer_id = customer_id;
            this.confirmation = confirmation;
        }
    }

    public static class UpdateOrderItemModel extends ModelResponse {

        @SerializedName("error")
        public ErrorModel error;


    }

    /**
     * The token and user id default to empty strings, so the call is still sent, with blank
     * credentials, when nothing is stored.
     */
    public static void getCancelOrderData(String orderId, Callback<CancelOrderModel> callback) {
        CancelOrderRequest cancelOrderRequest = new CancelOrderRequest(
                Pref.getStr("pref_token",""),
                orderId,
                Pref.getStr("pref_user_id","")
        );
        ApiManager.getApiInterface().cancelOrder(cancelOrderRequest, callback);
    }

    public static void getUpdateOrderData(String orderId, Callback<UpdateOrderModel> callback) {
        UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(
                Pref.getStr("pref_token",""),
                orderId,
                Pref.getStr("pref_user_id","")
        );
        ApiManager.getApiInterface().updateOrder(updateOrderRequest, callback);
    }

    /**
     * Both the order id and the item id are sent, so the item is named within its order.
     */
    public static void getDeleteOrderItemData(String orderId, String itemId, Callback<DeleteOrderItemModel> callback) {
        DeleteOrderItemRequest deleteOrderItemRequest = new DeleteOrderItemRequest(
                Pref.getStr("pref_token",""),
                orderId,
                itemId,
                Pref.getStr("pref_user_id","")
        );
        ApiManager.getApiInterface().deleteOrderItem(deleteOrderItemRequest, callback);
    }

    /**
     * The confirmation string and the RejectedOrder product are passed through unchanged into the
     * request.
     */
    public static void getUpdateOrderItemData(String orderId,  RejectedOrder product, String confirmation, Callback<UpdateOrderItemModel> callback) {
        UpdateOrderItemRequest updateOrderItemRequest = new UpdateOrderItemRequest(
                Pref.getStr("pref_token",""),
                orderId,
                product,
                Pref.getStr("pref_user_id",""),
                confirmation
        );
        ApiManager.getApiInterface().updateOrderItem(updateOrderItemRequest, callback);
    }
}
