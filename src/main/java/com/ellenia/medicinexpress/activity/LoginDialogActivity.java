/*
 * Runs a login dialog with three ways to sign in: typed email and password, Facebook, and Google.
 * The typed path sends the credentials straight to LoginHelper.getLoginData. The Facebook path
 * collects profile fields from a Graph request. The Google path connects a GoogleApiClient,
 * fetches an OAuth token on a background task and then reads the Plus profile. The two social
 * paths store their fields in the shared authTokenStr, firstNameStr and related fields, and
 * socialLoginDone sends these through LoginHelper.getSocialLoginData. LoginHelper reports back
 * through the LoginListener methods: success posts a LoginEvent on the bus and closes the
 * activity, and each failure callback re-enables the controls.
 */
package com.ellenia.medicinexpress.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellenia.medicinexpress.dialogs.ForgotPasswordDialog;
import com.ellenia.medicinexpress.dialogs.SignUpDialog;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.model.ModelLogin;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.pmhlc.zigy.R;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Registers itself as the LoginHelper listener before each login request, and acts as the click
 * listener for its own controls and as the GoogleApiClient connection listener.
 */
public class LoginDialogActivity extends FragmentActivity implements LoginHelper.LoginListener, View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = "LoginDialogActivity";
    private static final String USER_EMAIL_ID = "userEmailId";
    private ZigyTextView forgotPassword, signup;
    private EditText usernameEt, passwordEt;

    private Button loginBtn,btnCorporateLogin, notMeBtn;
    private ImageView cancelBtn;
    public static final String ARG_FWD_ON_LOGIN = "FwdOnLogin";
    /**
     * Stays 0 when the launching intent has no ARG_FWD_ON_LOGIN extra. loginSuccessful copies it
     * into the LoginEvent only when it is above 0, and the corporate login button passes it on to
     * CorporateLoginActivity.
     */
    private int fwdOnLogin;
    /**
     * Null unless the intent carries a "sku" extra; loginSuccessful copies it into the LoginEvent
     * only when it is set.
     */
    private String sku;

    /*------------------Google login data ---------------------*/
    private static final int RC_PERM_GET_ACCOUNTS = 2;

    /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 1;
    /**
     * Static, so one client is shared by every instance, and each onCreate replaces it with a
     * newly built one.
     */
    public static GoogleApiClient mGoogleApiClient;

    private ImageView googleCustomBtn;

    /*------------------ End Google login data ---------------------*/

    /*------------------ Face book login data -----------------------*/
    private ImageView facebookCustomBtn, ivGraphic;
    private LoginButton facebookLogin;

    Profile profile;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;

    /**
     * Filled by either the Facebook or the Google path and read by socialLoginDone, so whichever
     * path finished last decides what gets sent.
     */
    private String authTokenStr = null, firstNameStr = null, lastNameStr = null,
                     emailStr = null, genderStr = null, dobStr = null;

    private View layoutLogin;

    /**
     * Receives the outcome of the hidden Facebook LoginButton; callbackManager delivers results to
     * it from onActivityResult.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            L.e("fb success");
            // The buttons stay disabled until a LoginHelper callback or socialLoginFailed re-enables them.
            disableLoginButtons();
            AccessToken accessToken = loginResult.getAccessToken();
            authTokenStr = accessToken.getToken();
            // Asks for the user's own Graph node. The fields to return are set on the next lines,
            // and the reply arrives later in onCompleted, after onSuccess has already returned.
            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                if(object != null) {
                                    // getString throws if a field is missing, for example when no
                                    // email was granted. The exception is logged and reported
                                    // through socialLoginFailed, and socialLoginDone is not called.
                                    emailStr = object.getString("email");
                                    firstNameStr = object.getString("first_name");
                                    lastNameStr = object.getString("last_name");
                                    String fGender = object.getString("gender");
                                    // Maps the Facebook gender text to the server codes: "male"
                                    // gives "1", "female" gives "2", and any other value sends
                                    // null.
                                    if (fGender.equalsIgnoreCase("male")) {
                                        genderStr = "1";
                                    } else if (fGender.equalsIgnoreCase("female")) {
                                        genderStr = "2";
                                    } else {
                                        genderStr = null;
                                    }
                                    L.e("fb graph complete");
                                    socialLoginDone("1");

                                }else{
                                    socialLoginFailed();
                                }
                            } catch (JSONException exe) {
                                exe.printStackTrace();
                                socialLoginFailed();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Without this explicit fields list the Graph reply would lack email and the name
            // parts that onCompleted reads.
            parameters.putString("fields", "id,name,email,gender,first_name,last_name,birthday");
            request.setParameters(parameters);
            request.executeAsync();

            profile = Profile.getCurrentProfile();
            displayMessage(profile);
        }

        // Nothing was disabled before the login screen opened, so cancelling or an error only logs
        // and leaves the controls usable.
        @Override
        public void onCancel() {
            L.e("fb cancle");
        }

        @Override
        public void onError(FacebookException e) {
            L.e("fb onError" +e);
        }
    };

    /*------------------ End Face book login data -----------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        setFinishOnTouchOutside(false);

        // hasExtra is checked first so fwdOnLogin and sku keep their defaults, 0 and null, when
        // the caller passes nothing.
        final Intent in = getIntent();
        if (in.hasExtra(ARG_FWD_ON_LOGIN)) {
            fwdOnLogin = in.getIntExtra(ARG_FWD_ON_LOGIN, 0);
        }

        if (in.hasExtra("sku")) {
            sku = in.getStringExtra("sku");
        }

        // Must exist before init registers the Facebook callback, because init hands it to the
        // LoginButton.
        callbackManager = CallbackManager.Factory.create();
        if (getIntent().hasExtra("userEmailId")) {
            userEmailId = getIntent().getStringExtra("userEmailId");
        }
        // The tracker reacts to nothing; the profile tracker passes each profile change to
        // displayMessage.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                displayMessage(newProfile);

            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        // Restores the Google resolution flags so that a recreated activity neither starts a
        // second account screen nor forgets that a sign-in was requested. The client is then built
        // with the Plus API and the profile scope before init runs.
        if (savedInstanceState != null) {
            mIsResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
            mShouldResolve = savedInstanceState.getBoolean(KEY_SHOULD_RESOLVE);
        }

        // Build GoogleApiClient with access to basic profile
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(new Scope(Scopes.PROFILE))
                .build();
        init();
    }

    @Override
    public void onResume(){
        super.onResume();

        profile = Profile.getCurrentProfile();
        displayMessage(profile);

    }

    private void init() {
        // Registers with the bus. No matching unregister call appears in this class.
        BusProvider.getInstance().register(this);
        usernameEt = (EditText) findViewById(R.id.login_dialog_username_edittext);
        passwordEt = (EditText) findViewById(R.id.login_dialog_password_edittext);
        passwordEt.setTypeface(usernameEt.getTypeface());
        forgotPassword = (ZigyTextView) findViewById(R.id.login_forgot_password);
        signup = (ZigyTextView) findViewById(R.id.login_signup);
        loginBtn = (Button) findViewById(R.id.login_dialog_login_btn);
        btnCorporateLogin = (Button) findViewById(R.id.btnCorporateLogin);
        cancelBtn = (ImageView) findViewById(R.id.login_dialog_cancel_btn);
        notMeBtn = (Button) findViewById(R.id.login_dialog_not_me_btn);
        ivGraphic = (ImageView) findViewById(R.id.ivGraphic);
        layoutLogin = findViewById(R.id.layoutLogin);

        loginBtn.setOnClickListener(this);
        btnCorporateLogin.setOnClickListener(this);
        notMeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        signup.setOnClickListener(this);

        // Any keyboard action on the password field acts as a tap on login. While
        // disableLoginButtons has cleared the listener, performClick does nothing.
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                loginBtn.performClick();
                return true;
            }
        });

        // Must run after loginBtn and btnCorporateLogin are found, because it sets their
        // backgrounds.
        loginDialogViews();

        facebookLogin = (LoginButton) findViewById(R.id.facebook_login);
        facebookCustomBtn = (ImageView) findViewById(R.id.facebook_login_button);
        facebookCustomBtn.setOnClickListener(this);
        // Callback registration
        facebookLogin.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        facebookLogin.registerCallback(callbackManager, callback);

        googleCustomBtn = (ImageView) findViewById(R.id.google_login_buttons);
        googleCustomBtn.setOnClickListener(this);

        // Runs before the userEmailId check below, so an email passed in the intent replaces any
        // saved email that this call put in the field.
        updateLoginDialog();
        if (userEmailId != null) {
            usernameEt.setText(userEmailId);
            setEmailAlreadyExistsViews();
        }
    }

    private void loginDialogViews() {
        // Values 0, 1 and 2 of the saved carousel choice each pick a graphic and a colour set; any
        // other value leaves the layout's own look.
        int selectedHomeOption = Pref.getInt("pref_carousel_selection", 0);
        switch (selectedHomeOption) {
            case 0:
                ivGraphic.setImageResource(R.drawable.vault_graphic);
                layoutLogin.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.tertiary));
                loginBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.round_corner_tertiary));
                btnCorporateLogin.setBackground(ContextCompat.getDrawable(this, R.drawable.round_corner_tertiary));
                break;

            case 1:
                ivGraphic.setImageResource(R.drawable.cure_graphic);
                layoutLogin.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.light_blue));
                loginBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.round_corner_light_blue));
                btnCorporateLogin.setBackground(ContextCompat.getDrawable(this, R.drawable.round_corner_light_blue));
                break;

            case 2:
                ivGraphic.setImageResource(R.drawable.care_graphic);
                layoutLogin.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.light_pink));
                loginBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.round_corner_pink));
                btnCorporateLogin.setBackground(ContextCompat.getDrawable(this, R.drawable.round_corner_pink));
                break;
        }
    }

    private void updateLoginDialog() {

        // With a saved email account that is not flagged ADFS (pref_is_adfs other than 1), the
        // field shows that email and is locked. Leaving is then only possible through "not me",
        // which logs out. Otherwise the field starts empty and the cancel button is shown.
        int isAdfs = Pref.getInt("pref_is_adfs", 0);
        if(LoginHelper.isEmail() && isAdfs != 1) {
            usernameEt.setText(Pref.getStr("pref_email", ""));
            usernameEt.setEnabled(false);
            notMeBtn.setVisibility(View.VISIBLE);
            notMeBtn.setOnClickListener(this);
            cancelBtn.setVisibility(View.GONE);
            cancelBtn.setOnClickListener(null);

        } else {
            usernameEt.setText("");
            usernameEt.setEnabled(true);
            notMeBtn.setVisibility(View.GONE);
            notMeBtn.setOnClickListener(null);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(this);
        }
    }

    /**
     * Shows the message view and hides "not me". It keeps the email that init put in the field.
     */
    public void setEmailAlreadyExistsViews() {
        ((ZigyTextView) findViewById(R.id.login_dialog_message)).setVisibility(View.VISIBLE);
        notMeBtn.setVisibility(View.GONE);
    }

    /**
     * Removes click listeners instead of disabling views, so taps do nothing while a request is
     * running. Sign-up, forgot-password and "not me" keep their listeners.
     */
    private void disableLoginButtons() {
        cancelBtn.setOnClickListener(null);
        loginBtn.setOnClickListener(null);
        btnCorporateLogin.setOnClickListener(null);
        facebookCustomBtn.setOnClickListener(null);
        googleCustomBtn.setOnClickListener(null);
        usernameEt.setEnabled(false);
        passwordEt.setEnabled(false);
    }

    /**
     * Undoes disableLoginButtons. Every LoginHelper error callback and socialLoginFailed call it
     * so that the user can try again.
     */
    private void enableLoginButtons() {
        facebookCustomBtn.setOnClickListener(this);
        googleCustomBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        btnCorporateLogin.setOnClickListener(this);
        usernameEt.setEnabled(true);
        passwordEt.setEnabled(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (v == loginBtn) {
            // Both fields are trimmed, so surrounding spaces never reach LoginHelper. The listener
            // is set again on every attempt because LoginHelper keeps only one.
            if (Util.isNetworkAvailable(this)) {
                usernameStr = usernameEt.getText().toString().trim();
                passwordStr = passwordEt.getText().toString().trim();
                disableLoginButtons();
                LoginHelper.setLoginDialogListener(this);
                Util.showZigyProgressDialog(this);
                LoginHelper.getLoginData(usernameStr, passwordStr, this);
            } else {
                Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        } else if(v==btnCorporateLogin)
        {
            // Without a network this branch does nothing and shows no toast. With one it forwards
            // fwdOnLogin and closes this dialog so that the corporate screen takes over.
            if (Util.isNetworkAvailable(this)) {
                Bundle extras = new Bundle();
                extras.putInt(ARG_FWD_ON_LOGIN, fwdOnLogin);
                Intent intent = new Intent(this, CorporateLoginActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                finish();

            }

        } else if (v == cancelBtn) {
            // Cancel and "not me" both end in LoginHelper.logout; what happens to the dialog after
            // that is up to LoginHelper.
            LoginHelper.logout(this);
        } else if (v == forgotPassword) {
            ForgotPasswordDialog.startDialog(this);
        } else if (v == signup) {
            SignUpDialog.startDailog(this);
        } else if(v == notMeBtn){
            LoginHelper.logout(this);
        } else if(v == facebookCustomBtn) {
            L.e("profile value(onClick fbBtn) " + profile);
            // When a Facebook profile is already present, the SDK session is logged out first, so
            // the click on the hidden LoginButton starts a new login rather than acting on the
            // existing session.
            if(profile != null) {
                LoginManager.getInstance().logOut();
                facebookLogin.performClick();
            }else{
                facebookLogin.performClick();
            }
        }else if(v == googleCustomBtn) {
            // A new tap may open the account screen again, also after one was cancelled.
            mIsResolving = false;
            onGPlusSignIn();
        }
    }

	/*------------------ Face book login code goes here -----------------------*/

    private void displayMessage(Profile profile) {
    }

    //-------------------------- google login goes here --------------------------//
    private static final String KEY_IS_RESOLVING = "is_resolving";
    private static final String KEY_SHOULD_RESOLVE = "should_resolve";
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;

    /**
     * Shows the progress dialog. If the client is already connected it goes straight to
     * onConnected. Otherwise it sets mShouldResolve so that a connection failure may start the
     * account screen, then connects from a new thread.
     */
    private void onGPlusSignIn() {
        Util.showZigyProgressDialog(this);
        if (mGoogleApiClient.isConnected()) {
            onConnected(null);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                    try {
                        mShouldResolve = true;
                        mGoogleApiClient.connect();
                    } catch (Exception e) {
                        Util.dismissZigyProgressDialog();
                    }

            }
        }).start();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Clears the request flag so that a later connection failure after this success does not
        // open the account screen again.
        mShouldResolve = false;

        // With no current person the progress dialog stays open and the buttons stay enabled; only
        // a log entry is written.
        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

            disableLoginButtons();
            L.e("person & permissions grant");
            googleAccessToken(currentPerson);

        } else {
            Log.e(TAG, getString(R.string.error_null_person));
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Dismisses the dialog and reconnects at once. mShouldResolve is left as it is, so a
        // failure after the reconnect can still open the account screen.
        Util.dismissZigyProgressDialog();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectResult) {
        Util.dismissZigyProgressDialog();
        // Resolution starts only after a user-started sign-in (mShouldResolve) and never while one
        // is already showing (mIsResolving). mIsResolving is cleared again by a successful
        // result in onActivityResult or by a new tap.
        if (!mIsResolving && mShouldResolve) {
            if (connectResult.hasResolution()) {
                try {
                    connectResult.startResolutionForResult(this, RC_SIGN_IN);
                    mIsResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    mIsResolving = false;
                }
            }
            else
            {
                // Shown when the failure has no resolution the user can run.
                Toast.makeText(this,"Please update your Play Store to the latest version",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs on the main thread after googleAccessToken has a token. It fills the shared fields from
     * the Plus person and account name and then sends them as a Google ("2") social login.
     */
    private void getProfileInformation(String gAccessToken, Person currentPerson) {
        Util.dismissZigyProgressDialog();
        int genderId = currentPerson.getGender();
        Person.Name name = currentPerson.getName();
        String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
        String bDate = currentPerson.getBirthday();

        String firstName="", lastName="";
        try {
            // The name is read by parsing the Person.Name's string form as JSON. If that fails,
            // first and last name are sent as empty strings instead of null.
            JSONObject jObj = new JSONObject(name.toString());
            firstName = jObj.getString("givenName");
            lastName = jObj.getString("familyName");
        }catch(JSONException e){
            e.printStackTrace();
        }

        firstNameStr = firstName;
        lastNameStr = lastName;
        dobStr = bDate;
        emailStr = email;
        authTokenStr = gAccessToken;
        // genderId 0 gives "1" and 1 gives "2", the same codes the Facebook path sends; any other
        // value sends null.
        if(genderId == 0){
            genderStr = "1";
        }else if(genderId == 1){
            genderStr = "2";
        }else{
            genderStr = null;
        }
        socialLoginDone("2");
    }

    //------------------------- google login ends here --------------------------------//
    @Override
    public void loginSuccessful(ModelLogin.LoginModel model) {

        // Dismisses the progress dialog shown by onClick or socialLoginDone before the event is
        // posted.
        Util.dismissZigyProgressDialog();

        LoginEvent le = new LoginEvent();
        // Only values that were actually given to this activity are copied, so the LoginEvent
        // keeps its own defaults otherwise.
        if (sku != null) {
            le.sku = sku;
        }
        if (fwdOnLogin > 0) {
            le.fwdOnLogin = fwdOnLogin;
        }

        // Whoever subscribes to LoginEvent carries on after login, using sku and fwdOnLogin; this
        // activity then closes.
        BusProvider.getInstance().post(le);
        finish();
    }

    @Override
    public void loginError(ModelLogin.LoginModel model) {
        // The server answered but rejected the credentials, while loginFailed covers a Retrofit
        // error; each shows its own toast.
        Util.dismissZigyProgressDialog();
        Toast.makeText(this, "Invalid Credentials", Toast.LENGTH_SHORT).show();
        enableLoginButtons();
    }

    @Override
    public void loginFailed(RetrofitError error) {
        Util.dismissZigyProgressDialog();
        Toast.makeText(this, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
        enableLoginButtons();
    }

    @Override
    public void invalidLoginValues() {
        // Restores the controls without any toast.
        Util.dismissZigyProgressDialog();
        enableLoginButtons();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The trackers were started in onCreate. Disconnecting the client here means the next
        // Google tap has to connect again.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flags that onCreate restores, so the resolution state survives recreation, for
        // example while the account screen is in front.
        outState.putBoolean(KEY_IS_RESOLVING, mIsResolving);
        outState.putBoolean(KEY_SHOULD_RESOLVE, mShouldResolve);
    }

    private void showErrorDialog(ConnectionResult connectionResult) {
        // Checks Play Services availability directly and ignores connectionResult except for
        // logging. A resolvable problem shows the library's dialog, which reports back through
        // RC_SIGN_IN; otherwise a toast shows the error text. Both a cancel and that else branch
        // clear mShouldResolve.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode =  apiAvailability.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, RC_SIGN_IN,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mShouldResolve = false;
                                showSignedOutUI();
                            }
                        }).show();
            } else {
                // No default Google Play Store error activity found
                Log.w(TAG, "Google Play Services Error:" + connectionResult);
                String errorString = apiAvailability.getErrorString(resultCode);
                Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
                mShouldResolve = false;
                showSignedOutUI();
            }
        }
    }

    private void showSignedOutUI() {
        updateUI(false);
    }


    /**
     * Only the true case does work. It fetches the person and token just as onConnected does;
     * false takes no branch.
     */
    private void updateUI(boolean isSignedIn) {
        if (isSignedIn) {
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            if (currentPerson != null) {
                disableLoginButtons();

                googleAccessToken(currentPerson);
            } else {
                Log.e(TAG, getString(R.string.error_null_person));
            }
        }
    }

    /**
     * The token call blocks, so it runs on an AsyncTask; the result comes back to the main thread
     * in onPostExecute.
     */
    private void googleAccessToken(final Person currentPerson) {

        new AsyncTask<Void, Void, String>() {
            String token = null;
            @Override
            protected String doInBackground(Void... params) {
                try {
                    token = GoogleAuthUtil.getToken(
                            LoginDialogActivity.this,
                            Plus.AccountApi.getAccountName(mGoogleApiClient),
                            "oauth2:https://www.googleapis.com/auth/plus.login");
                    // Set on the background thread; getProfileInformation stores the same token
                    // again on the main thread.
                    authTokenStr = token;
                } catch (UserRecoverableAuthException e) {
                    // Opens the consent screen under RC_SIGN_IN. Token stays null, so
                    // onPostExecute also reports failure, and a successful consent reconnects
                    // through onActivityResult.
                    LoginDialogActivity.this.startActivityForResult(e.getIntent(), RC_SIGN_IN);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                }
                return token;
            }

            @Override
            protected void onPostExecute(String token) {
                // Any of the caught exceptions leaves the token null and ends the attempt with the
                // failure toast and the buttons enabled again.
                if (token == null) {
                    Util.dismissZigyProgressDialog();
                    socialLoginFailed();
                    return;
                }
                L.e("Access token retrieved");
                getProfileInformation(token, currentPerson);
            }
        }.execute();
    }

    /**
     * Sends whatever the shared fields currently hold. "1" sets social_network to Facebook and "2"
     * to Google; any other value leaves social_network unset. The progress dialog it shows is
     * dismissed by the LoginHelper callback.
     */
    private void socialLoginDone(String socialNetworkGoogle) {
        Util.showZigyProgressDialog(this);
        ModelLogin.SocialLoginRequest socialLogin = new ModelLogin.SocialLoginRequest();
        socialLogin.auth_token = authTokenStr;
        socialLogin.dob = dobStr;
        socialLogin.email = emailStr;
        socialLogin.first_name = firstNameStr;
        socialLogin.last_name = lastNameStr;
        socialLogin.gender = genderStr;
        if(socialNetworkGoogle.equalsIgnoreCase("1")) {
            //"1":Facebook
            socialLogin.social_network = "1";
        }else if(socialNetworkGoogle.equalsIgnoreCase("2")){
            //"2":Google
            socialLogin.social_network = "2";
        }
        LoginHelper.setLoginDialogListener(this);
        LoginHelper.getSocialLoginData(socialLogin, this);
    }

    /**
     * Used when the social provider gave too little to build a request, such as a missing Facebook
     * field or a Google token that could not be fetched.
     */
    private void socialLoginFailed() {
        Toast.makeText(this, "Unable to get user details, Try with some other account Or Try Again", Toast.LENGTH_LONG).show();
        enableLoginButtons();
    }

    private String userEmailId;
    private String usernameStr;
    private String passwordStr;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

        // A cancelled or failed account screen starts the sign-in again. mIsResolving stays true,
        // so a second failure does not reopen the screen. An OK result clears the flag and
        // reconnects, which leads to onConnected.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode != RESULT_OK) {
                onGPlusSignIn();
            }else {

                mIsResolving = false;
                mGoogleApiClient.connect();
            }
        } else {
            // Every other request code goes to the Facebook callbackManager, which is how the
            // LoginButton's result reaches the callback field.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


}
