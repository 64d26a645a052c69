/*
 * Requests checkout totals for the current quote. It combines the stored quote id and token with
 * the caller's zigyMoneyCheck value, plus the stored referral code when referral is enabled.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.CheckoutTotalsInfo;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import retrofit.Callback;

public class GetTotals {

    public static void execute(int zigyMoneyCheck, Callback<CheckoutTotalsInfo> callback) {
        // Null, not an empty string, is passed as the fallback for the quote id.
        String quoteId = Pref.getStr("pref_quote_id", null);
        ApiManager.getApiInterface().getTotals(new Request(quoteId, Pref.getStr("pref_token", ""), zigyMoneyCheck), callback);
    }


    public static class Request {

        public String quoteId;

        public String token;

        public String referralCode;

        public int zigyMoneyCheck;

        public Request(String quoteId, String token, int zigyMoneyCheck) {
            this.quoteId = quoteId;
            this.token = token;
            this.zigyMoneyCheck = zigyMoneyCheck;
            // The code is attached only when pref_referral_enable is exactly 1. Any other value,
            // or the fallback of 0 when the preference is missing, leaves referralCode null.
            if (Pref.getInt("pref_referral_enable", 0) == 1)
                referralCode = Pref.getStr("pref_referral_code", null);
        }
    }
}
