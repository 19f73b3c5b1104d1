/*
 * Shows one row per student of a lecture with a switch for present or absent, and stores the
 * chosen code ("P", "A" or "L") directly in each LectureAttendanceDto. A long-press context menu
 * marks leave, present or absent, and when subjectInBatch is true it can also move the student out
 * of the lecture. A move posts a one-item request on an AsyncTask. On success the student is taken
 * out of the lecture list and added to the not-in-batch list, both of which are the caller's own
 * list objects. Row taps, menu items and the switch listener all write to the same DTO, so the DTO
 * holds the row's current state.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.attendance.dto.LectureAttendanceDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class StudAttAdapter extends RecyclerView.Adapter<StudAttAdapter.StudAttViewHolder> implements View.OnClickListener {

    Context context;
    List<LectureAttendanceDto> lectureAttendanceDtos;
    List<LectureAttendanceDto> lectureAttendanceStudNotInBatch;
    /**
     * The default for students with no code yet: true binds them as "P" and false binds them as
     * "A".
     */
    Boolean attStatus;
    Integer instituteId;
    boolean subjectInBatch;
    /**
     * A template whose batch, date, time range and lecture name are copied into each move request.
     * It may be null, in which case only the student's own fields are sent.
     */
    RemoveFromLectureDto removeFromLectureDto;

    /**
     * Created once with the adapter and reused for the loading, success and failure messages of
     * every move.
     */
    CustomDialogWithMsg customDialogWithMsg;


    public StudAttAdapter(Context context, Boolean attStatus,
                          List<LectureAttendanceDto> lectureAttendanceDtos,
                          List<LectureAttendanceDto> lectureAttendanceStudNotInBatch,
                          Integer instituteId, boolean subjectInBatch, RemoveFromLectureDto removeFromLectureDto) {
        this.context = context;
        this.attStatus = attStatus;
        this.lectureAttendanceDtos = lectureAttendanceDtos;
        this.lectureAttendanceStudNotInBatch = lectureAttendanceStudNotInBatch;
        this.instituteId = instituteId;
        this.subjectInBatch = subjectInBatch;
        this.removeFromLectureDto = removeFromLectureDto;
        this.customDialogWithMsg = new CustomDialogWithMsg(context, true);
    }

    @NonNull
    @Override
    public StudAttViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stud_attd_row, parent, false);
        return new StudAttViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(StudAttViewHolder holder, int position) {
        RelativeLayout row = (RelativeLayout) holder.itemView;
        LectureAttendanceDto lectureAttendanceDto = lectureAttendanceDtos.get(position);
        Switch attSwitch = holder.attSwitch;
        TextView stdName = holder.stdName;

        // Listeners are removed before the switch is reset. Otherwise setChecked(false) on a
        // recycled view would fire the previous student's CustomCheckedChangeListener and rewrite
        // that student's code.
        row.setOnCreateContextMenuListener(null);
        row.setOnClickListener(this);
        attSwitch.setOnCheckedChangeListener(null);
        attSwitch.setChecked(false);
        row.setOnCreateContextMenuListener(new CustomContextMenuListener(lectureAttendanceDto));
        stdName.setText(lectureAttendanceDto.getName());
        // A missing code is written into the DTO itself. The default therefore sticks after the
        // row scrolls away, and attStatus is not consulted again for that student.
        if (StringUtility.isEmpty(lectureAttendanceDto.getAttendance())) {
            if (attStatus) {
                lectureAttendanceDto.setAttendance("P");
                attSwitch.setChecked(true);
                attSwitch.setVisibility(View.VISIBLE);
            } else {
                lectureAttendanceDto.setAttendance("A");
                attSwitch.setChecked(false);
                attSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            if(lectureAttendanceDto.getAttendance().equals("P")){
                attSwitch.setChecked(true);
                attSwitch.setVisibility(View.VISIBLE);
            } else if(lectureAttendanceDto.getAttendance().equals("A")){
                attSwitch.setChecked(false);
                attSwitch.setVisibility(View.VISIBLE);
            }  else if(lectureAttendanceDto.getAttendance().equals("L")){
                attSwitch.setChecked(false);
                attSwitch.setVisibility(View.GONE);
            }
        }

        // The tag lets onClick recover this row's DTO from the clicked view.
        row.setTag(lectureAttendanceDto);
        // Attached last so that none of the setChecked calls above reach it.
        attSwitch.setOnCheckedChangeListener(new CustomCheckedChangeListener(lectureAttendanceDto));
    }

    @Override
    public int getItemCount() {
        return lectureAttendanceDtos.size();
    }

    /**
     * A row tap toggles the switch. For example, a leave row has its switch unchecked, so the tap
     * makes the student "P" and checks the switch; the switch listener then sets "P" again and
     * shows the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.studAttRow:
                Switch attSwith = v.findViewById(R.id.attSwith);
                LectureAttendanceDto attendanceDto = (LectureAttendanceDto) v.getTag();
                changeSwitchStatus(attSwith, attendanceDto);
                break;
        }
    }


    /**
     * Only swaps the backing list reference. It does not call notifyDataSetChanged, so the caller
     * has to refresh the view.
     */
    public void updateList(List<LectureAttendanceDto> lectureAttendanceDtos, boolean remove) {
        this.lectureAttendanceDtos = lectureAttendanceDtos;
    }

    public void changeSwitchStatus(Switch attSwitch, LectureAttendanceDto attendanceDto) {
        // Setting the switch here also fires the CustomCheckedChangeListener attached in
        // onBindViewHolder, which writes the same code again.
        if (attSwitch.isChecked()) {
            attendanceDto.setAttendance("A");
            attSwitch.setChecked(false);
        } else {
            attendanceDto.setAttendance("P");
            attSwitch.setChecked(true);
        }
    }

    public void moveStudentToNotInLecture(LectureAttendanceDto attendanceDto) {
        if (attendanceDto != null) {
            // The endpoint takes a list, but each call sends exactly one student.
            List<RemoveFromLectureDto> removeFromLectureDtos = new ArrayList<>();
            RemoveFromLectureDto removeFromLectureDto = new RemoveFromLectureDto();
            removeFromLectureDto.setEnquiryId(attendanceDto.getEnquiryId());
            removeFromLectureDto.setStudentName(attendanceDto.getName());
            removeFromLectureDto.setAction("removeFromLecture");
            if (this.removeFromLectureDto != null) {
                removeFromLectureDto.setBatchName(this.removeFromLectureDto.getBatchName());
                removeFromLectureDto.setDate(this.removeFromLectureDto.getDate());
                removeFromLectureDto.setaTimeFrom(this.removeFromLectureDto.getaTimeFrom());
                removeFromLectureDto.setaTimeTo(this.removeFromLectureDto.getaTimeTo());
                removeFromLectureDto.setLectureName(this.removeFromLectureDto.getLectureName());
            }
            removeFromLectureDtos.add(removeFromLectureDto);
            Map<String, Object> param = new HashMap<>();
            // The list goes as a JSON string under removeFromLectureDtos, alongside the daily
            // schedule id taken from the student's DTO.
            param.put("removeFromLectureDtos", JsonUtil.objectToJson(removeFromLectureDtos));
            param.put("batchLectureScheduleDailyId", attendanceDto.getBatchLectureScheduleDailyId());
            // When instituteId is null it is left out of the request entirely rather than sent
            // empty.
            if (instituteId != null)
                param.put("instituteId", instituteId);
            MoveStudentToNotInLectureAsyncTask moveStudentToNotInLectureAsyncTask = new MoveStudentToNotInLectureAsyncTask(param, attendanceDto);
            moveStudentToNotInLectureAsyncTask.execute();
        } else {
            Toast.makeText(context, "No Student selected to move", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the main thread from onPostExecute. A result that HttpUtil reports as failed or as
     * an error is shown raw in a toast, and both lists stay unchanged.
     */
    public void moveStudentToNotInLectureSuccessHandler(String result, LectureAttendanceDto attendanceDto) {
        if (HttpUtil.isFailed(result) || HttpUtil.hasError(result)) {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            customDialogWithMsg.showFailMessage("Failed to move student", true);
        } else {
            // The removal and the contains check both use the DTO's equals. The contains check
            // keeps the student from being added twice to the not-in-batch list.
            lectureAttendanceDtos.remove(attendanceDto);
            if (!lectureAttendanceStudNotInBatch.contains(attendanceDto)) {
                lectureAttendanceStudNotInBatch.add(attendanceDto);
            }
            customDialogWithMsg.showSuccessMessage("Student " + attendanceDto.getName() + " is moved.", true);
            // Refreshes every row because the removed row's position is not tracked here.
            notifyDataSetChanged();
        }
    }

    class StudAttViewHolder extends RecyclerView.ViewHolder {
        public Switch attSwitch;
        public TextView stdName;


        public StudAttViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            attSwitch = itemView.findViewById(R.id.attSwith);
            stdName = itemView.findViewById(R.id.stdName);
        }
    }

    /**
     * Sends the move request off the main thread and hands the response string back to the
     * adapter. Each move uses its own task.
     */
    class MoveStudentToNotInLectureAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;
        LectureAttendanceDto attendanceDto;

        public MoveStudentToNotInLectureAsyncTask(Map<String, Object> param, LectureAttendanceDto attendanceDto) {
            this.param = param;
            this.attendanceDto = attendanceDto;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the network call starts.
            customDialogWithMsg.showLoading("Student is moving...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Joins the role-specific base URL with the move path. The request is a POST
            // authorised with the stored access token.
            final String url = UrlHelper.getEisRestUrlWithRole(context) + "/moveMultiStudentToNotInLect";
            return HttpUtil.send(context, url, "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            moveStudentToNotInLectureSuccessHandler(result, attendanceDto);
        }
    }

    /**
     * Created on each bind, so the menu acts on the student the row showed when it was bound.
     */
    class CustomContextMenuListener implements View.OnCreateContextMenuListener {
        LectureAttendanceDto attendanceDto;

        public CustomContextMenuListener(LectureAttendanceDto attendanceDto) {
            this.attendanceDto = attendanceDto;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            ((Activity) context).getMenuInflater().inflate(R.menu.att_stud_menu, menu);
            // The cast above requires the adapter's context to be an Activity. Item ids 1 to 4 are
            // the cases handled in MenuItemClickListener.onMenuItemClick, so changing an id here
            // means changing it there too.
            MenuItem leave = menu.add(Menu.NONE, 1, 1, "Leave");
            MenuItem present = menu.add(Menu.NONE, 2, 2, "Present");
            MenuItem absent = menu.add(Menu.NONE, 3, 3, "Absent");
            leave.setOnMenuItemClickListener(new MenuItemClickListener(attendanceDto, v));
            present.setOnMenuItemClickListener(new MenuItemClickListener(attendanceDto, v));
            absent.setOnMenuItemClickListener(new MenuItemClickListener(attendanceDto, v));
            // The move item is added only when the subject is in the batch.
            if (subjectInBatch) {
                MenuItem moveToNotInLecture = menu.add(Menu.NONE, 4, 4, "Move to not in Lecture");
                moveToNotInLecture.setOnMenuItemClickListener(new MenuItemClickListener(attendanceDto, v));
            }
        }
    }

    class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
        LectureAttendanceDto attendanceDto;
        /**
         * The row view the menu was opened on, used to find that row's switch.
         */
        View v;

        public MenuItemClickListener(LectureAttendanceDto attendanceDto, View v) {
            this.attendanceDto = attendanceDto;
            this.v = v;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Switch mySwitch = v.findViewById(R.id.attSwith);
            switch (item.getItemId()) {
                case 1:
                    // If setChecked(false) below changes the switch, the switch listener sees the
                    // code "L" and leaves it alone, so leave is kept.
                    attendanceDto.setAttendance("L");
                    mySwitch.setVisibility(View.GONE);
                    mySwitch.setChecked(false);
                    break;
                case 2:
                    attendanceDto.setAttendance("P");
                    mySwitch.setVisibility(View.VISIBLE);
                    mySwitch.setChecked(true);
                    break;
                case 3:
                    attendanceDto.setAttendance("A");
                    mySwitch.setVisibility(View.VISIBLE);
                    mySwitch.setChecked(false);
                    break;
                case 4:
                    moveStudentToNotInLecture(attendanceDto);
                    break;
            }
            // Returning true marks the menu click as handled for every item.
            return true;
        }
    }

    class CustomCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        LectureAttendanceDto attendanceDto;

        public CustomCheckedChangeListener(LectureAttendanceDto attendanceDto) {
            this.attendanceDto = attendanceDto;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Checking always means present and makes the switch visible.
            if (isChecked) {
                attendanceDto.setAttendance("P");
                compoundButton.setVisibility(View.VISIBLE);
            } else {
                // Unchecking turns a non-leave code or an empty code into "A". "L" is left as it
                // is, so hiding the switch for leave does not undo it.
                if (StringUtility.isNotEmpty(attendanceDto.getAttendance()) && !attendanceDto.getAttendance().equals("L")) {
                    attendanceDto.setAttendance("A");
                    compoundButton.setVisibility(View.VISIBLE);
                } else if (StringUtility.isEmpty(attendanceDto.getAttendance())) {
                    attendanceDto.setAttendance("A");
                    compoundButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
