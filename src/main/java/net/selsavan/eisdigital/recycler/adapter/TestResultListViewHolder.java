/*
 * Shows one test result row: name, date, mode, and a percentage or an absent marker; a tap opens
 * the full result. The constructor captures the percentage view's original colours and builds one
 * dialog per holder, and both are reused across binds. bind reads the DTO again each time and
 * replaces the click listener.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.TestResultDtoRest;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;

public class TestResultListViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Restored for rows that are not absent, because a recycled holder may still be red from an
     * absent student.
     */
    private final ColorStateList defaultPercentageColors;

    public TestResultListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        defaultPercentageColors = ((TextView) itemView.findViewById(R.id.percentage)).getTextColors();
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
    }

    @SuppressLint("SetTextI18n")
    void bind(final TestResultDtoRest dto) {
        TextView tvTitle = (TextView) itemView.findViewById(R.id.firstLine);
        TextView tvDesc =  (TextView) itemView.findViewById(R.id.secondLine);
        TextView percentage =  (TextView) itemView.findViewById(R.id.percentage);
        TextView tvDay = (TextView) itemView.findViewById(R.id.textViewDay);
        TextView tvMonth = (TextView) itemView.findViewById(R.id.textViewMonth);
        TextView tvTestMode = (TextView) itemView.findViewById(R.id.tvTestMode);
        tvTitle.setText(dto.getTestName());
        tvDesc.setText(dto.getDot());
        tvTestMode.setText(dto.getTestMode());
        // An attendance value of "A", in any case, marks the student absent. Otherwise a null
        // percentage shows "N/A" and a value of 85 shows "85%".
        if (StringUtility.isNotEmpty(dto.getAttendance()) && dto.getAttendance().equalsIgnoreCase("A")) {
            percentage.setText("Absent");
            percentage.setTextColor(Color.RED);
        } else {
            percentage.setText(dto.getPercentage() != null ? (dto.getPercentage() + "%") : "N/A");
            percentage.setTextColor(defaultPercentageColors);
        }
        // getDot must not be null, and a non-empty value must have the day before the first "/"
        // and the month after it. A month token "03" loses its leading zero to become "3", and 2
        // is passed to DateUtility.theMonth.
        if (!dto.getDot().equals("")) {
            String dot = dto.getDot();
            String day = dot.split("/")[0];
            String month = dot.split("/")[1];
            if (month.startsWith("0")) {
                month = month.substring(1);
            }
            tvDay.setText(day);
            tvMonth.setText(DateUtility.theMonth(new Integer(month) - 1));
        } else {
            tvDay.setText("");
            tvMonth.setText("");
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Absent students get a message dialog instead of the result screen, because no
                // result is available for them.
                if (StringUtility.isNotEmpty(dto.getAttendance()) && dto.getAttendance().equalsIgnoreCase("A")) {
                    customDialogWithMsg.showDialogMessage("Message", "Result not available, student absent in " + dto.getTestName() + " test.", true);
                } else {
                    AppNavigator.stud.openTestResult(context, dto.getOtTestResultId());
                }
            }
        });
    }
}
