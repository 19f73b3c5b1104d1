package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.stud.hib.Batch;

import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * Tick list of batches for the multi-select screen; a tick is kept on the shared Batch object
 * (setItemHolderStatus), which the screen reads back when saving.
 */
public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.ViewHolder> {

    Context context;
    List<Batch> items;

    public BatchListAdapter(Context context, List<Batch> items) {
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
        final Batch batch = items.get(position);
        // The listener is cleared first so that setChecked on a recycled row does not change the
        // previous item.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setText(batch.getBatchName());
        holder.cbSelect.setChecked(batch.isItemHolderStatus());
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                batch.setItemHolderStatus(isChecked);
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
