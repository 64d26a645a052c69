/*
 * Auto-reorder (refill) list retrieval. getAutoReorderList builds its request from the stored user
 * id and token and passes it to ApiManager's API interface. The server's orders are mapped by Gson
 * into AutoReorderHeader records. Each header carries the order ids, the patient name, the
 * delivery address and the refill items grouped by refill interval.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelAutoReorderList {

    /**
     * Response body: the common ModelResponse fields plus the orders list.
     */
    public static class AutoReorderModel extends ModelResponse {

        @SerializedName("orders")
        public ArrayList<AutoReorderHeader> orders;


    }

    public static class RefillDeliveryAddress {

        @SerializedName("firstname")
        public String firstname;

        @SerializedName("lastname")
        public String lastname;

        @SerializedName("phone")
        public String phone;

        @SerializedName("street")
        public String street;

        @SerializedName("city")
        public String city;

        @SerializedName("state")
        public String state;

        /**
         * An int here, while the cart models keep pincode as a String.
         */
        @SerializedName("pincode")
        public int pincode;

    }

    public static class RefillPrescription {

        @SerializedName("patient_name")
        public String patientName;


    }

    /**
     * One order with refills. Its items come in three lists, filled from the JSON keys 7, 15 and
     * 30, and any group missing from the reply stays null. isSeven and isFifteen are read from
     * their own keys.
     */
    public static class AutoReorderHeader {

        @SerializedName("order_id")
        public int orderId;

        @SerializedName("order_increment_id")
        public String orderIncrementId;

        @SerializedName("isSeven")
        public boolean isSeven;

        @SerializedName("isFifteen")
        public boolean isFifteen;

        @SerializedName("prescription")
        public RefillPrescription refillprescription;

        @SerializedName("15")
        public ArrayList<RefillItem> fifteenDays;

        @SerializedName("7")
        public ArrayList<RefillItem> sevenDays;

        @SerializedName("30")
        public ArrayList<RefillItem> thirtyDays;

        @SerializedName("delivery_address")
        public RefillDeliveryAddress deliveryAddress;


    }

    /**
     * One scheduled refill line, with its quantity, frequency, status, unit price and the next
     * refill date kept as a string.
     */
    public static class RefillItem {

        @SerializedName("refill_id")
        public int refillId;

        @SerializedName("sku")
        public String sku;


        @SerializedName("name")
        public String name;

        @SerializedName("potency")
        public String potency;

        @SerializedName("specification")
        public String specification;

        @SerializedName("qty_per_pack")
        public String qty_per_pack;

        @SerializedName("form")
        public String form;

        @SerializedName("next_refill_date")
        public String nextRefillDate;

        @SerializedName("refill_qty")
        public int refillQty;

        @SerializedName("refill_frequency")
        public int refillFrequency;

        @SerializedName("status")
        public int status;

        @SerializedName("unit_price")
        public float unitPrice;


    }


    /**
     * Request body sent as customer_id and token. The package-private constructor means
     * getAutoReorderList builds it.
     */
    public static class AutoReorderRequest {

        String customer_id;

        String token;

        AutoReorderRequest(String customerIdStr, String tokenStr) {
            this.customer_id = customerIdStr;
            this.token = tokenStr;
        }

    }


    /**
     * Reads pref_user_id and pref_token from Pref, falling back to an empty string when either is
     * missing, and posts the request. The list arrives through callback.
     */
    public static void getAutoReorderList(
            final Callback<AutoReorderModel> callback) {

        AutoReorderRequest autoReorderRequest = new AutoReorderRequest(Pref.getStr("pref_user_id", ""),
                Pref.getStr("pref_token", ""));

        ApiManager.getApiInterface().getAutoReorderList(autoReorderRequest, callback);
    }


}
