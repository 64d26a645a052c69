/*
 * Runs a paged medicine search for autocomplete. getMedicines builds a
 * MedAutocompleteLookupRequest from the search text, page number, page size and an fe id, and
 * sends it through medAutocompleteLookup. The reply lists matches as ModelAddMedicine.Medicine
 * under the data key and reports paging in a Page object.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit.Callback;

public class ModelMedicineAutocomplete {

    /**
     * These are the server's current page, total page count and page size. Comparing currentPage
     * with totalPages tells a caller whether another page exists.
     */
    public static class Page {
        @SerializedName("current_page")
        public int currentPage;

        @SerializedName("total_page")
        public int totalPages;

        @SerializedName("page_size")
        public int pageSize;
    }

    public static class MedAutocompleteLookupRequest {
        public String search;

        @SerializedName("page_number")
        public int pageNumber;

        @SerializedName("page_size")
        public int pageSize;

        @SerializedName("fe_id")
        public String feId;

        /**
         * The arguments are stored as given, with no range checks on page number or size.
         */
        public MedAutocompleteLookupRequest(String search, int pageNumber, int pageSize, String feId) {
            this.search = search;
            this.pageNumber = pageNumber;
            this.pageSize = pageSize;
            this.feId = feId;
        }
    }

    public static class MedAutocompleteLookupResponse extends ModelResponse {
        @SerializedName("data")
        public List<ModelAddMedicine.Medicine> medicines;

        public Page page;
    }

    public static void getMedicines(String input, int pageNum, int pageSize, String feId,  Callback<MedAutocompleteLookupResponse> callback) {
        // Call service
        ApiManager.getApiInterface().medAutocompleteLookup(new MedAutocompleteLookupRequest(input, pageNum, pageSize, feId), callback);
    }
}
