/*
 * Fetches the family members tied to the stored token. The token is sent inside a request body
 * rather than as a separate argument, and the reply's member array is exposed as familyMembers.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.FamilyMember;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit.Callback;

public class GetFamilyMembers {

    public static void execute(Callback<Response> callback) {
        ApiManager.getApiInterface().getFamilyMembers(new Request(Pref.getStr("pref_token", "")), callback);
    }


    public static class Response extends ModelResponse {

        /**
         * The JSON key is the singular member, although it holds a list.
         */
        @SerializedName("member")
        public List<FamilyMember> familyMembers;
    }

    public static class Request {
        public String token;

        public Request(String token) {
            this.token = token;
        }
    }
}
