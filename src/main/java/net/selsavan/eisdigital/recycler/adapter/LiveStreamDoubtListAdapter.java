/*
 * Lists live-stream doubts with the same doubt row layout as the other doubt adapter, but sets no
 * row clicks itself. Each bound row first starts a fall-down animation and is then filled by its
 * view holder, which decides whether the row is clickable. A CustomDialogWithMsg is built with the
 * context when the adapter is made. An optional position handler hears each bound position and the
 * list size.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;

public class LiveStreamDoubtListAdapter extends RecyclerView.Adapter<LiveStreamDoubtListViewHolder> {
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    List<LiveStreamingDoubtDto> doubts;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;

    public LiveStreamDoubtListAdapter(List<LiveStreamingDoubtDto> doubts, Context context) {
        this.doubts = doubts;
        this.context = context;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
    }

    @Override
    public LiveStreamDoubtListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_doubt_row, parent, false);
        return new LiveStreamDoubtListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(LiveStreamDoubtListViewHolder holder, int position) {
        LiveStreamingDoubtDto dto = doubts.get(position);

        // The animation starts on every bind, so rows animate again whenever they are rebound,
        // such as when scrolled back into view.
        setAnimationFallDown(holder.itemView, position, context);
        holder.bind(dto, position);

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

    /**
     * Plays the fall-down animation on the view when the position is within the item count.
     *
     * @param view
     * @param position
     * @param context
     */
    public void setAnimationFallDown(View view, int position, Context context) {
        // The animation starts when position < getItemCount(). For example, with 5 items,
        // positions 0 to 4 animate.
        if (position < getItemCount()) {
            // This is reached for every position onBindViewHolder passes, since RecyclerView binds
            // only positions below the item count. A larger position from another caller skips the
            // animation.
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.item_animation_fall_down);
            view.startAnimation(animation);
        }
    }
}
