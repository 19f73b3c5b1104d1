/*
 * Reads both attendance lists, the lecture details (name, date, batch, times, faculty) and an
 * optional institute id from the fragment arguments. onCreateView shows a one-line header and
 * builds an adapter over the two lists plus toRemoveLectureAttendanceList, the selection the move
 * uses. Toggling check-all rebuilds the adapter with the new flag. A move sends one
 * RemoveFromLectureDto per selected student from an AsyncTask. On success the moved entries are
 * shifted from the not-in list into the in-batch list, the selection is cleared and the adapter is
 * rebuilt.
 */
package net.selsavan.eisdigital.att.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import net.selsavan.eisdigital.recycler.adapter.StudNotInLectureAttAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Tab "students not in lecture": batch students whose subjects do not include the lecture. The
 * checked students are added to the lecture (action "addToLecture") and move to the other tab.
 */
public class FragmentStudNotInLecture extends Fragment {

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    RecyclerView recyclerStudNotInLect;
    CheckBox cbCheckAll;
    Button btnMoveToLecture;
    TextView tvLectName, tvDate, tvBatchTime;
    StudNotInLectureAttAdapter adapter;

    /**
     * Each adapter built here receives these two list objects, and a successful move edits them in
     * place. Any other holder of the same list objects therefore sees the moved students.
     */
    List<LectureAttendanceDto> lectureAttendanceStudInBatch = new ArrayList<>(0);
    List<LectureAttendanceDto> lectureAttendanceStudNotInBatch = new ArrayList<>(0);
    // students checked to move
    List<LectureAttendanceDto> toRemoveLectureAttendanceList = new ArrayList<>(0);
    RemoveFromLectureDto removeFromLectureDto;
    Integer instituteId;
    /**
     * These values come only from the arguments; they fill the header text and are copied into
     * every move request entry.
     */
    String lectureName, lectureDate, batchName, aTimeFrom, aTimeTo, facultyName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the lists stay empty and all lecture details stay null.
        Bundle args = getArguments();
        if (args != null) {
            if (args.getSerializable("lectureAttendanceStudInBatch") != null) {
                lectureAttendanceStudInBatch = (List<LectureAttendanceDto>) args.getSerializable("lectureAttendanceStudInBatch");
            }
            if (args.getSerializable("lectureAttendanceStudNotInBatch") != null) {
                lectureAttendanceStudNotInBatch = (List<LectureAttendanceDto>) args.getSerializable("lectureAttendanceStudNotInBatch");
            }
            removeFromLectureDto = (RemoveFromLectureDto) args.getSerializable("removeFromLectureDto");
            lectureName = args.getString("lectureName");
            lectureDate = args.getString("lectureDate");
            batchName = args.getString("batchName");
            aTimeFrom = args.getString("aTimeFrom");
            aTimeTo = args.getString("aTimeTo");
            facultyName = args.getString("facultyName");
            // getInt would return 0 for a missing key, so the key is checked first and instituteId
            // stays null when it is absent.
            if (args.containsKey("instituteId")) {
                instituteId = args.getInt("instituteId");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stud_not_in_lecture, container, false);
        context = getActivity();
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        tvLectName = root.findViewById(R.id.tvLectName);
        tvDate = root.findViewById(R.id.tvDate);
        tvBatchTime = root.findViewById(R.id.tvBatchTime);
        tvLectName.setText(lectureName);
        tvDate.setText(lectureDate);
        // Each part is added only when it is non-empty. For example, batch B1, 10:00 to 11:00 and
        // faculty F give "B1 10:00 - 11:00 (F)". With no aTimeFrom the whole time part is dropped,
        // even if aTimeTo is set. B1 with only 10:00 gives "B1 10:00 - ", which trim turns into
        // "B1 10:00 -".
        String batchTime = (StringUtility.isNotEmpty(batchName) ? batchName : "")
                + (StringUtility.isNotEmpty(aTimeFrom) ? " " + aTimeFrom + " - " + (StringUtility.isNotEmpty(aTimeTo) ? aTimeTo : "") : "")
                + (StringUtility.isNotEmpty(facultyName) ? " (" + facultyName + ")" : "");
        tvBatchTime.setText(batchTime.trim());

        recyclerStudNotInLect = root.findViewById(R.id.recyclerStudNotInLect);
        recyclerStudNotInLect.setLayoutManager(new LinearLayoutManager(context));
        // The first adapter gets null as the check-all flag, the same value refreshList(null)
        // passes after a move, rather than false.
        adapter = new StudNotInLectureAttAdapter(context, null, lectureAttendanceStudInBatch,
                lectureAttendanceStudNotInBatch, toRemoveLectureAttendanceList);
        recyclerStudNotInLect.setAdapter(adapter);

        cbCheckAll = root.findViewById(R.id.cbCheckAll);
        // Every toggle replaces the adapter instead of updating the existing one.
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshList(isChecked);
            }
        });

        btnMoveToLecture = root.findViewById(R.id.btnMoveToLecture);
        btnMoveToLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveStudentsToLecture();
            }
        });
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // students moved out of the lecture in the other tab show up here
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Boolean rather than boolean so that null can be passed. A new adapter over the same three
     * lists is set, which redraws every row; the selection list is handed over unchanged.
     */
    private void refreshList(Boolean checkedAll) {
        adapter = new StudNotInLectureAttAdapter(context, checkedAll, lectureAttendanceStudInBatch,
                lectureAttendanceStudNotInBatch, toRemoveLectureAttendanceList);
        recyclerStudNotInLect.setAdapter(adapter);
    }

    public void moveStudentsToLecture() {
        // Nothing is sent while no student is selected.
        if (toRemoveLectureAttendanceList.isEmpty()) {
            Toast.makeText(context, "No Student selected to move", Toast.LENGTH_LONG).show();
            return;
        }
        List<RemoveFromLectureDto> removeFromLectureDtos = new ArrayList<>(0);
        // One request entry is built per selected student, in selection order. Each one gets the
        // same lecture details from the arguments and the action "addToLecture".
        for (LectureAttendanceDto attendanceDto : toRemoveLectureAttendanceList) {
            RemoveFromLectureDto dto = new RemoveFromLectureDto();
            dto.setEnquiryId(attendanceDto.getEnquiryId());
            dto.setStudentName(attendanceDto.getName());
            dto.setAction("addToLecture");
            dto.setBatchName(batchName);
            dto.setDate(lectureDate);
            dto.setaTimeFrom(aTimeFrom);
            dto.setaTimeTo(aTimeTo);
            dto.setLectureName(lectureName);
            dto.setFacultyName(facultyName);
            removeFromLectureDtos.add(dto);
        }
        Map<String, Object> param = new HashMap<>();
        param.put("removeFromLectureDtos", JsonUtil.objectToJson(removeFromLectureDtos));
        // The schedule id comes only from the first selected entry, so every selected student is
        // sent under that one id; get(0) cannot throw here because the empty case returned above.
        param.put("batchLectureScheduleDailyId", toRemoveLectureAttendanceList.get(0).getBatchLectureScheduleDailyId());
        // instituteId is left out of the request when the arguments had none.
        if (instituteId != null) {
            param.put("instituteId", instituteId);
        }
        new MoveStudentsToLectureAsyncTask(param).execute();
    }

    public void moveStudentsSuccessHandler(String result) {
        // On failure the lists and the selection stay as they were, so the same move can be tried
        // again; the raw result text is shown as a toast before the fail message.
        if (HttpUtil.isFailed(result) || HttpUtil.hasError(result)) {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            customDialogWithMsg.showFailMessage("Failed to move student", true);
        } else {
            // The count is taken before the selection is cleared below, so the success message can
            // show it.
            int count = toRemoveLectureAttendanceList.size();
            for (LectureAttendanceDto attendanceDto : toRemoveLectureAttendanceList) {
                // Each moved entry is marked as in the subject and removed from the not-in list by
                // equals. It is then appended to the in-batch list unless an equal entry is
                // already there, so repeats do not duplicate it.
                attendanceDto.setIsNotInSubject(false);
                lectureAttendanceStudNotInBatch.remove(attendanceDto);
                if (!lectureAttendanceStudInBatch.contains(attendanceDto)) {
                    lectureAttendanceStudInBatch.add(attendanceDto);
                }
            }
            // The selection is cleared only after the loop, because the loop iterates over it.
            toRemoveLectureAttendanceList.clear();
            // If the box was checked, this fires its listener, which rebuilds the adapter with
            // false; refreshList(null) then rebuilds it once more with null.
            cbCheckAll.setChecked(false);
            refreshList(null);
            customDialogWithMsg.showSuccessMessage(count + " Student(s) moved to lecture.", true);
        }
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread, and doInBackground runs the request
     * off the main thread.
     */
    class MoveStudentsToLectureAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        MoveStudentsToLectureAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Student is moving...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The path is appended to the role-specific REST base URL, and the request is a POST
            // carrying the stored access token.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/moveMultiStudentToNotInLect";
            return HttpUtil.send(context, url, "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading dialog is not dismissed here; the handler goes straight to
            // showSuccessMessage or showFailMessage on the same CustomDialogWithMsg.
            moveStudentsSuccessHandler(result);
        }
    }
}
