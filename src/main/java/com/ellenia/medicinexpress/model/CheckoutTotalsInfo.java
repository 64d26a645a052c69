/*
 * Plain holder for the checkout money figures: subtotal, coupon, delivery charge, wallet balances,
 * amounts paid from each wallet, and the corporate and net payable. All are primitives that
 * default to zero.
 */
package com.ellenia.medicinexpress.model;

public class CheckoutTotalsInfo {
    public float subTotal;
    public float couponAmount;
    public float deliveryCharge;
    public float grandTotal;
    public int status;
    public float zigyMoneyBalance;
    public float urMoneyBalance;
    public String couponCode;
    public int showUseZigyMoney;
    public float paidFromZigyMoney;
    public float paidFromUrMoney;
    public boolean isCashless;
    public float corporatePayable;
    public float netPayable;
}
