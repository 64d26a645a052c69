/*
 * Fetches the documents for the stored token and maps the reply's data array straight onto a list
 * of Document models.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.Document;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit.Callback;

public class GetDocuments {

    public static void execute(Callback<Response> callback) {
        ApiManager.getApiInterface().getDocuments(Pref.getStr("pref_token", ""), callback);
    }


    public static class Response extends ModelResponse {
        /**
         * Filled from the reply's data key.
         */
        @SerializedName("data")
        public List<Document> documents;
    }
}
