package com.ellenia.medicinexpress.event;

/**
 * Class to trigger an event when a permission request is processed
 */
public class PermissionCallbackEvent {
    public String[] permissions;
    public int[] grantResults;
    public int requestCode;

    /**
     * Takes grantResults before permissions, the reverse of Android's onRequestPermissionsResult
     * order, so check argument order.
     */
    public PermissionCallbackEvent(int[] grantResults, String[] permissions, int requestCode) {
        this.grantResults = grantResults;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }
}
