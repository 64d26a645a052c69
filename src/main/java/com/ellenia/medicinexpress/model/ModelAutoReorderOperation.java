/*
 * Changes one auto-reorder (refill) item. getUpdateAutoReorderData reads the stored customer id
 * and token, builds an UpdateAutoReorderRequest with the refill id, operation type and date, and
 * posts it through ApiManager. The reply, with a status, a message and the next refill date,
 * arrives through the callback.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelAutoReorderOperation {


    public static class UpdateAutoReorderModel {

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        @SerializedName("next_refill_date")
        public String nextRefillDate;
    }

    /**
     * Its field names are sent as the JSON keys. type and refill_date are passed through
     * unchecked, so their accepted values come from the server.
     */
    public static class UpdateAutoReorderRequest {

        String customer_id;

        String token;

        int refill_id;

        String type;

        String refill_date;

        UpdateAutoReorderRequest(String customerIdStr, String tokenStr, int refillIdInt, String typeStr, String refill_dateStr) {
            this.customer_id = customerIdStr;
            this.token = tokenStr;
            this.refill_id = refillIdInt;
            this.type = typeStr;
            this.refill_date = refill_dateStr;
        }

    }


    /**
     * Missing preferences become empty strings instead of null before the request is sent.
     */
    public static void getUpdateAutoReorderData(int refillId, String type, String refillDate,
                                                final Callback<UpdateAutoReorderModel> callback) {

        UpdateAutoReorderRequest updateAutoReorderRequest = new UpdateAutoReorderRequest(Pref.getStr("pref_user_id", ""),
                Pref.getStr("pref_token", ""), refillId, type, refillDate);
        ApiManager.getApiInterface().updateAutoReorderItem(updateAutoReorderRequest, callback);
    }

}
