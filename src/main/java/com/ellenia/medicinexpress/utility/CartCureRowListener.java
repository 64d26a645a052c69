package com.ellenia.medicinexpress.utility;

import com.ellenia.medicinexpress.model.Cart;

/**
 * Callbacks that a cure-zone cart row fires: certificate taps pass a position, deletes pass the
 * item.
 */
public interface CartCureRowListener {
    void cureRowCertificateClicked(final int mAdapterPosition);
    void cureRowDeleteClicked(final Cart.CartItem cureZonePlaceCartItem);
}
