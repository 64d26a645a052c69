/*
 * Health wallet PIN change. The caller supplies the old and new PINs, and changeHealthWalletPin
 * fills in the wallet number, customer id and token from stored preferences before posting the
 * request through ApiManager. The result is a plain ModelResponse delivered to the callback.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import retrofit.Callback;

public class ModelChangeHealthWalletPin {

    public static class ChangePinResponse extends ModelResponse {

    }

    public static class ChangePinRequest {

        public String oldPin;
        public String newPin;
        public String healthWalletNo;
        public String token;
        public String customerId;
    }

    public static void changeHealthWalletPin(String oldPin,String newPin, Callback<ChangePinResponse> callback) {
        ChangePinRequest pinRequest = new ChangePinRequest();
        pinRequest.oldPin = oldPin;
        pinRequest.newPin = newPin;
        // These three reads default to null, so a missing preference sends a null wallet number,
        // customer id or token, unlike the empty-string defaults used by the reorder models.
        pinRequest.healthWalletNo = Pref.getStr("pref_health_wallet_number", null);
        pinRequest.customerId = Pref.getStr("pref_user_id", null);
        pinRequest.token = Pref.getStr("pref_token", null);
        ApiManager.getApiInterface().changeHealthWalletPin(pinRequest,callback);
    }

}
