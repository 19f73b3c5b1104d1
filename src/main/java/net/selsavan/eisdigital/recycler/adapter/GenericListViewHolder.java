/*
 * Fills one generic list row from a GenericListDto with a name, an optional description, an
 * optional coloured status and a variable block of key/value extra rows. The constructor caches
 * only the name view, and bind looks up the other views on each call. Each optional part is hidden
 * when its data is empty, so a recycled row does not show the previous item's description, status
 * or extras.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.generic.GenericListDto;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;

public class GenericListViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    Context context;
    TextView tvName;

    public GenericListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        // Found before bind adds the extra rows, which use the id tvName as well.
        tvName = (TextView) itemView.findViewById(R.id.tvName);
    }

    /**
     * The DTO is stored as the row's tag. The key and the position go on the multi-choice icon,
     * with the position under the id key R.id.ivMultiChoice, so code that reads those tags can get
     * the item back from the view.
     */
    void bind(GenericListDto dto, int position) {
        itemView.setTag(dto);
        tvName.setText(dto.getName());

        TextView tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
        if (StringUtility.isNotEmpty(dto.getDescription())) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(dto.getDescription());
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        TextView tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        if (StringUtility.isNotEmpty(dto.getStatus())) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(dto.getStatus());
            tvStatus.setTextColor(getStatusColor(dto.getStatus()));
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        ImageView ivMultiChoice = (ImageView) itemView.findViewById(R.id.ivMultiChoice);
        ivMultiChoice.setTag(dto.getKey());
        ivMultiChoice.setTag(R.id.ivMultiChoice, position);
        LinearLayout layoutExtra = (LinearLayout) itemView.findViewById(R.id.layoutExtra);
        if (dto.getExtra() != null && !dto.getExtra().isEmpty()) {
            // Old extra rows are removed before new ones are added, so a recycled row does not
            // pile up entries. In the empty case the container is only hidden, not cleared.
            layoutExtra.removeAllViews();
            layoutExtra.setVisibility(View.VISIBLE);
            // One inflated row is added per map key, in the map's own iteration order, with the
            // key as label and its mapped value as text.
            for (String key : dto.getExtra().keySet()) {
                View extraView = LayoutInflater.from(context).inflate(R.layout.generic_list_extra_item_layout, null, false);
                TextView tvExtraName = (TextView) extraView.findViewById(R.id.tvName);
                tvExtraName.setText(key);
                TextView tvExtraValue = (TextView) extraView.findViewById(R.id.tvValue);
                tvExtraValue.setText(dto.getExtra().get(key));
                layoutExtra.addView(extraView);
            }
        } else {
            layoutExtra.setVisibility(View.GONE);
        }
    }


    /**
     * Maps a status string to a text colour by exact, case-sensitive match. "Current" and "Active"
     * share the green_matte resource colour, "Demo" is blue, "Block" is red and any other value is
     * dark gray, so "active" in lower case gives dark gray.
     */
    private int getStatusColor(String status) {
        int color;
        switch (status) {
            case "Current":
            case "Active":
                color = context.getResources().getColor(R.color.green_matte);
                break;
            case "Demo":
                color = Color.BLUE;
                break;
            case "Block":
                color = Color.RED;
                break;
            default:
                color = Color.DKGRAY;
                break;
        }
        return color;
    }
}
