/*
 * Binds the user's chosen goal labels to rows, one row per LmsLabelDtoRest, and
 * LmsMyGoalListViewHolder.bind fills each row and wires its remove action. An optional
 * MyRecyclerPositionHandler, set through setMyRecyclerPositionHandler, is told the position and
 * the total count after every bind.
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

public class LmsMyGoalListAdapter extends RecyclerView.Adapter<LmsMyGoalListViewHolder> {
    Context context;
    List<LmsLabelDtoRest> dtoList;
    MyRecyclerPositionHandler myRecyclerPositionHandler;

    public LmsMyGoalListAdapter(List<LmsLabelDtoRest> dtoList, Context context) {
        this.context = context;
        this.dtoList = dtoList;
    }

    @NonNull
    @Override
    public LmsMyGoalListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_lms_goal, parent, false);
        // The holder later casts this context to ChooseGoalActivity, so the adapter must be built
        // with that activity.
        return new LmsMyGoalListViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(@NonNull LmsMyGoalListViewHolder holder, int position) {
        holder.bind(dtoList.get(position));

        // The handler is optional; when it is null, binding only fills the row.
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
