/*
 * Holds the base addresses, basic-auth credentials and relative API paths for the app's web
 * server. A static initializer runs once, when the class is first loaded. It sets PROTOCOL, then
 * copies the credentials and builds DOMAIN and DOMAIN_HTTPS for the one server its switch picks.
 * Last, it lets the zigy.server system property replace the base addresses. The public address and
 * credential fields are plain mutable statics that every caller shares, while the path constants
 * are fixed.
 */
package com.ellenia.medicinexpress.utility;

public class Url {
    /*
     * Web Domains
     */

    public static final int DEV_SERVER = 0;
    public static final int QA_SERVER = 1;
    public static final int STAGING_SERVER = 2;
    public static final int PRODUCTION_SERVER = 3;
    public static final int MEPG_SERVER = 4;

    /**
     * Each is a host, or a host plus a script path for the dev and MEPG entries, with no scheme.
     * The static block puts the scheme in front.
     */
    private final static String DEV_DOMAIN = "dev.pharmacy.example/me/index.php";
    private final static String QA_DOMAIN = "beta1.pharmacy.example";
    private final static String STG_DOMAIN = "prep.pharmacy.example";
    private final static String PROD_DOMAIN = "www.pharmacy.example";
    private final static String MEPG_DOMAIN = "dev.pharmacy.example/mepg/index.php";

    /*
     * Webserver authentication
     */

    private final static String DEV_AUOTH_NAME = "meuser";
    private final static String DEV_AUOTH_PASSWORD = "YOUR_DEV_AUTH_PASSWORD";

    private final static String QA_AUOTH_NAME = "admin";
    private final static String QA_AUOTH_PASSWORD = "YOUR_QA_AUTH_PASSWORD";

    private final static String STG_AUOTH_NAME = "admin";
    private final static String STG_AUOTH_PASSWORD = "YOUR_STG_AUTH_PASSWORD";

    private final static String PROD_AUOTH_NAME = "admin";
    private final static String PROD_AUOTH_PASSWORD = "YOUR_PROD_AUTH_PASSWORD";

    private final static String MEPG_AUOTH_NAME = "meuser";
    private final static String MEPG_AUOTH_PASSWORD = "YOUR_DEV_AUTH_PASSWORD";

    /*
     * Add url protools
     */

    public static String PROTOCOL;

    /**
     * Selector values for the protocol switch in the static block.
     */
    public static final int PROTOCOL_HTTP = 0;
    public static final int PROTOCOL_HTTPS = 1;

    /*
     * Difference Server Urls
     */
    public static String AUOTH_NAME, AUOTH_PASSWORD, DOMAIN, DOMAIN_HTTPS, GOOGLE_REMARKETING = "https://www.googleadservices.com/pagead/conversion/YOUR_CONVERSION_ID/", IP_INFO = "http://ipinfo.io/",
            REFERRAL_LINK = "http://www.pharmacy.example/referralmail";

    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    static {

        // The operand is the constant PROTOCOL_HTTPS, so this switch always takes the HTTPS case
        // and PROTOCOL becomes "https". The default branch could only be reached by an operand
        // matching neither selector.
        switch (PROTOCOL_HTTPS) {
            case PROTOCOL_HTTP:
                PROTOCOL = HTTP;
                break;
            case PROTOCOL_HTTPS:
                PROTOCOL = HTTPS;
                break;
            default:
                PROTOCOL = HTTP;
        }

        /*
         * Initializing URL based on the choostan server
         */
        switch (PRODUCTION_SERVER) {
            case DEV_SERVER:
                AUOTH_NAME = DEV_AUOTH_NAME;
                AUOTH_PASSWORD = DEV_AUOTH_PASSWORD;
                // This pattern repeats in every case: DOMAIN takes PROTOCOL as its scheme, whereas
                // DOMAIN_HTTPS is fixed to https whatever PROTOCOL holds.
                DOMAIN = PROTOCOL + "://" + DEV_DOMAIN;
                DOMAIN_HTTPS = "https://" + DEV_DOMAIN;
                break;

            case QA_SERVER:
                AUOTH_NAME = QA_AUOTH_NAME;
                AUOTH_PASSWORD = QA_AUOTH_PASSWORD;
                DOMAIN = PROTOCOL + "://" + QA_DOMAIN;
                DOMAIN_HTTPS = "https://" + QA_DOMAIN;
                break;

            case STAGING_SERVER:
                AUOTH_NAME = STG_AUOTH_NAME;
                AUOTH_PASSWORD = STG_AUOTH_PASSWORD;
                DOMAIN = PROTOCOL + "://" + STG_DOMAIN;
                DOMAIN_HTTPS = "https://" + STG_DOMAIN;
                break;

            case PRODUCTION_SERVER:
                AUOTH_NAME = PROD_AUOTH_NAME;
                AUOTH_PASSWORD = PROD_AUOTH_PASSWORD;
                DOMAIN = PROTOCOL + "://" + PROD_DOMAIN;
                DOMAIN_HTTPS = "https://" + PROD_DOMAIN;
                break;

            // The switch has no default. A selector outside 0 to 4 would leave AUOTH_NAME,
            // AUOTH_PASSWORD, DOMAIN and DOMAIN_HTTPS null.
            case MEPG_SERVER:
                AUOTH_NAME = MEPG_AUOTH_NAME;
                AUOTH_PASSWORD = MEPG_AUOTH_PASSWORD;
                DOMAIN = PROTOCOL + "://" + MEPG_DOMAIN;
                DOMAIN_HTTPS = "https://" + MEPG_DOMAIN;
                break;
        }

        // Setting "zigy.server" (a JVM system property, e.g. http://127.0.0.1:8080) points every
        // address at one server, such as the stand-in of stubs/server; unset, the choice above stays.
        String server = System.getProperty("zigy.server");
        // The override runs last, so it wins over the server switch. Because the block runs only
        // once, the property must be set before this class is first loaded. PROTOCOL, the
        // credentials and REFERRAL_LINK keep the values chosen above. Example: a property value S
        // gives DOMAIN = DOMAIN_HTTPS = S, IP_INFO = S + "/" and GOOGLE_REMARKETING = S +
        // "/pagead/conversion/".
        if (server != null) {
            DOMAIN = DOMAIN_HTTPS = server;
            IP_INFO = server + "/";
            GOOGLE_REMARKETING = server + "/pagead/conversion/";
        }
    }

    /*
     * APIs in WebServer
     */

    public static final String SIGNUP = "/medexapi/v2_customer/signup";
    public static final String LOGIN = "/medexapi/v2_customer/login";
    public static final String LOGIN_VIA_ADFS = "/medexapi/v2_adfs/adfsdetails";
    public static final String SOCIAL_LOGIN = "/medexapi/v2_customer/socialLogin";
    public static final String CHECK_EMAIL = "/medexapi/v2_customer/checkemail";
    public static final String GET_USER_DETAILS = "/medexapi/v2_customer/getuserdetails";
    public static final String EDIT_USER_DETAILS = "/medexapi/v2_customer/edituserdetails";
    public static final String MYORDERS_LIST = "/medexapi/v2_pharmacy/getorderlist";
    public static final String CHAGE_PASSWORD = "/medexapi/v2_customer/changepassword/";
    public static final String FORGOT_PASSWORD = "/medexapi/v2_customer/forgotpassword";
    public static final String HTML_STATIC_CONTENT = "/medexapi/v2_customer/getStaticContent";
    public static final String CATEGORY = "/medexapi/v2_catalog/getcategories";
    public static final String SHOP = "/medexapi/v2_catalog/shop";
    public static final String GET_TOTALS = "/medexapi/v2_offers/fetchTotals";
    public static final String PRODUCT_LIST = "/medexapi/v2_catalog/getProductlist";
    public static final String PRODUCT_DETAIL = "/medexapi/v2_catalog/getProductdetail";
    /**
     * This path and GET_NOTIFICATION sit under /mobilenotification rather than /medexapi. They
     * share neither that prefix nor the versioned segment the other paths use.
     */
    public static final String REG_PUSH_NOTIFICATION = "/mobilenotification/push";
    public static final String SEARCH_MEDICINE = "/medexapi/v2_pharmacy/searchmedicine";
    public static final String AUTO_REORDER = "/medexapi/v2_pharmacy/getrefillorderlist";
    public static final String UPDATE_AUTO_REORDER = "/medexapi/v2_pharmacy/updaterefillitem";
    public static final String PINCODE_VALIDATION = "/medexapi/v2_pincode/validatepincode";
    public static final String NON_SERVICABLE_PIN_CODE = "/medexapi/v2_pincode/saveNonserviceablePincode";
    public static final String ADD_CART = "/medexapi/v2_cart/addcartitem";
    public static final String UPDATE_CART = "/medexapi/v2_cart/updatecartitem";
    public static final String ADD_PRESCRIPTION_CART = "/medexapi/v2_cart/addprescriptiontocart";
    public static final String UPLOAD_PRESCRIPTION = "/medexapi/v2_pharmacy/uploadprescription";

    public static final String ADD_ITEM_IN_WISHLIST = "/medexapi/v2_customer/addNewItemInWishlist";
    public static final String DELETE_ITEM_FROM_WISHLIST = "/medexapi/v2_customer/deleteItemFromWishlist";
    public static final String GET_WISHLIST = "/medexapi/v2_customer/getWishlist";
    public static final String MYORDERS_ORDER_DETAIL = "/medexapi/v2_pharmacy/getorderdetail";
    public static final String MYORDERS_CANCEL_ORDER = "/medexapi/v2_pharmacy/cancelorder";
    public static final String MYORDERS_DELTE_ORDER_ITEM = "/medexapi/v2_pharmacy/deleteorderitem";
    public static final String MYORDERS_UPDATE_ORDER_ITEM = "/medexapi/v2_pharmacy/updateorderitem";
    public static final String MYORDERS_UPDATE_ORDER = "/medexapi/v2_pharmacy/updateorder";
    public static final String GET_CART = "/medexapi/v2_cart/getcart";
    public static final String FIND_PINCODE = "/medexapi/v2_pincode/getpincodesearch";
    public static final String PLACE_ORDER = "/medexapi/v2_cart/placeorder";
    public static final String DELIVERY_CHARGE = "/medexapi/v2_pharmacy/getDeliveryCharge";
    public static final String GENERATE_OTP = "/medexapi/v2_pharmacy/generateOtp";
    public static final String CHECK_MEDICINE_AVAILABILITY = "/medexapi/v2_pharmacy/checkavailability";
    public static final String VALIDATE_OTP = "/medexapi/v2_pharmacy/validateOtp";
    public static final String GET_ORDER_STATUS = "/medexapi/v2_pharmacy/getOrderStatus";
    public static final String MED_AUTOCOMPLETE_LOOKUP = "/medexapi/v2_pharmacy/autoComplete";
    public static final String CHANGE_HEALTH_WALLET_PIN = "/medexapi/v2_customer/changeHealthPin";
    public static final String FORGOT_HEALTH_WALLET_PIN = "/medexapi/v2_customer/forgotHpin";
    public static final String HEALTH_WALLET_TRANSACTIONS = "/medexapi/v2_customer/healthWallethistory";

    public static final String TRACK_ORDER = "/medexapi/v2_customer/trackorder";
    public static final String DELIVERY_ADDRESS = "/medexapi/v2_customer/getdeliveryaddress";
    public static final String VALIDATE_COUPON = "/medexapi/v2_offers/validateCoupon";
    public static final String SEND_CONTACT_US_DATA = "/medexapi/v2_customer/sendEmailforContactus";
    public static final String GET_CONTACT_US_DATA = "/medexapi/v2_customer/getContactusData";
    public static final String CREATE_DOCUMENT = "/medexapi/v2_vault/addfile";
    public static final String GET_DOCUMENTS = "/medexapi/v2_vault/getvault";
    public static final String UPDATE_DOCUMENT = "/medexapi/v2_vault/editfile";
    public static final String DELETE_DOCUMENT = "/medexapi/v2_vault/delete";
    public static final String GET_DOCUMENT_CATEGORIES = "/medexapi/v2_vault/categories";
    public static final String UPDATE_FAMILY_MEMBER = "/medexapi/v2_vault/addEditMember";
    public static final String DELETE_FAMILY_MEMBER = "/medexapi/v2_vault/deleteMember";
    public static final String GET_FAMILY_MEMBERS = "/medexapi/v2_vault/getMemberList";
    public static final String COPY_PRESCRIPTION = "/medexapi/v2_vault/copytoprescription";
    public static final String GET_NOTIFICATION = "/mobilenotification/push/readblock";

    /* Removing products from cart */
    public static final String DELETE_ITEM_CART = "/medexapi/v2_cart/deletecartitem";

    public static final String GET_ADFS_LOGIN_URL = "/medexapi/v2_adfs/login";

    public static final String GET_RELATIONSHIPS_AND_GENDERS = "/medexapi/v2_vault/getRelationlist";
    public static final String GET_PREVIOUS_PRESCRIPTIONS = "/medexapi/v2_pharmacy/getlistofprescription";

    public static final String HEALTH_WALLET_VERIFICATION = "/medexapi/v2_offers/healthWallet";
    public static final String VALIDATE_REFERRAL_CODE = "/medexapi/v2_offers/referral";
    public static final String PRODUCT_SEARCH = "/medexapi/v2_catalog/productSearch";

    // -----------------------------------------------------
    //
    // Drawables based on resources
    //
    // -----------------------------------------------------

    public static final String HDPI_STRING = "hdpi";
    public static final String XHDPI_STRING = "xhdpi";
    public static final String MDPI_STRING = "mdpi";

    /**
     * Image file names, each with a leading slash so it can follow a directory path directly.
     */
    public static final String CARE_ZONE_HEADER = "/coach_screen_care_zone_header.png";
    public static final String CARE_ZONE_BUTTONS = "/coach_screen_care_zone_buttons.png";
    public static final String CARE_ZONE_PAGE = "/coach_screen_care_zone_page.png";
}
