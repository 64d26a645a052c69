package com.ellenia.medicinexpress.event;

/**
 * Class to trigger an event to fetch updated CartItems and display cart accordingly
 */
public class CartRefreshEvent {
    /**
     * Carries no data; posting the event itself is the signal to refresh the cart.
     */
    public CartRefreshEvent() {
    }
}
