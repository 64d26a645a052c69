/*
 * Carries four boxed Boolean flags set together by the constructor; being objects, any may be
 * null, and unboxing a null one throws NullPointerException.
 */
package com.ellenia.medicinexpress.event;

public class PincodeEvent {

    public Boolean proceedToCure, proceedToProductDetail, hasFeIdChange, proceedToCart;

    public PincodeEvent(Boolean proceedToCure, Boolean proceedToProductDetail, Boolean hasFeIdChange, Boolean proceedToCart) {
        this.proceedToCure = proceedToCure;
        this.proceedToProductDetail = proceedToProductDetail;
        this.hasFeIdChange = hasFeIdChange;
        this.proceedToCart = proceedToCart;
    }
}
