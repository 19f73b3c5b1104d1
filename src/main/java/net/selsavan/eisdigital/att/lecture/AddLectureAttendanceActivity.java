/*
 * Shows the students of one lecture as a list where each can be marked present or absent, and
 * posts the marks to the server. onCreate builds the views from two intent extras. It then fills
 * the list only if the user holds the add-lecture-attendance permission; otherwise a denial dialog
 * closes the screen when dismissed. The all-present switch rewrites every entry's mark and
 * refreshes the adapter. The save button or menu item serializes the same list and sends it
 * through a background task, whose result either closes the screen or is shown as a toast.
 */
package net.selsavan.eisdigital.att.lecture;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.attendance.dto.LectureAttendanceDataAndSettingDto;
import com.selsavan.attendance.dto.LectureAttendanceDto;
import com.selsavan.base.enums.RestActionEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.StudAttAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;

/**
 * Holds the attendance list received from the caller; the adapter, the switch handler and the save
 * request all work on the same lectureAttendanceDtos objects.
 */
public class AddLectureAttendanceActivity extends AppCompatActivity{
	StudAttAdapter adapter;
	LectureAttendanceDataAndSettingDto attendanceDataAndSettingDto;
	RemoveFromLectureDto removeFromLectureDto;
	RecyclerView recyclerStudentAtt;
	RecyclerView.LayoutManager manager;
	ProgressDialog progressDialog;
	ProgressBar progressBar;
	Calendar calendar = Calendar.getInstance();
	/**
	 * Mirrors the last state of the all-present switch and starts as true.
	 */
	boolean attFlag = true;
	List<LectureAttendanceDto> lectureAttendanceDtos = new ArrayList<>(0);
	CustomDialogWithMsg customDialogWithMsg;
	Button btnSaveAtt;
	Context context;
	Switch switchAll;
	TextView tvLectName, tvDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_attendance);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		context = this;

		// initComponent must run first: the branch below uses customDialogWithMsg, and
		// prepareStudAttList reads switchAll and lectureAttendanceDtos, all of which are set
		// there.
		initComponent();

		if (MenuManager.isPermitted(RestActionEnum.addLectureAttendance, context) == true) {
			prepareStudAttList();
		} else {
			customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Lecture Attendance", new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
	}

	public void initComponent() {
		Date date = new Date();
		if (calendar != null) {
			calendar.setTime(date);
		}
		progressDialog = new ProgressDialog(context);
		// Both extras must be present: a missing bundle or key makes the calls below throw before
		// any view is set up.
		Bundle bundle = getIntent().getExtras();
		attendanceDataAndSettingDto = (LectureAttendanceDataAndSettingDto) bundle.get("attendanceDataAndSettingDto");
		removeFromLectureDto = (RemoveFromLectureDto) bundle.get("removeFromLectureDto");

		lectureAttendanceDtos = attendanceDataAndSettingDto.getAttendanceDtos();

		recyclerStudentAtt = (RecyclerView)findViewById(R.id.recyclerStudentAtt);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		customDialogWithMsg = new CustomDialogWithMsg(context, false);
		manager = new LinearLayoutManager(context);
		recyclerStudentAtt.setLayoutManager(manager);
		LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
		recyclerStudentAtt.setLayoutAnimation(controller);

		switchAll = (Switch) findViewById(R.id.switchAll);
		tvLectName = (TextView) findViewById(R.id.tvLectName);
		tvDate = (TextView) findViewById(R.id.tvDate);
		btnSaveAtt = (Button)findViewById(R.id.btnSaveAtt);

		// Toggling the switch marks every student at once; the new state is stored in attFlag and
		// also passed on.
		switchAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				attFlag = isChecked;
				presentAllStud(isChecked);
			}
		});

		btnSaveAtt.setOnClickListener(new CustomOnClickListener());

		tvLectName.setText(removeFromLectureDto.getLectureName());
		tvDate.setText(removeFromLectureDto.getDate());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_att_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void prepareStudAttList() {

		Boolean isPresent = switchAll.isChecked();

		// The current switch state is handed to the adapter as its present flag, and an empty list
		// fills the second list argument.
		adapter = new StudAttAdapter(context, isPresent, lectureAttendanceDtos, new ArrayList<>(0), removeFromLectureDto.getInstituteId(), false, null);
		adapter.notifyDataSetChanged();
		recyclerStudentAtt.setAdapter(adapter);
	}

	public void setDate(EditText editText, Date date){
		if (editText != null) {
			editText.setText(DateUtility.dateToString(date, "dd/MM/yyyy"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The toolbar save item and the save button both lead to saveStudAttendance.
			case R.id.btnSave:
				saveStudAttendance();
				break;
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Marks every student present or absent and refreshes the list
	public void presentAllStud(Boolean attFlag) {
		// Entries are changed in place, so the list that saveStudAttendance later serializes
		// carries the new marks; for example, switching off sets each entry to "A".
		List attStudDtos = new ArrayList(0);

		String attendance = "";
		for (LectureAttendanceDto lectureAttendanceDto : lectureAttendanceDtos) {
			if (attFlag) {
				attendance = "P";
			} else {
				attendance = "A";
			}
			lectureAttendanceDto.setAttendance(attendance);
			attStudDtos.add(lectureAttendanceDto);
		}

		// The new list holds the same objects in the same order, and the adapter is attached again
		// after the update.
		adapter.updateList(attStudDtos, attFlag);
		adapter.notifyDataSetChanged();
		recyclerStudentAtt.setAdapter(adapter);
	}

	public void saveStudAttendance() {
		Map<String, Object> params = new HashMap<>(0);
		// The whole list, including any marks changed through the switch, goes as one JSON string
		// under a single form parameter.
		String jsonAttDtoList = JsonUtil.objectToJson(lectureAttendanceDtos);
		params.put("jsonAttendanceList", jsonAttDtoList);

		SaveLectureAttendanceAsync saveAttendanceAsync = new SaveLectureAttendanceAsync(params);
		// Each call starts a new task with its own parameter map.
		saveAttendanceAsync.execute();
	}

	/**
	 * Runs the save off the UI thread; the progress dialog opens before the request and closes
	 * after it, both on the UI thread.
	 */
	class SaveLectureAttendanceAsync extends AsyncTask<Void, Void, String> {
		Map<String, Object> param;

		public SaveLectureAttendanceAsync(Map<String, Object> params) {
			this.param = params;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(true);
		}

		@Override
		protected String doInBackground(Void... v) {
			// The endpoint is the role-specific REST base plus the save path, sent as a POST with
			// the stored access token.
			String url = UrlHelper.getEisRestUrlWithRole(context) + "/saveLectureAttendance";
			return HttpUtil.send(context, url, "post", param, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showProgressDialog(false);
			saveLectureAttendanceSuccessHandler(result);
		}
	}

	public void saveLectureAttendanceSuccessHandler(String result) {
		// On an error or failed response the message is shown and the screen stays open; otherwise
		// the screen finishes and the server's reply is still toasted.
		if (HttpUtil.hasError(result) || HttpUtil.isFailed(result)) {
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		} else {
			finish();
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
	}

	public void showProgressDialog(boolean show) {
		// The same dialog object is reused for every save and only toggled by the flag.
		progressDialog.setMessage("Loading...");
		if(show){
			progressDialog.show();
		} else {
			progressDialog.hide();
		}
	}

	/**
	 * Dispatches by view id, so only the save button triggers an action.
	 */
	class CustomOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch(id){
				case R.id.btnSaveAtt:
					saveStudAttendance();
					break;
			}
		}
	}
}
