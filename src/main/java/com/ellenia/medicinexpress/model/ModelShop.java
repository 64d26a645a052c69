/*
 * Loads the shop page data. getShopData builds a ShopRequest for the android client with the
 * stored fe_id and sends it through the API interface, and the callback receives a ShopModel. The
 * reply holds a deals section and a recommended section, each a category id with its products,
 * plus banners. ShopModel declares status and message itself rather than extending ModelResponse.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelShop {

    public static class ShopModel {

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;


        @SerializedName("deals")
        public Deals deals;

        @SerializedName("recommended")
        public Recommended recommended;

        @SerializedName("banners")
        public ArrayList<Banner> banenrArr;

    }

    public static class Deals {

        @SerializedName("category_id")
        public String categoryId;

        @SerializedName("products")
        public ArrayList<ShopProduct> productArr;

    }

    public static class Recommended {

        @SerializedName("category_id")
        public String categoryId;

        @SerializedName("products")
        public ArrayList<ShopProduct> productArr;

    }

    public static void getShopData(Callback<ShopModel> callback){
        ShopRequest shopRequest=new ShopRequest("android");
        ApiManager.getApiInterface().getShopData(shopRequest, callback);
    }

    public static class ShopRequest{

        String client;
        String fe_id;

        /**
         * fe_id is read from Pref at construction, with an empty string as the default.
         */
        ShopRequest(String client) {
            this.client= client;
            fe_id=Pref.getStr("fe_id","");
        }
    }
}
