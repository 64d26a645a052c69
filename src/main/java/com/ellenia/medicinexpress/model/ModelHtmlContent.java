/*
 * Fetches a server-hosted HTML page by id. getHtmlContent wraps a page id in an HtmlContentRequest
 * and sends it to getStaticHtml. HtmlResponseModel returns the markup in content, along with a
 * status and message.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

public class ModelHtmlContent {

    /**
     * These are the page ids callers pass to getHtmlContent. The exact strings are sent as
     * page_id, so they must match the ids the server recognises.
     */
    public static final String TERMS_PARAM = "terms-mobile";
    public static final String OFFERS_PARAM = "offerpage";
    public static final String ABOUT_PARAM = "aboutus-mobile";
    public static final String SPECIAL_DELIVERY_PARAM = "specialDeliveryCharge-mobile";
    public static final String FAQ_PARAM = "faqmobile";

    public static class HtmlContentRequest {
        String page_id;
        HtmlContentRequest(String pageId) {
            page_id = pageId;
        }
    }

    public static class HtmlResponseModel {
        @SerializedName("status")
        public String status;

        @SerializedName("content")
        public String content;

        @SerializedName("message")
        public String message;
    }

    public static void getHtmlContent(String pageId, Callback<HtmlResponseModel> callback) {
        // Create request
        HtmlContentRequest htmlContentRequest = new HtmlContentRequest(pageId);

        // Call service
        ApiManager.getApiInterface().getStaticHtml(htmlContentRequest, callback);
    }
}
