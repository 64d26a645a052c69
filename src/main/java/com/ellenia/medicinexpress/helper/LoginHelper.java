/*
 * Runs the login, social login, corporate login, sign-up and forgot-password requests, and keeps
 * the signed-in session in preferences. Screens register themselves as listeners through the
 * static setters first, because each Retrofit callback reports straight to the matching static
 * listener. Every login path meets in onLogin, which saves the token and user before telling the
 * listener. isUserLoggedIn compares the saved token time window with the clock and wipes the
 * stored user once the window has passed. logout clears the social sessions, the local user, the
 * cart and order data and cached PDFs, then goes back home.
 */
package com.ellenia.medicinexpress.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.LoginDialogActivity;
import com.ellenia.medicinexpress.api.LoginViaAdfs;
import com.ellenia.medicinexpress.model.ModelForgotPassword;
import com.ellenia.medicinexpress.model.ModelLogin;
import com.ellenia.medicinexpress.model.ModelSignup;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.PDFTools;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.facebook.login.LoginManager;
import com.google.android.gms.plus.Plus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("ALL")
public class LoginHelper {
    /**
     * One listener is shared by the password, social and corporate login paths, and the one
     * registered last receives every result. It must be set before a request is sent, because the
     * callbacks call it without a null check.
     */
    private static LoginListener listenerLogin;
    private static LoginHelper.ForgotPasswordListener listenerForgotPassword;
    private static LoginHelper.SignupListener listenerSignup;
    private static Context context;

    /**
     * The cast throws ClassCastException if the activity does not implement LoginListener.
     */
    public static void setLoginActivityListener(Activity activity) {
        listenerLogin = (LoginHelper.LoginListener) activity;
    }

    /**
     * This does the same as setLoginActivityListener but takes any object, such as a dialog. It
     * replaces whatever listener was registered before.
     */
    public static void setLoginDialogListener(Object object) {
        listenerLogin = (LoginHelper.LoginListener) object;
    }

    /**
     * No fields are checked locally here. A network failure only shows a toast and never reaches
     * the listener.
     */
    public static void getCorporateLoginData(String username, Context activity) {

        LoginViaAdfs.execute(username, new Callback<ModelLogin.LoginModel>() {
            @Override
            public void success(ModelLogin.LoginModel model, Response response) {
                // Only status "200" together with this exact message, ignoring case, counts as a
                // login. Any other reply, even one with status "200", goes to loginError.
                if (model.status.equalsIgnoreCase("200") && model.message.equalsIgnoreCase("signed in successfully.")) {
                    onLogin(model);
                } else {
                    listenerLogin.loginError(model);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static void getLoginData(String email, String password, Context activity) {

        // If validation fails, the toast has already been shown, and the listener only gets
        // invalidLoginValues.
        if (validatingLoginFields(email, password, activity)) {
            ModelLogin.getLoginData(email, password, new Callback<ModelLogin.LoginModel>() {
                @Override
                public void success(ModelLogin.LoginModel model, Response response) {
                    if (model.status.equalsIgnoreCase("200") && model.message.equalsIgnoreCase("signed in successfully.")) {
                        onLogin(model);
                    } else {
                        listenerLogin.loginError(model);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    L.d("Login Failed");
                    // This is called for transport or HTTP failures reported by Retrofit, not for
                    // a readable reply that refuses the login.
                    listenerLogin.loginFailed(error);
                }
            });
        } else {
            listenerLogin.invalidLoginValues();
        }
    }

    private static boolean validatingLoginFields(String email, String password, Context activity) {
        // The email is checked before the password, so only the first problem gets a toast. Any
        // non-empty password passes, including one made only of spaces.
        if (Util.isEmailValid(email)) {
            if (password.length() > 0) {
                return true;
            } else {
                Toast.makeText(activity, "Please enter Password", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(activity, "Please enter a valid Email ID", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The request is sent as given, with no local validation, and the result is judged by the same
     * rule as the password login.
     */
    public static void getSocialLoginData(ModelLogin.SocialLoginRequest socialLoginRequest, Context mContext) {
        ModelLogin.getSocialLoginData(socialLoginRequest, new Callback<ModelLogin.LoginModel>() {
            @Override
            public void success(ModelLogin.LoginModel model, Response response) {
                if (model.status.equalsIgnoreCase("200") && model.message.equalsIgnoreCase("signed in successfully.")) {
                    onLogin(model);
                } else {
                    listenerLogin.loginError(model);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                L.e("Login Failed");
                listenerLogin.loginFailed(error);
            }
        });
    }

    /**
     * The token and user are saved before the two in-progress flags are reset and the cart is
     * fetched. The listener is called last, so it already sees the new session in preferences.
     * Stored checkout details are wiped so that a previous user's entries are not shown.
     */
    public static void onLogin(ModelLogin.LoginModel model) {
        Util.logUserForCrashlytics();
        LoginHelper.saveUserDetails(model.token, model.user);
        Util.isCartRequestInProgress.set(false);
        Util.isItemUpdateRequestInProgress.set(false);
        Util.getCart(null);
        PrefHelper.emptyUserDetailsPageInfo();
        listenerLogin.loginSuccessful(model);
    }

    /**
     * created and expiry are stored as longs so that isUserLoggedIn can later add them together. A
     * null phone is stored as an empty string.
     */
    public static void saveUserDetails(ModelLogin.Token token, ModelLogin.User user) {
        Pref.setStr("pref_email", user.email);
        Pref.setStr("pref_corporate_email", user.corporateEmail);
        Pref.setStr("pref_first_name", user.firstName);
        Pref.setStr("pref_last_name", user.lastName);
        Pref.setStr("pref_user_id", user.userId);
        Pref.setStr("pref_token", token.tokenId);
        Pref.setStr("pref_referral_code", user.referralCode);
        Pref.setInt("pref_referral_enable", user.referralEnable);
        Pref.setInt("pref_referee", user.isReferee);

        Log.e("saveUserDetails", "user.isAdfs= " + user.isAdfs);
        Pref.setInt("pref_is_adfs", user.isAdfs);
        Pref.setStr("pref_health_wallet_number", user.healthWalletNo);

        Pref.setLong("pref_token_created", token.created);
        Pref.setLong("pref_token_expiry", token.expiry);
        Pref.setStr("pref_contact_number", Util.emptyIfNull(user.phone));
    }

    /**
     * Each null argument is stored as "", and healthWalletNo is stored in decimal, so 98765L
     * becomes "98765".
     */
    public static void updateUserDetails(String firstName, String lastName, String contactNumber, String corporateEmail, Long healthWalletNo) {
        Pref.setStr("pref_first_name", Util.emptyIfNull(firstName));
        Pref.setStr("pref_last_name", Util.emptyIfNull(lastName));
        Pref.setStr("pref_contact_number", Util.emptyIfNull(contactNumber));
        Pref.setStr("pref_corporate_email", Util.emptyIfNull(corporateEmail));
        Pref.setStr("pref_health_wallet_number", healthWalletNo == null ? "" : String.valueOf(healthWalletNo));
    }

    /**
     * The token is set to "" and both times to -1, so the next isUserLoggedIn takes the
     * empty-token branch and returns false.
     */
    private static void emptyUserDetails() {
        Pref.setStr("pref_email", "");
        Pref.setStr("pref_corporate_email", "");
        Pref.setStr("pref_first_name", "");
        Pref.setStr("pref_last_name", "");
        Pref.setStr("pref_user_id", "");
        Pref.setStr("pref_token", "");
        Pref.setStr("pref_contact_number", "");

        Pref.setLong("pref_token_created", -1);
        Pref.setLong("pref_token_expiry", -1);
        Pref.setStr("pref_health_wallet_number", "");
        Pref.setInt("pref_is_adfs", 0);
    }

    /**
     * Both the quote id and the stored cart JSON are cleared.
     */
    public static void emptyCartDetails() {
        Pref.setStr("pref_quote_id", null);
        PrefHelper.emptyCart();
    }

    /*****************Relogin check*****************/
    //This function returns if the user is logged in or not and also sets the appropriate fields when user is not logged in
    public static boolean isUserLoggedIn() {
        // An empty token means nobody is signed in. Clearing again here keeps the other user
        // fields in line with that.
        String token = Pref.getStr("pref_token", "");
        if (token.equalsIgnoreCase("")) {
            LoginHelper.emptyUserDetails();
            return false;
        } else {
            long created = Pref.getLong("pref_token_created", 0l);
            long expiry = Pref.getLong("pref_token_expiry", 0l);

            // The times are in seconds, and expiry is treated as a length of time after created.
            // For example, created=1000 and expiry=3600 stay valid until ctime reaches 4600, and
            // 4601 logs the user out.
            long ctime = (System.currentTimeMillis() / 1000);
            if (ctime > (created + expiry)) {
                LoginHelper.emptyUserDetails();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * This returns true when a non-empty corporate email is stored, whatever its format.
     */
    public static boolean isCorporateEmail() {
        return !Util.emptyIfNull(Pref.getStr("pref_corporate_email", "")).equalsIgnoreCase("");
    }

    public static void logout(Context context) {
        // The social sign-outs run first, the local data is wiped next, and launching home comes
        // last, once nothing of the old session is left.
        LoginManager.getInstance().logOut();
        Pref.setBool("pref_health_wallet_verify", false);

        // The shared Google client on LoginDialogActivity is only touched when it exists and is
        // connected, so a logout without Google sign-in skips this step.
        if (LoginDialogActivity.mGoogleApiClient != null && LoginDialogActivity.mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(LoginDialogActivity.mGoogleApiClient);
            LoginDialogActivity.mGoogleApiClient.disconnect();
        }
        LoginHelper.emptyUserDetails();
        LoginHelper.emptyCartDetails();
        PrefHelper.emptyUserDetailsPageInfo();
        PrefHelper.emptyOrderList();
        PDFTools.clearCachedFiles(context);
        Util.launchHome(context);
    }

    /**
     * This returns true when any non-empty email is stored. The token is not checked.
     */
    public static boolean isEmail() {
        String email = Pref.getStr("pref_email", "");
        if (email.equalsIgnoreCase(""))
            return false;
        else
            return true;
    }

    public static void setForgotPasswordDialogListener(Object object) {
        listenerForgotPassword = (LoginHelper.ForgotPasswordListener) object;
    }

    /**
     * An invalid email shows a toast and calls invalidForgotPasswordValues without a request. Any
     * parsed reply goes to forgotPasswordSuccessful whatever its status, so the listener has to
     * read the model itself.
     */
    public static void getForgotPasswordData(String email, Context context) {

        if (Util.isEmailValid(email)) {
            ModelForgotPassword.getForgotPasswordData(email, new Callback<ModelForgotPassword.ForgotPasswordModel>() {
                @Override
                public void success(ModelForgotPassword.ForgotPasswordModel model, Response response) {
                    listenerForgotPassword.forgotPasswordSuccessful(model);
                }

                @Override
                public void failure(RetrofitError error) {
                    listenerForgotPassword.forgotPasswordFailed(error);
                }
            });
        } else {
            Toast.makeText(context, "Please enter a valid Email ID", Toast.LENGTH_SHORT).show();
            listenerForgotPassword.invalidForgotPasswordValues();
        }
    }

    public static void setSignupDialogListener(Object object) {
        listenerSignup = (LoginHelper.SignupListener) object;
    }

    public static void getSignupData(String firstName, String lastName, String email, Context context) {

        if (validatingSignupFields(firstName, lastName, email, context)) {
            ModelSignup.getSignupData(firstName, lastName, email, new Callback<ModelSignup.SignupModel>() {
                @Override
                public void success(ModelSignup.SignupModel model, Response response) {
                    // Only status "200" counts as success. "400" and every other status both go to
                    // signupError.
                    if (model.status.equalsIgnoreCase("200")) {
                        listenerSignup.signupSuccessful(model);
                    } else if (model.status.equalsIgnoreCase("400")) {
                        listenerSignup.signupError(model);
                    } else {
                        listenerSignup.signupError(model);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    listenerSignup.signupFailed(error);
                }
            });
        } else {
            listenerSignup.invalidSignupValues();
        }
    }

    /**
     * The checks run in order: first name, last name, then email, and only the first failure gets
     * a toast. For example, an empty first name with a bad email shows only "Please enter First
     * Name.".
     */
    private static boolean validatingSignupFields(String firstName, String lastName, String email, Context activity) {

        if (firstName.length() > 0) {
            if (lastName.length() > 0) {
                if (Util.isEmailValid(email)) {
                    return true;
                } else {
                    Toast.makeText(activity, "Please enter a valid Email ID", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Please enter Last Name.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Please enter First Name.", Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    /**
     * Receives the outcome of every login path. loginSuccessful comes after the session is saved,
     * loginError comes for a reply that is not a successful sign-in, loginFailed comes for a
     * Retrofit failure, and invalidLoginValues comes after a local validation toast.
     */
    public interface LoginListener {
        void loginSuccessful(ModelLogin.LoginModel model);

        void loginError(ModelLogin.LoginModel model);

        void loginFailed(RetrofitError error);

        void invalidLoginValues();
    }

    /**
     * Receives the forgot-password results: any parsed reply, a Retrofit failure, or an email that
     * failed local validation.
     */
    public interface ForgotPasswordListener {
        void forgotPasswordSuccessful(ModelForgotPassword.ForgotPasswordModel model);

        void forgotPasswordFailed(RetrofitError error);

        void invalidForgotPasswordValues();
    }

    /**
     * Receives the sign-up results: status "200", any other status, a Retrofit failure, or fields
     * that failed local validation.
     */
    public interface SignupListener {
        void signupSuccessful(ModelSignup.SignupModel model);

        void signupError(ModelSignup.SignupModel model);

        void signupFailed(RetrofitError error);

        void invalidSignupValues();
    }

}
