/*
 * Fetches, adds and removes wishlist items. getWishlist sends a GetWishlistRequest that the caller
 * fills in and returns a page of products. addItemInWishlist and deleteItemFromWishlist build
 * their requests from a SKU or a wishlist item id plus the stored user id and token. Adding
 * returns the new wishlist_item_id, which is the id that deleteItemFromWishlist later needs.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelWishList {

    public static class GetWishlistModel extends ModelResponse{

        @SerializedName("product")
        public ArrayList<Product> product;

        @SerializedName("page")
        public Page page;

    }

    public static class Product{
        @SerializedName("qty")
        public String quantity;

        @SerializedName("display_order")
        public String displayOrder;

        @SerializedName("name")
        public String name;

        /**
         * Prices are floats, while quantity, display order and paging values stay strings.
         */
        @SerializedName("price")
        public float price;

        @SerializedName("offer_price")
        public float offerPrice;

        @SerializedName("thumbnail")
        public String thumbnail;

        @SerializedName("sku")
        public String sku;

        @SerializedName("brand_name")
        public String brandName;

        @SerializedName("wishlist_item_id")
        public String wishlistItemId;

    }

    public static class Page {

        @SerializedName("current_page")
        public String currentPage;

        @SerializedName("total_page")
        public String totalPage;

        @SerializedName("page_size")
        public String pageSize;

    }


    public static class AddToWishlistResponse extends ModelResponse{

        @SerializedName("wishlist_item_id")
        public String wishlistItemId;
    }

    /**
     * All fields are set by the caller, including fe_id and the paging values as strings; nothing
     * is read from Pref.
     */
    public static class GetWishlistRequest {
        public String customer_id;

        public String token;

        public String page_size;

        public String page_number;

        public String fe_id;
    }

    public static void getWishlist(GetWishlistRequest getWishlistRequest, Callback<GetWishlistModel> callback){
        ApiManager.getApiInterface().getWishlist(getWishlistRequest, callback);
    }

    public static class AddToWishlistRequest{
        String sku;

        String customer_id;

        String token;

        /**
         * The field names sku, customer_id and token are the JSON keys sent.
         */
        AddToWishlistRequest(String productSku, String CustomerId, String token) {
            sku=productSku;
            customer_id=CustomerId;
            this.token=token;
        }
    }


    public static void addItemInWishlist(Callback<AddToWishlistResponse> callback, String sku){
        AddToWishlistRequest  addToWishlistRequest = new AddToWishlistRequest(sku,Pref.getStr("pref_user_id", ""),Pref.getStr("pref_token", ""));
        ApiManager.getApiInterface().addItemInWishlist(addToWishlistRequest, callback);
    }

    /**
     * Needs the wishlist_item_id from AddToWishlistResponse or from a listed Product, not the SKU.
     * The reply is a bare ModelResponse.
     */
    public static void deleteItemFromWishlist(Callback<ModelResponse> callback, String wishlistItemId){
        RemoveFromWishlist  removeFromWishlist = new RemoveFromWishlist(Pref.getStr("pref_user_id", ""),wishlistItemId,Pref.getStr("pref_token", ""));
        ApiManager.getApiInterface().deleteItemFromWishlist(removeFromWishlist, callback);
    }

    public static class RemoveFromWishlist {
        String customer_id;

        String wishlist_item_id;

        String token;

        /**
         * The parameter order is customer id, then item id, then token, which differs from the
         * SKU-first order of AddToWishlistRequest.
         */
        RemoveFromWishlist(String customerId, String wishListItemId, String token) {
            customer_id=customerId;
            wishlist_item_id=wishListItemId;
            this.token=token;
        }
    }

}
