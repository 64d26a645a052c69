/*
 * Bundles a cart item with a type string and an integer count, all set by the constructor as
 * public fields.
 */
package com.ellenia.medicinexpress.event;

import com.ellenia.medicinexpress.model.Cart;

public class CartItemUpdateEvent {
    public Cart.CartItem item;
    public String itemType;
    public int itemCount;

    public CartItemUpdateEvent(Cart.CartItem item, String itemType, int itemCount) {

        this.item = item;
        this.itemType = itemType;
        this.itemCount = itemCount;
    }
}
