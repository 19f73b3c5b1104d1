package net.selsavan.eisdigital.lms.act;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Shows a web page ("url") inside the app. A Google Drive PDF ("isGoogleDrivePdf") is shown in
 * Drive's preview; when the institute allows it ("isDownloadableConfig") the menu offers to download
 * the file as "downloadFileName".
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String LOG_TAG = "WebViewAct";
    private static final int MENU_DOWNLOAD = 1;

    Context context;
    WebView webView;
    ProgressBar progressBar;

    String url;
    boolean isGoogleDrivePdf;
    boolean isDownloadableConfig;
    String downloadFileName;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        url = getIntent().getStringExtra("url");
        isGoogleDrivePdf = getIntent().getBooleanExtra("isGoogleDrivePdf", false);
        isDownloadableConfig = getIntent().getBooleanExtra("isDownloadableConfig", false);
        downloadFileName = getIntent().getStringExtra("downloadFileName");

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        if (StringUtility.isEmpty(url)) {
            Toast.makeText(context, "Url not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(isGoogleDrivePdf ? drivePreviewUrl(url) : url);
    }

    /** https://drive.google.com/file/d/ID/view?... becomes .../file/d/ID/preview. */
    static String drivePreviewUrl(String url) {
        int idx = url.indexOf("/view");
        if (url.contains("/file/d/") && idx > 0) {
            return url.substring(0, idx) + "/preview";
        }
        return url;
    }

    /** https://drive.google.com/file/d/ID/... gives the direct download address of ID. */
    static String driveDownloadUrl(String url) {
        int start = url.indexOf("/file/d/");
        if (start < 0) {
            return url;
        }
        start += "/file/d/".length();
        int end = url.indexOf('/', start);
        String id = end < 0 ? url.substring(start) : url.substring(start, end);
        return "https://drive.google.com/uc?export=download&id=" + id;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isDownloadableConfig) {
            menu.add(Menu.NONE, MENU_DOWNLOAD, Menu.NONE, "Download")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == MENU_DOWNLOAD) {
            download();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void download() {
        try {
            String fileName = StringUtility.isEmpty(downloadFileName) ? "document.pdf" : downloadFileName.replaceAll(" ", "_");
            if (isGoogleDrivePdf && !fileName.toLowerCase().endsWith(".pdf")) {
                fileName = fileName + ".pdf";
            }
            String downloadUrl = isGoogleDrivePdf ? driveDownloadUrl(url) : url;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle(fileName);
            request.setDescription(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(context, "Starting download...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Error: Unable to download, please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
