/*
 * Uploads a prescription file for the stored user id and quote id. It returns the parsed reply
 * directly rather than through a callback, so the caller blocks until the reply arrives.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.model.Prescription;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import retrofit.mime.TypedFile;

public class UploadPrescription {

    public static Response execute(TypedFile docFile) {
        return ApiManager.getApiInterface().uploadPrescription(docFile, Pref.getStr("pref_user_id", null), Pref.getStr("pref_quote_id", null));
    }


    public static class Response extends ModelResponse {

        public Prescription prescription;

        public Exception exception;
    }
}
