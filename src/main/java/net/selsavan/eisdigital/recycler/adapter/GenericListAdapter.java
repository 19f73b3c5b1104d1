/*
 * Binds a list of GenericListDto items to rows inflated from generic_list_item_layout, and
 * GenericListViewHolder.bind fills each row. When a MyRecyclerPositionHandler has been set, every
 * bind also reports the bound position and the current item count to it, so the handler learns
 * about rows as they are bound.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.generic.GenericListDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;

public class GenericListAdapter extends RecyclerView.Adapter<GenericListViewHolder> {
    /**
     * The list passed to the constructor is kept as given. getItemCount and onBindViewHolder read
     * it directly, so its size at bind time decides the row count.
     */
    List<GenericListDto> dtoList;
    Context context;
    MyRecyclerPositionHandler myRecyclerPositionHandler;

    public GenericListAdapter(Context context, List<GenericListDto> dtoList) {
        this.context = context;
        this.dtoList = dtoList;
    }

    @Override
    public GenericListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.generic_list_item_layout, parent, false);
        return new GenericListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(GenericListViewHolder holder, int position) {
        GenericListDto dto = dtoList.get(position);
        holder.bind(dto, position);
        // The handler is optional. While it is null, binding does no position reporting.
        if (myRecyclerPositionHandler != null) {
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
