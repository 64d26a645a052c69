/*
 * Cart state returned as the response body of the cart calls in ModelAddOrUpdateCart, on top of
 * whatever ModelResponse carries. It splits the items into care and cure lists, and holds the
 * attached prescription, the per-list and grand totals, a CheckoutTotalsInfo breakdown, the
 * customer and the delivery pincode. The nested types describe each part. Patient extends
 * Prescription, so a patient record also carries a prescription id, an upload date and an image,
 * and any Prescription can point to a Patient through details.
 */
package com.ellenia.medicinexpress.model;

import java.util.List;

public class Cart extends ModelResponse {

    public static class Pincode {
        public String state;
        public String city;
        public String pincode;
        public String branchId;
        public String feId;
        public String deliveryMode;
        public String areaName;
    }

    /**
     * Every field starts at an empty string or zero, so a Customer built in code never holds null
     * before it is filled.
     */
    public static class Customer {
        public String customerId = "";
        public String firstName = "";
        public String lastName = "";
        public String corporateEmail = "";
        public String email = "";
        public String phone = "";
        public String addressLine1 = "";
        public String addressLine2 = "";
        public String city = "";
        public String state = "";
        public int stateId = 0;
        public String pincode = "";
        public int referralEnable = 0;
        public String referralCode = "";
    }

    /**
     * A Patient is a Prescription with the patient, doctor and relation details added, so it
     * inherits prescriptionId, uploadedDate, image and its own details reference.
     */
    public static class Patient extends Prescription {
        public String patientName;
        public String doctorName;
        public long prescriptionDate;
        public String relationId;
        public String relation;
        public String patientEmail;
        public String patientPhone;

        /**
         * Resets every Patient field, including the inherited prescriptionId, to an empty string
         * or zero, so a new Patient has no null strings.
         */
        public Patient() {
            prescriptionId = "";
            patientName = "";
            doctorName = "";
            prescriptionDate = 0;
            relationId = "";
            relation = "";
            patientEmail = "";
            patientPhone = "";
        }
    }

    public static class Prescription {
        public String prescriptionId = "";
        public long uploadedDate = 0;
        public String image = "";
        /**
         * Stays null until patient details are attached; readers must check it before use.
         */
        public Patient details = null;
    }

    public static class CartItem {
        public String productId = "";
        public String productSku = "";
        public String name = "";
        public String brandName = "";
        public String potency = "";
        public String soldIn = "";
        public String specification = "";
        public String qtyPerPack = "";

        public String thumbnail = "";
        public String supplierCode = "";
        public String supplierName = "";
        public String stockistCode = "";
        public String supplierCertificate = "";
        public String iconType = "";

        /**
         * These int flags and quantities default to 0 when nothing sets them.
         */
        public int isPrescription = 0;
        public int isInStock = 0;
        public int qtyRequested = 0;
        public int qtyAvailable = 0;
        public int canBeUpdated = 0;
        public int canBeUpdatedToQty = 0;
        public int repeatQty = 0;


        /**
         * Boxed Float, unlike the primitive ints around it, so unitPrice and itemTotal can be null
         * and unboxing them without a check can throw.
         */
        public Float unitPrice;
        public int qty;

        public Float itemTotal;

        public int notify;
        public String notification = "";
        public int repeatFrequency;
    }

    public Prescription prescription;

    public List<CartItem> careProducts;
    public List<CartItem> cureProducts;

    public CheckoutTotalsInfo totals;
    /**
     * Boxed Floats that may be null, unlike the primitive floats in totals, which default to 0.
     */
    public Float careTotal;
    public Float cureTotal;
    public Float grandTotal;
    public String discountAmount;

    public Customer customer;
    public Pincode pincode;

    public int notificationRequired;
    public int prescriptionRequired;

    /**
     * Held as a String here, while GetCartRequestModel sends quoteId as a Long, so callers convert
     * between the two.
     */
    public String quoteId;
}
