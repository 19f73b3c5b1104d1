/*
 * Lists offline assignments in a RecyclerView, one card per assignment. AssignmentHelperUtil sets
 * the download buttons, batch names and deadline, and this adapter fills the rest. Each row's
 * clickable area carries its assignment as a view tag under the recyclerListAssignment key. One
 * shared click listener, attached when the holder is created, reads that tag and opens the
 * submitted-students screen for that assignment. Binding also shows or hides the reevaluation
 * count, submission badge and grace text from nullable values, and reports each bound position
 * with the item count to an optional position handler.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.assignment.dto.OfflineAssignmentDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.assignment.service.AssignmentHelperUtil;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.StringUtility;

import ru.nikartm.support.ImageBadgeView;

public class AssignmentListBoAdapter extends RecyclerView.Adapter<AssignmentListBoAdapter.AssignmentViewHolder> {
    Context context;
    List<OfflineAssignmentDto> list;
    private MyRecyclerPositionHandler myRecyclerPositionHandler;

    public AssignmentListBoAdapter(List<OfflineAssignmentDto> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, int position) {
        OfflineAssignmentDto assignmentDTO = list.get(position);
        // The tag is refreshed on every bind, so the shared listener always reads the assignment
        // bound most recently, not the one present when the holder was created.
        holder.layoutClickable.setTag(R.id.recyclerListAssignment, assignmentDTO);
        AssignmentHelperUtil.resetBtnDownloadQuesPaper(context, holder.btnDownloadQuesPaper, assignmentDTO);
        AssignmentHelperUtil.resetBtnDownloadAnswerSheet(context, holder.btnDownloadAnsSheet, assignmentDTO);
        AssignmentHelperUtil.resetBatchName(context, holder.tvBatchNames, assignmentDTO);

        // Three pending shows "3 Reevaluation Pending"; a null or zero count hides the line.
        if (assignmentDTO.getTotalPendingReevaluation() != null && assignmentDTO.getTotalPendingReevaluation() > 0) {
            holder.tvReevaluationRequested.setVisibility(View.VISIBLE);
            String msg = assignmentDTO.getTotalPendingReevaluation() + " Reevaluation Pending";
            holder.tvReevaluationRequested.setText(msg);
        } else {
            holder.tvReevaluationRequested.setVisibility(View.GONE);
        }

        // Concatenating with "" turns the numbers into text, so a null count shows as "null".
        holder.tvTotalQuestion.setText("" + assignmentDTO.getQuestionCount());
        holder.tvTotalMarks.setText("" + assignmentDTO.getTotalMark());
        holder.tvAssignmentName.setText(assignmentDTO.getName());
        // Shows "N/A" for an empty faculty name.
        holder.tvFacultyName.setText(StringUtility.isEmpty(assignmentDTO.getFacultyName()) ? "N/A" : assignmentDTO.getFacultyName());
        AssignmentHelperUtil.resetDeadline(context, holder.tvDeadLine, assignmentDTO);

        // The badge is hidden for a null or zero count; any other value, such as 5, is shown as
        // the badge number.
        if (assignmentDTO.getTotalSubmission() != null && assignmentDTO.getTotalSubmission() != 0) {
            holder.imageBadgeViewAnswersCount.setVisibility(View.VISIBLE);
            holder.imageBadgeViewAnswersCount.setBadgeValue(assignmentDTO.getTotalSubmission());
        } else {
            holder.imageBadgeViewAnswersCount.setVisibility(View.GONE);
        }
        // The button strip is hidden on every row of this list.
        holder.layout_view_buttons.setVisibility(View.GONE);
        holder.tvAssignmentName.setText(assignmentDTO.getName());
        // Called on every bind with the bound position and the current list size.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }

        // A grace period of 15 shows "Grace: 15 min"; null hides the line.
        if (assignmentDTO.getGracePeriod() != null) {
            holder.tvGrace.setText("Grace: " + assignmentDTO.getGracePeriod() + " min");
            holder.tvGrace.setVisibility(View.VISIBLE);
        } else {
            holder.tvGrace.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_assignment_item, parent, false);

        return new AssignmentViewHolder(view);
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    /**
     * Shared by all rows. It finds the assignment from the view tag rather than from a position,
     * and does nothing for a view that has no tag.
     */
    View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OfflineAssignmentDto offlineAssignmentDto = (OfflineAssignmentDto) (view.getTag(R.id.recyclerListAssignment));
            if (offlineAssignmentDto != null)
                AppNavigator.assignmentSubmittedStud(context, offlineAssignmentDto);
        }
    };

    /**
     * Child views are found once for each holder and reused on every bind.
     */
    class AssignmentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAssignmentName;
        public TextView tvDeadLine;
        public TextView tvFacultyName;
        public TextView tvGrace;
        public View layoutClickable;
        public ImageBadgeView imageBadgeViewAnswersCount;
        public TextView tvBatchNames;
        public TextView tvTotalQuestion;
        public TextView tvTotalMarks;
        public LinearLayout layout_view_buttons;
        public Button btnDownloadQuesPaper;
        public Button btnDownloadAnsSheet;
        public TextView tvReevaluationRequested;

        public AssignmentViewHolder(View itemView) {
            super(itemView);
            layoutClickable = itemView.findViewById(R.id.layoutClickable);
            // Attached once here because the listener reads its data from the tag that each bind
            // sets.
            layoutClickable.setOnClickListener(rowClickListener);
            this.tvAssignmentName = (TextView) itemView.findViewById(R.id.tvAssignmentName);
            this.tvDeadLine = itemView.findViewById(R.id.tvDeadLine);
            this.tvFacultyName = itemView.findViewById(R.id.tvFacultyName);
            this.tvGrace = itemView.findViewById(R.id.tvGrace);
            this.imageBadgeViewAnswersCount = itemView.findViewById(R.id.imageBadgeViewAnswersCount);
            this.tvBatchNames = itemView.findViewById(R.id.tvBatchNames);
            this.tvTotalQuestion = itemView.findViewById(R.id.tvTotalQuestion);
            this.tvTotalMarks = itemView.findViewById(R.id.tvTotalMarks);
            this.layout_view_buttons = itemView.findViewById(R.id.layout_view_buttons);
            this.btnDownloadQuesPaper = itemView.findViewById(R.id.btnDownloadQuesPaper);
            this.btnDownloadAnsSheet = itemView.findViewById(R.id.btnDownloadAnswerSheet);
            this.tvReevaluationRequested = itemView.findViewById(R.id.tvReevaluationRequested);
        }
    }
}
