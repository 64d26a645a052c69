/*
 * Persists small user and session values in a single private SharedPreferences file named
 * "MedicineXpress". The string constants are the keys. Callers pass a key to the typed getters,
 * which return the supplied default when the key is absent, or to the matching setters, which
 * write right away. The store is opened once when the class loads, so Zigy.getContext() must
 * already return a usable context before any Pref member is first used.
 */
package com.ellenia.medicinexpress.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellenia.medicinexpress.Zigy;

public class Pref {
    /**
     * This static initializer runs on first use of Pref. If getContext returns null here, class
     * initialization fails and every later use of Pref fails too.
     */
    private static SharedPreferences preferences = Zigy.getContext()
            .getSharedPreferences("MedicineXpress", Context.MODE_PRIVATE);

    /**
     * These key strings are what is stored on disk. Changing a value orphans any data saved under
     * the old text, so the string matters more than the field name.
     */
    public static final String PREF_CART = "pref_cart";
    public static final String PREF_FIRST_NAME = "pref_first_name";
    public static final String PREF_LAST_NAME = "pref_last_name";
    public static final String PREF_EMAIL = "pref_email";
    public static final String PREF_CONTACT_NUMBER = "pref_contact_number";
    public static final String PREF_PINCODE = "pref_pincode";
    public static final String PREF_STATE = "pref_state";
    public static final String PREF_CITY = "pref_city";
    public static final String PREF_FE_ID = "fe_id";
    public static final String PREF_ORDER_ID = "pref_order_id";
    public static final String PREF_TRANSACTION_ID = "pref_transaction_id";
    public static final String PREF_TOKEN = "pref_token";
    public static final String PREF_TOKEN_EXPIRY = "pref_token_expiry";
    public static final String PREF_QUOTE_ID = "pref_quote_id";
    public static final String PREF_USER_ID = "pref_user_id";
    public static final String PREF_TOKEN_CREATED = "pref_token_created";
    public static final String PREF_PRESCRIPTION_IMAGE = "pref_presc_image";
    public static final String PREF_CORPORATE_EMAIL = "pref_corporate_email";
    public static final String PREF_HEALTH_WALLET_NUMBER = "pref_health_wallet_number";
    public static final String PREF_IS_HEALTH_WALLET_VERIFY = "pref_health_wallet_verify";
    public static final String PREF_IS_ADFS = "pref_is_adfs";
    public static final String PREF_RECEIVER_ADD_LINE1= "pref_receiver_add_line1";
    public static final String PREF_RECEIVER_ADD_LINE2= "pref_receiver_add_line2";
    public static final String PREF_RECEIVER_ADD_PINCODE= "pref_receiver_add_pincode";
    public static final String PREF_RECEIVER_FIRST_NAME = "pref_receiver_first_name";
    public static final String PREF_RECEIVER_LAST_NAME = "pref_receiver_last_name";
    public static final String PREF_LOCALITY= "pref_locality";
    public static final String PREF_FRONT_PRESCRIPTION_IMAGE = "front_prec_img";
    public static final String PREF_BACK_PRESCRIPTION_IMAGE = "back_prec_img";
    public static final String PREF_IS_ORDER_FAILED = "pref_is_order_failed";
    public static final String PREF_CAROUSEL_SELECTION = "pref_carousel_selection";
    public static final String PREF_REJECTED_ITEM_PINCODE ="pref_rejected_item_pincode";




    /**
     * The value keeps the spelling "conter"; changing it to match the field name would lose
     * counters already saved under this key.
     */
    public static final String APP_LAUNCH_DATE_COUNTER = "app_launch_date_conter";
    public static final String APP_LAUNCH_COUNTER = "app_launch_counter";
    public static final String PREF_IS_FIRST_TIME = "pref_is_first_time";
    public static final String PREF_CHECK_ORDER_ID = "pref_check_order_id";
    public static final String PREF_CITIES = "cities";
    public static final String PREF_DC_NO = "pref_dc_no";

    public static final String PREF_CHECK_ORDER_INCREMENT_ID = "pref_check_order_increment_id";



    public static final String PREF_INSTALL_SOURCE = "install_source";

    public static final String PREF_PAYMENT_AUTO_REDIRECT_COUNT = "pref_payment_auto_redirect_count";
    public static final String PREF_MERGE_PRESCRIPTION_URI = "prec_merge_img_uri";

    public static final String PREF_MEMBER_LIMIT = "pref_member_limit";

    public static final String PREF_PINCODE_TYPE = "pref_pincode_type";

    public static final String PREF_REFEREE = "pref_referee";
    public static final String PREF_REFERRAL_CODE = "pref_referral_code";
    public static final String PREF_REFERRAL_ENABLE = "pref_referral_enable";

    //GCM Token Registration Constants

    public static final String PREF_SENT_TOKEN_TO_SERVER = "is_gcm_registered";


    public static final String PREF_DEVICE_IMEI_NO = "imei_number";
    public static final String PREF_DEVICE_PHONE_NO = "phone_number";

    public static final String PREF_GCM_TOKEN = "gcm_token";

    public static final String PREF_BRANCH_ID = "branch_id";

    /**
     * If a key holds a value of another type, the SharedPreferences getters throw
     * ClassCastException. Each key must therefore always be written and read with the same type
     * pair, for example setLong with getLong.
     */
    public static String getStr(final String tag, final String defaultStr) {
        return preferences.getString(tag, defaultStr);
    }

    public static long getLong(final String tag, final long defaultVal){
        return preferences.getLong(tag, defaultVal);
    }

    public static int getInt(final String tag, final int defaultVal){
        return preferences.getInt(tag, defaultVal);
    }


    public static boolean getBool(final String tag, final boolean defaultVal){
        return preferences.getBoolean(tag, defaultVal);
    }

    /**
     * Each setter opens its own editor and calls commit, which writes to disk synchronously on the
     * calling thread; its boolean result is not returned. Two setters called in a row are two
     * separate writes, not one atomic change.
     */
    public static void setStr(final String tag, final String value) {
        preferences.edit().putString(tag, value).commit();
    }

    public static void setLong(final String tag, final long value) {
        preferences.edit().putLong(tag, value).commit();
    }


    public static void setInt(final String tag, final int value) {
        preferences.edit().putInt(tag, value).commit();
    }

    public static void setBool(final String tag, final boolean value) {
        preferences.edit().putBoolean(tag, value).commit();
    }
}
