/*
 * Loads the user's health wallet transaction history. getHealthWalletTransactions puts the saved
 * token into a HWTransactionRequestModel and sends it through the API interface. The reply extends
 * ModelResponse with two money balances and a list of Orders; each order carries the amounts paid
 * from and refunded to each wallet, plus timestamps.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import java.util.List;

import retrofit.Callback;

public class ModelHealthWalletTransactions {

    public static void getHealthWalletTransactions(Callback<HWTransactionResponseModel> callback) {
        HWTransactionRequestModel hwTransactionRequest = new HWTransactionRequestModel();
        // The default here is null, not an empty string, so with no saved token the request
        // carries a null token.
        hwTransactionRequest.token = Pref.getStr("pref_token", null);
        ApiManager.getApiInterface().getHWTransactions(hwTransactionRequest,callback);
    }

    public static class HWTransactionRequestModel {
        String token;
    }

    public static class HWTransactionResponseModel extends ModelResponse {
        /**
         * Boxed Float and Long fields stay null when their key is missing from the reply, so
         * unboxing them needs a null check first.
         */
        public Float zigyMoneyBalance;
        public Float UrMoneyBalance;
        public List<Orders> orders;

    }

    public class Orders {

        public String order_id;
        public String order;
        public String orderStatus;
        public String delivery_mode;
        public String orderTotal;
        public String payment_mode;
        public Float paidFromZigyMoney;
        public Float paidFromHealthWallet;
        public Float ZigymoneyRefunded;
        public Float UrMoneyRefunded;
        public Long created_at;
        public Long updated_at;

    }
}
