package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.Course;

import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * Tick list of courses for the multi-select screen; a tick is kept on the shared Course object
 * (setItemHolderStatus), which the screen reads back when saving.
 */
public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {

    Context context;
    List<Course> items;

    public CourseListAdapter(Context context, List<Course> items) {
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
        final Course course = items.get(position);
        // The listener is cleared first so that setChecked on a recycled row does not change the
        // previous item.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setText(course.getName());
        holder.cbSelect.setChecked(course.isItemHolderStatus());
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                course.setItemHolderStatus(isChecked);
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
