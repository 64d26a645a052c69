/*
 * Sends a signup with first name, last name and email, and the reply carries only the inherited
 * status and message.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;

import retrofit.Callback;

public class ModelSignup {

    public static class SignupModel extends ModelResponse{

    }

    public static void getSignupData(String firstName, String lastName, String email, Callback<SignupModel> callback){
        SignupRequest signupRequest=new SignupRequest(firstName,lastName,email);
        ApiManager.getApiInterface().signup(signupRequest, callback);
    }

    public static class SignupRequest{
        String firstname;
        String lastname;
        String email;

        /**
         * The fields firstname and lastname, in lowercase, are the JSON keys sent.
         */
        SignupRequest(String firstname, String lastname, String email) {
            this.firstname=firstname;
            this.lastname=lastname;
            this.email=email;
        }
    }
}
