/*
 * Loads the videos of one lecture and shows them through LmsService. onCreate reads the intent
 * extras, then initComponent fetches the video library URL from preferences. When that URL is
 * empty the screen finishes before any request is made. Otherwise GetVideosAsyncTask fetches JSON
 * from the regular or open-LMS endpoint and passes the parsed list to LmsService. onActivityResult
 * sets isNeedRefreshPrevActivity and reloads after a payment or a child refresh. onBackPressed
 * reads that flag to decide what result the caller gets.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Shows the videos of one lecture; it closes at once when no video library URL is configured, and
 * only reports result NEED_REFRESH back once a payment or child refresh happened here.
 */
public class LmsLectureVideosActivity extends AppCompatActivity {

	final String LOG_TAG = "LectureVideos";

	Context context;
	SwipeRefreshLayout swipeRefreshLayout;
	boolean isOpenLms = false;
	String videoLibPath;
	LmsService lmsService;
	CustomDialogWithMsg customDialogWithMsg;

	boolean lectureSubscribedAndFree = false;
	String lectureTitle;
	Integer lmsLectureId;
	LinearLayout layoutVideosList;
	TextView tvLectureTitle;
	boolean rowClickedStatus = false;
	/**
	 * Starts false and is only ever switched to true, so once a payment or child refresh happens,
	 * every later back press reports NEED_REFRESH.
	 */
	boolean isNeedRefreshPrevActivity = false;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lms_lecture_videos);
		context = this;
		
		UtilityService.secureToRecordAndScreenshot(this, getWindow());
		
		isOpenLms =  getIntent().getBooleanExtra("isOpenLms", false);
		lmsLectureId = getIntent().getIntExtra("lmsLectureId", 0);
		lectureTitle = getIntent().getStringExtra("lectureTitle");
		lectureSubscribedAndFree = getIntent().getBooleanExtra("lectureSubscribedAndFree", false);		

		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		
		// Must run before the check below because initComponent is where videoLibPath is read from
		// preferences.
		initComponent();
		
		// With no library URL the screen finishes and calls AppNavigator.vidLibNotConf. The return
		// skips both the first load and the swipe listener.
		if(StringUtility.isEmpty(videoLibPath)) {
			finish();
			AppNavigator.vidLibNotConf(context);
			return;
		}
		
		new GetVideosAsyncTask().execute();
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new GetVideosAsyncTask().execute();
			}
		});
	}
	
	private void initComponent() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

		layoutVideosList = (LinearLayout) findViewById(R.id.layoutVideosList);
		
		 tvLectureTitle = (TextView) findViewById(R.id.tvLectureTitle); 	
		 tvLectureTitle.setText(lectureTitle);
		 
		 // Read from preferences each time the screen is created, not from the intent.
		 videoLibPath = PrefHelper.get(context).getVidLibUrl();
		 lmsService = new LmsService(context, lmsLectureId, lectureSubscribedAndFree);
		 
		 customDialogWithMsg = new CustomDialogWithMsg(context, false);
	}
	
	public class GetVideosAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected String doInBackground(Void... arg0) {

			Map<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("lmsLectureId", lmsLectureId);

			// The open-LMS flag replaces both base URL and path; the lecture id is the only
			// parameter either way.
			String url = UrlHelper.getEisUrl(context) + "/rest/student/getLectureVideoCommon";
			if(isOpenLms) {
				url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLectureVideoCommon";
			}

			return HttpUtil.send(context,
					url,
					"get", paramsMap,
					PrefHelper.get(context).getAccessToken());
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				swipeRefreshLayout.setRefreshing(false);

				if(HttpUtil.hasError(result)) {
					CommonService.addRecordNotFoundView(context, layoutVideosList, result, "Failed to load records");
					return;
				}
				
				List<LmsDataCommonDto> list = JsonUtil.jsonToList(result, LmsDataCommonDto.class);
				// Unlike the tests screen, there is no empty-list check here. Whatever JsonUtil
				// returns goes straight to addLectureDataToView.
				lmsService.addLectureDataToView(list, layoutVideosList, null);
			} catch (Exception e) {
				// Parse or view errors are logged and replace the list with a failure view showing
				// the exception message.
				Log.e(LOG_TAG, ""+e);
				CommonService.addRecordNotFoundView(context, layoutVideosList, e.getMessage(), "Failed to load videos");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Set only by onActivityResult; without it back behaves normally and the caller gets no
		// NEED_REFRESH.
		if(isNeedRefreshPrevActivity) {
			// NEED_REFRESH tells the previous screen to refresh
			setResult(RequestCode.NEED_REFRESH, new Intent());
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 100: returned from the payment screen
		if(resultCode == 100 && data.getBooleanExtra("paymentDone", false)) {
			isNeedRefreshPrevActivity = true;
			new GetVideosAsyncTask().execute();
		}

		// NEED_REFRESH: child screen asks for a refresh
		if(resultCode == RequestCode.NEED_REFRESH) {
			isNeedRefreshPrevActivity = true;
			new GetVideosAsyncTask().execute();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if(id == android.R.id.home) {
			// Routing the up arrow through onBackPressed keeps the flag-dependent result the same
			// for both ways of leaving.
			onBackPressed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
