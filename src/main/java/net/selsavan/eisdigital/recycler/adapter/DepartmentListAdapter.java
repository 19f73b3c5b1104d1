/*
 * Shows each chat department's name in the caller's list, which it holds by reference, so the
 * caller changes that list and then calls notifyDataSetChanged. Every row has the same tap action,
 * AppNavigatorLib.openChat(context).
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.xmpp.command.ChatDepartment;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;

/**
 * Chat departments; the list is the caller's, refreshed with notifyDataSetChanged. A tap opens
 * the chat.
 */
public class DepartmentListAdapter extends RecyclerView.Adapter<DepartmentListAdapter.DepartmentViewHolder> {

    List<ChatDepartment> chatDepartments;
    Context context;

    public DepartmentListAdapter(List<ChatDepartment> chatDepartments, Context context) {
        this.chatDepartments = chatDepartments;
        this.context = context;
    }

    @NonNull
    @Override
    public DepartmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_department_row, parent, false);
        return new DepartmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentViewHolder holder, int position) {
        ChatDepartment chatDepartment = chatDepartments.get(position);
        holder.tvDepartmentName.setText(chatDepartment.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receives only the context, so the tapped department is not passed on and every
                // row makes the same call.
                AppNavigatorLib.openChat(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Has no null check, so the list given to the constructor must be non-null.
        return chatDepartments.size();
    }

    class DepartmentViewHolder extends RecyclerView.ViewHolder {
        TextView tvDepartmentName;

        DepartmentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDepartmentName = itemView.findViewById(R.id.tvDepartmentName);
        }
    }
}
