/*
 * Lists the students of the not-in-batch list, each as a checkbox labelled with the student's
 * name. It keeps toRemoveLectureAttendanceList, the caller's own list, matched to the checked
 * boxes: checking adds the student and unchecking removes them. When checkedAll is non-null it is
 * applied once per student on first bind. After that, membership in the move list alone decides
 * each checkbox's state.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.attendance.dto.LectureAttendanceDto;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;

public class StudNotInLectureAttAdapter extends RecyclerView.Adapter<StudNotInLectureAttAdapter.StudAttViewHolder> implements View.OnClickListener {

    Context context;
    /**
     * Used here only in the null checks of the move-list helpers; rows come from
     * lectureAttendanceStudNotInBatch.
     */
    List<LectureAttendanceDto> lectureAttendanceStudInBatch;
    List<LectureAttendanceDto> lectureAttendanceStudNotInBatch;
    /**
     * Null leaves the move list as the caller passed it. True or false is applied to each student
     * once, on that student's first bind.
     */
    Boolean checkedAll;
    List<LectureAttendanceDto> toRemoveLectureAttendanceList;
    /**
     * Students that have already had checkedAll applied, so rebinding a row after scrolling does
     * not undo the user's own choice.
     */
    List<LectureAttendanceDto> selectAllApplied = new ArrayList<>();


    public StudNotInLectureAttAdapter(Context context,
                                      Boolean checkedAll,
                                      List<LectureAttendanceDto> lectureAttendanceStudInBatch,
                                      List<LectureAttendanceDto> lectureAttendanceStudNotInBatch,
                                      List<LectureAttendanceDto> toRemoveLectureAttendanceList) {
        this.context = context;
        this.checkedAll = checkedAll;
        this.lectureAttendanceStudInBatch = lectureAttendanceStudInBatch;
        this.lectureAttendanceStudNotInBatch = lectureAttendanceStudNotInBatch;
        this.toRemoveLectureAttendanceList = toRemoveLectureAttendanceList;
    }

    @NonNull
    @Override
    public StudAttViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stud_attd_not_in_row, parent, false);
        return new StudAttViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(StudAttViewHolder holder, int position) {
        RelativeLayout row = (RelativeLayout) holder.itemView;
        LectureAttendanceDto lectureAttendanceDto = lectureAttendanceStudNotInBatch.get(position);
        CheckBox attCheckBox = holder.attCheckBox;

        // Removed before the checkbox state is set, so the setChecked below does not fire the
        // previous student's listener and change the move list.
        attCheckBox.setOnCheckedChangeListener(null);

        // A non-null checkedAll sets each student's state in the move list the first time the
        // row is bound; after that the user's own checkbox changes are kept.
        if (checkedAll != null) {
            if (!selectAllApplied.contains(lectureAttendanceDto)) {
                selectAllApplied.add(lectureAttendanceDto);
                if (checkedAll) {
                    addToMoveList(lectureAttendanceDto);
                } else {
                    removeFromMoveList(lectureAttendanceDto);
                }
            }
        }
        // The checkbox shows whether this student is in the move list.
        attCheckBox.setChecked(toRemoveLectureAttendanceList.contains(lectureAttendanceDto));
        attCheckBox.setOnCheckedChangeListener(new CustomCheckedChangeListener(lectureAttendanceDto));
        attCheckBox.setText(lectureAttendanceDto.getName());
    }

    @Override
    public int getItemCount() {
        return lectureAttendanceStudNotInBatch.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.studAttRow:
                Switch attSwith = v.findViewById(R.id.attSwith);
                changeSwitchStatus(attSwith);
                break;
        }
    }


    /**
     * Removing first keeps the student in the list at most once; a student already present is
     * moved to the end. This method and removeFromMoveList do nothing unless both student lists
     * are non-null.
     */
    public void addToMoveList(LectureAttendanceDto attendanceDto) {
        if(lectureAttendanceStudNotInBatch!=null && lectureAttendanceStudInBatch!=null){
            toRemoveLectureAttendanceList.remove(attendanceDto);
            toRemoveLectureAttendanceList.add(attendanceDto);
        }
    }

    public void removeFromMoveList(LectureAttendanceDto attendanceDto) {
        if(lectureAttendanceStudNotInBatch!=null && lectureAttendanceStudInBatch!=null){
            toRemoveLectureAttendanceList.remove(attendanceDto);
        }
    }

    /**
     * Inverts the given switch's checked state.
     */
    public void changeSwitchStatus(Switch attSwitch) {
        attSwitch.setChecked(!attSwitch.isChecked());
    }


    class StudAttViewHolder extends RecyclerView.ViewHolder {
        public CheckBox attCheckBox;


        public StudAttViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            attCheckBox = itemView.findViewById(R.id.attCheckBox);
        }
    }

    class CustomCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        LectureAttendanceDto attendanceDto;

        public CustomCheckedChangeListener(LectureAttendanceDto attendanceDto) {
            this.attendanceDto = attendanceDto;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The move list follows the checkbox: checked adds and unchecked removes, through the
            // same null-checked helpers that select-all uses.
            if (isChecked) {
                addToMoveList(attendanceDto);
            } else {
                removeFromMoveList(attendanceDto);
            }
        }
    }
}
