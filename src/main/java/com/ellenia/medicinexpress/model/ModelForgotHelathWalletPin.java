/*
 * Starts health wallet PIN recovery. forgotHealthWalletPin puts the wallet number into a
 * HealthWalletForgotPinRequest and sends it with the callback through the API interface; the reply
 * type extends ModelResponse and adds nothing to it.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;

import retrofit.Callback;

public class ModelForgotHelathWalletPin {

    public static void forgotHealthWalletPin(String healthWalletNo, Callback<HealthWalletForgotPinResponse> callback) {
        HealthWalletForgotPinRequest request = new HealthWalletForgotPinRequest();
        request.healthWalletNo = healthWalletNo;
        ApiManager.getApiInterface().forgotHealthWalletPin(request, callback);
    }
    public static class HealthWalletForgotPinRequest {
        String healthWalletNo;
    }

    public class HealthWalletForgotPinResponse extends ModelResponse {
    }
}
