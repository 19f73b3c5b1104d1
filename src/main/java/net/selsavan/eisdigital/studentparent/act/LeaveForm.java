/*
 * Lets a signed-in user apply for leave: students pick a batch, every other role picks a leave
 * type, and both then give a date range and a reason. onCreate wires the views in initComponent,
 * then loadLeaveForm fetches the batch or leave-type list in the background. The reply rebuilds
 * the shared selection dialog, and tapping a row stores its id in batchIdOrLeaveTypeId. The submit
 * button checks the form, copies it into the from, to and leaveReason fields, and starts a task
 * that posts them. A success reply closes the form and opens the leave list.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.emp.hib.Leavetype;
import com.selsavan.stud.enums.BatchStatus;
import com.selsavan.stud.hib.Batch;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LeaveForm extends AppCompatActivity {

	private final String LOG_TAG="EISDIG_ApplyLeave";
	/**
	 * Placeholder shown in the selection field until a student taps a batch row.
	 */
	private final String batchTextDefault ="Select Batch : Tap here";
	private final String leaveTypeTextDefault ="Select Leave Type : Tap here";

	/**
	 * Holds whichever selection dialog was built last, batch or leave type. The field's click
	 * listener always shows this current one.
	 */
	AlertDialog batchOrLeaveTypeDialog;
	EditText etDateFrom,etDateTo, reason;
	String from,to,leaveReason;
	ListView listViewBatchesOrLeaveTypes;
	List<Batch> batchList;
	List<Leavetype> leaveTypeList;
	Context context;
	/**
	 * One id slot serves both roles: a batch id for students, a leave type id otherwise. It stays
	 * null until a row is tapped, and both validators treat null as nothing selected.
	 */
	Integer batchIdOrLeaveTypeId;
	
	CustomDialogWithMsg customDialogWithMsg;
	InstFormConfigDao instFormConfigDao;
	/**
	 * Starts true. Only students overwrite it from the institute config, so for other roles past
	 * dates are always allowed.
	 */
	boolean isPastDateApply=true;
	
	TextView tvMessage,search_batch_textview;
	Button btnApplyLeave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_form);
		context=this;
		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		UtilityService.showKeyboard(context, false);
		
		initComponent();
		
		// Must run after initComponent, because the fetch handlers rebuild the dialog and fill
		// views that initComponent looks up.
		loadLeaveForm();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		// The action bar's up arrow behaves like the back key.
		case android.R.id.home:
			
			 onBackPressed();
			 return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void initComponent(){
		customDialogWithMsg = new CustomDialogWithMsg(context,false);
		instFormConfigDao=new InstFormConfigDao(context);
		
		search_batch_textview=(TextView) findViewById(R.id.batch_spinner);
		search_batch_textview.requestFocus();
		search_batch_textview.setCursorVisible(true);
		
		// Builds a dialog before any list has been fetched. Once data arrives,
		// successTaskHandlerStudentBatchList or successHandlerLeaveTypes replaces
		// batchOrLeaveTypeDialog.
		prepareBatchSelectionDialog();
	    
	    search_batch_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The null check covers a dialog build that threw and was only logged.
				if(batchOrLeaveTypeDialog!=null){
					batchOrLeaveTypeDialog.show();
				}
				
			}
		});
		
		etDateFrom=(EditText) findViewById(R.id.dateFrom);
		etDateTo=(EditText) findViewById(R.id.dateTo);
		reason=(EditText) findViewById(R.id.edtReason);
		tvMessage=(TextView) findViewById(R.id.tvMessage);
		btnApplyLeave=(Button) findViewById(R.id.btnApplyLeave);
		
		// Role is compared ignoring case here, in the submit button and in loadLeaveForm, so the
		// fetch, label and validation always agree.
		if(PrefHelper.get(context).getRole().equalsIgnoreCase("student")){
			search_batch_textview.setText(batchTextDefault);
			isPastDateApply=instFormConfigDao.getConfigBoolean(
					"stud_apply_leave_in_past_date", "student_app_setting",
					PrefHelper.get(context).getInstId());
		}else{
			search_batch_textview.setText(leaveTypeTextDefault);
		}
		
		etDateFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The chosen end date becomes the picker's upper bound, so the start can't pass
				// the end.
				Long dateToMax=DateUtility.stringToMilisec2(etDateTo.getText().toString());
				
				// When past dates are barred, the lower bound is the current time; otherwise there
				// is none.
				if(isPastDateApply){
					TimeUtility.openDatePicker(etDateFrom, context, null,dateToMax);
				}else{
					TimeUtility.openDatePicker(etDateFrom, context, new Date().getTime(),dateToMax);
				}
			}
		});
		
		etDateTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// The start date is the end picker's lower bound, so the range can't run
				// backwards.
				Long dateFromMin=DateUtility.stringToMilisec2(etDateFrom.getText().toString());
				
				if(isPastDateApply){
					TimeUtility.openDatePicker(etDateTo, context, dateFromMin,null);
				}else{
					// With past dates barred and no start date parsed, today is used as the floor
					// instead.
					if(dateFromMin!=null && dateFromMin>0){
						TimeUtility.openDatePicker(etDateTo, context, dateFromMin,null);
					}else{
						TimeUtility.openDatePicker(etDateTo, context, new Date().getTime(),null);
					}
				}
			}
		});


		btnApplyLeave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(PrefHelper.get(context).getRole().equalsIgnoreCase("student")){
					validateStudentLeaveFormAndSubmit();
				}else{
					validateEmpLeaveFormAndSubmit();
				}
			}
		});
		
	}
	
	/**
	 * Checks fields in a fixed order and marks only the first failure. For example, with no batch
	 * chosen and an empty start date, only "Batch required" appears. The end date is never
	 * required. The trimmed values are stored in fields that the submit task reads later, so this
	 * must run before applyForLeave.
	 */
	public void validateStudentLeaveFormAndSubmit(){
		from=etDateFrom.getText().toString().trim();
		leaveReason=reason.getText().toString().trim();
		to=etDateTo.getText().toString().trim();
		
		if(batchIdOrLeaveTypeId==null){
			search_batch_textview.setError("Batch required");
		}else if(from.length()==0){
			etDateFrom.setError("Date from required");
		}else  if(leaveReason.length()==0){
			reason.setError("Reason required");
		}
		else{
			applyForLeave();
		}
	}
	
	/**
	 * Same checks and order as the student form, with leave-type wording. On success it goes to
	 * the employee endpoint.
	 */
	public void validateEmpLeaveFormAndSubmit(){
		from=etDateFrom.getText().toString().trim();
		leaveReason=reason.getText().toString().trim();
		to=etDateTo.getText().toString().trim();
		
		if(batchIdOrLeaveTypeId==null){
			search_batch_textview.setError("Leave type is mandatory");
		}else if(from.length()==0){
			etDateFrom.setError("Date From is mandatory");
		}else  if(leaveReason.length()==0){
			reason.setError("Reason is mandatory");
		}
		else{
			applyEmpLeave();
		}
	}
	
	public void applyForLeave(){
		new ApplyStudentLeaveAsyncTask().execute();
	}
	
	public void applyEmpLeave(){
		new ApplyEmpLeaveAsyncTask().execute();
	}
	
	/**
	 * Posts the student's leave with the values captured by validateStudentLeaveFormAndSubmit.
	 */
	class ApplyStudentLeaveAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialogWithMsg.showLoading("Applying For Leave...");
		}
		
		@Override
		protected String doInBackground(Void... params) {

			Map<String, Object> params_ = new HashMap<String, Object>();
			// The single selected batch id is sent under the key "batchIds".
			params_.put("batchIds", batchIdOrLeaveTypeId);
			params_.put("dateFrom", from);
			params_.put("dateTo", to);
			params_.put("reason", leaveReason);
			
			String url=UrlHelper.getEisRestUrlWithRole(context)+"/applyLeave";
			
			return HttpUtil.send(context, url, "post", params_,PrefHelper.get(context).getAccessToken());
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The handler runs before the loading dialog is dismissed, so the dismiss also happens
			// after a success has called finish.
			successTaskHandler(result);
			customDialogWithMsg.dismiss();
		}
		
		public void successTaskHandler(String result) {
			// Replies starting with "SUCCESS" close this form and open the leave list, without a
			// toast. Replies that are neither success nor an error per HttpUtil.hasError are
			// silently ignored.
			if(result.startsWith("SUCCESS")){
				finish();
				AppNavigator.myLeaves(LeaveForm.this);
			}else if(HttpUtil.hasError(result)){
				// Replies containing "You cannot" stay on screen in red in tvMessage as well as
				// appearing as a toast.
				if(result.contains("You cannot")){
					tvMessage.setTextColor(getResources().getColor(R.color.red));
					tvMessage.setText(result);
				}
				Toast.makeText(LeaveForm.this,result,Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * Employee counterpart of the student task: it sends leaveTypeId to saveEmpLeave.
	 */
	class ApplyEmpLeaveAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialogWithMsg.showLoading("Applying For Leave...");
		}

		@Override
		protected String doInBackground(Void... params) {

			Map<String, Object> params_ = new HashMap<String, Object>();
			params_.put("leaveTypeId", batchIdOrLeaveTypeId);
			params_.put("dateFrom", from);
			params_.put("dateTo", to);
			params_.put("reason", leaveReason);

			String url=UrlHelper.getEisRestUrlWithRole(context)+"/saveEmpLeave";

			return HttpUtil.send(context, url, "post", params_,PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String result) {
			successTaskHandler(result);
			customDialogWithMsg.dismiss();
		}

		public void successTaskHandler(String result) {
			// Unlike the student path, success shows a toast before the form closes.
			if(result.startsWith("SUCCESS")){
				Toast.makeText(LeaveForm.this, "Leave Applied Successfully.", Toast.LENGTH_LONG).show();
				finish();
				AppNavigator.myLeaves(LeaveForm.this);
			}else if(HttpUtil.hasError(result)){
				Toast.makeText(LeaveForm.this,result,Toast.LENGTH_LONG).show();
			}
		}

	}
	
	public void loadLeaveForm(){
		
		// Case-insensitive check: every role other than "student" loads leave types.
		if(PrefHelper.get(context).getRole().equalsIgnoreCase("student")){
			new FetchStudentBatchsAsyncTask().execute();
		}else{
			new FetchLeaveTypesAsyncTask().execute();
		}
		
	}
	
	/**
	 * Fetches the student's batches with no request body, only the access token.
	 */
	class FetchStudentBatchsAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialogWithMsg.showLoading("Loading...");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String url=UrlHelper.getEisRestUrlWithRole(context)+"/getBatchList";
			
			return HttpUtil.send(context, url, "post", null,PrefHelper.get(context).getAccessToken());
		}
		
		@Override
		protected void onPostExecute(String result) {
			successTaskHandlerStudentBatchList(result);
			customDialogWithMsg.dismiss();
		}
		
	}
	
	/**
	 * An error reply closes the form with a toast, since it can't be used without the list. A
	 * parse failure keeps the form open and only shows a message, leaving the previous dialog in
	 * place.
	 */
	public void successTaskHandlerStudentBatchList(String result) {
		try {
			if(HttpUtil.hasError(result)){
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				finish();
			}else{
				try {
					batchList = JsonUtil.jsonToList(result, Batch.class);
					
					// Rebuilds the dialog so its adapter wraps the newly parsed batchList.
					prepareBatchSelectionDialog();
				} catch (Exception e) {
					Log.e(LOG_TAG, e+"");
					Toast.makeText(this,"Unable to load data, try again.", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			// Shows a short toast and logs the failure.
			Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
			Log.e(LOG_TAG, e+"");
		}
	}

	/**
	 * Fetches the leave types offered to non-student roles.
	 */
	class FetchLeaveTypesAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialogWithMsg.showLoading("Loading...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String url=UrlHelper.getEisRestUrlWithRole(context)+"/getLeaveTypes";

			return HttpUtil.send(context, url, "post", null,PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String result) {
			successHandlerLeaveTypes(result);
			customDialogWithMsg.dismiss();
		}

	}

	/**
	 * Same flow as the batch handler: an error reply closes the form, a parse failure keeps it
	 * open, and success builds the leave-type dialog.
	 */
	void successHandlerLeaveTypes(String result){
		try {
			if(HttpUtil.hasError(result)){
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
				finish();
			}else{
				try {
					leaveTypeList=JsonUtil.jsonToList(result, Leavetype.class);
					prepareLeaveTypeSelectionDialog();
				} catch (Exception e) {
					Log.e(LOG_TAG, e+"");
					Toast.makeText(this, "Unable to load data, try again.",Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			// Shows a short toast and logs the failure.
			Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
			Log.e(LOG_TAG, e+"");
		}
	}

	/**
	 * Builds a single-choice dialog over leaveTypeList using the same layout as the batch dialog.
	 * Any exception is only logged, so batchOrLeaveTypeDialog keeps its earlier value.
	 */
	private void  prepareLeaveTypeSelectionDialog(){
		// Use the Builder class for convenient dialog construction

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(R.layout.batch_dialog_layout, null);

			listViewBatchesOrLeaveTypes =(ListView) view.findViewById(R.id.batchListView);
			CustomAdapterLeaveType customAdapterBatch=new CustomAdapterLeaveType(LeaveForm.this);
			listViewBatchesOrLeaveTypes.setAdapter(customAdapterBatch);

			// Ok does nothing besides the automatic dismiss. Selection happens only by tapping a
			// row.
			builder.setView(view)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {


						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.setTitle("Select Leave Type");

			batchOrLeaveTypeDialog = builder.create();



			// The dialog's buttons exist only once it is shown, so they are coloured in the show
			// listener rather than here.
			batchOrLeaveTypeDialog.setOnShowListener( new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {

					batchOrLeaveTypeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
					batchOrLeaveTypeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
				}
			});
		}catch (Exception e){
			Log.e(LOG_TAG,e+"");
		}
	}

	/**
	 * Batch version of the dialog builder, wrapping batchList. On failure it logs and keeps the
	 * previous dialog.
	 */
	private void prepareBatchSelectionDialog() {
		// Use the Builder class for convenient dialog construction

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(R.layout.batch_dialog_layout, null);

			listViewBatchesOrLeaveTypes =(ListView) view.findViewById(R.id.batchListView);
			CustomAdapterBatch customAdapterBatch=new CustomAdapterBatch(LeaveForm.this);
			listViewBatchesOrLeaveTypes.setAdapter(customAdapterBatch);

			builder.setView(view)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {


						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.setTitle("Select Batch");

			batchOrLeaveTypeDialog = builder.create();


			batchOrLeaveTypeDialog.setOnShowListener( new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {

					batchOrLeaveTypeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
					batchOrLeaveTypeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
				}
			});
		}catch (Exception e){
			Log.e(LOG_TAG,e+"");
		}
	}
	
	/**
	 * Adapter for the leave-type rows. Each row writes its choice straight into the activity's
	 * fields.
	 */
	class CustomAdapterLeaveType extends ArrayAdapter<Leavetype> {
		private final Context context;
		private final List<Leavetype> items;
		
		public CustomAdapterLeaveType(Context context) {
			// The -1 layout id is never used, because getView inflates its own row layout.
			super(context, -1, leaveTypeList);
			this.context=context;
			this.items=leaveTypeList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is ignored.
			View rowView = inflater.inflate(R.layout.batch_dialog_single_selection_list_view_layout, parent, false);
			
			try {
				TextView labelView = (TextView) rowView.findViewById(R.id.label);
				
				// Reads from the activity's leaveTypeList field, not from items.
				final Leavetype leavetype=leaveTypeList.get(position);
				
				labelView.setText(leavetype.getName());
				labelView.setTag(leavetype);

				rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Shows the chosen name, stores its id for submission, closes the dialog
						// and moves focus to the start date.
						search_batch_textview.setText(leavetype.getName());
						batchIdOrLeaveTypeId=leavetype.getLeaveTypeId();
						batchOrLeaveTypeDialog.cancel();
						search_batch_textview.clearFocus();
						etDateFrom.requestFocus();
						etDateFrom.setCursorVisible(true);
					}
				});

			} catch (Exception e) {
				Log.e(LOG_TAG, e+"");
			}
			return rowView;
		}
	}
	
	/**
	 * Adapter for batch rows. Besides the label and click handling it tints each row by batch
	 * status.
	 */
	class CustomAdapterBatch extends ArrayAdapter<Batch> {
		private final Context context;
		private final List<Batch> items;
		
		public CustomAdapterBatch(Context context) {
			super(context, -1, batchList);
			this.context=context;
			this.items=batchList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.batch_dialog_single_selection_list_view_layout, parent, false);
			
			try {
				TextView labelView = (TextView) rowView.findViewById(R.id.label);
				final Batch b =batchList.get(position);
				
				labelView.setText(b.getBatchName());
				labelView.setTag(b);
				
				// Status is compared ignoring case against the CURRENT, DEMO and COMPLETE names.
				// Any other status keeps the layout's default colour.
				if(b.getStatus().equalsIgnoreCase(BatchStatus.CURRENT.getName())){
					labelView.setTextColor(getResources().getColor(R.color.batchStatusCurrent));
				}else if(b.getStatus().equalsIgnoreCase(BatchStatus.DEMO.getName())){
					labelView.setTextColor(getResources().getColor(R.color.batchStatusDemo));
				}else if(b.getStatus().equalsIgnoreCase(BatchStatus.COMPLETE.getName())){
					labelView.setTextColor(getResources().getColor(R.color.batchStatuscomplete));
				}

				// Any exception thrown above is caught below and logged, and the row is still
				// returned.
				rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						search_batch_textview.setText(b.getBatchName());
						// Sets the same shared id slot that the leave-type rows use, here holding
						// the batch id.
						batchIdOrLeaveTypeId=b.getBatchId();
						batchOrLeaveTypeDialog.cancel();
						search_batch_textview.clearFocus();
						etDateFrom.requestFocus();
						etDateFrom.setCursorVisible(true);
					}
				});
				
			} catch (Exception e) {
				Log.e(LOG_TAG, e+"");
			}
			return rowView;
		}
	}

}
