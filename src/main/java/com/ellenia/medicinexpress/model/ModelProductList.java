/*
 * Requests a page of products, either by category listing or by search, and maps the reply with
 * its paging data, filter options, banners and products. Callers fill a ProductListRequest
 * themselves and pass it to getProductListData or getProductSearchData. Both methods use the same
 * request and reply types but call different API methods. Filters and IdAndValue carry the filter
 * options, and IdAndValue orders and compares entries by value alone.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelProductList {

    public static class ProductListModel extends ModelResponse{

        @SerializedName("page")
        public PageDetail pageDetail;

        @SerializedName("filters")
        public Filters filters;

        @SerializedName("banners")
        public ArrayList<Banner> banenrArr;

        @SerializedName("product")
        public ArrayList<ShopProduct> productArr;

    }

    public static void getProductListData(ProductListRequest productListRequest, Callback<ProductListModel> callback){
        ApiManager.getApiInterface().getProductList(productListRequest, callback);
    }

    public static void getProductSearchData(ProductListRequest productListRequest, Callback<ProductListModel> callback){
        ApiManager.getApiInterface().searchProduct(productListRequest, callback);
    }

    /**
     * Every field is public and set by the caller, and page number and size travel as strings.
     * sort starts as an empty list so criteria can be added without a null check.
     */
    public static class ProductListRequest{
        public String category_id;
        public String page_number;
        public String page_size;
        public String search;
        public ArrayList<ProductSort> sort;
        public ProductFilterRequest filter_id;
        public String client;
        public String fe_id;
        public ProductListRequest(){
            sort=new ArrayList<>();
        }
    }

    public static class ProductSort{
        public String criteria;
        public String order;
    }

    public static class ProductFilterRequest {
        public String[] brand;
        public String[] manufacturer;
        public String[] price;
    }

    public static class PageDetail {

        @SerializedName("current_page")
        public String currentPage;

        @SerializedName("total_page")
        public String totalPage;

        @SerializedName("total_products")
        public String totalProducts;

        @SerializedName("page_size")
        public String pageSize;

    }

    public static class Filters{

        @SerializedName("brand")
        public ArrayList<IdAndValue> brand;

        @SerializedName("price")
        public ArrayList<String> price;

        @SerializedName("manufacturer")
        public ArrayList<IdAndValue> manufacturer;

        /**
         * Starts each list empty, so a reply that omits a filter key leaves an empty list rather
         * than null.
         */
        public Filters(){
            brand=new ArrayList<>();
            price=new ArrayList<>();
            manufacturer=new ArrayList<>();
        }

    }

    /**
     * Equality, hash and ordering all use value and ignore id, so two entries with the same value
     * but different ids count as one in a set. value must be non-null for these methods to work.
     */
    public static class IdAndValue implements Comparable<IdAndValue>{

        @SerializedName("value")
        public String value;

        @SerializedName("id")
        public String id;

        @Override
        public int compareTo(IdAndValue idAndValue) {
            // Plain String ordering is case sensitive, so "Zinc" sorts before "aspirin" because
            // uppercase letters come first.
            return value.compareTo(idAndValue.value);
        }

        @Override
        public boolean equals(Object o) {
            if(o instanceof IdAndValue){
                return value.equals(((IdAndValue)o).value);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }
}
