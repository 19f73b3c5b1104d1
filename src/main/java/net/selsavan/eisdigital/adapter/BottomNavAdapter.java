/*
 * Renders bottom-navigation entries as rows of icon and title, and tints both with one colour for
 * the selected entry and another for all others. The adapter keeps the list it is given as a
 * reference and reads selection from it on each bind. Callers who change selection must therefore
 * notify the adapter. Each row's click goes to the handler supplied at construction, along with
 * that row's icon and progress views, so the handler can update them directly.
 */
package net.selsavan.eisdigital.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.eislib.R;

import java.util.List;

import net.selsavan.eisdigital.dto.BottomNavItem;

public class BottomNavAdapter extends RecyclerView.Adapter<BottomNavAdapter.ViewHolder> {
    private Context context;
    /**
     * Shared with the caller, not copied, so edits to it appear only on rows bound after the
     * adapter is notified.
     */
    private List<BottomNavItem> list;
    private BottomNavOptionClickHandler clickListener;

    public BottomNavAdapter(Context context, BottomNavOptionClickHandler clickListener, List<BottomNavItem> bottomNavItemList) {
        this.context = context;
        this.clickListener = clickListener;
        this.list = bottomNavItemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bottom_nav_common_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BottomNavItem item = list.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.ivIcon.setImageDrawable(item.getIcon());
        // Selection is checked on every bind, so a recycled holder always gets its tint reset, and
        // the else branch clears a tint left from a selected row.
        if (item.isSelected()) {
            ImageViewCompat.setImageTintList(holder.ivIcon, ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark)));
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            ImageViewCompat.setImageTintList(holder.ivIcon, ColorStateList.valueOf(context.getResources().getColor(R.color.color_icon)));
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_icon));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
        /**
         * Never changed by the adapter itself; it is only handed to the click handler.
         */
        ProgressBar progress;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            progress = itemView.findViewById(R.id.progress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition gives the row's position in the current layout, and the
                    // views passed belong to this holder, which may later be rebound to another
                    // row.
                    BottomNavAdapter.this.clickListener.onClicked(getLayoutPosition(), ivIcon, progress);

                }
            });
        }

    }

}
