/*
 * Loads the tests of one lecture from the server and shows them in a list. onCreate reads the
 * lecture id, title and two flags from the launching intent, then builds the views and an
 * LmsService from them. Each load, whether at start, on swipe or after a payment, runs a fresh
 * GetTestsAsyncTask. That task picks the regular or open-LMS endpoint, fetches JSON in the
 * background and hands the parsed list to LmsService to build rows. Errors and empty results
 * become a "record not found" view in the same layout.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsDataCommonDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Shows the tests of one lecture, reloading on swipe and after a completed payment; going back
 * always reports result NEED_REFRESH so the caller refreshes.
 */
public class LmsLectureTestsActivity extends AppCompatActivity {

	final String LOG_TAG = "LectureTests";

	Context context;
	LmsService lmsService;
	String lectureTitle;
	Integer lmsLectureId;
	/**
	 * lectureSubscribedAndFree is only passed into LmsService, while isOpenLms picks which server
	 * the tests come from.
	 */
	boolean lectureSubscribedAndFree = false, isOpenLms = false;
	
	SwipeRefreshLayout swipeRefreshLayout;
	LinearLayout layoutTestsList;
	TextView tvLectureTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lms_lecture_tests);
		context = this;
				
		UtilityService.secureToRecordAndScreenshot(this, getWindow());		

		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// Extras are read before initComponent because it needs lmsLectureId for LmsService and
		// lectureTitle for the header; a missing id falls back to 0.
		isOpenLms =  getIntent().getBooleanExtra("isOpenLms", false);
		lmsLectureId = getIntent().getIntExtra("lmsLectureId", 0);
		lectureTitle = getIntent().getStringExtra("lectureTitle");
		lectureSubscribedAndFree = getIntent().getBooleanExtra("lectureSubscribedAndFree", false);
		
		initComponent();
		// A new task instance is created for every load because an AsyncTask can be executed only
		// once.
		new GetTestsAsyncTask().execute();
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new GetTestsAsyncTask().execute();
			}
		});
	}
	
	private void initComponent() {
		layoutTestsList = (LinearLayout) findViewById(R.id.layoutTestsList);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
	
		// Depends on lmsLectureId and lectureSubscribedAndFree already being set from the intent.
		lmsService = new LmsService(context, lmsLectureId, lectureSubscribedAndFree);
		
		 tvLectureTitle = (TextView) findViewById(R.id.tvLectureTitle); 	
		 tvLectureTitle.setText(lectureTitle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 100: returned from the payment screen
		if(resultCode == 100 && data.getBooleanExtra("paymentDone", false)) {
			new GetTestsAsyncTask().execute();
		}
	}

	public class GetTestsAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Map<String, Object> paramsMap = new HashMap<>();
			// The lecture id is the only query parameter, sent the same way to both endpoints.
			paramsMap.put("lmsLectureId", lmsLectureId);

			String url = UrlHelper.getEisUrl(context) + "/rest/student/getLectureTest";
			// The open-LMS flag swaps both the base URL and the path, so the two servers never mix
			// in one request.
			if(isOpenLms)
				url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLectureTest";

			// The same stored access token is sent whichever endpoint was chosen.
			return HttpUtil.send(context,
					url, "get", paramsMap,
					PrefHelper.get(context).getAccessToken());
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// Stopping the spinner first means it also stops on the error and empty branches
				// below.
				swipeRefreshLayout.setRefreshing(false);
				if(HttpUtil.hasError(result)) {
					CommonService.addRecordNotFoundView(context, layoutTestsList, result, "Failed to load Test");
					return;
				}
				
				// A null or empty parsed list falls through to the "not available" view instead of
				// an empty layout.
				List<LmsDataCommonDto> list = JsonUtil.jsonToList(result, LmsDataCommonDto.class);

				if(list != null && list.size() > 0) {
					lmsService.addLectureDataToView(list, layoutTestsList, null);
				} else {
					CommonService.addRecordNotFoundView(context, layoutTestsList, "Test not available in this lecture", "Records not available");
				}
				
			} catch (Exception e) {
				// Any failure while parsing or building rows is logged and shown with the
				// exception message.
				Log.e(LOG_TAG, e+"");
				CommonService.addRecordNotFoundView(context, layoutTestsList, e.getMessage(), "Failed to load tests");
			}
			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if(id == android.R.id.home) {
			// The toolbar up arrow goes through onBackPressed so it also returns NEED_REFRESH.
			onBackPressed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// NEED_REFRESH tells the previous screen to refresh
		setResult(RequestCode.NEED_REFRESH, new Intent());
		finish();
	}

}
