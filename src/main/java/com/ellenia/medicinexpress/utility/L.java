package com.ellenia.medicinexpress.utility;

import android.util.Log;

/**
 * Short-hand logger over android.util.Log. Every message goes out under one tag, so the app's own
 * lines can be filtered together.
 */
public class L {

    public static final String TAG = "AppLog";

    /**
     * The separator that iLine writes, to close a block of parameter lines logged with i.
     */
    static final String LINE = "****************************************************************";

    private L() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void iLine() {
        Log.i(TAG, LINE);
    }
}
