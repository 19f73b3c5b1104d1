/*
 * Binds a student's assignments into cards for a RecyclerView. Each bind fills one card from its
 * OfflineAssignmentDto: download buttons, counts, faculty, start time, deadline, grace period and
 * a submission badge. It then rebuilds a strip of buttons, which can hold one "Add Submission"
 * button and one "View Submission" button per stored submission id. The institute config can hide
 * the answer-sheet button until the end time has passed. Taps hand the assignment or submission
 * id, plus the shared PDF Uri list, to AppNavigator.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.assignment.dto.OfflineAssignmentDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.assignment.service.AssignmentHelperUtil;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;

import ru.nikartm.support.ImageBadgeView;

public class AssignmentListStudentAdapter extends RecyclerView.Adapter<AssignmentListStudentAdapter.AssignmentViewHolder> {
    /**
     * The caller's list is held as is. Every row is read from it by index, so it must not change
     * size unless the adapter is notified.
     */
    List<OfflineAssignmentDto> list;
    Context context;
    InstFormConfigDao instFormConfigDao;
    private MyRecyclerPositionHandler myRecyclerPositionHandler;
    private LayoutInflater layoutInflater;
    /**
     * Never read here; it is passed unchanged to AppNavigator each time "Add Submission" opens the
     * answer screen.
     */
    List<Uri> uriPdfList;
    /**
     * Rewritten on every bind from the institute config, so it only holds the value read for the
     * most recent row.
     */
    private boolean showAnswerPaperAfterEndTime=false;

    public AssignmentListStudentAdapter(List<OfflineAssignmentDto> list, List<Uri> uriPdfList, Context applicationContext) {
        this.context = applicationContext;
        this.list = list;
        this.uriPdfList = uriPdfList;
        this.instFormConfigDao=new InstFormConfigDao(applicationContext);
        this.layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(@NonNull AssignmentViewHolder holder, final int position) {

        OfflineAssignmentDto assignmentDto = list.get(position);

        // Both download buttons are reset by the helper before anything else, so the visibility
        // rule below can only hide the answer-sheet button and never re-shows it.
        AssignmentHelperUtil.resetBtnDownloadQuesPaper(context,holder.btnDownloadQuesPaper,assignmentDto);
        AssignmentHelperUtil.resetBtnDownloadAnswerSheet(context,holder.btnDownloadAnsSheet,assignmentDto);

        // The flag is looked up in the assignment_setting form config for the institute id stored
        // in PrefHelper. If it is true and the end time has not passed yet, the answer sheet stays
        // hidden.
        showAnswerPaperAfterEndTime=instFormConfigDao.getConfigBoolean(ConfigPropName.show_answer_paper_after_end_time,ConfigFormName.assignment_setting,PrefHelper.get(context).getInstId());

        if(showAnswerPaperAfterEndTime){
            if(!AssignmentHelperUtil.isEndTimePassed(assignmentDto)){
                holder.btnDownloadAnsSheet.setVisibility(View.GONE);
            }
        }

        AssignmentHelperUtil.resetBatchName(context,holder.tvBatchNames,assignmentDto);

        // A null or zero pending count hides the label. With 2 pending, the label reads "2
        // Reevaluation Requested".
        if(assignmentDto.getTotalPendingReevaluation()!=null && assignmentDto.getTotalPendingReevaluation()>0){
            holder.tvReevaluationRequested.setVisibility(View.VISIBLE);
            String text = assignmentDto.getTotalPendingReevaluation() + " Reevaluation Requested";
            holder.tvReevaluationRequested.setText(text);
        }else{
            holder.tvReevaluationRequested.setVisibility(View.GONE);
        }

        holder.tvTotalQuestion.setText(assignmentDto.getQuestionCount()+"");
        holder.tvTotalMarks.setText(assignmentDto.getTotalMark()+"");

        holder.tvAssignmentName.setText(assignmentDto.getName());

        // An empty or null faculty name shows "N/A" so that the field is never blank.
        holder.tvFacultyName.setText(StringUtility.isEmpty(assignmentDto.getFacultyName())? "N/A" : assignmentDto.getFacultyName());

        if(assignmentDto.getStartDateTime() != null){
            holder.tvStartTime.setVisibility(View.VISIBLE);
            // The pattern gives a 12-hour clock with a marker, for example "05/03/2024 02:30 PM",
            // shown under "Start at" on a second line.
            String startTime =DateUtility.dateToString(assignmentDto.getStartDateTime(),"dd/MM/yyyy hh:mm a");
            holder.tvStartTime.setText("Start at\n" +startTime);
        }else{
            holder.tvStartTime.setVisibility(View.GONE);
        }

        AssignmentHelperUtil.resetDeadline(context, holder.tvDeadLine, assignmentDto);


        // The badge shows how many submissions exist. It is hidden both when the count is null and
        // when it is 0.
        if(assignmentDto.getTotalSubmission() != null && assignmentDto.getTotalSubmission() != 0){
            holder.imageBadgeViewAnswersCount.setVisibility(View.VISIBLE);
            holder.imageBadgeViewAnswersCount.setBadgeValue(assignmentDto.getTotalSubmission());
        }else{
            holder.imageBadgeViewAnswersCount.setVisibility(View.GONE);
        }

        // Holders are recycled, so the dynamic buttons from a previous row must be cleared here,
        // or they would pile up on each rebind.
        holder.layout_view_buttons.removeAllViews();

        //if resubmission is allowed we show Add Submission button
        boolean buttonsAvailable = false;
        // The Add Submission button is offered while submissions are below the allowed count. For
        // example, a resubmission count of 3 with 1 submission passes, and 3 with 3 does not. Both
        // values must be non-null for the check.
        if(assignmentDto.getTotalSubmission() != null && assignmentDto.getResubmissionCount() != null){
            if(assignmentDto.getResubmissionCount() > assignmentDto.getTotalSubmission()){//Add Submission
                addSubmissionButton(holder.layout_view_buttons, assignmentDto);
                buttonsAvailable = true;
            }
        }

        if(assignmentDto.getTotalSubmission() != null && assignmentDto.getTotalSubmission() > 0 &&
                StringUtility.isNotEmpty(assignmentDto.getSubmissionIds())){
            // The ids come as a comma-separated string, such as "12,15". That gives "View
            // Submission" for 12 and "View Submission 2" for 15, in string order. Each piece is
            // parsed with Integer.parseInt.
            String[] submissionIds = assignmentDto.getSubmissionIds().split(",");
            int count = 0;
            for (String submissionIdStr : submissionIds){
                Integer submissionId = Integer.parseInt(submissionIdStr);
                count++;
                addViewSubmissionButton(holder.layout_view_buttons, submissionId, count, assignmentDto.getIsPdf());
                buttonsAvailable = true;
            }
        }

        // The button strip is collapsed entirely when neither kind of button was requested for
        // this row.
        if(buttonsAvailable){
            holder.layout_view_buttons.setVisibility(View.VISIBLE);
        }else{
            holder.layout_view_buttons.setVisibility(View.GONE);
        }

        // The optional handler is told of every bind, with the position and the total row count.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }


        // The grace period is shown in minutes, for example "Grace: 15 min". A null value hides
        // the label.
        if(assignmentDto.getGracePeriod() != null){
            holder.tvGrace.setText("Grace: " + assignmentDto.getGracePeriod() + " min");
            holder.tvGrace.setVisibility(View.VISIBLE);
        }else {
            holder.tvGrace.setVisibility(View.GONE);
        }
    }

    /**
     * Once the end time has passed, nothing is inflated or added.
     */
    private void addSubmissionButton(LinearLayout layout, OfflineAssignmentDto dto) {
        if(AssignmentHelperUtil.isEndTimePassed(dto)){
            return;
        }
        // Each dynamic button is inflated from its own layout with no parent. The whole inflated
        // view is added to the strip, not only the inner Button.
        View newButton = layoutInflater.inflate(R.layout.layout_button_submission_view, null, false);

        Button button = newButton.findViewById(R.id.button);
        button.setText("Add Submission");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The times are checked again on tap, because time can pass between bind and tap.
                // Before the start, the tap shows the start time. After the end, it shows the
                // deadline text. Only inside the window does it open the answer screen.
                if(AssignmentHelperUtil.isStartTimePassed(dto)){
                    if(AssignmentHelperUtil.isEndTimePassed(dto)){
                        String msg = "It's deadline was " + dto.getDateStr()+" "+dto.getTimeStr();
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }else {
                        AppNavigator.addAssignmentAnswers(context, dto.getOfflineassignmentId(), dto.getIsPdf(), uriPdfList);
                    }
                }else{
                    String startDate = "Please start at " +
                            DateUtility.dateToString(dto.getStartDateTime(), "dd MMM hh:mm a");
                    Toast.makeText(context, startDate, Toast.LENGTH_LONG).show();
                }
            }
        });
        layout.addView(newButton);
    }

    /**
     * One button is made per submission. submissionCount is the 1-based position of the id in the
     * list and only decides the label suffix.
     */
    private void addViewSubmissionButton(LinearLayout layout, Integer submissionId, Integer submissionCount, Boolean isPdf) {
        View newButton = layoutInflater.inflate(R.layout.layout_button_submission_view, null, false);

        Button button = newButton.findViewById(R.id.button);
        button.setText("View Submission" + (submissionCount>1 ? " "+submissionCount : ""));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the submission id and the PDF flag are passed. The assignment and student
                // ids go as null.
                AppNavigator.viewAssignmentAnswers(context, submissionId, null, null, isPdf);
            }
        });

        layout.addView(newButton);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public AssignmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches the holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_assignment_item, parent,false);
        return new AssignmentViewHolder(view);
    }

    /**
     * Every child view is looked up once per holder, so binds only set values.
     */
    class AssignmentViewHolder extends RecyclerView.ViewHolder{
        public TextView tvAssignmentName;
        public TextView tvStartTime;
        public TextView tvDeadLine;
        public TextView tvFacultyName;
        public TextView tvGrace;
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
            tvAssignmentName=itemView.findViewById(R.id.tvAssignmentName);
            tvStartTime=itemView.findViewById(R.id.tvStartTime);
            tvDeadLine=itemView.findViewById(R.id.tvDeadLine);
            tvFacultyName=itemView.findViewById(R.id.tvFacultyName);
            tvGrace = itemView.findViewById(R.id.tvGrace);
            imageBadgeViewAnswersCount=itemView.findViewById(R.id.imageBadgeViewAnswersCount);
            tvBatchNames=itemView.findViewById(R.id.tvBatchNames);
            tvTotalQuestion=itemView.findViewById(R.id.tvTotalQuestion);
            tvTotalMarks=itemView.findViewById(R.id.tvTotalMarks);
            layout_view_buttons=itemView.findViewById(R.id.layout_view_buttons);
            btnDownloadQuesPaper = itemView.findViewById(R.id.btnDownloadQuesPaper);
            btnDownloadAnsSheet = itemView.findViewById(R.id.btnDownloadAnswerSheet);
            tvReevaluationRequested = itemView.findViewById(R.id.tvReevaluationRequested);

            // The card's container is made neither clickable nor focusable, and this adapter sets
            // no click listener on it, so only the download and submission buttons respond to
            // taps.
            LinearLayout layoutClickable= itemView.findViewById(R.id.layoutClickable);
            layoutClickable.setFocusable(false);
            layoutClickable.setClickable(false);
        }
    }
    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
