/*
 * Drives account screens through taps and typed text, then checks toasts, stored preferences and
 * which screen started next, so each test exercises the app's own code and its network calls end
 * to end. Tests that need their own account sign up from the login dialog with an address made
 * unique by System.nanoTime, read the mailed password back, and log in with it. The helpers below
 * chain screens: the login dialog leads to sign-up, the corporate page or the drawer's profile
 * item. Login state lives in Pref and the API client in a static field of ApiManager, so a test
 * that swaps the client puts it back in finally.
 */
package com.ellenia.medicinexpress;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CorporateLoginActivity;
import com.ellenia.medicinexpress.activity.HealthExchangeActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.LoginDialogActivity;
import com.ellenia.medicinexpress.activity.UserProfileActivity;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.ModelLogin;
import com.ellenia.medicinexpress.model.OrderFormMedicine;
import com.ellenia.medicinexpress.utility.ApiInterface;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.facebook.FacebookActivity;
import com.google.gson.Gson;
import com.pmhlc.zigy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in (email, social, corporate), forgot and change password, profile, log out. */
public class AccountJobsTest extends ShellTestBase {

    @Test
    public void logInWithEmailAndPassword() {
        LoginDialogActivity login = loginDialog();
        // A wrong password must leave the user logged out and keep the dialog open, so the same
        // dialog is reused for the right password below.
        submit(login, "asha@shopper.test", "wrong");
        assertEquals("Invalid Credentials", latestToast());
        assertFalse(LoginHelper.isUserLoggedIn());

        submit(login, "asha@shopper.test", "asha1234");
        assertTrue(login.isFinishing());
        assertEquals("Asha", Pref.getStr("pref_first_name", ""));
        assertTrue(LoginHelper.isUserLoggedIn());
        // A successful login starts HealthExchangeActivity from the dialog, which itself finishes.
        assertEquals(HealthExchangeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginNeedsStatus200AndTheSignedInMessage() throws Exception {
        LoginDialogActivity login = loginDialog();
        // An address with nothing after the @ is rejected before any request is made.
        submit(login, "asha@", "asha1234");
        assertEquals("Please enter a valid Email ID", latestToast());

        // Replaces the client held in ApiManager.API_INTERFACE with a proxy; every call but login
        // goes to the real client, and login answers at once through its Callback, which is
        // args[1].
        Field api = ApiManager.class.getDeclaredField("API_INTERFACE");
        api.setAccessible(true);
        final ApiInterface real = ApiManager.getApiInterface();
        api.set(null, Proxy.newProxyInstance(ApiInterface.class.getClassLoader(), new Class<?>[]{ApiInterface.class}, (proxy, method, args) -> {
            if (!method.getName().equals("login")) {
                return method.invoke(real, args);
            }
            ((Callback<ModelLogin.LoginModel>) args[1]).success(new Gson().fromJson(
                    "{\"status\":\"200\",\"message\":\"Welcome back.\",\"user\":{},\"token\":{}}", ModelLogin.LoginModel.class), null);
            // The login call returns nothing, since its result goes through the callback.
            return null;
        }));
        try {
            submit(login, "asha@shopper.test", "asha1234");
        } finally {
            // Restored even when submit throws, so later tests get the real client back.
            api.set(null, real);
        }
        // Status 200 alone is not enough: a reply whose message is not the signed-in one still
        // counts as invalid and logs nobody in.
        assertEquals("Invalid Credentials", latestToast());
        assertFalse(LoginHelper.isUserLoggedIn());
    }

    @Test
    public void sessionEndsAtTokenCreatedPlusExpiry() throws InterruptedException {
        logIn("demo@shopper.test", "demo1234");
        long created = Pref.getLong("pref_token_created", 0);
        long expiry = Pref.getLong("pref_token_expiry", 0);
        assertTrue(expiry > 0 && created <= System.currentTimeMillis() / 1000);
        // From the start of a second, so that the clock's second stays the same until the check.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        // With created = now - expiry the session ends this very second, e.g. expiry 3600 at now
        // 1000000 gives created 996400, and the user must still count as logged in.
        Pref.setLong("pref_token_created", System.currentTimeMillis() / 1000 - expiry);
        assertTrue(LoginHelper.isUserLoggedIn());
        // Two seconds past the end the session is over, and the check also empties the stored
        // email; the default "?" makes the test fail unless an empty value is read back.
        Pref.setLong("pref_token_created", System.currentTimeMillis() / 1000 - expiry - 2);
        assertFalse(LoginHelper.isUserLoggedIn());
        assertEquals("", Pref.getStr("pref_email", "?"));
    }

    @Test
    public void signUpThenLogInWithTheMailedPassword() {
        String email = "new" + System.nanoTime() + "@shopper.test";
        String password = signUpInApp(email);
        // The mailed password is at least six characters long.
        assertTrue(password.length() >= 6);
        logIn(email, password);
        assertEquals("Nisha", Pref.getStr("pref_first_name", ""));
    }

    @Test
    public void googleSignInWithoutPlayServicesAsksToUpdate() {
        LoginDialogActivity login = loginDialog();
        login.findViewById(R.id.google_login_buttons).performClick();
        // Polled with until because the message appears only after the Google sign-in attempt has
        // run.
        until(() -> "Please update your Play Store to the latest version".equals(latestToast()));
        assertFalse(LoginHelper.isUserLoggedIn());
    }

    @Test
    public void facebookButtonOpensTheSdkLoginScreenAndBackingOutLeavesEmailLogin() {
        LoginDialogActivity login = loginDialog();
        login.findViewById(R.id.facebook_login_button).performClick();
        Intent facebook = nextStarted();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The SDK's screen opens its web sign-in page (an install grants INTERNET); nobody signs in, the user backs out.
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<FacebookActivity> screen = Robolectric.buildActivity(FacebookActivity.class, facebook);
        // Set before setup so the SDK screen already has a caller when it is created, and can
        // return a result to the dialog.
        shadowOf(screen.get()).setCallingActivity(login.getComponentName());
        screen.setup();
        // Backing out of the latest dialog, the SDK's web sign-in, cancels the login and finishes
        // the SDK screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(screen.get().isFinishing());
        // Robolectric does not deliver activity results by itself, so the SDK screen's result code
        // and intent are passed to the dialog by hand.
        shadowOf(login).receiveResult(facebook, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        // A cancelled social login leaves the dialog open, and email login still works from it
        // afterwards.
        assertFalse(login.isFinishing());
        submit(login, "demo@shopper.test", "demo1234");
        assertTrue(LoginHelper.isUserLoggedIn());
    }

    @Test
    public void corporateLogInThroughTheSignInPage() throws Exception {
        CorporateLoginActivity corporate = corporateLogin();
        corporate.findViewById(R.id.btnProceed).performClick();
        // An empty domain is refused with a toast before any page loads.
        assertEquals("Please Enter Domain Name", latestToast());
        signInOnPage(corporate, "initech");
        assertEquals("Domain is not available", latestToast());

        corporate = corporateLogin();
        // A fresh corporate screen is opened for the second domain.
        signInOnPage(corporate, "acme");
        assertTrue(corporate.isFinishing());
        assertEquals("ravi@acme.test", Pref.getStr("pref_email", ""));
        // pref_is_adfs is 1 once a corporate login has finished.
        assertEquals(1, Pref.getInt("pref_is_adfs", 0));
    }

    @Test
    public void forgotPasswordMailsANewOne() {
        String email = "forgot" + System.nanoTime() + "@shopper.test";
        String old = signUpInApp(email);
        LoginDialogActivity login = loginDialog();
        login.findViewById(R.id.login_forgot_password).performClick();
        final Dialog forgot = ShadowDialog.getLatestDialog();
        type(forgot.getWindow().getDecorView(), R.id.forgot_password_dialog_username_edittext, email);
        forgot.findViewById(R.id.forgot_password_dialog_submit_btn).performClick();
        // The request runs asynchronously, so the toast is checked only after the dialog has
        // closed.
        until(() -> !forgot.isShowing());
        assertEquals("A new password has been sent to " + email + ".", latestToast());
        String fresh = lastPassword(email);
        assertFalse(fresh.equals(old));
        // Once the new password is mailed, the old one is refused.
        submit(login, email, old);
        assertEquals("Invalid Credentials", latestToast());
        submit(login, email, fresh);
        assertTrue(LoginHelper.isUserLoggedIn());
    }

    @Test
    public void changePasswordFromTheProfile() {
        String email = "change" + System.nanoTime() + "@shopper.test";
        String old = signUpInApp(email);
        logIn(email, old);
        tapDrawer(careZone(), "My profile");
        ActivityController<UserProfileActivity> screen = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        UserProfileActivity profile = screen.get();
        profile.findViewById(R.id.user_profile_change_password_text).performClick();
        final Dialog change = ShadowDialog.getLatestDialog();
        type(change.getWindow().getDecorView(), R.id.change_password_old_password, old);
        type(change.getWindow().getDecorView(), R.id.change_password_new_password, "s3cret99");
        // The confirmation differs from the new password, so saving stops with a toast and the
        // dialog stays open for a corrected value.
        type(change.getWindow().getDecorView(), R.id.change_password_confirm_password, "s3cret98");
        change.findViewById(R.id.change_password_save_button).performClick();
        assertEquals("New Password and Confirm Password do not match.", latestToast());
        type(change.getWindow().getDecorView(), R.id.change_password_confirm_password, "s3cret99");
        change.findViewById(R.id.change_password_save_button).performClick();
        until(() -> !change.isShowing());
        assertEquals("Password changed successfully.", latestToast());

        tapDrawer(profile, "Logout");
        assertEquals(HomeCarouselActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen.pause().stop().destroy(); // home is started with CLEAR_TOP: the screens above it close
        // Logging in with the new password shows that the change reached the server.
        logIn(email, "s3cret99");
    }

    @Test
    public void viewAndEditTheProfile() {
        String email = "profile" + System.nanoTime() + "@shopper.test";
        logIn(email, signUpInApp(email));
        UserProfileActivity profile = profile();
        assertTrue(screenTexts(profile).contains(email));
        assertTrue(screenTexts(profile).contains("Nisha"));
        android.view.View form = profile.getWindow().getDecorView();
        // A five-digit number is too short and is refused as a missing mobile number.
        type(form, R.id.user_profile_user_contact_number, "98200");
        profile.findViewById(R.id.user_profile_next_button).performClick();
        assertEquals("Please Enter Mobile No.", latestToast());

        type(form, R.id.user_profile_user_contact_number, "9820012345");
        type(form, R.id.user_profile_delivery_address_line1, "12 Hill Road");
        type(form, R.id.user_profile_delivery_address_city, "Mumbai");
        type(form, R.id.user_profile_delivery_address_pincode, "400050");
        // Picks the first state in the spinner, which the form needs before it will save.
        ShellJobsTest.pickSpinnerItem(profile, R.id.user_profile_delivery_address_state_spinner, 0);
        profile.findViewById(R.id.user_profile_next_button).performClick();
        until(() -> "Profile Details Updated.".equals(latestToast()));
        assertEquals("9820012345", Pref.getStr("pref_contact_number", ""));

        // Opening the profile again loads it afresh, so the saved address showing here proves it
        // was stored and read back.
        UserProfileActivity again = profile();
        assertTrue(screenTexts(again).contains("12 Hill Road"));
    }

    @Test
    public void logOutClearsUserCartOrderAndCachedFiles() throws Exception {
        logIn("demo@shopper.test", "demo1234");
        CareZoneActivity care = careZone();
        // Puts one medicine in the cart and a file in the cache dir, so the logout below has
        // something to clear.
        OrderFormMedicine medicine = new OrderFormMedicine();
        medicine.setSku("MED-1");
        PrefHelper.saveMedicine(medicine);
        File cached = new File(app().getCacheDir(), "prescription.pdf");
        assertTrue(cached.createNewFile());
        tapDrawer(care, "Logout");
        assertEquals(HomeCarouselActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(LoginHelper.isUserLoggedIn());
        assertEquals("", Pref.getStr("pref_email", "?"));
        assertTrue(PrefHelper.isCartEmpty());
        assertFalse(PrefHelper.arePendingOrders());
        assertFalse(cached.exists());
    }

    /**
     * Taps the corporate button in a new login dialog and returns the corporate screen it starts.
     */
    private static CorporateLoginActivity corporateLogin() {
        loginDialog().findViewById(R.id.btnCorporateLogin).performClick();
        return follow(CorporateLoginActivity.class);
    }

    /** Signs up from the login dialog as Nisha Rao and returns the password mailed to her. */
    private static String signUpInApp(String email) {
        // Only first name, last name and email are typed; the password arrives by mail.
        loginDialog().findViewById(R.id.login_signup).performClick();
        Dialog signUp = ShadowDialog.getLatestDialog();
        type(signUp.getWindow().getDecorView(), R.id.signup_first_name_edittext, "Nisha");
        type(signUp.getWindow().getDecorView(), R.id.signup_last_name_edittext, "Rao");
        type(signUp.getWindow().getDecorView(), R.id.signup_email_edittext, email);
        signUp.findViewById(R.id.signup_signup_btn).performClick();
        // Waits for the confirmation alert, which shows once the sign-up request has answered.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Your account has been created."));
        // The negative button closes the alert, and after idling the sign-up dialog must be closed
        // as well.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(signUp.isShowing());
        return lastPassword(email);
    }

    private static String lastPassword(String email) {
        // Takes the run of word characters after "password is" in the latest mail to the address,
        // e.g. "... your password is ab12cd." gives "ab12cd"; null when the mail has no such
        // phrase.
        Matcher m = Pattern.compile("password is (\\w+)").matcher(lastMail(email));
        return m.find() ? m.group(1) : null;
    }

    /** From the start: a screen with the drawer, then its "My profile" item, with the details loaded. */
    private static UserProfileActivity profile() {
        tapDrawer(careZone(), "My profile");
        final UserProfileActivity profile = follow(UserProfileActivity.class);
        until(() -> profile.findViewById(R.id.user_profiles_scroll_view).getVisibility() == android.view.View.VISIBLE);
        return profile;
    }

    /** Asks for the domain's sign-in page, then loads it as the browser would and hands the page it ends on to the app. */
    private static void signInOnPage(final CorporateLoginActivity corporate, String domain) throws Exception {
        // The web view is looked up before the tap, since the page loads into it.
        final WebView web = (WebView) corporate.findViewById(R.id.corporateWebView);
        type(corporate.getWindow().getDecorView(), R.id.etDomainName, domain);
        corporate.findViewById(R.id.btnProceed).performClick();
        // Waits until the app has loaded a page into the web view before browsing it.
        until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Counting toasts beforehand lets the wait below end on a new toast as well, so a failed
        // sign-in ends the wait as surely as a finished screen.
        final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        browse(web);
        until(() -> corporate.isFinishing() || org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
    }
}
