/*
 * Fills one student row from a StudentDetailDTO and handles taps on it. bind looks up the row's
 * views on every call and exposes cbStudent, whose state and listener the adapter sets after bind.
 * A tap opens the student's profile or toggles that checkbox, depending on whether selection mode
 * has made it visible.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.studentparent.dto.StudentDetailDTO;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;

public class StudentListViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvDay;
    public TextView tvMonth;
    public TextView tvMobile;
    public CheckBox cbStudent;
    View itemView;
    Context context;

    public StudentListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    void bind(StudentDetailDTO studentDTO, Integer instituteId, String instCode) {
        tvTitle = (TextView) itemView.findViewById(R.id.firstLine);
        tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
        tvDesc = (TextView) itemView.findViewById(R.id.secondLine);
        tvDay = (TextView) itemView.findViewById(R.id.tvDay);
        tvMonth = (TextView) itemView.findViewById(R.id.tvMonth);
        cbStudent = (CheckBox) itemView.findViewById(R.id.cbStudent);
        tvTitle.setText("");
        tvDesc.setText("");
        tvDay.setText("");
        tvMonth.setText("");
        tvTitle.setText(studentDTO.getName());
        tvMobile.setText(studentDTO.getContact());
        // getBatch must not be null; its batch names, joined by "<br/>", are shown joined by ", ".
        tvDesc.setText(studentDTO.getBatch().replace("<br/>", ", "));
        // The registration date is parsed and reformatted as "dd MMM yyyy", and an empty result
        // shows "N/A". Otherwise splitting on spaces gives day, month-abbreviation and year
        // tokens, and only the first two are shown.
        String dateTime = DateUtility.dateToString(DateUtility.stringToDate(studentDTO.getRegDate()), "dd MMM yyyy");
        if (StringUtility.isEmpty(dateTime)) {
            tvDay.setText("N/A");
            tvMonth.setText("");
        } else {
            String[] dateTimeArray = dateTime.split(" ");
            tvDay.setText(dateTimeArray[0]);
            tvMonth.setText(dateTimeArray[1]);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is false while the checkbox is hidden outside selection mode, so the tap
                // opens the profile. In selection mode, toggling the checkbox fires the adapter's
                // listener, which records the choice and updates the menu.
                if (!cbStudent.isShown()) {
                    AppNavigator.studentProfileView(context, studentDTO.getEnquiryNo(), instituteId, instCode);
                } else {
                    cbStudent.setChecked(!cbStudent.isChecked());
                }
            }
        });
    }
}
