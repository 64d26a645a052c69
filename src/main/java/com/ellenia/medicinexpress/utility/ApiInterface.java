/*
 * Declares the backend's HTTP endpoints for a Retrofit 1 RestAdapter, which builds each request
 * from the method's annotations. @Body objects are serialized by the adapter's converter, @Query
 * values go into the URL, and @Part values become fields of a multipart form. Methods whose last
 * parameter is a Callback run asynchronously and hand the callback either the converted reply or a
 * RetrofitError. The two methods that return a value instead run synchronously on the calling
 * thread. No state is kept here, so each call is independent of the others.
 */
package com.ellenia.medicinexpress.utility;

import com.ellenia.medicinexpress.activity.NotificationsActivity;
import com.ellenia.medicinexpress.api.DeleteFamilyMember;
import com.ellenia.medicinexpress.api.GetAdfsLoginUrl;
import com.ellenia.medicinexpress.api.GetCitiesOrLocalities;
import com.ellenia.medicinexpress.api.GetDocumentCategories;
import com.ellenia.medicinexpress.api.GetDocuments;
import com.ellenia.medicinexpress.api.GetFamilyMembers;
import com.ellenia.medicinexpress.api.GetPincodes;
import com.ellenia.medicinexpress.api.GetPrescriptionForDocument;
import com.ellenia.medicinexpress.api.GetPreviousPrescriptions;
import com.ellenia.medicinexpress.api.GetRelationshipsAndGenders;
import com.ellenia.medicinexpress.api.GetTotals;
import com.ellenia.medicinexpress.api.LoginViaAdfs;
import com.ellenia.medicinexpress.api.UpdateFamilyMember;
import com.ellenia.medicinexpress.api.UploadPrescription;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.CheckoutTotalsInfo;
import com.ellenia.medicinexpress.model.IpInfo;
import com.ellenia.medicinexpress.model.ModelAddMedicine;
import com.ellenia.medicinexpress.model.ModelAddOrUpdateCart;
import com.ellenia.medicinexpress.model.ModelAutoReorderList;
import com.ellenia.medicinexpress.model.ModelAutoReorderOperation;
import com.ellenia.medicinexpress.model.ModelCategory;
import com.ellenia.medicinexpress.model.ModelChangeHealthWalletPin;
import com.ellenia.medicinexpress.model.ModelChangePassword;
import com.ellenia.medicinexpress.model.ModelContactUsDetails;
import com.ellenia.medicinexpress.model.ModelDeliveryAddress;
import com.ellenia.medicinexpress.model.ModelDeliveryCharge;
import com.ellenia.medicinexpress.model.ModelForgotHelathWalletPin;
import com.ellenia.medicinexpress.model.ModelForgotPassword;
import com.ellenia.medicinexpress.model.ModelGetMyOrdersList;
import com.ellenia.medicinexpress.model.ModelHealthWalletTransactions;
import com.ellenia.medicinexpress.model.ModelHealthWalletVerification;
import com.ellenia.medicinexpress.model.ModelHtmlContent;
import com.ellenia.medicinexpress.model.ModelLogin;
import com.ellenia.medicinexpress.model.ModelMedicineAutocomplete;
import com.ellenia.medicinexpress.model.ModelMyOrderOperations;
import com.ellenia.medicinexpress.model.ModelMyOrdersDetail;
import com.ellenia.medicinexpress.model.ModelNonServicablePinCode;
import com.ellenia.medicinexpress.model.ModelOTP;
import com.ellenia.medicinexpress.model.ModelPincode;
import com.ellenia.medicinexpress.model.ModelPlaceOrder;
import com.ellenia.medicinexpress.model.ModelProductDetail;
import com.ellenia.medicinexpress.model.ModelProductList;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.model.ModelShop;
import com.ellenia.medicinexpress.model.ModelSignup;
import com.ellenia.medicinexpress.model.ModelTrackOrder;
import com.ellenia.medicinexpress.model.ModelUserDetail;
import com.ellenia.medicinexpress.model.ModelValidateCoupon;
import com.ellenia.medicinexpress.model.ModelWishList;
import com.ellenia.medicinexpress.model.PlaceOrderRequest;
import com.ellenia.medicinexpress.model.Prescription;
import com.ellenia.medicinexpress.model.PushNotification;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Each path starts with a slash and is appended to the endpoint of whichever adapter creates the
 * implementation, so all of these calls go to that one host.
 */
public interface ApiInterface {

    /**
     * Request and response types are mostly nested pairs inside one model class. The converter
     * fills the response model from the reply body by field name, so renaming a field changes what
     * gets parsed.
     */
    @POST("/medexapi/v2_customer/signup")
    void signup(@Body ModelSignup.SignupRequest request, Callback<ModelSignup.SignupModel> callback);

    @POST("/medexapi/v2_customer/socialLogin")
    void socialLogin(@Body ModelLogin.SocialLoginRequest request, Callback<ModelLogin.LoginModel> callback);

    /**
     * login, socialLogin, adfsLogin and validateOTP all deliver ModelLogin.LoginModel, so their
     * results can be handled by the same success code.
     */
    @POST("/medexapi/v2_customer/login")
    void login(@Body ModelLogin.LoginRequest request, Callback<ModelLogin.LoginModel> callback);

    @POST("/medexapi/v2_customer/checkemail")
    void checkEmail(@Body ModelLogin.CheckEmailRequest request, Callback<ModelLogin.CheckEmailModel> callback);

    /**
     * This path lacks the /medexapi prefix, so it reaches its service only through an adapter
     * whose endpoint points there. The reply fills IpInfo.
     */
    @GET("/json")
    void getIPInfo(Callback<IpInfo> callback);

    /**
     * Takes the request type nested in LoginViaAdfs rather than a ModelLogin request, but still
     * answers with the shared LoginModel.
     */
    @POST("/medexapi/v2_adfs/adfsdetails")
    void adfsLogin(@Body LoginViaAdfs.Request request, Callback<ModelLogin.LoginModel> callback);

    @POST("/medexapi/v2_catalog/shop")
    void getShopData(@Body ModelShop.ShopRequest request, Callback<ModelShop.ShopModel> callback);

    @POST("/medexapi/v2_catalog/getcategories")
    void getShopCategories(@Body ModelCategory.CategoryRequest request, Callback<ModelCategory.CategoryModel> callback);

    /**
     * getProductList and searchProduct use the same request and response types and differ only in
     * path, so one request object can drive either listing.
     */
    @POST("/medexapi/v2_catalog/getProductlist")
    void getProductList(@Body ModelProductList.ProductListRequest request, Callback<ModelProductList.ProductListModel> callback);

    @POST("/medexapi/v2_catalog/getProductdetail")
    void getProductDetails(@Body ModelProductDetail.ProductRequest request, Callback<ModelProductDetail.ProductModel> callback);

    /**
     * Returns CheckoutTotalsInfo instead of a Cart, so these totals are a separate object from the
     * carts returned by the cart calls.
     */
    @POST("/medexapi/v2_offers/fetchTotals")
    void getTotals(@Body GetTotals.Request request, Callback<CheckoutTotalsInfo> callback);

    //Catalog Search
    @POST("/medexapi/v2_catalog/productSearch")
    void searchProduct(@Body ModelProductList.ProductListRequest request, Callback<ModelProductList.ProductListModel> callback);

    //Static Contents
    @POST("/medexapi/v2_customer/getStaticContent")
    void getStaticHtml(@Body ModelHtmlContent.HtmlContentRequest request, Callback<ModelHtmlContent.HtmlResponseModel> callback);

    //Contact Us Details
    @GET("/medexapi/v2_customer/getContactusData")
    void getContactUsData(Callback<ModelContactUsDetails.ContactUsModel> callback);

    /**
     * Unlike getContactUsData, which is a GET with no request, this call posts the user's form as
     * a body.
     */
    @POST("/medexapi/v2_customer/sendEmailforContactus")
    void postContactUsForm(@Body ModelContactUsDetails.SendContactDetailRequest request, Callback<ModelContactUsDetails.UserContactDetailModel> callback);

    /*Address Operations*/
    @POST("/medexapi/v2_customer/getdeliveryaddress")
    void getDeliveryAddress(@Body ModelDeliveryAddress.DeliveryAddressRequest request, Callback<ModelDeliveryAddress.DeliveryAddressModel> callback);

    @POST("/medexapi/v2_customer/getWishlist")
    void getWishlist(@Body ModelWishList.GetWishlistRequest request, Callback<ModelWishList.GetWishlistModel> callback);

    @POST("/medexapi/v2_customer/addNewItemInWishlist")
    void addItemInWishlist(@Body ModelWishList.AddToWishlistRequest request, Callback<ModelWishList.AddToWishlistResponse> callback);

    /**
     * Answers only with the generic ModelResponse, unlike addItemInWishlist, so no updated
     * wishlist comes back from this call.
     */
    @POST("/medexapi/v2_customer/deleteItemFromWishlist")
    void deleteItemFromWishlist(@Body ModelWishList.RemoveFromWishlist request, Callback<ModelResponse> callback);

    /*User Detail*/
    @POST("/medexapi/v2_customer/getuserdetails")
    void getUserDetails(@Body ModelUserDetail.UserDetailRequest request, Callback<ModelUserDetail.UserDetailModel> callback);

    /**
     * Returns the same UserDetailModel as getUserDetails, so the reply has the same shape as the
     * fetched details.
     */
    @POST("/medexapi/v2_customer/edituserdetails")
    void updateUserDetails(@Body ModelUserDetail.UserEditRequest request, Callback<ModelUserDetail.UserDetailModel> callback);

    /**
     * Reuses the add/update request model, so the server tells deletion apart by path alone. Like
     * addToCart, updateCart, getCart and validateCoupon, it answers with a whole Cart rather than
     * a status.
     */
    @POST("/medexapi/v2_cart/deletecartitem")
    void deleteCartItem(@Body ModelAddOrUpdateCart.AddorUpdateCartRequestModel request, Callback<Cart> callback);

    @POST("/medexapi/v2_cart/getcart")
    void getCart(@Body ModelAddOrUpdateCart.GetCartRequestModel request, Callback<Cart> callback);

    /* Pincode*/
    //Checking Pincode
    @POST("/medexapi/v2_pincode/validatepincode")
    void validatePincode(@Body ModelPincode.PincodeValidationRequest request, Callback<ModelPincode.PincodeValidationModel> callback);

    /**
     * Records a pincode that failed validation. The reply is the generic ModelResponse with no
     * pincode data.
     */
    @POST("/medexapi/v2_pincode/saveNonserviceablePincode")
    void saveNonServiceablePincode(@Body ModelNonServicablePinCode.NonServicablePinCodeRequest request, Callback<ModelResponse> callback);
    //Add to Cart

    @POST("/medexapi/v2_cart/addcartitem")
    void addToCart(@Body ModelAddOrUpdateCart.AddorUpdateCartRequestModel request, Callback<Cart> callback);

    @POST("/medexapi/v2_cart/updatecartitem")
    void updateCart(@Body ModelAddOrUpdateCart.AddorUpdateCartRequestModel request, Callback<Cart> callback);

    /**
     * Answers with a Prescription rather than a Cart, so the cart itself is not returned by this
     * call.
     */
    @POST("/medexapi/v2_cart/addprescriptiontocart")
    void persistPrescription(@Body ModelAddOrUpdateCart.PersistPrescriptionRequestModel request, Callback<Prescription> callback);

    /**
     * A coupon check replies with a full Cart, so any discount it produces arrives in the same
     * shape as the other cart calls.
     */
    @POST("/medexapi/v2_offers/validateCoupon")
    void validateCoupon(@Body ModelValidateCoupon.ValidateCouponRequest request, Callback<Cart> callback);

    @POST("/medexapi/v2_pharmacy/getorderlist")
    void getMyOrders(@Body ModelGetMyOrdersList.MyOrderRequest request, Callback<ModelGetMyOrdersList.MyOrderModel> callback);

    @POST("/medexapi/v2_pharmacy/getorderdetail")
    void getOrderDetails(@Body ModelMyOrdersDetail.MyOrderRequest request, Callback<ModelMyOrdersDetail.MyOrderModel> callback);

    @POST("/medexapi/v2_customer/trackorder")
    void trackOrder(@Body ModelTrackOrder.TrackOrderRequest request, Callback<ModelTrackOrder.TrackOrderModel> callback);

    @POST("/medexapi/v2_pharmacy/updateorderitem")
    void updateOrderItem(@Body ModelMyOrderOperations.UpdateOrderItemRequest request, Callback<ModelMyOrderOperations.UpdateOrderItemModel> callback);

    /**
     * Has no Callback and returns the response, so it blocks the calling thread. On Android that
     * thread must not be the main one. Failures surface as a thrown RetrofitError. The file goes
     * in the "file" part, next to two text parts.
     */
    @POST("/medexapi/v2_pharmacy/uploadprescription")
    @Multipart
    UploadPrescription.Response uploadPrescription(@Part("file") TypedFile file,
                                                   @Part("customer_id") String customer_id,
                                                   @Part("quoteId") String quoteId);

    /**
     * The order operations below each pair a request and a reply type nested in
     * ModelMyOrderOperations.
     */
    @POST("/medexapi/v2_pharmacy/updateorder")
    void updateOrder(@Body ModelMyOrderOperations.UpdateOrderRequest request, Callback<ModelMyOrderOperations.UpdateOrderModel> callback);

    @POST("/medexapi/v2_pharmacy/cancelorder")
    void cancelOrder(@Body ModelMyOrderOperations.CancelOrderRequest request, Callback<ModelMyOrderOperations.CancelOrderModel> callback);

    @POST("/medexapi/v2_pharmacy/deleteorderitem")
    void deleteOrderItem(@Body ModelMyOrderOperations.DeleteOrderItemRequest request, Callback<ModelMyOrderOperations.DeleteOrderItemModel> callback);

    @POST("/medexapi/v2_pharmacy/searchmedicine")
    void searchForMedicine(@Body ModelAddMedicine.SearchMedicineRequest request, Callback<ModelAddMedicine.SearchMedicineModel> callback);

    @POST("/medexapi/v2_customer/forgotpassword")
    void forgotPwd(@Body ModelForgotPassword.ForgotPasswordRequest request, Callback<ModelForgotPassword.ForgotPasswordModel> callback);

    /**
     * The trailing slash is part of the path and is sent exactly as written, so removing it
     * changes the URL the server receives.
     */
    @POST("/medexapi/v2_customer/changepassword/")
    void changePwd(@Body ModelChangePassword.ChangePasswordRequest request, Callback<ModelChangePassword.ChangePasswordModel> callback);

    @POST("/medexapi/v2_customer/forgotHpin")
    void forgotHealthWalletPin(@Body ModelForgotHelathWalletPin.HealthWalletForgotPinRequest request, Callback<ModelForgotHelathWalletPin.HealthWalletForgotPinResponse> callback);

    @POST("/medexapi/v2_customer/changeHealthPin")
    void changeHealthWalletPin(@Body ModelChangeHealthWalletPin.ChangePinRequest request, Callback<ModelChangeHealthWalletPin.ChangePinResponse> callback);

    /**
     * Fetches health-wallet history. The caller supplies the paging or filter fields through the
     * request model.
     */
    @POST("/medexapi/v2_customer/healthWallethistory")
    void getHWTransactions(@Body ModelHealthWalletTransactions.HWTransactionRequestModel request, Callback<ModelHealthWalletTransactions.HWTransactionResponseModel> callback);

    /**
     * Sits under the offers path but takes a ModelOTP request type, while its reply is only the
     * generic ModelResponse.
     */
    @POST("/medexapi/v2_offers/referral")
    void validateReferralCode(@Body ModelOTP.ValidateReferralCode request, Callback<ModelResponse> callback);

    /*OTP*/
    @POST("/medexapi/v2_pharmacy/generateOtp")
    void generateOtp(@Body ModelOTP.GenerateOTPRequest request, Callback<ModelOTP.GenerateOTPModel> callback);

    @POST("/medexapi/v2_pharmacy/checkavailability")
    void checkMedicineAvailability(@Body ModelAddMedicine.CheckMedicineAvailabilityRequest request, Callback<ModelAddMedicine.CheckMedicineAvailabilityModel> callback);

    /**
     * Posts to the same generateOtp path with the same request type as generateOtp, but parses the
     * reply into ValidateCorporateEmailModel. What ends up filled depends on how that model's
     * fields line up with the shared reply.
     */
    @POST("/medexapi/v2_pharmacy/generateOtp")
    void validateCorporateEmail(@Body ModelOTP.GenerateOTPRequest request, Callback<ModelOTP.ValidateCorporateEmailModel> callback);

    /**
     * A successful OTP check answers with LoginModel, the same type as the sign-in calls.
     */
    @POST("/medexapi/v2_pharmacy/validateOtp")
    void validateOTP(@Body ModelOTP.validateOTPRequest request, Callback<ModelLogin.LoginModel> callback);

    /**
     * The request type is the top-level PlaceOrderRequest, not a nested model, while the reply
     * comes from ModelPlaceOrder.
     */
    @POST("/medexapi/v2_cart/placeorder")
    void placeOrder(@Body PlaceOrderRequest request, Callback<ModelPlaceOrder.PlaceOrderModel> callback);

    //getDeliveryCharge
    @POST("/medexapi/v2_pharmacy/getDeliveryCharge")
    void getDeliveryCharge(@Body ModelDeliveryCharge.DeliveryChargeRequest request, Callback<ModelDeliveryCharge.DeliveryChargeModel> callback);

    /**
     * Despite its name, this method posts an OrderStatusRequest to the order-status path and
     * receives an OrderStatusModel.
     */
    @POST("/medexapi/v2_pharmacy/getOrderStatus")
    void postJson(@Body ModelPlaceOrder.OrderStatusRequest request, Callback<ModelPlaceOrder.OrderStatusModel> callback);

    @POST("/medexapi/v2_pharmacy/autoComplete")
    void medAutocompleteLookup(@Body ModelMedicineAutocomplete.MedAutocompleteLookupRequest request, Callback<ModelMedicineAutocomplete.MedAutocompleteLookupResponse> callback);

    @POST("/medexapi/v2_pharmacy/getlistofprescription")
    void getPrescriptionList(@Body GetPreviousPrescriptions.Request request, Callback<GetPreviousPrescriptions.Response> callback);

    /**
     * A GET to the endpoint root with five query parameters. The two int values are always
     * included. Callback<Object> means the reply is converted into a generic object instead of a
     * model.
     */
    @GET("/")
    void addToRemarketingList(@Query("bundleid") String bundleId, @Query("rdid") String rdId, @Query("idtype") String idType,
                              @Query("lat") int lat, @Query("remarketing_only") int remarketingOnly, Callback<Object> callback);

    /**
     * Vault calls send the session token as a query parameter or form part rather than inside a
     * body object.
     */
    @GET("/medexapi/v2_vault/categories")
    void getDocumentCategories(@Query("token") String token, Callback<GetDocumentCategories.Response> callback);

    /**
     * The TypedFile becomes the "file" part and the Strings become text parts, while the long and
     * int values are turned into parts by the adapter. Part names must match what the server
     * reads; for example, the date argument is sent as "doc_date".
     */
    @Multipart
    @POST("/medexapi/v2_vault/addfile")
    void createDocument(@Part("file") TypedFile file,
                        @Part("token") String token,
                        @Part("name") String name,
                        @Part("type") String type,
                        @Part("category_id") long categoryId,
                        @Part("doc_date") String date,
                        @Part("description") String description,
                        @Part("member_id") long memberId,
                        @Part("reminder_flag") int reminderFlag,
                        @Part("reminder_for") String reminderFor,
                        @Part("reminder_email") String reminderEmail,
                        @Part("reminder_sms") String reminderSms,
                        @Part("reminder_date") String reminderDate,
                        Callback<ModelResponse> callback);

    /**
     * Uses the same form as createDocument plus "document_id", which selects the document to
     * replace. Keep the two part lists in step when a field is added.
     */
    @Multipart
    @POST("/medexapi/v2_vault/editfile")
    void updateDocument(@Part("file") TypedFile file,
                        @Part("document_id") long docId,
                        @Part("token") String token,
                        @Part("name") String name,
                        @Part("type") String type,
                        @Part("category_id") long categoryId,
                        @Part("doc_date") String date,
                        @Part("description") String description,
                        @Part("member_id") long memberId,
                        @Part("reminder_flag") int reminderFlag,
                        @Part("reminder_for") String reminderFor,
                        @Part("reminder_email") String reminderEmail,
                        @Part("reminder_sms") String reminderSms,
                        @Part("reminder_date") String reminderDate,
                        Callback<ModelResponse> callback);

    @POST("/medexapi/v2_vault/getMemberList")
    void getFamilyMembers(@Body GetFamilyMembers.Request request, Callback<GetFamilyMembers.Response> callback);

    @POST("/medexapi/v2_vault/getRelationlist")
    void getRelationshipsAndGenders(@Body GetRelationshipsAndGenders.Request request, Callback<GetRelationshipsAndGenders.Response> callback);

    /**
     * Converts a vault document into a prescription using only the token and document id as query
     * values, so no body is sent.
     */
    @GET("/medexapi/v2_vault/copytoprescription")
    void getPrescription(@Query("token") String token, @Query("document_id") long documentId, Callback<GetPrescriptionForDocument.Response> callback);

    @GET("/medexapi/v2_vault/getvault")
    void getDocuments(@Query("token") String token, Callback<GetDocuments.Response> callback);

    /**
     * Retrofit 1 treats this method as asynchronous only if ResponseCallback is a
     * retrofit.Callback. It is the only method here that takes that type.
     */
    @POST("/medexapi/v2_vault/addEditMember")
    void updateFamilyMember(@Body UpdateFamilyMember.Request request, ResponseCallback<UpdateFamilyMember.Response> callback);

    @POST("/medexapi/v2_vault/deleteMember")
    void deleteFamilyMember(@Body DeleteFamilyMember.Request request, Callback<ModelResponse> callback);

    /**
     * Deletion is done through a GET, with the token and document id in the query string.
     */
    @GET("/medexapi/v2_vault/delete")
    void deleteDocument(@Query("token") String token, @Query("document_id") long documentId, Callback<ModelResponse> callback);

    @POST("/medexapi/v2_pincode/getpincodesearch")
    void getCitiesOrLocalities(@Body GetCitiesOrLocalities.Request request, Callback<GetCitiesOrLocalities.Response> callback);

    /**
     * Same path as getCitiesOrLocalities. The two differ only in request and response types, so
     * the request fields decide which kind of result the server returns.
     */
    @POST("/medexapi/v2_pincode/getpincodesearch")
    void findPincode(@Body GetPincodes.Request request, Callback<GetPincodes.Response> callback);

    @POST("/medexapi/v2_adfs/login")
    void getAdfsLoginUrl(@Body GetAdfsLoginUrl.Request request, Callback<GetAdfsLoginUrl.Response> callback);

    /**
     * Synchronous like uploadPrescription, so it must run off the main thread. Its request and
     * reply types are nested in NotificationsActivity.
     */
    @POST("/mobilenotification/push/readblock")
    NotificationsActivity.GetNotificationResponse getNotification(@Body NotificationsActivity.GetNotificationRequest request);

    /**
     * Both notification calls use the /mobilenotification prefix instead of /medexapi, but they
     * still go to this adapter's endpoint.
     */
    @POST("/mobilenotification/push")
    void regForPushNotification(@Body PushNotification.RegisterPushNotificationRequest request,
                                Callback<PushNotification.RegisterPushNotificationResponse> callback);

    /**
     * Auto-reorder calls use the refill paths. This one lists the refill orders that
     * updateAutoReorderItem then changes one item at a time.
     */
    @POST("/medexapi/v2_pharmacy/getrefillorderlist")
    void getAutoReorderList(@Body ModelAutoReorderList.AutoReorderRequest request, Callback<ModelAutoReorderList.AutoReorderModel> callback);

    @POST("/medexapi/v2_pharmacy/updaterefillitem")
    void updateAutoReorderItem(@Body ModelAutoReorderOperation.UpdateAutoReorderRequest request, Callback<ModelAutoReorderOperation.UpdateAutoReorderModel> callback);

    /**
     * Lives under the offers path and uses its own request and reply types from
     * ModelHealthWalletVerification.
     */
    @POST("/medexapi/v2_offers/healthWallet")
    void verifyHealthWallet(@Body ModelHealthWalletVerification.VerifyHealthWalletRequest verifyHealthWalletRequest, Callback<ModelHealthWalletVerification.VerifyHealthWalletResponse> callback);
}
