/*
 * Fetches one product's details by SKU and maps the JSON reply into Java objects. getProductData
 * builds a ProductRequest from the SKU plus the pincode, user id, token and fe_id values read
 * through Pref. It then hands the request to the API interface with the caller's callback, which
 * receives a ProductModel. ProductModel adds the product object to the status and message
 * inherited from ModelResponse, and ProductDetails nests a list of Variant entries.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelProductDetail {

    public static class ProductModel extends ModelResponse{

        @SerializedName("product")
        public ProductDetails productDetails;

    }

    /**
     * The call returns at once; the result or error reaches the caller only through callback. Each
     * stored value falls back to an empty string, so a request is still built when no pincode,
     * user id or token is stored.
     */
    public static void getProductData(Callback<ProductModel> callback, String sku){
        ProductRequest productRequest=new ProductRequest(sku,Pref.getStr("pref_pincode", ""),"android",
                Pref.getStr("pref_user_id", ""),Pref.getStr("pref_token",""));
        ApiManager.getApiInterface().getProductDetails(productRequest, callback);
    }

    public static class ProductRequest{

        String sku;

        String pincode;
        String client;
        String customer_id;
        String token;
        String fe_id;
        /**
         * Field names, not parameter names, become the JSON keys, so renaming a field such as
         * customer_id changes what the server receives. fe_id is read from Pref here rather than
         * passed in.
         */
        ProductRequest(String productSku, String pincode, String client, String CustomerId, String token) {
            sku=productSku;
            this.pincode=pincode;
            this.client= client;
            this.customer_id=CustomerId;
            this.token=token;
            fe_id=Pref.getStr("fe_id","");
        }
    }

    public static class ProductDetails{

        @SerializedName("price")
        public float price;

        @SerializedName("offer_price")
        public float offerPrice;

        @SerializedName("name")
        public String name;

        @SerializedName("sku")
        public String sku;

        @SerializedName("stockist_code")
        public String stockist_code;

        @SerializedName("brand_name")
        public String brandName;

        /**
         * Holds one entry per image URL, and stays null when the reply has no image_url key.
         */
        @SerializedName("image_url")
        public ArrayList<String> imageUrlArr;

        @SerializedName("max_qty")
        public int maxQuantity;

        @SerializedName("supplier_certificate")
        public String supplierCertificate;

        @SerializedName("supplier_name")
        public String supplierName;

        @SerializedName("supplier_id")
        public String supplierId;

        @SerializedName("branch_id")
        public String branchId;

        @SerializedName("branch_name")
        public String branchName;

        @SerializedName("description")
        public String description;

        @SerializedName("status")
        public String status;


        @SerializedName("variants")
        public ArrayList<Variant> variants;

        @SerializedName("variantTitle")
        public String variantTitle;

        @SerializedName("wishlist_item_id")
        public String wishlistItemId;

        @SerializedName("wishlist")
        public boolean wishlist;

    }

    public static class Variant {

        @SerializedName("title")
        public String title;

        @SerializedName("sku")
        public String sku;

        @SerializedName("price")
        public float price;

        @SerializedName("offer_price")
        public float offerPrice;

        /**
         * Unlike ProductDetails.maxQuantity, the variant's max_qty is kept as a String, so callers
         * must parse it before comparing quantities.
         */
        @SerializedName("max_qty")
        public String maxQuantityVariant;

        @SerializedName("product_id")
        public String product_id;
    }

}
