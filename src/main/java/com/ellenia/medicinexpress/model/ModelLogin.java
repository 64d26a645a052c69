/*
 * Holds the request and reply shapes for account sign-in and makes the calls. getLoginData sends a
 * username and password, getCheckEmailData sends an email to be checked, and getSocialLoginData
 * forwards a SocialLoginRequest that the caller fills in. Password and social sign-in both answer
 * with LoginModel, a ModelResponse that carries the User profile and a session Token.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelLogin {

    public static class LoginRequest {
        String username;

        String password;

        LoginRequest(String usernameStr, String passwordStr) {
            username = usernameStr;
            password = passwordStr;
        }
    }

    public static class CheckEmailRequest {
        String email;

        CheckEmailRequest(String emailStr) {
            email = emailStr;
        }
    }

    public static class CheckEmailModel {
        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;
    }

    /**
     * Unlike the other requests this one has no constructor. Callers set the public fields
     * directly before passing it to getSocialLoginData.
     */
    public static class SocialLoginRequest {
        public String auth_token;
        public String social_network;
        public String first_name;
        public String last_name;
        public String email;
        public String dob;
        public String gender;
    }

    public static class LoginModel extends ModelResponse{

        @SerializedName("user")
        public User user;

        @SerializedName("token")
        public Token token;

    }

    /**
     * Token is also used by ModelPlaceOrder.PlaceOrderModel, so changing its fields changes how
     * that reply is read too.
     */
    public static class Token {
        @SerializedName("id")
        public String tokenId;

        @SerializedName("expiry")
        public int expiry;

        @SerializedName("created")
        public long created;
    }

    /**
     * User is shared with ModelPlaceOrder.PlaceOrderModel as well. referralEnable, isReferee and
     * isAdfs are declared as ints, so the reply must supply numbers for them.
     */
    public static class User {
        @SerializedName("id")
        public String userId;

        @SerializedName("email")
        public String email;

        @SerializedName("first_name")
        public String firstName;

        @SerializedName("last_name")
        public String lastName;

        @SerializedName("phone")
        public String phone;

        @SerializedName("referralCode")
        public String referralCode;

        @SerializedName("referralEnable")
        public int referralEnable;

        @SerializedName("isReferee")
        public int isReferee;

        @SerializedName("healthWalletNo")
        public String healthWalletNo;

        @SerializedName("corporate_email")
        public String corporateEmail;

        @SerializedName("isAdfs")
        public int isAdfs;

    }

    /**
     * The request is built inline from the two arguments, with no local checks on them.
     */
    public static void getLoginData(String userName, String password, Callback<LoginModel> callback) {
        // Call service
        ApiManager.getApiInterface().login(new LoginRequest(userName, password), callback);
    }

    public static void getCheckEmailData(String email, Callback<CheckEmailModel> callback) {
        // Call service
        ApiManager.getApiInterface().checkEmail(new CheckEmailRequest(email), callback);
    }

    public static void getSocialLoginData(SocialLoginRequest request, Callback<LoginModel> callback) {
        // Call service
        ApiManager.getApiInterface().socialLogin(request, callback);
    }
}
