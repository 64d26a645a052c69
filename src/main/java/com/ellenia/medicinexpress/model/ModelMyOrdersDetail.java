/*
 * Fetches and describes one order in full. getMyOrdersList wraps the caller's customer id, order
 * id and token in a MyOrderRequest and hands it, with the callback, to the API interface's
 * getOrderDetails. The reply is parsed by Gson into MyOrderModel, whose patient and address parts
 * use the nested classes. Fields without @SerializedName take their field names as JSON keys, so
 * renaming one changes the wire format.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

/**
 * One order in full (getorderdetail): its items, patient, addresses and amounts. Field names are
 * the JSON keys.
 */
public class ModelMyOrdersDetail {

    /**
     * Extends ModelResponse, so the response fields shared by all replies come from there, next to
     * these.
     */
    public static class MyOrderModel extends ModelResponse {

        @SerializedName("order_status")
        public String order_status;

        /**
         * 0 when the order can no longer be cancelled.
         */
        @SerializedName("cancellable")
        public int cancellable;

        /**
         * The order's items (the key is spelled "ordres").
         */
        @SerializedName("ordres")
        public ArrayList<MyOrder> ordres;

        /**
         * Epoch seconds of the order; null when not sent.
         */
        @SerializedName("orderDate")
        public Long orderDate;

        @SerializedName("patient")
        public MyOrderPatient patient;

        @SerializedName("delivery_address")
        public MyOrderDeliveryAddress delivery_address;

        @SerializedName("billing_address")
        public MyOrderBillingAddress billing_address;

        /**
         * The preferred delivery time, or the text "false" when none was chosen.
         */
        @SerializedName("delivery_time")
        public String delivery_time;

        /**
         * Read as a number, while grand_total below is text, so the two must be converted to a
         * common type before they are added or compared.
         */
        @SerializedName("delivery_charge")
        public float delivery_charge;

        @SerializedName("payment_mode")
        public String payment_mode;

        @SerializedName("grand_total")
        public String grand_total;

        /**
         * The coupon discount as a positive number in text; empty or absent when there is none.
         */
        @SerializedName("discount")
        public String discount;

        /**
         * Read as whole numbers; when the key is absent Gson leaves the field at 0.
         */
        @SerializedName("zigyMoneyUsed")
        public int zigyMoneyUsed;

        @SerializedName("UrMoneyUsed")
        public int UrMoneyUsed;
    }

    /**
     * One item of an order. Also passed between screens as Gson JSON, and sent back in cart
     * requests. isShop is "0" for a pharmacy item; status is e.g. "rejected" or "updated". Amounts,
     * prices and quantities come as text.
     */
    public static class MyOrder {

        /**
         * Text, not a number, so a pharmacy item is checked by comparing with "0".
         */
        @SerializedName("isShop")
        String isShop;

        @SerializedName("status")
        public String status;

        @SerializedName("amount")
        String amount;

        @SerializedName("item_id")
        public String item_id;

        @SerializedName("name")
        String name;

        @SerializedName("potency")
        String potency;

        @SerializedName("qty_per_pack")
        String qty_per_pack;

        @SerializedName("quantity")
        String quantity;

        @SerializedName("sold_in")
        String sold_in;

        @SerializedName("specification")
        String specification;

        @SerializedName("supplier_name")
        String supplier_name;

        @SerializedName("supplier_id")
        String supplier_id;

        @SerializedName("comment")
        String comment;

        /**
         * branch_id, fe_id and available_stock are public and can be read or set directly, besides
         * any getter.
         */
        @SerializedName("branch_id")
        public String branch_id;

        @SerializedName("fe_id")
        public String fe_id;

        @SerializedName("available_stock")
        public String available_stock;

        /**
         * Repeat frequency and quantity arrive as text and must be parsed before use in
         * arithmetic.
         */
        @SerializedName("repeat_frequency")
        String repeat_frequency;

        @SerializedName("repeat_quantity")
        String repeat_quantity;

        @SerializedName("sku")
        String sku;

        @SerializedName("stockist_code")
        String stockist_code;

        @SerializedName("unit_price")
        String unit_price;

        /**
         * Gson calls this no-arg constructor when it rebuilds an item passed between screens as
         * JSON.
         */
        public MyOrder() {
        }

        public String getIsShop() {
            return isShop;
        }

        public String getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getName() {
            return name;
        }

        public String getPotency() {
            return potency;
        }

        public String getQty_per_pack() {
            return qty_per_pack;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getSold_in() {
            return sold_in;
        }

        public String getSpecification() {
            return specification;
        }

        public String getSupplier_name() {
            return supplier_name;
        }

        public String getSupplier_id() {
            return supplier_id;
        }

        public String getComment() {
            return comment;
        }

        public String getBranch_id() {
            return branch_id;
        }

        public String getRepeat_frequency() {
            return repeat_frequency;
        }

        public String getRepeat_quantity() {
            return repeat_quantity;
        }

        public String getSku() {
            return sku;
        }

        public String getStockist_code() {
            return stockist_code;
        }

        public String getUnit_price() {
            return unit_price;
        }
    }

    /**
     * prescription_id is 0 when the order has no prescription; prescription_date is epoch seconds
     * as text.
     */
    public static class MyOrderPatient {

        @SerializedName("patient_name")
        String patient_name;

        @SerializedName("doctor_name")
        String doctor_name;

        /**
         * A number rather than text; an absent key leaves 0, which reads the same as no
         * prescription.
         */
        @SerializedName("prescription_id")
        long prescription_id;

        @SerializedName("image")
        String image;

        /**
         * Epoch seconds as text, so it must be parsed to a long and multiplied by 1000 before it
         * can be used as Java milliseconds.
         */
        @SerializedName("prescription_date")
        String prescription_date;

        @SerializedName("patient_email")
        String patient_email;

        @SerializedName("patient_phone")
        String patient_phone;

        public String getPatient_name() {
            return patient_name;
        }

        public String getDoctor_name() {
            return doctor_name;
        }

        public long getPrescription_id() {
            return prescription_id;
        }

        public String getImage() {
            return image;
        }

        public String getPrescription_date() {
            return prescription_date;
        }

        public String getPatient_email() {
            return patient_email;
        }

        public String getPatient_phone() {
            return patient_phone;
        }
    }

    /**
     * The address fields that the delivery and billing addresses share.
     */
    public static class MyOrderAddress {

        @SerializedName("firstname")
        String firstname;

        @SerializedName("lastname")
        String lastname;

        @SerializedName("street")
        String street;

        @SerializedName("city")
        String city;

        @SerializedName("state")
        String state;

        @SerializedName("pincode")
        String pincode;

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getPincode() {
            return pincode;
        }
    }

    /**
     * Both subclasses add nothing; they give the delivery and billing parts their own types while
     * parsing the same six keys.
     */
    public static class MyOrderDeliveryAddress extends MyOrderAddress {
    }

    public static class MyOrderBillingAddress extends MyOrderAddress {
    }

    /**
     * Field names become the JSON keys customer_id, order_id and token.
     */
    public static class MyOrderRequest {

        /**
         * Package-private and unannotated, so Gson sends each field under its own name; only this
         * class and the method below fill them.
         */
        String customer_id;

        String order_id;

        String token;

        MyOrderRequest(String customer_id, String order_id, String token) {
            this.customer_id = customer_id;
            this.order_id = order_id;
            this.token = token;
        }
    }

    /**
     * Passes the caller's ids and token through unchanged, with no check here; the parsed
     * MyOrderModel or the failure is delivered to callback by Retrofit.
     */
    public static void getMyOrdersList(String customerId, String orderId, String token,
                                       Callback<MyOrderModel> callback) {
        MyOrderRequest request = new MyOrderRequest(customerId, orderId, token);
        ApiManager.getApiInterface().getOrderDetails(request, callback);
    }
}
