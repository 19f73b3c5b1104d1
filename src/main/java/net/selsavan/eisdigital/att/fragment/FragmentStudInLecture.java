/*
 * Reads the two attendance lists, a RemoveFromLectureDto, the lecture name and date, and an
 * optional institute id from the fragment arguments in onCreate. onCreateView then builds one
 * adapter over those same list objects. The all-switch rewrites the attendance of every in-batch
 * entry and hands the list back to the adapter. The save button and the menu save item both send
 * the in-batch list as JSON from an AsyncTask. The result handler either shows the error text or
 * closes the hosting activity.
 */
package net.selsavan.eisdigital.att.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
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
import net.selsavan.eisdigital.recycler.adapter.StudAttAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * Tab "students in lecture": present/absent switch per student, long-press for leave or to move a
 * student to the other tab, and save. Works on the lists the tabbed activity passes to both tabs.
 */
public class FragmentStudInLecture extends Fragment {

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    RecyclerView recyclerStudentAtt;
    Switch switchAll;
    Button btnSaveAtt;
    TextView tvLectName, tvDate;
    StudAttAdapter adapter;

    /**
     * Both lists start empty, so save and the all-switch still work when no argument was given.
     * When arguments carry them, these fields and the adapter hold the same list objects, so a
     * change made to an entry through the adapter is what saveStudAttendance sends.
     */
    List<LectureAttendanceDto> lectureAttendanceStudInBatch = new ArrayList<>(0);
    List<LectureAttendanceDto> lectureAttendanceStudNotInBatch = new ArrayList<>(0);
    RemoveFromLectureDto removeFromLectureDto;
    /**
     * Boxed, so it stays null when the bundle has no instituteId key, and the adapter then
     * receives that null.
     */
    Integer instituteId;
    String lectureName, lectureDate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the save item of the activity's menu (add_att_menu) is handled here
        setHasOptionsMenu(true);
        // getArguments is null when the fragment was created without arguments; in that case the
        // empty lists and null fields stay as they are.
        Bundle args = getArguments();
        if (args != null) {
            // The null check keeps the empty default list instead of replacing it with null. The
            // cast only checks that the value is a List, so a list with another element type would
            // fail only when one of its elements is used.
            if (args.getSerializable("lectureAttendanceStudInBatch") != null) {
                lectureAttendanceStudInBatch = (List<LectureAttendanceDto>) args.getSerializable("lectureAttendanceStudInBatch");
            }
            if (args.getSerializable("lectureAttendanceStudNotInBatch") != null) {
                lectureAttendanceStudNotInBatch = (List<LectureAttendanceDto>) args.getSerializable("lectureAttendanceStudNotInBatch");
            }
            removeFromLectureDto = (RemoveFromLectureDto) args.getSerializable("removeFromLectureDto");
            lectureName = args.getString("lectureName");
            lectureDate = args.getString("lectureDate");
            // containsKey is checked because getInt returns 0 for a missing key, which would turn
            // an absent id into a real id 0.
            if (args.containsKey("instituteId")) {
                instituteId = args.getInt("instituteId");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_add_attendance, container, false);
        // The activity serves as the context for the dialog, the toasts and the HTTP calls, and it
        // is cast to Activity when a save succeeds.
        context = getActivity();
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        recyclerStudentAtt = root.findViewById(R.id.recyclerStudentAtt);
        recyclerStudentAtt.setLayoutManager(new LinearLayoutManager(context));
        switchAll = root.findViewById(R.id.switchAll);
        btnSaveAtt = root.findViewById(R.id.btnSaveAtt);
        tvLectName = root.findViewById(R.id.tvLectName);
        tvDate = root.findViewById(R.id.tvDate);
        tvLectName.setText(lectureName);
        tvDate.setText(lectureDate);

        // The adapter is built once with the switch's current state; the all-switch later updates
        // this same adapter rather than replacing it.
        adapter = new StudAttAdapter(context, switchAll.isChecked(), lectureAttendanceStudInBatch,
                lectureAttendanceStudNotInBatch, instituteId, true, removeFromLectureDto);
        recyclerStudentAtt.setAdapter(adapter);

        switchAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presentAllStud(isChecked);
            }
        });
        btnSaveAtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStudAttendance();
            }
        });
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // students moved back from the other tab show up when this tab is shown again
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The menu item and the save button run the same save.
        if (item.getItemId() == R.id.btnSave) {
            saveStudAttendance();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // marks every student of this tab present or absent
    public void presentAllStud(boolean isPresent) {
        // Every entry, including one set by hand before, is overwritten with "P" for present or
        // "A" for absent; the adapter then receives the same list and flag and redraws.
        for (LectureAttendanceDto lectureAttendanceDto : lectureAttendanceStudInBatch) {
            lectureAttendanceDto.setAttendance(isPresent ? "P" : "A");
        }
        adapter.updateList(lectureAttendanceStudInBatch, isPresent);
        adapter.notifyDataSetChanged();
    }

    public void saveStudAttendance() {
        // An empty list is never sent; the toast is the only result.
        if (lectureAttendanceStudInBatch.isEmpty()) {
            Toast.makeText(context, "Students not found in this lecture", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>(0);
        // The whole list goes as a single JSON string under one parameter, so each entry's
        // attendance value at this moment is what gets posted.
        params.put("jsonAttendanceList", JsonUtil.objectToJson(lectureAttendanceStudInBatch));
        new SaveLectureAttendanceAsync(params).execute();
    }

    public void saveLectureAttendanceSuccessHandler(String result) {
        // On an error or failure text the screen stays open and the text is shown as a toast; any
        // other answer closes the hosting activity and is also shown as a toast.
        if (HttpUtil.hasError(result) || HttpUtil.isFailed(result)) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        } else {
            ((Activity) context).finish();
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on the UI
     * thread around it; the loading dialog is therefore up for the whole request.
     */
    class SaveLectureAttendanceAsync extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        SaveLectureAttendanceAsync(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Attendance is saving...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The path is appended to the role-specific REST base URL, and the request is a POST
            // carrying the stored access token.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/saveLectureAttendance";
            return HttpUtil.send(context, url, "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the result is handled, so it is gone both when a
            // toast is shown and when the activity finishes.
            customDialogWithMsg.dismiss();
            saveLectureAttendanceSuccessHandler(result);
        }
    }
}
