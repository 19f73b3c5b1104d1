/*
 * Downloads a PDF from the URL passed in the "url" intent extra and renders it in a PDFView.
 * LoadPdfAsyncTask opens the connection in the background and stores the stream in the shared
 * inputStream field. onPostExecute reads that field and hands it to the viewer only when the
 * result is not an "ERROR" string. The spinner starts in onPreExecute and stops either on an error
 * or when the render listener reports the first render. The page listener keeps the page counter
 * text in sync. A swipe repeats the whole download.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Shows a PDF streamed from the "url" extra; back always returns NEED_REFRESH to the caller.
 */
public class PdfViewerActivity extends AppCompatActivity {

	Context context;
	PDFView pdfView;
	String docUrl = "";
	SwipeRefreshLayout swipeRefreshLayout;
	TextView tvPageNo;
	/**
	 * Written by doInBackground and read by onPostExecute, so the two steps share the stream only
	 * through this field.
	 */
	InputStream inputStream = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_viewer);
		context = this;

		UtilityService.secureToRecordAndScreenshot(this, getWindow());		

		initComponent();
		// The first download starts before the swipe listener is attached; later swipes call the
		// same method.
		onSwipeRefresh();
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				onSwipeRefresh();
			}
		});
	}
	
	private void onSwipeRefresh() {
		new LoadPdfAsyncTask().execute();
	}
	
	private void initComponent() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
		
		pdfView = (PDFView) findViewById(R.id.pdfView);
		tvPageNo = (TextView) findViewById(R.id.tvPageNo);
		
		// docUrl is set once here, so every swipe reload downloads the same address.
		docUrl =  getIntent().getStringExtra("url");
	}
	
	@Override
	public void onBackPressed() {
		// NEED_REFRESH tells the previous screen to refresh
		setResult(RequestCode.NEED_REFRESH, new Intent());
		finish();
	}
	
	class MyOnRenderListener implements OnRenderListener {
		@Override
		public void onInitiallyRendered(int nbPages) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}
	
	class MyOnPageChangeListener implements OnPageChangeListener {		
		@Override
		public void onPageChanged(int page, int pageCount) {
			// The viewer's page index starts at zero. Index 0 of 12 shows "Page 1/12".
			tvPageNo.setText("Page " + (page + 1) + "/" + pageCount);
		}
	}

	public class LoadPdfAsyncTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.setRefreshing(true);
			// Stays as the page label until the page-change listener overwrites it.
			tvPageNo.setText("Loading...");
		};

		@Override
		protected String doInBackground(Void... params) {
			try {
				URL url = new URL(docUrl);
			    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			    // Only HTTP 200 is accepted; any other status returns the "File not found" error
			    // string.
			    int statusCode = urlConnection.getResponseCode();
			    if(statusCode == HttpURLConnection.HTTP_OK) {
			    	inputStream = new BufferedInputStream(urlConnection.getInputStream());
			    	
			    	if(inputStream == null) {
			    		return "ERROR: Data not found";
					}
			    } else {
			    	return "ERROR: File not found";
			    }
			} catch (IOException e) {
				// Connection failures come back as an "ERROR:" string instead of an exception, so
				// onPostExecute handles them.
				return "ERROR: "+e.getMessage();
			}
			
			// onPostExecute checks only for the "ERROR" prefix, so any other value counts as
			// success.
			return "SUCCESS";
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// On error only the spinner is stopped; the page label keeps showing "Loading...".
				if(result.startsWith("ERROR")) {
					swipeRefreshLayout.setRefreshing(false);
				} else {
					// Scrolls vertically with double-tap zoom, starts at the first page and fits
					// pages to the screen width.
					pdfView.fromStream(inputStream) 
				           .enableSwipe(true)               
				           .swipeHorizontal(false)           
				           .enableDoubletap(true)           
				           .defaultPage(0)                  
				           .enableAnnotationRendering(true) 
				           .password(null)                  
				           .enableAntialiasing(true)         
				           .spacing(20) // space between pages
				           .onRender(new MyOnRenderListener()) // called after document is rendered for the very first time
				           .onPageChange(new MyOnPageChangeListener())
				           .pageFitPolicy(FitPolicy.WIDTH)
				           .load();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If the viewer throws while loading, the spinner is stopped here because the
				// render listener will never fire.
				swipeRefreshLayout.setRefreshing(false);
			}
			
		}
	}
}
