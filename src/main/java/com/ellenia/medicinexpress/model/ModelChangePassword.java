/*
 * Password change. The caller fills a ChangePasswordRequest, including the customer id and token,
 * and setChangePassword posts it unchanged through ApiManager, with a ModelResponse result.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;

import retrofit.Callback;

public class ModelChangePassword {

    public static class ChangePasswordModel extends ModelResponse {

    }

    public static class ChangePasswordRequest {

        public String old_password;

        public String new_password;

        public String customer_id;

        public String token;

    }

    /**
     * Adds no preference values, so an empty customer_id or token field is sent exactly as the
     * caller left it.
     */
    public static void setChangePassword(ChangePasswordRequest changePassword, final Callback<ChangePasswordModel> callback) {
        ApiManager.getApiInterface().changePwd(changePassword, callback);
    }

}
