package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.util.LabelValueBean;

import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * Tick list of employees for the multi-select screen; a tick is kept on the shared LabelValueBean object
 * (setChecked), which the screen reads back when saving.
 */
public class EmpListAdapter extends RecyclerView.Adapter<EmpListAdapter.ViewHolder> {

    Context context;
    List<LabelValueBean> items;

    public EmpListAdapter(Context context, List<LabelValueBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_multi_select_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LabelValueBean labelValueBean = items.get(position);
        // The listener is cleared first so that setChecked on a recycled row does not change the
        // previous item.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setText(labelValueBean.getValue());
        holder.cbSelect.setChecked(labelValueBean.isChecked());
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                labelValueBean.setChecked(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cbSelect);
        }
    }
}
