/*
 * Sends an edited document back to the server together with a file, as CreateDocument does, but
 * adds document.getId() to identify the record to change.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Document;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import retrofit.mime.TypedFile;

public class UpdateDocument {

    public static void execute(Document document, TypedFile docFile, ResponseCallback<ModelResponse> callback) {
        // Unlike CreateDocument, the id comes second, between the file and the token; the
        // arguments are positional, so this order must match the API interface method.
        ApiManager.getApiInterface().updateDocument(
                docFile,
                document.getId(),
                Pref.getStr("pref_token", ""),
                document.name,
                document.type,
                document.categoryID,
                document.date,
                document.description,
                document.memberId,
                document.reminderFlag,
                document.reminderFor,
                document.reminderEmail,
                document.reminderMobileNumber,
                document.remindOn,
                callback
        );

    }
}
