/*
 * Shows an about-us page in a WebView: either a bundled asset chosen by PrefHelper checks or, when
 * branding is on, a server page that LoadCheckAsyncTask first probes with a GET and then loads.
 * The loading dialog created in initComponent stays up until the local page is chosen or the probe
 * finishes. A failed probe sends the user to login once its message is dismissed. The options menu
 * offers contact-us and login routes, shown according to branding and login state.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;

import java.util.Locale;

public class AboutEISActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    Context context;
    Menu menu;
    AlertDialog searchDialog;
    /**
     * Read from the launching intent; when true the action bar shows an up arrow, and choosing
     * contact-us also finishes this screen.
     */
    boolean isBackArrow;

    /**
     * Passed unchanged to AppNavigator.login, from both the menu and the failed-load path.
     */
    Boolean isAcceptedTermsAndCondition = false;
    CustomDialogWithMsg customDialogWithMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("");
        setContentView(R.layout.activity_about_eis);

        // Expects the launching intent to carry extras; getBoolean yields false when the key is
        // absent.
        isBackArrow = getIntent().getExtras().getBoolean("isBackArrow");

        if (isBackArrow) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        isAcceptedTermsAndCondition = getIntent().getExtras().getBoolean("isAcceptedTermsAndCondition");

        // Must run before either load path, because both rely on the loading dialog and the
        // WebView set up here.
        initComponent();

        if(PrefHelper.isBranding(this)){
            loadAboutusFromServer();
        }else {
            loadAboutusFromLocal();
            // Nothing waits on the local asset, so the loading dialog is closed at once; the
            // server path closes it in LoadCheckAsyncTask instead.
            customDialogWithMsg.dismiss();
        }
    }

    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        customDialogWithMsg.showLoading("Loading...");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.webViewAboutEIS);

        // Passing true also drops cached files on disk, so the server page is not served from an
        // earlier copy.
        webView.clearCache(true);
    }

    private void loadAboutusFromLocal() {

        // Checks run in order and the first match wins; if none matches, no URL is loaded and the
        // WebView stays blank.
        if (PrefHelper.isEIS(this)) {
            webView.loadUrl("file:///android_asset/aboutus_eis.html");
        } else if (PrefHelper.isClassApps(this)) {
            webView.loadUrl("file:///android_asset/aboutus_classapps.html");
        }else if (PrefHelper.isSchool(this)) {
            webView.loadUrl("file:///android_asset/aboutus_school.html");
        }
    }


    private void loadAboutusFromServer() {

        String branchCode = getString(R.string._eis_main_branch_icode);
        // The same URL is probed and then, if it answers, loaded into the WebView by
        // LoadCheckAsyncTask.
        String url = UrlHelper.getUploadAccessUrl(context) + "/" + branchCode + "/static/aboutus/index.html";

        new LoadCheckAsyncTask(url).execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.aboutus_menu, menu);

        this.menu = menu;

        // Contact-us is offered only when branding is on, matching the server-page path in
        // onCreate.
        if (PrefHelper.isNotBranding(this)) {
            menu.findItem(R.id.contactus).setVisible(false);
        }

        //if user already logged in
        if (PrefHelper.isUserLoggedIn(context)) {
            menu.findItem(R.id.login).setVisible(false);
        }

        // For guests, the login item is retitled only when the public-user-login resource string
        // equals "true", ignoring case.
        if (!PrefHelper.isUserLoggedIn(context)) {
            if (getResources().getString(R.string._eis_public_user_login).equalsIgnoreCase("true")) {
                menu.findItem(R.id.login).setTitle("Login / Signup");
            }
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.contactus:

                // With a back arrow the screen is finished first, so contact-us replaces it rather
                // than stacking on top of it.
                if (isBackArrow) {
                    finish();
                }

                AppNavigator.contactUs(this);

                break;

            case R.id.login:

                AppNavigator.login(this, isAcceptedTermsAndCondition, null,null,null,null);
                // Login replaces this screen, so it is finished right after navigation starts.
                finish();

                break;

        }

        // The return value always comes from the superclass, even for items handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Installed only on the server path; shows the progress bar while each page loads and keeps
     * links on the allowed host inside the WebView.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (isWebHostUrl(url)) {
                view.loadUrl(url);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
            return true;
        }

        private boolean isWebHostUrl(String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // URLs without a scheme or host, such as mailto: links, are treated as external.
            if (scheme == null || host == null) {
                return false;
            }
            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                return false;
            }
            String lowerHost = host.toLowerCase(Locale.ROOT);
            // Matches the exact host or any subdomain; the leading dot stops a name such as
            // xwebhost.example from matching.
            return lowerHost.equals("webhost.example") || lowerHost.endsWith(".webhost.example");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    //checks that the about-us page responds before showing it
    public class LoadCheckAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * URL that is probed in the background and, if it responds without error, loaded into the
         * WebView.
         */
        String url;

        public LoadCheckAsyncTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread; the response text is examined afterwards in onPostExecute
            // on the main thread.
            return HttpUtil.getUrlResponseMessage(context, url, "get", null, null);
        }

        @Override
        protected void onPostExecute(String response) {
            if (StringUtility.isEmpty(response) || HttpUtil.hasError(response)) {
                // An empty body is reported as "Error: 404"; otherwise the server's error text is
                // shown as is.
                String msg = StringUtility.isEmpty(response) ? "Error: 404" : response;
                customDialogWithMsg.showFailMessage(msg, false);
                // The listener is attached after the message is shown, so closing the dialog by
                // any means leads to login and ends this screen.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        AppNavigator.login(context, isAcceptedTermsAndCondition, null,null,null,null);
                        finish();
                    }
                });
            } else {
                customDialogWithMsg.dismiss();

                // Settings and clients are applied only on success, just before loading, so the
                // local-asset path keeps the WebView defaults.
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setDefaultTextEncodingName("utf-8");

                webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

                // setMixedContentMode exists only from API 21, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }

                webView.setWebChromeClient(new WebChromeClient());
                webView.setWebViewClient(new MyWebViewClient());
                webView.loadUrl(url);
            }
        }
    }

}
