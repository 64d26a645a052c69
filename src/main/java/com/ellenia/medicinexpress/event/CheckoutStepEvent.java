package com.ellenia.medicinexpress.event;

/**
 * Class to trigger event on selecting a checkout step
 */
public class CheckoutStepEvent {

    public CheckoutStepEvent() {
    }

    /**
     * Stays 0 until the poster assigns the selected step.
     */
    public int checkoutStep;
}
