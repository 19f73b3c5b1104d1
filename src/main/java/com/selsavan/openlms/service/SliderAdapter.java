/*
 * Feeds dashboard items into an auto image slider. Each page shows the item's title in white 16sp
 * text over an image loaded from its image path, with lecture as the fallback image type. The item
 * itself is set as the page view's tag, so the single shared click listener can call getTag to
 * find which item was tapped. Each view holder also attaches a touch listener that turns off
 * pull-to-refresh while the slider is being dragged.
 */
package com.selsavan.openlms.service;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.openlms.R;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;
import com.smarteist.autoimageslider.SliderPager;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.UtilityService;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private Context context;
    private List<OpenLmsDashContentItem> mSliderItems;
    SwipeRefreshLayout swipeRefreshLayout;
    private View.OnClickListener clickListener;

    public SliderAdapter(Context context, List<OpenLmsDashContentItem> mSliderItems, SwipeRefreshLayout swipeRefreshLayout, View.OnClickListener clickListener) {
        this.context = context;
        // The list reference is kept, not copied, so getCount and binding always read its current
        // contents.
        this.mSliderItems = mSliderItems;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.clickListener = clickListener;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null parent means the item root's layout parameters from XML are not
        // applied.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        OpenLmsDashContentItem item = mSliderItems.get(position);

        viewHolder.textViewDescription.setText(item.getTitle());
        // TextView.setTextSize(float) uses scaled pixels, so this follows the user's font scale.
        viewHolder.textViewDescription.setTextSize(16);
        viewHolder.textViewDescription.setTextColor(Color.WHITE);

        UtilityService.setPictureToImageViewByURL(context, viewHolder.imageViewBackground,
                item.getImagePath(), UtilityService.DefImageType.LECTURE);

        // Same object as item; it becomes the tag that the click listener reads back.
        final OpenLmsDashContentItem tag = mSliderItems.get(position);
        viewHolder.itemView.setTag(tag);
        // Every page shares one listener; it tells items apart only through the tag set above.
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    /**
     * An empty list gives zero pages.
     */
    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    /**
     * Non-static inner class, so the constructor can reach the adapter's swipeRefreshLayout.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        View itemView;
        ImageView imageGifContainer;
        ImageView imageViewBackground;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);

            SliderPager vpSliderLayout = itemView.findViewById(R.id.vp_slider_layout);
            // The null check lets the same holder work with item layouts that have no slider pager
            // view.
            if (vpSliderLayout != null) {
                // Without this, a horizontal drag on the slider could also start the surrounding
                // pull-to-refresh.
                vpSliderLayout.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));
            }

            this.itemView = itemView;
        }
    }
}
