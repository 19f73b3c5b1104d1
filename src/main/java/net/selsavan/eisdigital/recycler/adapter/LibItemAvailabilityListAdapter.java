/*
 * Feeds a list of library book search results into a RecyclerView, inflating one availability row
 * per item and handing the item at that position to the view holder to fill. After each bind, an
 * optional position handler is told the bound position and the current list size, so a caller can
 * react as rows are bound.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.library.dto.LibraryBookSearchDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;

public class LibItemAvailabilityListAdapter extends RecyclerView.Adapter<LibItemAvailabilityListViewHolder> {

    /**
     * Optional: it stays null until setMyRecyclerPositionHandler is called, and onBindViewHolder
     * skips the callback while it is null.
     */
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    List<LibraryBookSearchDto> libItemList;
    Context context;

    public LibItemAvailabilityListAdapter(Context context, List<LibraryBookSearchDto> libItemList) {
        this.context = context;
        this.libItemList = libItemList;
    }

    @Override
    public LibItemAvailabilityListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lib_item_availability_layout, parent, false);
        return new LibItemAvailabilityListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(LibItemAvailabilityListViewHolder holder, int position) {
        holder.bind(libItemList.get(position));
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return libItemList.size();
    }

    public void setMyRecyclerPositionHandler(final MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
