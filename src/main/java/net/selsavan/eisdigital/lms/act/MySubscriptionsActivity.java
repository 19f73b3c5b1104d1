/*
 * Fetches the student's lecture subscriptions from the open-LMS server and shows one inflated row
 * per subscription. onCreate clears the list and starts GetLmsSubscriptionsAsyncTask, and a swipe
 * starts another. onPostExecute filters out errors, empty bodies and empty lists into a "not
 * found" view, then passes the list to loadLmsSubscriptions. That method rebuilds the layout from
 * scratch, filling photo, name, amount paid and status for each row.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LectureSubscriptionDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class MySubscriptionsActivity extends AppCompatActivity {

	final String LOG_TAG = "LmsMySubscriptions";

	Context context;
	/**
	 * Kept as a field so every row in loadLmsSubscriptions is inflated with the same inflater.
	 */
	LayoutInflater inflater;
	LinearLayout linLayoutLmsSubscription;
	SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_subscriptions);
		context = this;
		
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		
		// Views must be bound here before removeAllViews and the first task touch them.
		initComponents();

		/* Calling new thread for execution */
		linLayoutLmsSubscription.removeAllViews();
		new GetLmsSubscriptionsAsyncTask().execute();

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				new GetLmsSubscriptionsAsyncTask().execute();
			}
		});
	}
	
	private void initComponents() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
		
		inflater = LayoutInflater.from(context);
		linLayoutLmsSubscription = (LinearLayout) findViewById(R.id.linLayoutLmsSubscription);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if(id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public class GetLmsSubscriptionsAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected String doInBackground(Void... arg0) {

			// No parameters are sent; the open-LMS URL is always used, and the token identifies
			// whose subscriptions come back.
			return HttpUtil.send(context,
					UrlHelper.getOpenLmsUrl(context) +
							"/open_lms/getStudentSubscribedLecture", "GET", null,PrefHelper.get(context).getAccessToken());
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				swipeRefreshLayout.setRefreshing(false);

				// Three separate exits lead to a "not found" view: an error response, an empty
				// body, and a body that parses to null or an empty list.
				if(HttpUtil.hasError(result)) {
					CommonService.addRecordNotFoundView(context, linLayoutLmsSubscription, result, "Unable to find subscriptions");
					return;
				}

				if(StringUtility.isEmpty(result)) {
					CommonService.addRecordNotFoundView(context, linLayoutLmsSubscription,
							"It looks like you are not subscribed any Lecture yet.", "Subscriptions not available");
					return;
				}
				
				List<LectureSubscriptionDto> list = JsonUtil.jsonToList(result,
						LectureSubscriptionDto.class);

				if(list == null || list.isEmpty()) {
					CommonService.addRecordNotFoundView(context, linLayoutLmsSubscription,
							"It looks like you are not subscribed any Lecture yet.", "Subscriptions not available");
					return;
				}
				
				loadLmsSubscriptions(list);
			} catch (Exception e) {
				Log.e(LOG_TAG, ""+e);
				// The exception message is appended to the text so the cause shows on screen.
				CommonService.addRecordNotFoundView(context, linLayoutLmsSubscription, "Issue while loading subscriptions, Error:"+e.getMessage(), "Unable to load subscriptions");
			}
		}
 	}
	
	/**
	 * Clears the layout first so a swipe reload replaces the rows rather than adding to them.
	 */
	private void loadLmsSubscriptions(List<LectureSubscriptionDto> list) {
	
		linLayoutLmsSubscription.removeAllViews();
		// Counts rows so the last one can be detected. For a list of 3, cnt reaches 3 on the third
		// row and only that row's separator is hidden.
		int cnt = 0;
			
		for (LectureSubscriptionDto lectureSubscriptionDto : list) {
			// Inflated with no parent; the row is attached later by addView.
			LinearLayout row = 
				(LinearLayout) inflater.inflate(R.layout.lms_subscription_row, null, false);
		
			// With no photo path the row keeps whatever image its layout defines.
			if(StringUtility.isNotEmpty(lectureSubscriptionDto.getPhotoPath())) {
				ImageView ivLectureLogo = (ImageView) row.findViewById(R.id.ivLecturePhoto);
				// The image URL is the upload base plus "/" plus the stored path.
				String imgUrl = UrlHelper.getUploadAccessUrlWithIcode(context)+
							"/"+lectureSubscriptionDto.getPhotoPath();
				UtilityService.setPictureToImageViewByURL(context, ivLectureLogo, imgUrl, UtilityService.DefImageType.LECTURE);
			} 
		
			TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);
			tvTitle.setText(lectureSubscriptionDto.getLectureName());
			
			TextView tvCharge = (TextView) row.findViewById(R.id.tvCharge);
			ImageView ivChargeTypeLogo = (ImageView)row.findViewById(R.id.ivChargeTypeLogo);
			// Cash takes priority over coins. Charges 0.0 with coins 50 shows "50" in golden with
			// the coin icon. When both are null or zero, the charge text and icon keep their
			// layout defaults.
			if(lectureSubscriptionDto.getPaidCharges() != null && lectureSubscriptionDto.getPaidCharges() > 0.00) {
				tvCharge.setText(AmountFormatter.roundOff(lectureSubscriptionDto.getPaidCharges().doubleValue()));
				tvCharge.setTextColor(getResources().getColor(R.color.green));
				ivChargeTypeLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_rupee_green_24dp));
			} else if(lectureSubscriptionDto.getPaidCoins() != null && lectureSubscriptionDto.getPaidCoins() > 0) {
				tvCharge.setText(""+lectureSubscriptionDto.getPaidCoins());
				tvCharge.setTextColor(getResources().getColor(R.color.golden));
				ivChargeTypeLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_coins_golden_24));
			}
			
			cnt ++;
			if(cnt == list.size()) {
				View mySeparator = row.findViewById(R.id.mySeparator);
				mySeparator.setVisibility(View.GONE);
			}
			
			TextView tvSubscriptionStatus = (TextView) row.findViewById(R.id.tvSubscriptionStatus);
			// The status label and value are shown only when a status exists. "Current" in any
			// letter case is green; any other value is red.
			if(lectureSubscriptionDto.getStatus() != null) {
				row.findViewById(R.id.tvSubscriptionStatusLabel).setVisibility(View.VISIBLE);
				tvSubscriptionStatus.setVisibility(View.VISIBLE);
				tvSubscriptionStatus.setText(lectureSubscriptionDto.getStatus());
				if(lectureSubscriptionDto.getStatus().equalsIgnoreCase("Current")) {
					tvSubscriptionStatus.setTextColor(Color.GREEN);
				} else {
					tvSubscriptionStatus.setTextColor(Color.RED);
				}
			}
			
			linLayoutLmsSubscription.addView(row);
		}
	}
}
