/*
 * Shop category listing. getCategoryData builds a CategoryRequest from the stored pincode with
 * fixed delivery-mode and client values and posts it through ApiManager. The categories come back
 * as a flat list, with level and parentId linking the entries into a tree.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelCategory {

    public static class CategoryModel {
        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        @SerializedName("categories")
        public ArrayList<Categories> categoriesArr;


    }

    public static class Categories {

        /**
         * The JSON key is spelled catrgoryId. Changing this annotation's string would stop the
         * field being filled.
         */
        @SerializedName("catrgoryId")
        public int catrgoryId;

        @SerializedName("label")
        public String label;

        @SerializedName("level")
        public int level;

        /**
         * Together with level, lets callers rebuild the hierarchy from the flat list.
         */
        @SerializedName("parentId")
        public int parentId;

        @SerializedName("display_order")
        public int display_order;


    }

    public static class CategoryRequest {

        String pincode;

        String delivery_mode;

        String client;


        CategoryRequest(String pincodeStr, String delivery_modeStr, String clientStr) {
            this.pincode = pincodeStr;
            this.delivery_mode = delivery_modeStr;
            this.client = clientStr;
        }

    }


    public static void getCategoryData(
            final Callback<CategoryModel> callback) {

        // The pincode comes from pref_pincode, or an empty string if unset. "" + 0 gives a
        // delivery_mode of "0", and client is always "android".
        CategoryRequest categoryRequest = new CategoryRequest(Pref.getStr("pref_pincode", ""), "" + 0, "android");
        ApiManager.getApiInterface().getShopCategories(categoryRequest, callback);
    }

}
