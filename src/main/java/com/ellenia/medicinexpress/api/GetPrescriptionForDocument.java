/*
 * Fetches the prescription linked to one document id, sending the stored token, and exposes it as
 * a single Prescription on the reply.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.model.Prescription;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import retrofit.Callback;

public class GetPrescriptionForDocument {

    public static void execute(long docId, Callback<Response> callback) {
        ApiManager.getApiInterface().getPrescription(Pref.getStr("pref_token", ""), docId, callback);
    }


    public static class Response extends ModelResponse {

        public Prescription prescription;
    }

}
