package com.ellenia.medicinexpress.helper;

import com.ellenia.medicinexpress.model.Cart;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the auto-reorder part of the cart's pharmacy items: an item is re-ordered automatically
 * when its repeat quantity is above 0.
 */
public class CartHelper {

    private CartHelper() {
    }

    /**
     * Returns, in cart order, the items with a repeat quantity above 0. A null list gives null.
     */
    public static List<Cart.CartItem> getReOrderMedicineList(List<Cart.CartItem> cartItems) {
        if (cartItems == null) {
            return null;
        }
        List<Cart.CartItem> reOrderList = new ArrayList<>();
        for (Cart.CartItem item : cartItems) {
            if (isAutoReOrder(item)) {
                reOrderList.add(item);
            }
        }
        return reOrderList;
    }

    /**
     * The approximate amount of one automatic re-order: unit price times repeat quantity, summed
     * over the auto-reorder items of the list; other items add nothing. For example, 2 x 10.50
     * and 1 x 4.00 give 25.00.
     */
    public static float getAutoReOrderApproxAmount(List<Cart.CartItem> cartItems) {
        float amount = 0f;
        if (cartItems == null) {
            return amount;
        }
        for (Cart.CartItem item : cartItems) {
            if (isAutoReOrder(item)) {
                amount += item.unitPrice * item.repeatQty;
            }
        }
        return amount;
    }

    private static boolean isAutoReOrder(Cart.CartItem item) {
        return item.repeatQty > 0;
    }
}
