/*
 * Uploads a new document file with its descriptive fields and reminder settings to the server,
 * reading the login token from preferences and handing the asynchronous reply to the caller's
 * callback.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Document;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;

import retrofit.mime.TypedFile;

public class CreateDocument {
    /**
     * The file comes first and the token second, and every other argument is read straight from
     * document; the arguments are positional, so this order must match the API interface method.
     */
    public static void execute(Document document, TypedFile docFile, ResponseCallback<ModelResponse> callback) {
        ApiManager.getApiInterface().createDocument(
                docFile, Pref.getStr("pref_token", ""),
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
