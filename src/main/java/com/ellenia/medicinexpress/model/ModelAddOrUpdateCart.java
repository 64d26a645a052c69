/*
 * Request models and thin Retrofit wrappers for reading and changing the cart. Every request
 * extends GetCartRequestModel, so each carries the quote id, delivery mode, pincode and token, and
 * each subclass adds the products or prescription it needs. Each static method hands its request
 * straight to ApiManager's API interface and returns at once. The updated Cart, or a Prescription
 * for persistPrescription, arrives later through the callback.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;

import java.util.ArrayList;

import retrofit.Callback;

public class ModelAddOrUpdateCart {

    /**
     * One line item in an add or update request. SKU and quantity are strings. The refill fields
     * default to an empty string, so a product with no refill still sends non-null refill values.
     */
    public static class Product {
        public String sku;
        public String qty;
       public String refill="";
        public String refillQty="";
       public String refillFrequency="";

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getRefill() {
            return refill;
        }

        public void setRefill(String refill) {
            this.refill = refill;
        }

        public String getRefillQty() {
            return refillQty;
        }

        public void setRefillQty(String refillQty) {
            this.refillQty = refillQty;
        }

        public String getRefillFrequency() {
            return refillFrequency;
        }

        public void setRefillFrequency(String refillFrequency) {
            this.refillFrequency = refillFrequency;
        }
    }

    /**
     * Fields shared by every cart request. quoteId is a boxed Long and stays null until set.
     */
    public static class GetCartRequestModel {
        public Long quoteId;
        public int deliveryMode;
        public String pincode;
        public String token;
    }

    public static class AddorUpdateCartRequestModel extends GetCartRequestModel {
        public ArrayList<Product> products;
    }

    /**
     * Lists the items to delete as ModelMyOrdersDetail.MyOrder entries, not Product entries.
     */
    public static class DeleteCartRequestModel extends GetCartRequestModel {
        public ArrayList<ModelMyOrdersDetail.MyOrder> products;
    }

    public static class PersistPrescriptionRequestModel extends GetCartRequestModel {
        public String prescriptionId;
    }





    /**
     * Fetches the current cart for the quote, pincode and token in the request.
     */
    public static void getCart(GetCartRequestModel getCartRequestModel,
                               Callback<Cart> cartResponseCallback) {
       ApiManager.getApiInterface().getCart(getCartRequestModel, cartResponseCallback);
    }

    /**
     * addToCart and updateCart take the same request type, and only the endpoint they call
     * differs.
     */
    public static void addToCart(AddorUpdateCartRequestModel addOrUpdateCartRequest,
                                 Callback<Cart> cartResponseCallback) {
        ApiManager.getApiInterface().addToCart(addOrUpdateCartRequest, cartResponseCallback);
    }

    public static void updateCart(AddorUpdateCartRequestModel updateCartRequest,
                                  Callback<Cart> cartResponseCallback) {
       ApiManager.getApiInterface().updateCart(updateCartRequest, cartResponseCallback);
    }

    /**
     * Takes an AddorUpdateCartRequestModel, so the items to remove travel as Product entries and
     * not as DeleteCartRequestModel's MyOrder list.
     */
    public static void deleteCartItem(AddorUpdateCartRequestModel deleteCartRequestModel,
                                      Callback<Cart> cartResponseCallback) {
      ApiManager.getApiInterface().deleteCartItem(deleteCartRequestModel, cartResponseCallback);
    }

    /**
     * Attaches a prescription id to the cart's quote. Unlike the other calls, its reply is typed
     * as a Prescription, not a Cart.
     */
    public static void persistPrescription(PersistPrescriptionRequestModel persistPrescriptionRequestModel,
                                           Callback<Prescription> cartPrescriptionResponseCallback) {
        ApiManager.getApiInterface().persistPrescription(persistPrescriptionRequestModel, cartPrescriptionResponseCallback);
    }


}
