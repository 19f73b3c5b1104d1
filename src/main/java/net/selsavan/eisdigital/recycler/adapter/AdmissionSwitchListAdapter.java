/*
 * Shows a list of student admission records in a RecyclerView, one row per entry. The view holder
 * looks up its child views once when created. onBindViewHolder then writes into them the
 * registration date, courses, a coloured status label, fee amounts, login details, the next
 * installment and a payment-due message. The adapter holds the caller's list by reference and
 * getItemCount follows its size, so the owner must send notify calls for changes to appear. A
 * position handler can be stored, but binding here never calls it.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.InstituteBranchDto;
import com.selsavan.stud.dto.StudentAdmissionSwitchDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.StringUtility;

public class AdmissionSwitchListAdapter extends RecyclerView.Adapter<AdmissionSwitchListAdapter.AdmissionSwitchViewHolder> {

    Context context;
    AlertDialog syncDialog;
    List<StudentAdmissionSwitchDto> admissionSwitchDtos;
    /**
     * Stored by setMyRecyclerPositionHandler; onBindViewHolder in this adapter does not call it.
     */
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    MasterService masterService;
    List<InstituteBranchDto> leadDetailDTOS;
    CustomDialogWithMsg customDialogWithMsg;

    /**
     * The context is kept for the theme lookup done on every bind.
     */
    public AdmissionSwitchListAdapter(List<StudentAdmissionSwitchDto> admissionSwitchDtos, Context context) {
        this.context = context;
        this.admissionSwitchDtos = admissionSwitchDtos;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
    }

    @Override
    public AdmissionSwitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_admission_switch_row, parent, false);
        return new AdmissionSwitchViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AdmissionSwitchViewHolder holder, int position) {
        StudentAdmissionSwitchDto student = admissionSwitchDtos.get(position);
        // The subscription number is the 1-based position: position 0 shows "(Subscription 1)" and
        // position 2 shows "(Subscription 3)".
        holder.tvRegDate.setText(student.getRegDate() + " (Subscription " + (Integer.parseInt("" + position) + (Integer.parseInt("1"))) + ")");
        holder.tvCourseNames.setText(student.getCourseNames());

        // Status "1" maps to green Active, "2" to red Block, and any other value to grey Old. The
        // status must be non-null because equalsIgnoreCase is called on it.
        if (student.getStatus().equalsIgnoreCase("1")) {
            holder.tvStatus.setText("Active");
            holder.tvStatus.setTextColor(Color.parseColor("#369c49"));
        } else if (student.getStatus().equalsIgnoreCase("2")) {
            holder.tvStatus.setText("Block");
            holder.tvStatus.setTextColor(Color.parseColor("#93001C"));
        } else {
            holder.tvStatus.setText("Old");
            holder.tvStatus.setTextColor(Color.parseColor("#4e4f53"));
        }

        // Each fee value is converted with toString, so all three must be non-null in the DTO.
        holder.tvCommAmount.setText(student.getCommittedFee().toString());
        holder.tvPaidAmount.setText(student.getPaidFees().toString());
        holder.tvRemainingAmount.setText(student.getRemainingFee().toString());
        holder.tvLoginId.setText(student.getLoginName());
        holder.tvPassword.setText(student.getPassword());
        holder.tvInstCode.setText(student.getCurrInstCode());

        // Amount and installment id are cleared when absent, so a recycled row does not keep the
        // previous row's text when these are null.
        if (student.getPaymentSummryDto().getNextInstallAmt() != null) {
            holder.tvNextInstallmentAmount.setText(student.getPaymentSummryDto().getNextInstallAmt().toString());
        } else {
            holder.tvNextInstallmentAmount.setText("");
        }
        if (student.getPaymentSummryDto().getNextInstallmentId() != null) {
            holder.tvNextInstallmentId.setText(student.getPaymentSummryDto().getNextInstallmentId().toString());
        } else {
            holder.tvNextInstallmentId.setText("");
        }
        holder.tvNextInstallmentDate.setText(student.getPaymentSummryDto().getNextInstallDate());

        holder.tvPaymentDueMsg.setText(student.getPaymentDueMsg());
        holder.tvPaymentDueMsg.setTextColor(Color.parseColor("#93001C"));
        // Both branches set visibility because a recycled row may arrive hidden or shown from its
        // previous item.
        if (StringUtility.isEmpty(student.getPaymentDueMsg())) {
            holder.tvPaymentDueMsg.setVisibility(View.GONE);
        } else {
            holder.tvPaymentDueMsg.setVisibility(View.VISIBLE);
        }
        holder.tvStudentId.setText(student.getStudentId());
        // userId and enquiryNo are converted with toString, so both must be non-null.
        String userId = student.getUserId().toString();
        String enquiryNo = student.getEnquiryNo().toString();
        holder.tvUserId.setText(userId);
        holder.tvEnquiryId.setText(enquiryNo);

        // Tagging the row with the student id lets code that holds only the view recover which
        // student it shows.
        holder.rowLinLayout.setTag(student.getStudentId());

        // Resolves the theme's selectableItemBackground attribute to a drawable resource id,
        // following references because resolveRefs is true, so the whole row gets the platform
        // touch feedback.
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        holder.rowLinLayout.setBackgroundResource(value.resourceId);

        // The pin icon is hidden on every row of this list.
        holder.ivPinned.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return admissionSwitchDtos.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    public void RemoveMyRecyclerPositionHandler() {
    }

    /**
     * Caches the row's child views so that binding does not repeat findViewById on each scroll.
     */
    class AdmissionSwitchViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStudentName;
        public TextView tvRegDate;
        public ImageView ivPinned;
        public TextView tvCourseNames;
        public TextView tvStatus;
        public TextView tvCommAmount;
        public TextView tvPaidAmount;
        public TextView tvRemainingAmount;
        public TextView tvLoginId;
        public TextView tvPassword;
        public TextView tvInstCode;
        public TextView tvNextInstallmentAmount;
        public TextView tvNextInstallmentDate;
        public TextView tvNextInstallmentId;
        public TextView tvPaymentDueMsg;
        public TextView tvStudentId;
        public TextView tvUserId;
        public TextView tvEnquiryId;
        public View rowLinLayout;

        public AdmissionSwitchViewHolder(View itemView) {
            super(itemView);
            this.tvRegDate = (TextView) itemView.findViewById(R.id.tvRegDate);
            this.ivPinned = itemView.findViewById(R.id.ivPinned);
            this.tvCourseNames = itemView.findViewById(R.id.tvCourseNames);
            this.tvStatus = itemView.findViewById(R.id.tvStatus);
            this.tvCommAmount = itemView.findViewById(R.id.tvCommittedAmount);
            this.tvPaidAmount = itemView.findViewById(R.id.tvPaidAmount);
            this.tvRemainingAmount = itemView.findViewById(R.id.tvRemainingAmount);
            this.tvLoginId = itemView.findViewById(R.id.tvLoginId);
            this.tvPassword = itemView.findViewById(R.id.tvPassword);
            this.tvInstCode = itemView.findViewById(R.id.tvInstCode);
            this.tvNextInstallmentAmount = itemView.findViewById(R.id.tvNextInstallmentAmount);
            this.tvNextInstallmentDate = itemView.findViewById(R.id.tvNextInstallmentDate);
            this.tvNextInstallmentId = itemView.findViewById(R.id.tvNextInstallmentIdd);
            this.tvPaymentDueMsg = itemView.findViewById(R.id.tvPaymentDueMsg);
            this.tvStudentId = itemView.findViewById(R.id.tvStudentIdd);
            this.tvUserId = itemView.findViewById(R.id.tvUserIdd);
            this.tvEnquiryId = itemView.findViewById(R.id.tvEnquiryId);
            // rowLinLayout is the whole row view, so the tag and background set during binding
            // apply to the entire row.
            this.rowLinLayout = itemView;

        }
    }
}
