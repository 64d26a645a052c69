/*
 * Applies or removes a coupon on the stored cart quote. getValidateCouponData builds a
 * ValidateCouponRequest, which pulls the quote id, token and referral code from Pref. It then sets
 * the remove flag and sends the request, and the callback receives a Cart rather than the
 * ValidateCouponModel declared here.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import retrofit.Callback;

public class ModelValidateCoupon {

    public static class ValidateCouponModel{
        public String quoteId;

        public String total;

        public String cureTotal;

        public String careTotal;

        public String discountAmount;

        public String status;

        public String message;

        public String token;

    }

    public static void getValidateCouponData(Callback<Cart> callback, String couponCode, Integer isRemove){

        ValidateCouponRequest validateCouponRequest=new ValidateCouponRequest(couponCode);
        // The constructor leaves remove unset, so it is assigned here from the caller's value.
        validateCouponRequest.remove=isRemove;
        ApiManager.getApiInterface().validateCoupon(validateCouponRequest, callback);
    }

    public static class ValidateCouponRequest{
        String couponCode;

        String quoteId;

        String token;

        Integer remove;

        String referralCode;

        ValidateCouponRequest(String couponCode) {
            this.couponCode=couponCode;
            // The quote id defaults to null rather than an empty string.
            quoteId=Pref.getStr("pref_quote_id",null);
            token=Pref.getStr("pref_token","");
            referralCode=Pref.getStr("pref_referral_code","");
        }

        ValidateCouponRequest() {
            quoteId=Pref.getStr("pref_quote_id",null);
        }
    }

}
