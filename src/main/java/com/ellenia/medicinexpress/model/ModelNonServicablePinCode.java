/*
 * Records a contact request for a pincode that the service does not cover.
 * postNonServiceablePincode packs the name, email, phone, city and pincode into a
 * NonServicablePinCodeRequest and sends it to saveNonServiceablePincode. The reply is a plain
 * ModelResponse.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;

import retrofit.Callback;

public class ModelNonServicablePinCode {

    public static class NonServicablePinCodeRequest {

        String name;
        String email;
        String phone;
        String city;
        String pincode;

        NonServicablePinCodeRequest(String name, String email, String phone, String city, String pincode) {
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.city = city;
            this.pincode = pincode;
        }
    }

    /**
     * All five parameters are strings forwarded in constructor order, so swapping two of them
     * would not cause a compile error.
     */
    public static void postNonServiceablePincode(String name, String email, String phone,
                                                 String city, String pincode, Callback<ModelResponse> callback) {
        ApiManager.getApiInterface().saveNonServiceablePincode(new NonServicablePinCodeRequest(name, email, phone, city, pincode), callback);
    }
}
