/*
 * Binds one referral coin record per row: the person's name, the date text, the coins earned and a
 * photo loaded from the upload URL or a default circle. After each bind it reports the position
 * and the total count to a handler set through setMyRecyclerPositionHandler, if one has been set.
 * The list is held by reference and must not be null.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.lms.dto.ReferCoinDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Lists the coins earned through referrals (one row per referred person) and reports each bound
 * position to an optional handler, which drives the load-more footer.
 */
public class EarnedCoinListAdapter extends RecyclerView.Adapter<EarnedCoinListAdapter.EarnedCoinViewHolder> {
    Context context;
    /**
     * Stays null until the setter is called; onBindViewHolder checks for null before reporting to
     * it.
     */
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    List<ReferCoinDto> referCoinDtos;

    public EarnedCoinListAdapter(List<ReferCoinDto> referCoinDtos, Context context) {
        this.referCoinDtos = referCoinDtos;
        this.context = context;
    }

    @NonNull
    @Override
    public EarnedCoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earned_coin_list_item, parent, false);
        return new EarnedCoinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EarnedCoinViewHolder holder, int position) {
        ReferCoinDto dto = referCoinDtos.get(position);
        holder.tvPersonName.setText(dto.getPersonName());
        holder.tvDateTime.setText(UtilityService.defaultText(dto.getDateTimeStr()));
        // A null coin count shows "+0"; a count of 25 shows "+25".
        holder.tvEarnedCoins.setText("+" + (dto.getEarnedCoin() != null ? dto.getEarnedCoin() : 0));
        if (StringUtility.isNotEmpty(dto.getProfilePath())) {
            // The stored profile path is appended after a slash to the institute's upload URL.
            String photoUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getProfilePath();
            UtilityService.setPictureToImageViewByURL(context, holder.ivPersonPhoto, photoUrl, UtilityService.DefImageType.CIRCLE);
        } else {
            // The default image is set whenever there is no path, so a recycled row never keeps
            // the last person's photo.
            holder.ivPersonPhoto.setImageResource(R.drawable.image_circle_def_thumbnail);
        }
        if (myRecyclerPositionHandler != null) {
            // Called after the row is filled, with position and size, for example 19 and 20 for
            // the last of 20 rows.
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return referCoinDtos.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    static class EarnedCoinViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPersonPhoto;
        TextView tvPersonName, tvDateTime, tvEarnedCoins;

        EarnedCoinViewHolder(View itemView) {
            super(itemView);
            ivPersonPhoto = itemView.findViewById(R.id.ivPersonPhoto);
            tvPersonName = itemView.findViewById(R.id.tvPersonName);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvEarnedCoins = itemView.findViewById(R.id.tvEarnedCoins);
        }
    }
}
