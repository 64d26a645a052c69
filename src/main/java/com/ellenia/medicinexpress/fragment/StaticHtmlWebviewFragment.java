/*
 * Shows a server-supplied HTML page in a WebView, choosing the page from the hosting activity's
 * intent flags. onCreateView picks the content key and renders an empty styled shell. onResume
 * fetches the body only while mHtmlString is empty. A successful fetch stores the body and
 * re-renders it. A non-200 status or a network failure swaps the WebView for a failure layout
 * whose retry button runs the same fetch again.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.StaticContentActivity;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.ModelHtmlContent;
import com.ellenia.medicinexpress.utility.C;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StaticHtmlWebviewFragment extends Fragment implements View.OnClickListener {


    /**
     * Body HTML returned by the server. Empty means nothing is loaded yet, so onResume fetches
     * again; a non-200 reply resets it to empty so the next resume retries.
     */
    private String mHtmlString = "";
    private View mainView;
    private Toast toast;
    private WebView webview;
    private String webContent;
    /**
     * Progress dialog of the latest fetch; both callbacks dismiss it only if it is still showing.
     */
    private Dialog zigyProgressDialog;
    private View layoutFailure;
    private Button btnRetry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden whenever this window is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_about, container, false);
        webview = (WebView) mainView.findViewById(R.id.about_web_view);
        webview.getSettings().setJavaScriptEnabled(true);

        // fail layout
        layoutFailure = mainView.findViewById(R.id.layout_fail);
        btnRetry = (Button) mainView.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);
        
        Intent in = getActivity().getIntent();
        // The whole flags value must equal a constant, so an intent whose flags match none of the
        // three falls through to the terms page.
        if (in.getFlags() == C.FLAG_ABOUT) {
            // Key sent to ModelHtmlContent.getHtmlContent to select which page the server returns.
            webContent = "aboutus-mobile";
        }else if(in.getFlags() == C.FLAG_FAQ) {
            webContent = "faqmobile";
        }else if(in.getFlags() == C.FLAG_OFFERS) {
            webContent = "offerpage";
        }else {
            webContent = "terms-mobile";
        }
        // The first render runs with an empty body, so the WebView shows only the styled empty
        // shell until content arrives.
        updateUI();
        return mainView;
    }

    private void updateUI() {
        // Wraps the body in a fixed stylesheet: grey 0.8em body text, and h1/h2 at 1em in normal
        // weight and a darker colour.
        String finalHtml = "<html>" + "<head>"
                + "<style>" + "body{" + "font-size:0.8em; color:grey" + "} " +
                "h1,h2{" + "font-size:1em; color: darkslategrey; font-weight:normal" + "}" +
                " </style>"
                + "</head>"
                + "<body>"
                + mHtmlString
                +"</body>" + "</html>";
      // Loaded as UTF-8 text/html with no base URL and no history URL.
      webview.loadDataWithBaseURL(null, finalHtml, "text/html", "UTF-8", null);
    }

    // load the content only if it has not been loaded yet
    @Override
    public void onResume() {
        super.onResume();
        // True only for the empty string, so content that loaded once is not fetched again on
        // later resumes.
        if(mHtmlString.equalsIgnoreCase("")) {
            loadAboutContent();
        }
        ((StaticContentActivity) getActivity()).setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    private void loadAboutContent() {
        // When offline, no request is made; the failure layout replaces the WebView and the retry
        // button can start the fetch again.
        if (!Util.isNetworkAvailable(getActivity())) {
            toast = Toast.makeText(getActivity(),
                    "Please check your internet connection", Toast.LENGTH_SHORT);
            toast.show();
            layoutFailure.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
        } else {
            zigyProgressDialog = Util.showZigyProgressDialog(getActivity());
            layoutFailure.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            ModelHtmlContent.getHtmlContent(webContent,
                    new Callback<ModelHtmlContent.HtmlResponseModel>() {
                        @Override
                        public void success(ModelHtmlContent.HtmlResponseModel htmlResponseModel,
                                Response response) {
                            if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
                                zigyProgressDialog.dismiss();
                            }
                            // The status is compared as the string "200". Any other value is
                            // handled like a failure and clears the stored body.
                            if (htmlResponseModel.status.equalsIgnoreCase("200")) {
                                mHtmlString = htmlResponseModel.content;
                                updateUI();
                            } else {
                                mHtmlString = "";
                                layoutFailure.setVisibility(View.VISIBLE);
                                webview.setVisibility(View.GONE);
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
                                zigyProgressDialog.dismiss();
                            }
                            layoutFailure.setVisibility(View.VISIBLE);
                            webview.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // The retry button is the only view registered with this listener.
        if (view == btnRetry) {
            loadAboutContent();
        }
    }
}
