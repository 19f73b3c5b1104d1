/*
 * Fills one library availability row from a search result with the cover image, name, item code,
 * availability count and description. The cover URL is the upload access base URL, a slash, then
 * the item's cover path. The URL is also stored as a tag on the row view under the cover image id,
 * so other code can read which image the row shows.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.library.dto.LibraryBookSearchDto;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LibItemAvailabilityListViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    Context context;

    public LibItemAvailabilityListViewHolder(View v, Context context) {
        super(v);
        this.itemView = v;
        this.context = context;
    }

    /**
     * Each branch sets both the image and the tag, so a recycled row never keeps the cover or tag
     * of the item it showed before.
     */
    void bind(LibraryBookSearchDto dto) {

        ImageView ivCoverImage = itemView.findViewById(R.id.ivCoverImage);
        TextView tvBookName = itemView.findViewById(R.id.tvBookName);
        TextView tvItemCode = itemView.findViewById(R.id.tvItemCode);
        TextView tvAvailable = itemView.findViewById(R.id.tvAvailable);
        TextView tvDescription = itemView.findViewById(R.id.tvDescription);

        if (StringUtility.isNotEmpty(dto.getItem().getItemCoverPath())) {
            String path = dto.getItem().getItemCoverPath();
            String uri = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + path;

            UtilityService.setPictureToImageViewByURL(context, ivCoverImage, uri, UtilityService.DefImageType.USER);
            itemView.setTag(R.id.ivCoverImage, uri);
        } else {
            itemView.setTag(R.id.ivCoverImage, null);
            ivCoverImage.setImageResource(R.drawable.image_file_default_thumbnail);
        }

        tvBookName.setText(dto.getItem().getName());
        tvItemCode.setText(dto.getItem().getItemCode());
        // A count of 1 or more shows, for example, "Available 3" in the profit colour, while zero
        // or a negative count shows "Unavailable" in the loss colour.
        if (dto.getAvailBook() > 0) {
            tvAvailable.setTextColor(context.getResources().getColor(R.color.profit_color));
            tvAvailable.setText("Available " + dto.getAvailBook());
        } else {
            tvAvailable.setTextColor(context.getResources().getColor(R.color.loss_color));
            tvAvailable.setText("Unavailable");
        }
        tvDescription.setText(dto.getItem().getDescription());
    }
}
