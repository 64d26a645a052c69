/*
 * Medicine search and availability check, built on Retrofit. Each static helper logs its inputs,
 * wraps them in a request object and passes it to ApiManager's API interface. The reply arrives
 * later through the given callback, typed as one of the response models here. Gson annotations map
 * the snake_case JSON keys onto the response fields, while the request objects use snake_case
 * field names directly.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.L;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public class ModelAddMedicine {

    /**
     * Retrofit declaration that posts a CheckMedicineAvailabilityRequest as the JSON body to the
     * availability path and answers asynchronously through the callback. The helpers below call
     * ApiManager's interface instead.
     */
    interface CheckMedicineAvailability {
        @POST("/medexapi/v2_pharmacy/checkavailability")
        void postJson(@Body CheckMedicineAvailabilityRequest body, Callback<CheckMedicineAvailabilityModel> response);
    }


    /**
     * Search response: a status and a message, plus the list of matching medicines under the
     * medicines key.
     */
    public static class SearchMedicineModel {
        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        @SerializedName("name")
        public String name;

        @SerializedName("medicines")
        public ArrayList<Medicine> medicineArr;


    }


    /**
     * One search hit, with price, stock, supplier, branch and pack details.
     */
    public static class Medicine {

        @SerializedName("sku")
        public String sku;

        @SerializedName("branch_id")
        public String branchId;

        @SerializedName("price")
        public float price;

        @SerializedName("amount")
        public float amount;

        @SerializedName("supplier_id")
        public String supplierId;

        @SerializedName("supplier_name")
        public String supplierName;

        @SerializedName("stockist_code")
        public String stockistCode;

        @SerializedName("branch_name")
        public String branchName;


        /**
         * Highest quantity the server allows for this medicine, read from max_qty_allowed.
         */
        @SerializedName("max_qty_allowed")
        public int maxQuantityAllowed;

        @SerializedName("is_available")
        public int isAvailable;

        @SerializedName("potency")
        public String potency;

        @SerializedName("sold_in")
        public String soldIn;

        @SerializedName("specification")
        public String specification;

        @SerializedName("qty_per_pack")
        public String qty_per_pack;

        /**
         * Has no SerializedName, so Gson fills it from a JSON key spelled exactly name.
         */
        public String name;

        @SerializedName("supplier_certificate")
        public String supplierCertificate;

        /**
         * A string here, whereas Cart.CartItem keeps isPrescription as an int, so code moving
         * between the two must convert it.
         */
        @SerializedName("is_prescription")
        public String isPrescription;


    }

    /**
     * Availability reply. It carries a single product, not a list.
     */
    public static class CheckMedicineAvailabilityModel {

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        @SerializedName("product")
        public AvailableMedicine availableMedicine;

    }

    /**
     * Availability details for one SKU. Its quantity cap comes from max_qty, not the
     * max_qty_allowed key used in Medicine.
     */
    public static class AvailableMedicine {

        @SerializedName("is_available")
        public int isAvailable;

        @SerializedName("sku")
        public String sku;

        @SerializedName("branch_id")
        public String branchId;

        @SerializedName("price")
        public float price;

        @SerializedName("amount")
        public float amount;

        @SerializedName("supplier_id")
        public String supplierId;

        @SerializedName("supplier_name")
        public String supplierName;

        @SerializedName("supplier_certificate")
        public String supplierCertificate;

        @SerializedName("branch_name")
        public String branchName;

        @SerializedName("max_qty")
        public int maxQuantity;


    }


    /**
     * Request body whose field names are sent as the JSON keys, so renaming a field changes what
     * the server receives. The constructor is package-private, so in this file only
     * getMedicineData creates one.
     */
    public static class SearchMedicineRequest {

        String medicine_name;

        String fe_id;

        SearchMedicineRequest(String medicineNameStr,String fe_idStr) {
            this.medicine_name = medicineNameStr;
            this.fe_id = fe_idStr;
        }

    }


    /**
     * Sends sku, pincode and qty, all as strings. The caller formats the quantity as text.
     */
    public static class CheckMedicineAvailabilityRequest {

        String sku;

        String pincode;

        String qty;

        CheckMedicineAvailabilityRequest(String skuStr, String pincodeStr, String qtyStr) {
            this.sku = skuStr;
            this.pincode = pincodeStr;
            this.qty = qtyStr;
        }
    }


    /**
     * Logs only the medicine name, not fe_id, before sending. It returns at once, and the search
     * result or failure arrives through callback.
     */
    public static void getMedicineData(String medicine_name,String fe_id, final Callback<SearchMedicineModel> callback) {

        L.i("********* Before Upload serach medicine parameters **************");
        L.i("medicine name : " + medicine_name);
        L.iLine();

        SearchMedicineRequest searchMedicineRequest = new SearchMedicineRequest(medicine_name,fe_id);

        ApiManager.getApiInterface().searchForMedicine(searchMedicineRequest, callback);
    }



    /**
     * Logs all three inputs, then posts the check through ApiManager. The outcome comes through
     * callback as a CheckMedicineAvailabilityModel.
     */
    public static void checkMedicineAvailability(String sku, String pincode, String qty,
                                                 Callback<CheckMedicineAvailabilityModel> callback) {

        L.i("********* Before check availability parameters **************");
        L.i("sku : " + sku);
        L.i("pincode : " + pincode);
        L.i("quantity : " + qty);
        L.iLine();

        CheckMedicineAvailabilityRequest checkMedicineAvailabilityRequest = new CheckMedicineAvailabilityRequest(sku, pincode, qty);

        ApiManager.getApiInterface().checkMedicineAvailability(checkMedicineAvailabilityRequest, callback);
    }

}
