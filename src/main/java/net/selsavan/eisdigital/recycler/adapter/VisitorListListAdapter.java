/*
 * Shows one row per visitor record by inflating visitor_list_item_layout and leaving all the field
 * filling to VisitorListViewHolder.bind. The adapter keeps the caller's list as given, so a change
 * to that list shows only after the caller notifies the adapter.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.dto.VisitorDetailDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;

public class VisitorListListAdapter extends RecyclerView.Adapter<VisitorListViewHolder> {

    List<VisitorDetailDto> visitorList;
    Context context;

    MyRecyclerPositionHandler myRecyclerPositionHandler;

    public VisitorListListAdapter(Context context, List<VisitorDetailDto> visitorList) {
        this.context = context;
        this.visitorList = visitorList;
    }

    @Override
    public VisitorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visitor_list_item_layout, parent, false);
        // The holder gets the context given to the adapter, not the parent's context.
        return new VisitorListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(VisitorListViewHolder holder, int position) {
        VisitorDetailDto dto = visitorList.get(position);
        holder.bind(dto);

        // Every bind reports its position and the current count to the optional handler.
        if( myRecyclerPositionHandler != null ) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return visitorList.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
