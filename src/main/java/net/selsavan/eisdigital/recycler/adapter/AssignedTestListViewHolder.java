/*
 * Fills one assigned-test row. It shows the test name and date, a result button only when the
 * recent result id is positive, and a Paused label with an icon when a test result id exists.
 * Views are looked up on each bind rather than cached in fields. Clicking the result button opens
 * that result through AppNavigator with the holder's context.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.studpane.dto.OTTestAssignDTO;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.StringUtility;

public class AssignedTestListViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    Context context;

    public AssignedTestListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    void bind(OTTestAssignDTO dto) {
        TextView tvTestName = itemView.findViewById(R.id.tvTestName);
        TextView tvTestDate = itemView.findViewById(R.id.tvTestDate);
        TextView tvTestStatus = itemView.findViewById(R.id.tvTestStatus);
        ImageView ivResultPaused = itemView.findViewById(R.id.tvIconResultPaused);
        Button button = itemView.findViewById(R.id.btnResult);

        tvTestName.setText(dto.getOttest().getName());
        // Only a non-empty date is shown; otherwise the text is cleared so a recycled row does not
        // keep the previous test's date.
        tvTestDate.setText(StringUtility.isNotEmpty(dto.getOttest().getDot()) ? dto.getOttest().getDot() : "");

        // The listener is cleared first so that a recycled row whose new test has no result cannot
        // open the previous test's result.
        button.setOnClickListener(null);
        // A null or non-positive id hides the button: an id of 0 hides it and 17 shows it.
        if (dto.getRecentResultId() != null && dto.getRecentResultId() > 0) {
            button.setVisibility(View.VISIBLE);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppNavigator.stud.openTestResult(context,dto.getRecentResultId());
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        // Any non-null test result id, whatever its value, marks the test as paused.
        if (dto.getOttestResultId() != null) {
            tvTestStatus.setText("Paused");
            tvTestStatus.setVisibility(View.VISIBLE);
            ivResultPaused.setVisibility(View.VISIBLE);
        } else {
            tvTestStatus.setVisibility(View.GONE);
            ivResultPaused.setVisibility(View.GONE);
        }
    }
}
