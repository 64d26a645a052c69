/*
 * Handles corporate-email, OTP and referral-code checks. generateOTP and validateCorporateEmail
 * send the same GenerateOTPRequest (corporate email, customer id and a generate flag) to different
 * endpoints, with different reply types. validateOTP submits the code with the user's names,
 * email, phone and referral code, and its reply is read as a ModelLogin.LoginModel.
 * validateReferralCode applies or removes a referral code. The last two requests read the quote id
 * from preferences in their constructors, so it must be stored before they are built.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelOTP {

    /**
     * Shared by generateOTP and validateCorporateEmail. generate_otp is a string copied unchanged
     * from the caller's isGenerate argument.
     */
    public static class GenerateOTPRequest {

        public String corporate_email;
        public String customer_id;
        public String generate_otp;

        public GenerateOTPRequest(String corporate_email, String customer_id, String generate_otp) {
            this.corporate_email = corporate_email;
            this.customer_id = customer_id;
            this.generate_otp = generate_otp;
        }
    }

    public static class GenerateOTPModel {
        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        public String cashless;
    }

    public static class ValidateCorporateEmailModel {
        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        /**
         * eligibility defaults to false when the key is missing, which reads the same as an
         * ineligible answer.
         */
        @SerializedName("eligibility")
        public boolean eligibility;
    }

    public static class validateOTPModel {
        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;
    }

    public static class validateOTPRequest {

        public String corporate_email;
        public String otp;
        public String firstname;
        public String lastname;
        public String email;
        public String phone;
        public String referralCode;
        public String quote_id;

        /**
         * otp is the fifth argument, after email, and phone is the sixth; validateOTP passes them
         * in this order. Swapping the two strings would put the code into the wrong field without
         * any compile error.
         */
        public validateOTPRequest(String corporate_email, String firstname, String lastname, String email, String otp, String phone, String referralcode) {
            this.corporate_email = corporate_email;
            this.otp = otp;
            this.firstname = firstname;
            this.lastname = lastname;
            this.email = email;
            this.phone = phone;
            this.referralCode = referralcode;
            // The quote id is read once, at construction, with an empty-string default. The
            // request carries whatever id was stored at that moment.
            this.quote_id = Pref.getStr("pref_quote_id","");
        }
    }

    public static class ValidateReferralCode{
        public String quoteId;
        public String referralCode;
        public int remove;

        /**
         * remove comes first and the code second. The quote id is read from preferences here, with
         * an empty-string default.
         */
        public ValidateReferralCode(int remove, String referralCode) {
            this.remove = remove;
            this.referralCode = referralCode;
            this.quoteId = Pref.getStr("pref_quote_id","");
        }
    }

    public static void generateOTP(String corEmailId, String customerId, String isGenerate, Callback<GenerateOTPModel> callback) {
        // Create request
        GenerateOTPRequest generateOTPRequest = new GenerateOTPRequest(
                corEmailId,
                customerId,
                isGenerate
        );

        // Call service
        ApiManager.getApiInterface().generateOtp(generateOTPRequest, callback);
    }

    public static void validateCorporateEmail(String corEmailId, String customerId, String isGenerate, Callback<ValidateCorporateEmailModel> callback) {
        // Create request
        GenerateOTPRequest generateOTPRequest = new GenerateOTPRequest(
                corEmailId,
                customerId,
                isGenerate
        );

        // Call service
        ApiManager.getApiInterface().validateCorporateEmail(generateOTPRequest, callback);
    }
    /**
     * removeReferralCode is forwarded as the int remove flag, and the reply is read as a plain
     * ModelResponse.
     */
    public static void validateReferralCode(int removeReferralCode,String referralCode, Callback<ModelResponse> callback) {
        // Create request
        ValidateReferralCode validateRefCode = new ValidateReferralCode(removeReferralCode, referralCode);

        // Call service
        ApiManager.getApiInterface().validateReferralCode(validateRefCode, callback);
    }

    /**
     * The reply is parsed as ModelLogin.LoginModel, so a successful check yields a User and a
     * Token, just like a password login.
     */
    public static void validateOTP(String corpEmailId, String firstname, String lastname, String email, String otp,
                                   String phone, String referralcode, Callback<ModelLogin.LoginModel> callback) {
        // Create request
        validateOTPRequest otpRequest = new validateOTPRequest(
                corpEmailId,
                firstname,
                lastname,
                email,
                otp,
                phone,
                referralcode);

        // Call service
        ApiManager.getApiInterface().validateOTP(otpRequest, callback);
    }
}
