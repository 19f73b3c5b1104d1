/*
 * Lists the students for one assignment, from OfflineAssignmentAnswerDto rows. Each row shows
 * submission time, summed marks out of the total with a percentage, batch names, and whether a
 * reevaluation is still open. The row's DTO is stored as a tag on its clickable container. One
 * shared click listener reads that tag back and opens the answer view for that submission.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.assignment.dto.AddAssignmentMarksDto;
import com.selsavan.assignment.dto.OfflineAssignmentAnswerDto;
import com.selsavan.assignment.dto.ReevaluationRequest;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.PercentUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class AssignmentSubmittedStudListAdapter extends RecyclerView.Adapter<AssignmentSubmittedStudListAdapter.AssignmentSubmittedStudViewHolder> {
    /**
     * The caller's list is held as is. Rows and the item count are read from it directly.
     */
    List<OfflineAssignmentAnswerDto> list;
    Context context;
    private MyRecyclerPositionHandler myRecyclerPositionHandler;
    public AssignmentSubmittedStudListAdapter(List<OfflineAssignmentAnswerDto> list, Context applicationContext) {
        this.context = applicationContext;
        this.list = list;
    }

    class AssignmentSubmittedStudViewHolder extends RecyclerView.ViewHolder{
        public View layoutClickable;
        public TextView tvStudentName;
        public TextView tvSubmittedTime;
        public View layoutMarks;
        public TextView tvTotalMarks;
        public TextView tvOutOfMarks;
        public TextView tvPercentage;
        public TextView tvReevaluationRequested;
        public TextView tvBatchNames;

        public AssignmentSubmittedStudViewHolder(View itemView) {
            super(itemView);
            layoutClickable= itemView.findViewById(R.id.layoutClickable);
            // Every holder gets the same listener instance. It knows the row only through the tag
            // that onBindViewHolder sets, so a tap before the first bind would find no DTO.
            layoutClickable.setOnClickListener(rowClickListener);
            tvStudentName=itemView.findViewById(R.id.tvStudentName);
            tvSubmittedTime=itemView.findViewById(R.id.tvSubmittedTime);
            layoutMarks =itemView.findViewById(R.id.layoutMarks);
            tvTotalMarks=itemView.findViewById(R.id.tvTotalMarks);
            tvOutOfMarks=itemView.findViewById(R.id.tvOutOfMarks);
            tvPercentage=itemView.findViewById(R.id.tvPercentage);
            tvReevaluationRequested=itemView.findViewById(R.id.tvReevaluationRequested);
            tvBatchNames=itemView.findViewById(R.id.tvBatchNames);
        }
    }

    View.OnClickListener rowClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag key R.id.recyclerListAssignment must match the key used when binding, or the
            // cast gets null.
            OfflineAssignmentAnswerDto dto=(OfflineAssignmentAnswerDto)view.getTag(R.id.recyclerListAssignment);
            AppNavigator.viewAssignmentAnswers(context, dto.getSubmissionAssignmentId(), dto.getOfflineAssignmentId(), dto.getStudentId(), dto.getIsPdf());
        }
    };

    @Override
    public void onBindViewHolder(@NonNull AssignmentSubmittedStudViewHolder holder, final int position) {

        OfflineAssignmentAnswerDto dto = list.get(position);
        holder.tvStudentName.setText(dto.getStudentName());

        // The tag is replaced on every bind, so a recycled row's tap always refers to its current
        // DTO.
        holder.layoutClickable.setTag(R.id.recyclerListAssignment,dto);

        // A submission counts as present only when its id is non-null and non-zero. Otherwise the
        // row shows "Not Submitted" in the danger colour and hides the marks block.
        if(dto.getSubmissionAssignmentId()!=null && dto.getSubmissionAssignmentId()!=0){
            holder.tvSubmittedTime.setTextColor(context.getResources().getColor(R.color.color_text));

            String str = "Submitted at\n"+dto.getSubmissionTimeStr();
            holder.tvSubmittedTime.setText(str);

            holder.layoutMarks.setVisibility(View.VISIBLE);

            // Per-question marks are summed, skipping nulls. For example, 3, null and 4.5 give
            // 7.5.
            float totalMarks = 0;
            for(AddAssignmentMarksDto ansDto : dto.getMarks()){
                if(ansDto.getMarks() != null){
                    totalMarks += ansDto.getMarks();
                }
            }

            holder.tvTotalMarks.setText(AmountFormatter.doubleFormatter(totalMarks));

            holder.tvOutOfMarks.setText("out of "+dto.getTotalMark());

            // The percentage is the sum over the assignment's total mark. For example, 7.5 out of
            // 10 goes to PercentUtil and is then formatted with a " %" suffix. getTotalMark() must
            // not be null here.
            String percentageStr = AmountFormatter.doubleFormatter(PercentUtil.calcPerc(totalMarks, dto.getTotalMark().floatValue()).floatValue());
            holder.tvPercentage.setText(percentageStr + " %");

        }else{
            holder.tvSubmittedTime.setTextColor(context.getResources().getColor(R.color.color_text));
            holder.tvSubmittedTime.setTextColor(context.getResources().getColor(R.color.danger));
            holder.tvSubmittedTime.setText("Not Submitted");
            holder.layoutMarks.setVisibility(View.GONE);
        }

        if(StringUtility.isNotEmpty(dto.getBatchName())){
            // Both "<br/>" and "<br>" become newlines before the HTML is turned into text, so that
            // several batches show on separate lines.
            String batchNames = dto.getBatchName().replace("<br/>", "\n").replace("<br>", "\n");
            holder.tvBatchNames.setText(UtilityService.htmlToText(batchNames, context));
        }else{
            holder.tvBatchNames.setText("N/A");
        }

        // The label is reset first, because holders are reused. It turns visible if at least one
        // request is not reevaluated yet.
        holder.tvReevaluationRequested.setVisibility(View.GONE);
        if(dto.getReevaluationRequests() != null && !dto.getReevaluationRequests().isEmpty()){
            for (ReevaluationRequest request : dto.getReevaluationRequests()){
                if(!request.getIsReevaluated()) {
                    holder.tvReevaluationRequested.setVisibility(View.VISIBLE);
                }
            }
        }

        // The optional position handler is told of every bind, with the position and the total row
        // count.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public AssignmentSubmittedStudViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_assignment_submitted_stud_item, parent,false);

        return new AssignmentSubmittedStudViewHolder(view);
    }
    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
