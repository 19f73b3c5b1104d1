/*
 * Binds a list of StudentFeedbackDto testimonials to rows of testimonial_item_layout, each filled
 * by TestimonialItemListViewHolder. The adapter adds no click handling and keeps the list by
 * reference. Each bind reports its position and the item count to an optional
 * MyRecyclerPositionHandler.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.studpane.dto.StudentFeedbackDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;

public class TestimonialItemListAdapter extends RecyclerView.Adapter<TestimonialItemListViewHolder> {
    Context context;
    /**
     * Feedback entries, shown in list order; getItemCount reads the size on each call.
     */
    List<StudentFeedbackDto> libItemList;
    MyRecyclerPositionHandler myRecyclerPositionHandler;

    public TestimonialItemListAdapter(Context context, List<StudentFeedbackDto> libItemList) {
        this.context = context;
        this.libItemList = libItemList;
    }

    @NonNull
    @Override
    public TestimonialItemListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.testimonial_item_layout, parent, false);
        return new TestimonialItemListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull TestimonialItemListViewHolder holder, int position) {
        StudentFeedbackDto dto = libItemList.get(position);
        holder.bind(dto);
        // Skipped until setMyRecyclerPositionHandler has been called.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return libItemList.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

}
