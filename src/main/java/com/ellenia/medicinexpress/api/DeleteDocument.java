/*
 * Asks the server to delete one document by its id, using the token kept in preferences, and
 * delivers the outcome through callback.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import retrofit.Callback;

public class DeleteDocument {

    public static void execute(long id, Callback<ModelResponse> callback) {
        ApiManager.getApiInterface().deleteDocument(Pref.getStr("pref_token", ""), id, callback);
    }
}
