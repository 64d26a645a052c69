package com.ellenia.medicinexpress.utility;

import com.ellenia.medicinexpress.model.Cart;

/**
 * Callbacks that a care-zone cart row fires when its certificate icon, its delete icon or the
 * whole row is tapped.
 */
public interface CareZoneCartRowListener {
    void careZoneRowCertificateIconClicked(String certificateUrl, String certificateName);

    void careZoneRowDeleteIconClicked(Cart.CartItem cartItem);

    void careZoneRowItemClicked(int adapterPosition);
}
