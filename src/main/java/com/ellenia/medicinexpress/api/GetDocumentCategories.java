/*
 * Fetches the document categories using the stored token. The reply nests the list one level down,
 * under data.categories, which the Data class models.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.model.DocumentCategory;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import java.io.Serializable;
import java.util.List;

import retrofit.Callback;

public class GetDocumentCategories {

    public static void execute(Callback<Response> callback) {
        ApiManager.getApiInterface().getDocumentCategories(Pref.getStr("pref_token", ""), callback);
    }


    public static class Data implements Serializable {

        public List<DocumentCategory> categories;
    }

    public static class Response extends ModelResponse {

        /**
         * Holds an object rather than a bare list, matching the shape of the reply.
         */
        public Data data;
    }
}
