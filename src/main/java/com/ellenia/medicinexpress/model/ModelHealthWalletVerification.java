/*
 * Verifies a health wallet number and PIN with the server, with an optional remove flag tied to
 * the current quote. verifyHealthWallet builds a VerifyHealthWalletRequest and fills its quote
 * fields from preferences and its wallet fields from the arguments. It then sends the request with
 * the callback.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import retrofit.Callback;

public class ModelHealthWalletVerification {

    public static void verifyHealthWallet(long healthWalletNo,String healthWalletPin, int removeWallet,Callback<VerifyHealthWalletResponse> callback) {
        VerifyHealthWalletRequest verifyHealthWalletRequest = new VerifyHealthWalletRequest();
        // Quote details are only sent when a quote exists
        if(Pref.getStr("pref_quote_id",null)==null || Pref.getStr("pref_quote_id",null).isEmpty()) {

        } else {
            // This branch runs only when a non-empty quote id is stored. Otherwise quoteId and
            // token stay null and remove stays 0, whatever the caller passed.
            verifyHealthWalletRequest.quoteId = Pref.getStr("pref_quote_id", null);
            verifyHealthWalletRequest.token = Pref.getStr("pref_token", null);
            verifyHealthWalletRequest.remove = removeWallet;
        }
        // The wallet number and PIN are set on both paths, whether or not a quote exists.
        verifyHealthWalletRequest.healthWalletNo = healthWalletNo;
        verifyHealthWalletRequest.healthWalletPin = healthWalletPin;

        ApiManager.getApiInterface().verifyHealthWallet(verifyHealthWalletRequest, callback);
    }

    public static class VerifyHealthWalletRequest {
        long healthWalletNo;
        String healthWalletPin;
        String quoteId;
        String token;
        int remove;
    }

    public static class VerifyHealthWalletResponse extends ModelResponse {

    }
}
