/*
 * Holds shared constants: the network timeouts ApiManager reads, intent-extra and flag keys, order
 * and payment status strings, user-facing messages, activity request codes and font-style
 * selectors. It has only static final fields and computes or stores nothing at run time. Changing
 * a value changes every place that compares against it, so values that are saved or exchanged must
 * keep their exact text.
 */
package com.ellenia.medicinexpress.utility;

public class C {
    /**
     * Both values are in seconds. ApiManager uses the connection value for the connect and write
     * timeouts and the read value for the read timeout.
     */
    public static final int CONNECTION_TIMEOUT_SECONDS = 45;
    public static final int READ_TIMEOUT_SECONDS = 45;

    public static final String CART_TO_PAYMENT = "cart_to_payment";
    /**
     * These status codes are strings, so code must compare them with equals against string values
     * rather than as numbers.
     */
    public static final String PAYMENT_SUCCESS = "200";
    public static final String PAYMENT_FAILED = "400";
    public static final String PAYMENT_CONFIRMATION = "204";

    public static final String PAYMENT_SUCCESS_MESSAGE = "Need Confirmation.";
    public static final String PAYMENT_FAILED_MESSAGE = "failed";
    public static final String PAYMENT_CONFIRMATION_MESSAGE = "Need Confirmation.";

    public static final String PRESCRIPTION_FROM_CAMERA = "prescription_camera";
    public static final String PRESCRIPTION_FROM_GALLERY = "prescription_gallery";

    /**
     * NORMAL holds the same text as PINCODE_TYPE_NORMAL, so a check against either constant
     * matches the same value.
     */
    public static final String NORMAL = "normal";
    public static final String CARE_ZONE_AUTO_REORDER_ACTIVITY = "care_zone_auto_reorder_activity";

    public static final String ORDER_ID = "order_id";

    /**
     * This is an int count, not a key; Pref.PREF_MEMBER_LIMIT is a separate key under which a
     * limit can be stored.
     */
    public static final int DEFAULT_MEMBER_LIMIT = 6;
    /**
     * The user-facing texts from here on are literals in code rather than string resources, so
     * editing one changes the text at every place that references it.
     */
    public static final String MEDICINE_NOT_FOUND = "Oops! No match found. Please check the name of the medicine";
    public static final String POTENCY_NOT_FOUND = "Oops! No match found. Please check the potency of the medicine";
    public static final String PRODUCT_NOT_FOUND = "Product Not Found.";

    public static final String MEDICINE_MAX_LIMIT_REACHED = "This is the max quantity allowed for this medicine.";
    public static final String PRODUCT_MAX_LIMIT_REACHED = "This is the max quantity allowed for this product.";

    public static final String MEDICINE_IN_CART = "The medicine is already in the cart";
    public static final String MEDICINE_IN_LIST = "The medicine is already in the order list";

    public static final String IMAGE_URI = "image_uri";
    public static final String CART_ACTIVITY = "cart_activity";
    public static final String HEALTH_WALLET_TRANSACTIONS_ACTIVITY = "health_wallet_transactions_activity";
    public static final String WISHLIST_ACTIVITY = "wishlist_activity";
    public static final String MY_ORDER__ACTIVITY  = "my_order_activity";
    public static final String CONTACT_US_ACTIVITY ="contact_us_activity";
    public static final String MY_ORDER_ITEM = "my_order_item";
    public static final String ZIGY_MONEY_REFUNDED = "zigy_money_refunded";
    public static final String URMONEY_REFUNDED = "urmoney_refunded";
    public static final String RESPONSE_LOGIN_SUCESSFUL_MESSAGE = "signed in successfully.";
    /**
     * The three int flags 1, 2 and 3 are distinct, so a switch over them can tell the three cases
     * apart.
     */
    public static final int FLAG_ABOUT = 1;
    public static final int FLAG_FAQ = 2;
    public static final int FLAG_OFFERS = 3;
    /**
     * These are lower-case unit words; comparing them with equals is case-sensitive, so "Tablet"
     * would not match TABLET.
     */
    public static final String VIAL = "vial";
    public static final String TABLET = "tablet";
    public static final String CAPSULES = "capsules";
    public static final String SACHET = "sachet";
    public static final String BOTTLE = "bottle";
    public static final String CREAM = "cream";
    public static final String INJECTION = "injection";
    public static final String BAR = "bar";
    public static final String STRIP = "strip";
    public static final String PAID_FROM_ZIGY_MONEY = "paid_from_zigy_money";
    public static final String PAID_FROM_WALLET = "paid_from_wallet";
    public static final String FLAG_REFILL = "refill";
    public static final String CURE_ZONE_ACTIVITY = "cure_zone_activity";
    public static final String CARE_ZONE_ACTIVITY = "care_zone_activity";
    public static final String EDIT_REJECTED_ITEM = "edit_rejected_item";
    public static final String REJECTED_ITEM_ORDER_ID = "rejected_item_order_id";
    public static final String FLAG_ORDERS = "order";
    /**
     * DELETE_REJECTED_STATUS and ORDER_REJECTED hold the same string "rejected", so either
     * constant matches the same status value.
     */
    public static final String DELETE_REJECTED_STATUS ="rejected";
    public static final String DELETE_CUREZONE_STATUS ="curezone";
    public static final String DELETE_CAREZONE_STATUS ="carezone";
    public static final String PACK = "pack";
    public static final String TUBE = "tube";
    public static final String INHALER = "inhaler";
    public static final String JAR = "jar";
    public static final String TATKAL = "tatkal";
    public static final String GO_BACK = "go_back";

    /**
     * Only equality matters for these snake_case event and launch keys, so each must stay unique
     * among the keys that are compared with one another.
     */
    public static final String SUMMARY_PROCEED_CLICKED = "summary_proceed_clicked";
    public static final String LAUNCH_CART = "launch_cart";

    public static final String LAUNCH_SUMMARY = "launch_summary";

    public static final String USER_DETAIL_NEXT_CLICKED = "user_detail_next_clicked";
    public static final String LAUNCH_USER_DETAIL = "launch_user_detail";

    public static final String LAUNCH_ORDER_DETAIL = "launch_order_detail";
    public static final String LAUNCH_ORDER_CONFIRMED = "launch_order_confirmed";
    public static final String INTENT_LAUNCH = "intent_launch";
    public static final String INTENT_ORDER_ID = "intent_order_id";

    // For Google Play service
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;



    public static final String ADD_QUANTITY = "Add Some Quantity.";
    public static final String STOCK_NOT_AVAILABLE = "Stock Not Available.";
    public static final String MEDICINE_PRESCRIPTION_REQUIRED = "This is a prescription medicine, upload a copy of Doctor's Prescription at checkout";
    public static final String MEDICINE_PRESCRIPTION_REQUIRED_REPEAT = "This is also a prescription medicine. Please ensure it is from the same prescription";

    /**
     * TOAST_API_FAILED and TOAST_SERVER_FAILED hold identical text, so both failure paths show the
     * user the same message.
     */
    public static final String TOAST_API_FAILED = "Please check your Internet Connection and Try Again";
    public static final String TOAST_NO_INTERNET_CONNECTION = "Please check your internet connection";
    public static final String TOAST_ENTER_FIRST_NAME = "Please enter First Name.";
    public static final String TOAST_ENTER_LAST_NAME = "Please enter Last Name.";
    public static final String TOAST_ENTER_PASSWORD = "Please enter Password";
    public static final String TOAST_SIGNUP_FAILED = "Not able to Sign Up.";
    public static final String TOAST_LOGIN_FAILED = "Invalid Credentials";
    public static final String TOAST_INVALID_EMAIL = "Please enter a valid Email ID";
    public static final String TOAST_SERVER_FAILED = "Please check your Internet Connection and Try Again";

    /**
     * Each of these upper-case identifiers has text equal to its field name; for example, HOME is
     * "HOME".
     */
    public static final String HOME = "HOME";
    public static final String LOGIN = "LOGIN";
    public static final String LOGOUT = "LOGOUT";
    public static final String PROFILE = "PROFILE";
    public static final String OFFERS = "OFFERS";
    public static final String CONTACT_US = "CONTACT_US";
    public static final String ABOUT = "ABOUT";
    public static final String FAQ = "FAQ";
    public static final String MY_ORDERS = "MY_ORDERS";
    public static final String MY_FILE = "MY_FILE";
    public static final String TRACK_ORDER = "TRACK_ORDER";
    public static final String WISH_LIST = "WISH_LIST";
    public static final String HEALTH_WALLET_TRANSACTIONS = "HEALTH_WALLET_TRANSACTIONS";

    public static final String CUSTOMER_ID = "customer_id";
    public static final String CREATED_ON = "created_on";

    /**
     * ORDER_STATUS is the key "status", and the constants after it are status values.
     * ORDER__PAYMENT_PENDING holds "payment failed", which contains a space.
     */
    public static final String ORDER_STATUS = "status";
    public static final String ORDER_UPDATED = "updated";
    public static final String ORDER_APPROVED = "approved";
    public static final String ORDER_CANCELED = "cancelled";
    public static final String ORDER_DELIVERED = "delivered";
    public static final String ORDER_TRANSIT = "order_transit";
    public static final String ORDER_REJECTED = "rejected";
    public static final String ORDER_CONFIRMED = "confirmed";
    public static final String ORDER_SHIPPED = "order_shipped";
    public static final String ORDER_PENDING = "pending";
    public static final String ORDER__PAYMENT_PENDING = "payment failed";

    /**
     * The trailing space in this value is part of the key, so readers and writers must use this
     * constant rather than retyping the text.
     */
    public static final String ORDER_INCREAMENT_ID = "order_increment_id ";

    /**
     * This value also ends with a space that is part of the key, so both sides must use this
     * constant.
     */
    public static final String IS_DIRECTLY_LAUNCHED = "id_directly_launched ";

    public static final String REGULAR = "Regular Delivery";
    public static final String VAULT_CAT_PRESCRIPTION = "Doctor Prescription";
    /**
     * Lower-case platform name.
     */
    public static final String OS = "android";
    public static final String TOKEN = "token";
    public static final String AUTO_REORDER = "AUTO_REORDER";
    /**
     * The social network ids are the strings "1" and "2", not ints, so they compare by text.
     */
    public static final String SOCIAL_NETWORK_FACEBOOK = "1";
    public static final String SOCIAL_NETWORK_GOOGLE = "2";

    /**
     * PINCODE_TYPE_TATKAL equals TATKAL and PINCODE_TYPE_NORMAL equals NORMAL, so checks written
     * with either set of constants match the same strings.
     */
    public static final String PINCODE_TYPE_SHOP = "shop";
    public static final String PINCODE_TYPE_NA = "na";
    public static final String PINCODE_TYPE_TATKAL = "tatkal";
    public static final String PINCODE_TYPE_NORMAL = "normal";



    /**
     * Both thresholds are longs; per their trailing comments, they are the minimum day count and
     * the minimum launch count.
     */
    public static final long DAYS_UNTIL_PROMPT = 5;//Min number of days
    public static final long LAUNCHES_UNTIL_PROMPT = 5;//Min number of launches
    public static final String INNER_CIRCLE = "ZIGY INNER CIRCLE";

    //install source

    public static final String INSTALL_SOURCE = "Reliance";

    // request code vaules

    public static final int REQUEST_CODE_GALLERY = 101;
    /**
     * The gallery codes are 101 and 102, the camera codes 201 and 202, and the prescription codes
     * 1 to 3. All seven are distinct, so a result handler can branch on the code alone.
     */
    public static final int REQUEST_CODE_GALLERY_BACK = 102;
    public static final int REQUEST_CODE_CAMERA = 201;
    public static final int REQUEST_CODE_CAMERA_BACK = 202;
    public static final int REQUEST_CODE_PRESCRIPTION_MERGE = 1;
    public static final int REQUEST_CODE_VAULT_PRESCRIPTION_SELECTION = 2;
    public static final int REQUEST_CODE_PREVIOUS_PRESCRIPTION_SELECTION = 3;

    /**
     * The font selectors are 0, 1 and 2; no other int names one of these three styles.
     */
    public static final int FONT_NORMAL = 0;
    public static final int FONT_LIGHT = 1;
    public static final int FONT_BOLD = 2;
}
