/*
 * Binds a list of LmsLabelDtoRest labels to goal rows and hands all row content and click handling
 * to LmsChooseGoalListViewHolder.bind, together with the row's position. After each bind, an
 * optional MyRecyclerPositionHandler, set through its setter, is told the bound position and the
 * total item count.
 */
package com.selsavan.openlms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.R;

import java.util.List;

import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;

public class LmsChooseGoalListAdapter extends RecyclerView.Adapter<LmsChooseGoalListViewHolder> {
    Context context;
    List<LmsLabelDtoRest> dtoList;
    MyRecyclerPositionHandler myRecyclerPositionHandler;

    public LmsChooseGoalListAdapter(List<LmsLabelDtoRest> dtoList, Context context) {
        this.context = context;
        this.dtoList = dtoList;
    }

    @NonNull
    @Override
    public LmsChooseGoalListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_lms_goal_row, parent, false);
        // The adapter's own context is passed rather than the parent's, because the holder casts
        // it to Activity and later to ChooseGoalActivity.
        return new LmsChooseGoalListViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(@NonNull LmsChooseGoalListViewHolder holder, int position) {
        holder.bind(dtoList.get(position), position);

        // The handler is optional; with none set, binding only fills the row.
        if(myRecyclerPositionHandler!=null){
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }

    }

    @Override
    public int getItemCount() {
        return dtoList.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
