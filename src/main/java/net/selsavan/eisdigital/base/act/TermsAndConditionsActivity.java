/*
 * Shows the terms and conditions as a dialog that cannot be dismissed except through its buttons,
 * fills the text and privacy link from the server, and routes on according to the button pressed.
 * The intent extras isBackArrow, fromLogin and fromProfile decide the action bar arrow, which
 * buttons appear and where each button leads. Every button dismisses the dialog, starts the next
 * screen and finishes this activity. GetTncContentAsyncTask posts the institution code to the
 * public terms endpoint and, on success, fills the two text views. MyWebViewClient keeps links on
 * the policy host inside its WebView and opens all other links externally.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.menu.Menu;

import java.util.HashMap;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class TermsAndConditionsActivity extends AppCompatActivity {

    Context context;
    AlertDialog searchDialog;
    boolean isBackArrow;
    /**
     * Set to true only by the approve and skip buttons.
     */
    Boolean isAcceptedTermsAndCondition = false;
    Menu menu;
    /**
     * Only fromProfile has the false initializer; fromLogin has none and stays null until onCreate
     * assigns it.
     */
    Boolean fromLogin, fromProfile = false;

    /**
     * Request body for the terms call; termsAndConditionsPopUp puts the institution code into it
     * before starting the task.
     */
    HashMap<String, Object> param = new HashMap<>();
    String htmlContent;

    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Privacy policy URL from the server. It stays null until a response carries one, and until
     * then a click on the link does nothing.
     */
    String htmlContentLink;
    TextView tncContent, tncLink;
    ProgressBar progressBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("");
        setContentView(R.layout.activity_about_eis);

        // The activity must be started with extras, because getExtras() is dereferenced directly;
        // any missing key reads as false.
        isBackArrow = getIntent().getExtras().getBoolean("isBackArrow");
        fromLogin = getIntent().getExtras().getBoolean("fromLogin");
        fromProfile = getIntent().getExtras().getBoolean("fromProfile");
        if (isBackArrow) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        termsAndConditionsPopUp();

    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
            // A link whose URL contains the policy host loads in the same WebView, and any other
            // link opens in an external viewer. Returning true tells the WebView that this method
            // handled the load.
            if (webUrl.contains("policy-host.example")) {
                view.loadUrl(webUrl);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                TermsAndConditionsActivity.this.startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressBar.setVisibility(View.GONE);
        }
    }

    public void termsAndConditionsPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = getLayoutInflater().inflate(R.layout.layout_terms_and_conditions_popup, null);

        Button btn_approve = view.findViewById(R.id.btn_approve);
        // Approve: from login, login is called with true; otherwise the about screen opens with
        // accepted set to true.
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAcceptedTermsAndCondition = true;
                searchDialog.dismiss();
                if (fromLogin) {
                    AppNavigator.login(context, true, null, null, null, null);
                } else {
                    AppNavigatorLib.aboutEIS(context, isBackArrow, true);
                }
                finish();
            }
        });
        Button btn_disagree = view.findViewById(R.id.btn_disagree);
        // Disagree routes the same way as approve but passes false and leaves
        // isAcceptedTermsAndCondition unchanged.
        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
                if (fromLogin) {
                    AppNavigator.login(context, false, null, null, null, null);
                } else {
                    AppNavigatorLib.aboutEIS(context, isBackArrow, false);
                }
                finish();
            }
        });
        Button btn_skip = view.findViewById(R.id.btn_skip);
        // Skip acts like approve, except that from the profile it returns to the profile view.
        // fromProfile is checked first, so it wins when both flags are set.
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAcceptedTermsAndCondition = true;
                searchDialog.dismiss();
                if (fromProfile) {
                    AppNavigatorLib.stud.selfProfileView(context);
                } else if (fromLogin) {
                    AppNavigator.login(context, true, null, null, null, null);
                } else {
                    AppNavigatorLib.aboutEIS(context, isBackArrow, true);
                }
                finish();
            }
        });
        // A user coming from the profile can only read the terms: a single button labelled Ok
        // remains, and it leads back to the profile.
        if (fromProfile) {
            btn_approve.setVisibility(View.GONE);
            btn_disagree.setVisibility(View.GONE);
            btn_skip.setText("Ok");
        }

        String icode = getString(R.string._eis_main_branch_icode);
        param.put("icode", icode);
        // The task starts before tncContent and tncLink are assigned. This works because
        // onPostExecute runs on the main thread, which cannot happen until this method has
        // returned.
        new GetTncContentAsyncTask().execute();
        tncContent = view.findViewById(R.id.tncContent);
        // The second call replaces the first. LinkMovementMethod extends ScrollingMovementMethod,
        // so the text both scrolls and follows links.
        tncContent.setMovementMethod(new ScrollingMovementMethod());
        tncContent.setMovementMethod(LinkMovementMethod.getInstance());

        tncLink = view.findViewById(R.id.tnclink);
        tncLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the link arrives, or when the server sends none, are ignored.
                if (StringUtility.isNotEmpty(htmlContentLink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(htmlContentLink));
                    startActivity(intent);
                }
            }
        });
        tncLink.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(view);
        // Neither Back nor a touch outside the dialog closes it, so the user must leave through
        // one of the buttons.
        builder.setCancelable(false);
        searchDialog = builder.create();
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }


    private class GetTncContentAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Public endpoint, so no access token is sent.
            String url = UrlHelper.getEisUrl(context) + "/public_tnc";

            return HttpUtil.send(context, url, "post", param, null);
        }

        @Override
        protected void onPostExecute(String responseFromServer) {
            try {
                if (!HttpUtil.hasError(responseFromServer)) {
                    // The JSON is read as a map of strings. A non-empty errorMsg takes precedence,
                    // and the content is not shown.
                    HashMap<String, String> resultMap = (HashMap<String, String>) JsonUtil.jsonToObject(responseFromServer, HashMap.class);
                    if (StringUtility.isNotEmpty(resultMap.get("errorMsg"))) {
                        customDialogWithMsg.showFailMessage(resultMap.get("errorMsg"), false);
                    } else {
                        if (StringUtility.isNotEmpty(resultMap.get("htmlContent"))) {
                            htmlContent = resultMap.get("htmlContent");
                            // Html.fromHtml renders the server's markup; an empty field leaves the
                            // view as it was.
                            tncContent.setText(Html.fromHtml(htmlContent));
                        }
                        if (StringUtility.isNotEmpty(resultMap.get("htmlContentLink"))) {
                            htmlContentLink = resultMap.get("htmlContentLink");
                            // The stored URL is wrapped in an anchor, so the view shows the fixed
                            // text "Privacy Policy Details" instead of the raw address.
                            tncLink.setText(Html.fromHtml("<a href=\"" + htmlContentLink + "\">Privacy Policy Details</a>"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to process, please try again", false);
            }
        }
    }
}
