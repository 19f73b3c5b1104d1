/*
 * Shows branches from the given list, each with its name and code, and a tick on the row whose
 * institute id matches the one PrefHelper holds. Each row's tags and click are handed to
 * BranchSwitchActivity.onClickBranchRow, so the context passed in must be that activity. The list
 * is used as given, and a null list shows no rows.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.InstituteBranchDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.multibranch.BranchSwitchActivity;

/**
 * Branches the user may switch to. Each row carries the institute id as its tag and the
 * main-branch flag under R.id.tvInstCode, as BranchSwitchActivity.onClickBranchRow reads them;
 * the current branch is marked with a tick.
 */
public class BranchSwitchListAdapter extends RecyclerView.Adapter<BranchSwitchListAdapter.BranchViewHolder> {

    Context context;
    List<InstituteBranchDto> branches;

    public BranchSwitchListAdapter(List<InstituteBranchDto> branches, Context context) {
        this.branches = branches;
        this.context = context;
    }

    @NonNull
    @Override
    public BranchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_branch_switch_row, parent, false);
        return new BranchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BranchViewHolder holder, int position) {
        InstituteBranchDto branch = branches.get(position);
        holder.tvInstName.setText(branch.getName());
        holder.tvInstCode.setText(branch.getInstCode());

        // A branch with a null institute id is never marked current, and the null check keeps
        // equals from being called on null.
        boolean isCurrent = branch.getInstituteId() != null
                && branch.getInstituteId().equals(PrefHelper.get(context).getInstId());
        // Both branches of the test set the visibility, so a recycled row never keeps the tick
        // from the branch it showed before.
        holder.ivCurrentBranch.setVisibility(isCurrent ? View.VISIBLE : View.GONE);

        holder.itemView.setTag(branch.getInstituteId());
        // Uses the view id R.id.tvInstCode only as a tag key, so the main-branch flag and the
        // institute id sit side by side on the same row view.
        holder.itemView.setTag(R.id.tvInstCode, branch.getIsMainBranch());

        TypedValue value = new TypedValue();
        // Passing true resolves theme references, so value.resourceId names the drawable that
        // gives the row the theme's standard pressed feedback.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        holder.itemView.setBackgroundResource(value.resourceId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BranchSwitchActivity) context).onClickBranchRow(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an empty screen needs no special handling by the caller.
        return branches == null ? 0 : branches.size();
    }

    class BranchViewHolder extends RecyclerView.ViewHolder {
        TextView tvInstName;
        TextView tvInstCode;
        ImageView ivCurrentBranch;

        BranchViewHolder(View itemView) {
            super(itemView);
            tvInstName = itemView.findViewById(R.id.tvInstName);
            tvInstCode = itemView.findViewById(R.id.tvInstCode);
            ivCurrentBranch = itemView.findViewById(R.id.ivCurrentBranch);
        }
    }
}
