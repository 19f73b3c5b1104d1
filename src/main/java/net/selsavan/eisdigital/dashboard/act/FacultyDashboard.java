/*
 * Runs the faculty dashboard screen. onCreate inflates one of three content layouts, chosen by the
 * app type stored in preferences, then builds the drawer menu, header and version label. If the
 * institution's form config is not stored yet, a handler re-checks it every three seconds for
 * about a minute and rebuilds the menu once it appears; onDestroy cancels that polling. The
 * options menu starts batch or course syncs, which only run when no enquiries are waiting locally.
 * Each sync posts to the REST endpoint in an AsyncTask, then replaces the stored records for the
 * institution on the UI thread while a loading dialog is shown.
 */
package net.selsavan.eisdigital.dashboard.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.hib.Batch;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FacultyDashboard extends AppCompatActivity {

	final String LOG_TAG = "EISDig_FacultyDashAct";
	Context context;
	CustomDialogWithMsg customDialogWithMsg;
	MasterService masterService;
	MenuManager menuManager;
	int sdk = android.os.Build.VERSION.SDK_INT;
	/**
	 * Created when the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread. It is a field so that onDestroy can remove the pending poll.
	 */
	private final Handler settingHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, since they all look up views
		// inside it.
		setContentView(R.layout.activity_faculty_dashboard);
		context = this;

		// prepare rating popup
		UtilityService.setRatingPopup(this, PrefHelper.get(this).getInstId());

		// At most one content view is added to this holder. If none of the three app-type checks
		// match, it stays empty.
		LinearLayout layoutFacultyDashboardContentHolder = (LinearLayout) findViewById(R.id.layoutFacultyDashboardContentHolder);
		// prepare inflator based on view need to show
		if (PrefHelper.isEIS(context)) {
			// inflating generic dash layout iflating actual view
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With attachToRoot false, the holder's layout params apply, but the view is only
			// attached by the addView call that follows.
			View listView = inflater.inflate(R.layout.content_faculty_dashboard_eis, layoutFacultyDashboardContentHolder, false);

			// Adding new inflated view to this dash layout
			layoutFacultyDashboardContentHolder.addView(listView);

		} else if (PrefHelper.isClassApps(context)) {
			// inflating generic dash layout iflating actual view
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View listView = inflater.inflate(R.layout.content_faculty_dashboard_classapps, layoutFacultyDashboardContentHolder, false);

			// prepare background
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				layoutFacultyDashboardContentHolder.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
			} else {
				layoutFacultyDashboardContentHolder.setBackground(ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
			}

			// Adding new inflated view to this dash layout
			layoutFacultyDashboardContentHolder.addView(listView);

		} else if (PrefHelper.isSchool(context)) {
			// inflating generic dash layout iflating actual view
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View listView = inflater.inflate(R.layout.content_faculty_dashboard_school, layoutFacultyDashboardContentHolder, false);

			// Adding new inflated view to this dash layout
			layoutFacultyDashboardContentHolder.addView(listView);
		}

		// Created before any sync can start, because showProgress uses this dialog from the
		// AsyncTask callbacks.
		customDialogWithMsg = new CustomDialogWithMsg(context, false);
		masterService = new MasterService(context);

		// prepare footer
		UtilityService.setFooterTxt(this);

		// prepare menu
		menuManager = new MenuManager(context);
		// The menu is built now with whatever is available. applySettingBaseData builds it again
		// once the form config exists.
		prepareMenu();
		prepareSettingBasedData();

		// populate header
		TextView tv = (TextView) findViewById(R.id.tv_name);
		tv.setText("Faculty Dashboard");

		// adding version
		String versionName = UtilityService.getDisplayVersionName(context);
		if(StringUtility.isNotEmpty(versionName)){
			TextView tvAppVersion = (TextView) findViewById(R.id.tvAppVer);
			tvAppVersion.setText(getResources().getString(R.string.appVer)+versionName);
		}
	}

	private void prepareMenu() {
		menuManager.prepareLeftDrawerMenu(findViewById(R.id.drawer_layout));
	}

	private void prepareSettingBasedData() {

		// If the config is already stored, the data is applied at once and no polling is
		// scheduled.
		if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
			applySettingBaseData();
		} else {
			// poll every 3 seconds for up to a minute until the form config is available
			final Handler handler = settingHandler;
			// Taken once, outside the runnable, so every retry measures from the first schedule.
			// Checks run at about 3, 6, … 60 seconds, roughly twenty in all. If the config never
			// appears, polling stops quietly and nothing is applied.
			final long startTimeMillis = System.currentTimeMillis();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Any exception from the check ends the polling, because the catch block does
					// not repost.
					try {
						if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
							applySettingBaseData();
						} else {
							if (System.currentTimeMillis() - startTimeMillis < 60 * 1000) {
								// Reposting the same runnable keeps one pending callback at a
								// time, which onDestroy can remove.
								handler.postDelayed(this, 3000);
							}
						}
					} catch (Exception e) {
						// getMessage() can be null for some exceptions, and Log.e needs a non-null
						// message, so the exception itself is logged as a string.
						Log.e(LOG_TAG, "" + e);
					}
				}
			}, 3000);
		}
	}

	/**
	 * The only setting-based step is rebuilding the drawer menu, so it reflects the form config
	 * that has now loaded.
	 */
	private void applySettingBaseData() {
		prepareMenu();
	}

	/**
	 * Click handlers with a (View) parameter are in the form android:onClick needs. openLeaveList
	 * and onClickMyLeaves open the same screen.
	 */
	public void openLeaveList(View view) {
		AppNavigator.myLeaves(this);

	}

	public void openInbox(View view) {
		AppNavigator.inbox(this);

	}

	public void onAddAttendance(View v) {
		AppNavigator.openAddAttendanceActivity(context);
	}

	public void onClickMyLeaves(View v) {
		AppNavigator.myLeaves(context);
	}

	public void openUnderDevelopmentMsg(View v) {
		// Toasts queue, so four long toasts keep the same message on screen for four long
		// durations in a row.
		for (int i = 0; i < 4; i++) {
			Toast.makeText(this,"We are working hard to make this feature live soon for mobile and tab devices. However this feature is currently available from web browser. Sorry for the inconvenience", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, so the polling runnable cannot
		// fire after the activity is gone.
		settingHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open start drawer and only leaves the screen when the drawer is
		// already closed.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	private void showProgress(boolean show) {
		if (show) {
			customDialogWithMsg.showLoading("Loading...");
		} else {
			customDialogWithMsg.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.faculty_dashboard, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// Both sync actions still fall through to super, so the return value is whatever the
		// superclass gives.
		if (id == R.id.action_sync_batches) {
			onSyncBatches();
		} else if (id == R.id.action_sync_courses) {
			onSyncCourses();
		}

		return super.onOptionsItemSelected(item);
	}

	public void getBatchSchedule(View view) {
		AppNavigator.todayMyScheduledBatch(context);
	}

	public void openProfile(View v) {
		AppNavigator.employeeFullview(context);
	}

	public void onSyncBatches() {
		// Batches are fetched only when the local enquiry count for the institution is zero.
		// Otherwise an alert is shown and no request is made.
		Integer syncableEnquiryAvl = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
		if (syncableEnquiryAvl == 0) {
			loadBatches();
		} else {
			// The OK listener does nothing; the default dialog behaviour dismisses on click.
			final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Cannot Sync Batches").setMessage("Before this you need to sync all ENQUIRIES to Could.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();

			// Dialog buttons exist only once the dialog is shown, so their colours are set in
			// onShow rather than right after create.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
				}
			});
			dialog.show();
		}
	}

	public void loadBatches() {
		FetchBatchesTask requestJson = new FetchBatchesTask();
		// An AsyncTask instance can execute only once, so each sync builds a new task.
		requestJson.execute();
	}

	public class FetchBatchesTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the loading dialog can be shown directly
			// here.
			showProgress(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			net.selsavan.eisdigital.base.pojo.AppPreferenceDto prefHelper = PrefHelper.get(context);
			String loadBatchUrl = UrlHelper.getEisRestUrlWithRole(context) + "/getBatchList";
			String jwtToken = prefHelper.getAccessToken();
			// Runs off the UI thread. It sends a POST with a null body and the stored access
			// token, and hands whatever string HttpUtil returns to onPostExecute.
			return HttpUtil.send(context, loadBatchUrl, "post", null, jwtToken);
		}

		@Override
		protected void onPostExecute(final String jsonResponse) {
			// onPostExecute runs on the UI thread. The result toast is shown and the database is
			// updated before the loading dialog is dismissed.
			successTaskHandlerBatches(jsonResponse);
			showProgress(false);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute, so the dialog has to be dismissed here too.
			showProgress(false);
		}

	}

	/**
	 * Success Task Handler :: Batches
	 */
	public void successTaskHandlerBatches(String jsonResponse) {
		try {
			// Parsing failures land in the catch below and show the same failure toast as a null
			// list.
			List<Batch> batches = (List<Batch>) JsonUtil.jsonToList(jsonResponse, Batch.class);

			if (batches != null) {
				// Delete-then-save replaces the institution's whole batch set. A null parse result
				// leaves the existing batches untouched.
				masterService.deleteAllBatches(PrefHelper.get(context).getInstId());
				masterService.saveBatches(batches, PrefHelper.get(context).getInstId());
				Toast.makeText(FacultyDashboard.this, "Batches - Sync Successful", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(FacultyDashboard.this, "Batches - Failed to sync", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("SyncBatch--", e.toString());
			Toast.makeText(FacultyDashboard.this, "Batches - Failed to sync", Toast.LENGTH_SHORT).show();
		}
	}

	public void onSyncCourses() {
		// Same rule as for batches: the course sync runs only when no enquiries are waiting
		// locally.
		Integer syncableEnquiryAvl = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
		if (syncableEnquiryAvl == 0) {
			loadCourses();
		} else {
			final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Cannot Sync Courses").setMessage("Before this you need to sync all ENQUIRIES to Could.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();

			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
				}
			});
			dialog.show();
		}

	}

	void loadCourses() {
		FetchCourseTask requestJson = new FetchCourseTask();
		// A fresh task per call, for the same single-execution rule as loadBatches.
		requestJson.execute();
	}

	public class FetchCourseTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			net.selsavan.eisdigital.base.pojo.AppPreferenceDto prefHelper = PrefHelper.get(context);
			// Same request shape as the batch task, only the endpoint suffix differs.
			String loadCourseUrl = UrlHelper.getEisRestUrlWithRole(context) + "/getCourseList";
			String jwtToken = prefHelper.getAccessToken();

			return HttpUtil.send(context, loadCourseUrl, "post", null, jwtToken);
		}

		@Override
		protected void onPostExecute(final String jsonResponse) {
			successTaskHandlerCourse(jsonResponse);
			showProgress(false);
		}

		@Override
		protected void onCancelled() {
			showProgress(false);
		}
	}

	private void successTaskHandlerCourse(String jsonResponse) {
		try {
			// If the response reports an error, the raw response text is shown to the user and
			// nothing is written locally.
			if (HttpUtil.hasError(jsonResponse)) {
				Toast.makeText(this, jsonResponse, Toast.LENGTH_LONG).show();
				return;
			}

			List<Course> courses = (List<Course>) JsonUtil.jsonToList(jsonResponse, Course.class);
			if (courses != null) {
				// clear local courses only once a list has been parsed from the server
				masterService.deleteAllCourses(PrefHelper.get(context).getInstId());
			}
			masterService.saveCourses(courses, PrefHelper.get(context).getInstId());
			Toast.makeText(FacultyDashboard.this, "Courses - Sync Successful", Toast.LENGTH_SHORT).show();
		} catch (SQLiteConstraintException cex) {
			// SQLiteConstraintException extends SQLiteException, so it must be caught first. A
			// constraint failure while saving is reported as courses already present.
			Log.e(LOG_TAG, "" + cex);
			Toast.makeText(this, "Courses already present", Toast.LENGTH_LONG).show();
		} catch (SQLiteException ex) {
			// Any other database error is reported as a failed sync.
			Log.e(LOG_TAG, "" + ex);
			Toast.makeText(this, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// Parsing and other runtime errors end up here with a generic retry message.
			Log.e(LOG_TAG, "" + e);
			Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
		}
	}
}
