/*
 * Shows a list of live streams in a RecyclerView using the video row layout, with each view holder
 * binding one stream by position. A single CustomDialogWithMsg is created with the adapter and
 * passed to every view holder it creates, so all rows share that one dialog. An optional position
 * handler is told each bound position and the list size.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;

public class LiveStreamListAdapter extends RecyclerView.Adapter<LiveStreamListViewHolder> {
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    List<LiveStreamingDto> dtos;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;

    public LiveStreamListAdapter(List<LiveStreamingDto> dtos, Context context) {
        this.dtos = dtos;
        this.context = context;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
    }

    @Override
    public LiveStreamListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_row_lms, parent, false);
        // Each holder receives the adapter's dialog rather than building its own.
        return new LiveStreamListViewHolder(view, context, customDialogWithMsg);
    }

    @Override
    public void onBindViewHolder(LiveStreamListViewHolder holder, int position) {
        holder.bind(dtos.get(position), position);

        // The handler is called after binding, so it sees the row already filled. With 10 items,
        // binding the last row reports position 9 and count 10.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return dtos.size();
    }

    public void setMyRecyclerPositionHandler(final MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
