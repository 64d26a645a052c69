/*
 * Reads and updates the signed-in customer's profile. getUserDetailData builds a UserDetailRequest
 * from the stored user id and token. editUserDetailData instead sends a UserEditRequest that the
 * caller builds, carrying a Customer object. Both calls return a UserDetailModel with the customer
 * and a list of states, so one reply type serves both fetch and edit.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelUserDetail {

    public static class UserDetailModel extends ModelResponse{

        @SerializedName("customer")
        public Customer customer;

        @SerializedName("state")
        public ArrayList<State> state;
    }

    public static class Customer {

        @SerializedName("first_name")
        public String first_name;

        @SerializedName("last_name")
        public String last_name;

        @SerializedName("phone")
        public String phone;

        @SerializedName("email")
        public String email;

        @SerializedName("corporate_email")
        public String corporateEmail;

        @SerializedName("address_line_1")
        public String address_line_1;

        @SerializedName("address_line_2")
        public String address_line_2;

        @SerializedName("city")
        public String city;

        @SerializedName("pincode")
        public String pincode;

        @SerializedName("state")
        public String state;

        /**
         * isReferee and referralEnable arrive as ints, so callers compare them with numbers rather
         * than treating them as booleans.
         */
        @SerializedName("isReferee")
        public int isReferee;

        @SerializedName("referralEnable")
        public int referralEnable;

        @SerializedName("referralCode")
        public String referralCode;

        public Long healthWalletNo;

    }


    public static class State {
        @SerializedName("code")
        public String code;

        @SerializedName("default_name")
        public String default_name;

        @SerializedName("country_id")
        public String country_id;

        @SerializedName("name")
        public String name;

        @SerializedName("region_id")
        public String region_id;
    }

    public static class UserDetailRequest {

        public String customer_id;

        public String token;

        public UserDetailRequest(String customer_id, String token) {
            this.customer_id= customer_id;
            this.token=token;
        }
    }


    /**
     * The caller fills all three fields. Unlike UserDetailRequest, nothing is read from Pref here,
     * so the caller supplies customer_id and token.
     */
    public static class UserEditRequest{

        public Customer customer;

        public String token;

        public String customer_id;

    }

    public static void getUserDetailData(Callback<UserDetailModel> callback) {

        UserDetailRequest userDetailRequest =new UserDetailRequest(Pref.getStr("pref_user_id", ""),Pref.getStr("pref_token", ""));
        ApiManager.getApiInterface().getUserDetails(userDetailRequest, callback);
    }

    //edit
    public static void editUserDetailData(UserEditRequest userEditRequest , Callback<UserDetailModel> callback) {
        ApiManager.getApiInterface().updateUserDetails(userEditRequest, callback);
    }

}
