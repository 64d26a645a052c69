package com.ellenia.medicinexpress.event;

/**
 * Class to trigger an event when otp is autoread in order to process the otp
 */
public class OTPSmsEvent {
    /**
     * Passed through as read, with no parsing; any validation is up to the subscriber.
     */
    public String otp;

    public OTPSmsEvent(String otp) {
        this.otp = otp;
    }
}
