/*
 * Keeps the cart, the checkout details and the order form as Gson JSON strings in preferences.
 * Reads go straight to the "MedicineXpress" preferences opened here, while writes go through
 * Pref.setStr under the same keys. An empty string means nothing is stored: emptyCart,
 * emptyOrderList and the other clear methods write "", and the readers treat "" as absent. The
 * order-form methods each load the whole stored list, change it and write all of it back.
 */
package com.ellenia.medicinexpress.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellenia.medicinexpress.Zigy;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.CheckoutInfo;
import com.ellenia.medicinexpress.model.ModelAddOrUpdateCart;
import com.ellenia.medicinexpress.model.OrderFormList;
import com.ellenia.medicinexpress.model.OrderFormMedicine;
import com.ellenia.medicinexpress.model.Prescription;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit.Callback;

public class PrefHelper {

    /**
     * This is opened once, when the class loads, using the application context from Zigy.
     */
    private static SharedPreferences preferences = Zigy.getContext().getSharedPreferences("MedicineXpress", Context.MODE_PRIVATE);
    private static Gson gson = new Gson();
    public static final String PREF_USER_DETAIL = "pref_user_detail";
    public static final String PREF_ORDER_FORM = "pref_order_form";
    public static final String PREF_LAST_DELIVERY_ADDRESS = "pref_last_delivery_address";

    /**
     * Gson returns null for an empty string, so this gives null when no cart is stored. Callers
     * have to check for that.
     */
    public static Cart getCart() {
        return gson.fromJson(preferences.getString("pref_cart", ""), Cart.class);
    }

    public static void setCart(Cart cart) {
        Pref.setStr("pref_cart", gson.toJson(cart));
    }

    public static void saveUserDetails(CheckoutInfo model) {
        String json = gson.toJson(model);
        Pref.setStr(PREF_USER_DETAIL, json);
    }


    /**
     * When nothing is stored this returns a new CheckoutInfo rather than null.
     */
    public static CheckoutInfo getUserDetails() {
        String json = preferences.getString(PREF_USER_DETAIL, "");
        if (json.equalsIgnoreCase("")) {
            return new CheckoutInfo();
        } else {
            return gson.fromJson(json, CheckoutInfo.class);
        }
    }

    public static boolean areUserDetailsEntered() {
        return !preferences.getString(PREF_USER_DETAIL, "").equalsIgnoreCase("");
    }

    public static void emptyUserDetailsPageInfo() {
        Pref.setStr(PrefHelper.PREF_USER_DETAIL, "");
    }

    public static void emptyDeliveryAddress() {
        Pref.setStr(PrefHelper.PREF_LAST_DELIVERY_ADDRESS, "");
    }

    /**
     * Only careProducts is searched. It returns the first item whose SKU matches ignoring case, or
     * null when there is no cart or no match.
     */
    public static Cart.CartItem getShopProductFromCart(String sku) {
        Cart cart = getCart();

        if (cart != null && cart.careProducts != null) {
            for (int i = 0; i < cart.careProducts.size(); i++) {
                Cart.CartItem item = cart.careProducts.get(i);
                if (item.productSku.equalsIgnoreCase(sku)) {
                    return item;
                }
            }
        }

        return null;
    }

    public static boolean isCartEmpty() {
        Cart cart = PrefHelper.getCart();

        // A missing cart, or one whose two lists are both null or empty, counts as empty.
        return cart == null || ((cart.careProducts == null || cart.careProducts.isEmpty()) && (cart.cureProducts == null || cart.cureProducts.isEmpty()));
    }

    /**
     * This counts list entries, not quantities, so 2 care items and 3 cure items give 5. A missing
     * cart gives 0.
     */
    public static int getCartTotalItems() {
        Cart cart = PrefHelper.getCart();
        int careItemsCount = 0;
        int cureItemsCount = 0;
        int totalItemsCount = 0;

        if (cart != null) {
            if (cart.careProducts != null) {
                careItemsCount = cart.careProducts.size();
            }

            if (cart.cureProducts != null) {
                cureItemsCount = cart.cureProducts.size();
            }

            totalItemsCount = careItemsCount + cureItemsCount;
        }

        return totalItemsCount;
    }

    public static void emptyCart() {
        Pref.setStr("pref_cart", "");
    }

    /**
     * The medicine is appended without a duplicate check. The prescription flag can only be turned
     * on here: adding a medicine that needs a prescription sets it to true, and adding one that
     * does not leaves it as it was.
     */
    public static void saveMedicine(OrderFormMedicine orderFormMedicine) {
        String orderFormStr = preferences.getString(PREF_ORDER_FORM, "");
        OrderFormList orderFormList = new OrderFormList();
        ArrayList<OrderFormMedicine> orderFormMedicines = new ArrayList<>();

        if (orderFormStr.equalsIgnoreCase("")) {
            orderFormList.setIsPresciptionNeeded(orderFormMedicine.isPrescriptionNeeded());
        } else {
            orderFormList = gson.fromJson(orderFormStr, OrderFormList.class);


            if (orderFormMedicine.isPrescriptionNeeded()) {
                orderFormList.setIsPresciptionNeeded(true);
            }

            orderFormMedicines = orderFormList.getOrderFormMedicinesArr();
        }

        orderFormMedicines.add(orderFormMedicine);

        orderFormList.setOrderFormMedicinesArr(orderFormMedicines);

        String json = gson.toJson(orderFormList);
        Pref.setStr(PREF_ORDER_FORM, json);
    }

    /**
     * When nothing is stored, this returns a list with every flag false, an empty Prescription and
     * no medicines.
     */
    public static OrderFormList getOrderList() {
        String orderFormStr = preferences.getString(PREF_ORDER_FORM, "");

        if (orderFormStr.equalsIgnoreCase("")) {
            return getEmptyOrderList();
        } else {
            return gson.fromJson(orderFormStr, OrderFormList.class);
        }
    }

    public static boolean arePendingOrders() {
        String orderFormStr = preferences.getString(PREF_ORDER_FORM, "");
        boolean areOrderFormMedicine = false;

        if (!orderFormStr.equalsIgnoreCase("")) {
            OrderFormList orderFormList = gson.fromJson(orderFormStr, OrderFormList.class);

            if (orderFormList.getOrderFormMedicinesArr().size() > 0) {
                areOrderFormMedicine = true;
            }
        }

        return areOrderFormMedicine;
    }

    /**
     * Nothing happens for a null prescription. With a callback, the prescription is also sent to
     * the server using the stored quote id, token and pincode. The local update below runs without
     * waiting for that reply, and it is skipped when no order form is stored, because Gson gives
     * null for "".
     */
    public static void updatePrescriptionDetails(boolean isPrescriptionPrevious, Prescription prescription, Callback<Prescription> callback) {

        if (prescription != null) {
            if (callback != null) {
                ModelAddOrUpdateCart.PersistPrescriptionRequestModel model = new ModelAddOrUpdateCart.PersistPrescriptionRequestModel();
                model.prescriptionId = prescription.prescriptionId;
                model.quoteId = Long.parseLong(Pref.getStr("pref_quote_id", null));
                model.token = Pref.getStr("pref_token", null);
                model.deliveryMode = 0;
                model.pincode = Pref.getStr("pref_pincode", null);
                ModelAddOrUpdateCart.persistPrescription(model, callback);
            }

            String orderFormStr = preferences.getString(PREF_ORDER_FORM, "");
            OrderFormList orderFormList = gson.fromJson(orderFormStr, OrderFormList.class);

            if (orderFormList != null) {
                orderFormList.setIsPresciptionUploaded(true);
                orderFormList.setIsPresciptionPrevious(isPrescriptionPrevious);
                orderFormList.setPrescription(prescription);
                String json = gson.toJson(orderFormList);
                Pref.setStr(PREF_ORDER_FORM, json);
            }
        }
    }

    private static OrderFormList getEmptyOrderList() {
        OrderFormList orderFormList = new OrderFormList();
        orderFormList.setIsPresciptionNeeded(false);
        orderFormList.setIsPresciptionUploaded(false);
        orderFormList.setPrescription(new Prescription());
        orderFormList.setIsPresciptionPrevious(false);
        ArrayList<OrderFormMedicine> orderFormMedicines = new ArrayList<>();
        orderFormList.setOrderFormMedicinesArr(orderFormMedicines);

        return orderFormList;
    }

    public static void emptyOrderList() {
        Pref.setStr(PREF_ORDER_FORM, "");
    }

    /**
     * When the stored list and the medicine both need a prescription, every entry with that SKU is
     * removed, and the loop looks at whether any entry it reaches still needs one. It stops early
     * once it has removed an entry and seen one that still needs a prescription. For example,
     * [A(needs), B(does not)] minus A leaves [B], and the list flag becomes false. Otherwise only
     * the first entry with a matching SKU is removed and the flag is left alone.
     */
    public static void deleteMedicine(OrderFormMedicine orderFormMedicine) {
        String orderFormStr = preferences.getString(PREF_ORDER_FORM, "");

        if (!orderFormStr.equalsIgnoreCase("")) {
            OrderFormList orderFormList = gson.fromJson(orderFormStr, OrderFormList.class);
            ArrayList<OrderFormMedicine> orderFormMedicines = orderFormList.getOrderFormMedicinesArr();
            OrderFormMedicine orderFormMedicine1;

            if (orderFormList.isPresciptionNeeded() && orderFormMedicine.isPrescriptionNeeded()) {
                boolean isPrescriptionNeedAsTrue = false;
                boolean isRecordDeleted = false;

                for (int i = 0; i < orderFormMedicines.size(); i++) {
                    orderFormMedicine1 = orderFormMedicines.get(i);

                    if (orderFormMedicine1.getSku().equalsIgnoreCase(orderFormMedicine.getSku())) {
                        orderFormMedicines.remove(i);
                        // the next item has moved into this index, check it on the next pass
                        i--;
                        isRecordDeleted = true;
                        if (isPrescriptionNeedAsTrue) {
                            break;
                        }
                        continue;
                    }

                    if (orderFormMedicine1.isPrescriptionNeeded()) {
                        isPrescriptionNeedAsTrue = true;
                        if (isRecordDeleted) {
                            break;
                        }
                    }
                }

                // No entry that was looked at needs a prescription, so the list as a whole no
                // longer does.
                if (!isPrescriptionNeedAsTrue) {
                    orderFormList.setIsPresciptionNeeded(false);
                }

            } else {
                for (int i = 0; i < orderFormMedicines.size(); i++) {
                    orderFormMedicine1 = orderFormMedicines.get(i);

                    if (orderFormMedicine1.getSku().equalsIgnoreCase(orderFormMedicine.getSku())) {
                        orderFormMedicines.remove(i);
                        break;
                    }
                }
            }

            // The changed list is written back whether or not a matching SKU was found.
            orderFormList.setOrderFormMedicinesArr(orderFormMedicines);
            String json = gson.toJson(orderFormList);
            Pref.setStr(PREF_ORDER_FORM, json);
        }
    }
}
