/*
 * Carries an SKU string and a flag saying whether it was added.
 */
package com.ellenia.medicinexpress.event;

public class WishlistEvent {
    public boolean isAdded;
    public String sku;

    public WishlistEvent(boolean isAdded, String sku) {
        this.isAdded = isAdded;
        this.sku = sku;
    }
}
