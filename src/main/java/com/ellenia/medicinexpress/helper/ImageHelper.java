/*
 * Keeps one process-wide string, the current time in milliseconds, that stays fixed until
 * updateReloadKey replaces it.
 */
package com.ellenia.medicinexpress.helper;

import java.util.Date;

public class ImageHelper {

    private static String reloadKey;

    /**
     * Lazily sets the key on first use, so every later call returns the same value.
     */
    public static String getReloadKey() {
        if(reloadKey == null) {
            updateReloadKey();
        }
        return reloadKey;
    }

    public static void updateReloadKey() {
        reloadKey = String.valueOf(new Date().getTime());
    }
}
