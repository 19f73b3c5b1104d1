/*
 * Lists live-stream doubts in a RecyclerView, inflating the doubt row layout and binding each row
 * through its view holder. Every row gets a click listener that opens the doubt options through a
 * single DoubtActionService. That service is created once with the adapter's context and shared by
 * all rows. An optional position handler hears about each bound position together with the list
 * size.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.livestream.DoubtActionService;

public class LiveStreamBODoubtListAdapter extends RecyclerView.Adapter<LiveStreamBODoubtListViewHolder> {
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    List<LiveStreamingDoubtDto> doubts;
    Context context;
    DoubtActionService doubtActionService;

    public LiveStreamBODoubtListAdapter(List<LiveStreamingDoubtDto> doubts, Context context) {
        this.doubts = doubts;
        this.context = context;
        doubtActionService = new DoubtActionService(context);
    }

    @Override
    public LiveStreamBODoubtListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_doubt_row, parent, false);
        return new LiveStreamBODoubtListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(LiveStreamBODoubtListViewHolder holder, int position) {
        final View rowView = holder.itemView;
        final LiveStreamingDoubtDto doubtDto = doubts.get(position);
        rowView.setOnClickListener(null);
        // The listener is set again on every bind because the anonymous class captures the doubt
        // at this position. Without this, a recycled row would open options for the doubt it
        // showed earlier.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doubtActionService.showDoubtOptions(doubtDto, view, rowView);
            }
        });
        holder.bind(doubtDto, position);

        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return doubts.size();
    }

    public void setMyRecyclerPositionHandler(final MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
