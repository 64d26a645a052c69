package com.ellenia.medicinexpress.event;

/**
 * Class to trigger an event specifying user has already logged in and fwd user to corresponding
 * activity.
 */
public class LoginEvent {

    public static final int FWD_TO_VAULT_PRESCRIPTIONS = 1;
    public static final int FWD_TO_PREV_PRESCRIPTIONS = 2;
    public static final int FWD_TO_VAULT = 3;
    /**
     * Holds one of the FWD_ constants; it stays 0, which matches none of them, if never set.
     */
    public int fwdOnLogin;
    public String sku;

    public LoginEvent() {
    }
}
