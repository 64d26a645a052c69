/*
 * Runs corporate sign-in in a borderless, dialog-style window. The user enters a domain, and
 * GetAdfsLoginUrl turns it into a redirect URL. That URL is loaded in a WebView after cache,
 * history and cookies are wiped, and the finished page whose URL carries ?code= is parsed for a
 * status and a token. A 200 status hands the token to LoginHelper with this activity as listener,
 * and a successful login posts a LoginEvent on the Otto bus and finishes. The close button posts
 * CorporateLoginDismissEvent instead, then finishes.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellenia.medicinexpress.api.GetAdfsLoginUrl;
import com.ellenia.medicinexpress.event.CorporateLoginDismissEvent;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.model.ModelLogin;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CorporateLoginActivity extends FragmentActivity implements View.OnClickListener, LoginHelper.LoginListener {

    /**
     * Intent extra key for an int copied onto the LoginEvent after success. A missing extra, or a
     * value of 0 or less, leaves the event's own field untouched.
     */
    public static final String ARG_FWD_ON_LOGIN = "FwdOnLogin";
    private EditText etDomainName;
    private ImageView btnClose;
    private Button btnProceed;
    private LinearLayout layoutCorporateWebView;
    private WebView corporateLoginWebView;
    private RelativeLayout layoutDomain;
    private int fwdOnLogin;

    /**
     * Wipes every WebView cookie so a previous corporate session cannot carry into the next load.
     * API 22 and later use removeAllCookies plus flush to persist the change. Older versions go
     * through CookieSyncManager, clearing all cookies and session cookies between startSync and a
     * final sync.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= 22) {
            Log.d("CorporateLoginActivity", "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.d("CorporateLoginActivity", "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestFeature must run before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_corporate_login);

        // Touches outside the window do not finish it, leaving the close button as the exit that
        // also posts the dismiss event.
        setFinishOnTouchOutside(false);

        Intent in = getIntent();
        if (in.hasExtra(ARG_FWD_ON_LOGIN))
            fwdOnLogin = in.getIntExtra(ARG_FWD_ON_LOGIN, 0);
        init();
    }

    private void init() {

        BusProvider.getInstance().register(this);

        etDomainName = (EditText) findViewById(R.id.etDomainName);

        btnClose = (ImageView) findViewById(R.id.btnClose);
        btnProceed = (Button) findViewById(R.id.btnProceed);
        btnClose.setOnClickListener(this);
        btnProceed.setOnClickListener(this);

        corporateLoginWebView = (WebView) findViewById(R.id.corporateWebView);
        corporateLoginWebView.getSettings().setJavaScriptEnabled(true);
        setWebViewEvents();

        layoutDomain = (RelativeLayout) findViewById(R.id.layoutDomain);
        layoutCorporateWebView = (LinearLayout) findViewById(R.id.layoutCorporateWebView);

    }

    private void showWebView(String url) {
        layoutDomain.setVisibility(View.GONE);
        layoutCorporateWebView.setVisibility(View.VISIBLE);

        // Clearing cache, history and cookies before loading makes each attempt start a fresh
        // sign-in.
        corporateLoginWebView.clearCache(true);
        corporateLoginWebView.clearHistory();

        // remove cookies
        clearCookies(this);

        corporateLoginWebView.loadUrl(url);
    }

    private void setWebViewEvents() {
        corporateLoginWebView.setWebViewClient(new WebViewClient() {

            private Handler progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Util.dismissZigyProgressDialog();
                    if (!Util.isNetworkAvailable(CorporateLoginActivity.this)) {
                        noNetworkConnection();

                    }
                }

            };

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                System.out.println("---RECEIVED SSL ERROR WEBVIEW..CANCELLING");
                handler.cancel(); // Refuse pages with invalid SSL certificates
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                                  String host, String realm) {
                System.out.println("---RECEIVED AUTH REQUEST IN WEBVIEW");
                handler.cancel(); // Decline auth request
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (Util.isNetworkAvailable(CorporateLoginActivity.this))
                    Util.showZigyProgressDialog(CorporateLoginActivity.this);
                else
                    noNetworkConnection();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Util.dismissZigyProgressDialog();
                // Only a finished page whose URL contains ?code= is treated as the result; any
                // other page just clears the dialog.
                if (url.contains("?code=")) {
                    layoutCorporateWebView.setVisibility(View.VISIBLE);
                    handleFinalResponse(url);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error dismisses the dialog and swaps back to the domain form so the
                // domain can be submitted again.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Util.dismissZigyProgressDialog();
                layoutCorporateWebView.setVisibility(View.GONE);
                layoutDomain.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            BusProvider.getInstance().post(new CorporateLoginDismissEvent());
            finish();
        } else if (v == btnProceed) {
            // validate returns an error message or null, so only a domain that is non-blank after
            // trimming reaches GetAdfsLoginUrl.
            String err = validate();
            if (err == null) {
                GetAdfsLoginUrl.execute(etDomainName.getText().toString().trim(), corporateDomainCallback);
            } else
                Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        }
    }

    private String validate() {
        return etDomainName.getText().toString().trim().equals("") ? "Please Enter Domain Name" : null;
    }

    private void noNetworkConnection() {
        Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        layoutCorporateWebView.setVisibility(View.GONE);
        layoutDomain.setVisibility(View.VISIBLE);
    }

    private void handleFinalResponse(String url) {
        // Splits the query on & and each part on =. For example, ...?code=200&x=abc gives
        // [code=200, x=abc]; the first value 200 contains 200, so abc is taken as the token. The
        // status must therefore come first and the token second.
        String[] splitParams = url.substring(url.indexOf("?") + 1).split("&");
        Log.e(getClass().getSimpleName(), "splitParams = " + splitParams[0]);

        if (splitParams[0].split("=")[1].contains("200")) {
            String token = splitParams[1].split("=")[1];
            // This activity is set as LoginHelper's listener, and each LoginListener callback
            // below dismisses the progress dialog.
            LoginHelper.setLoginDialogListener(this);
            LoginHelper.getCorporateLoginData(token, this);


        } else {
            // A 12404 status shows a domain-unavailable toast; any other non-200 status produces
            // no feedback.
            if (splitParams[0].split("=")[1].contains("12404")) {
                Toast.makeText(CorporateLoginActivity.this, "Domain is not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private retrofit.Callback<GetAdfsLoginUrl.Response> corporateDomainCallback = new retrofit.Callback<GetAdfsLoginUrl.Response>() {
        @Override
        public void success(GetAdfsLoginUrl.Response response, Response response2) {

            // Only code 200 with a non-empty redirectUrl opens the web view. Code 13404 shows the
            // server's message, and other codes do nothing.
            if (response.code == 200) {
                Log.e(getClass().getSimpleName(), "messageee===" + response.message);
                if (response.content.redirectUrl != null && !response.content.redirectUrl.isEmpty()) {
                    showWebView(response.content.redirectUrl);
                }
            } else if (response.code == 13404) {
                Toast.makeText(CorporateLoginActivity.this, response.message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Toast.makeText(CorporateLoginActivity.this, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void loginSuccessful(ModelLogin.LoginModel loginModel) {
        Util.dismissZigyProgressDialog();

        LoginEvent le = new LoginEvent();
        // fwdOnLogin stays 0 when the extra was absent, and the event then keeps its own default.
        if (fwdOnLogin > 0)
            le.fwdOnLogin = fwdOnLogin;
        BusProvider.getInstance().post(le);
        finish();
    }

    @Override
    public void loginError(ModelLogin.LoginModel loginModel) {
        Util.dismissZigyProgressDialog();
        Toast.makeText(this, "Invalid Credentials", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginFailed(RetrofitError retrofitError) {
        Util.dismissZigyProgressDialog();
        Toast.makeText(this, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void invalidLoginValues() {
        Util.dismissZigyProgressDialog();
    }
}
