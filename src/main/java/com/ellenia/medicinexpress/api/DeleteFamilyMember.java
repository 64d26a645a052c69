/*
 * Deletes a family member by id. The stored token and the id are wrapped in a request object that
 * is sent as the call body, and the result arrives through callback.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

public class DeleteFamilyMember {

    public static void execute(long id, ResponseCallback<ModelResponse> callback) {
        ApiManager.getApiInterface().deleteFamilyMember(new Request(Pref.getStr("pref_token", ""), id), callback);
    }


    public static class Request {

        public String token;

        /**
         * The name member_id becomes the JSON key as written.
         */
        public long member_id;

        public Request(String token, long member_id) {
            this.token = token;
            this.member_id = member_id;
        }
    }
}
