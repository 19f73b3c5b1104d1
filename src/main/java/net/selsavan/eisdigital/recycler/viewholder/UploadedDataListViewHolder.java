/*
 * Caches an uploaded-data row's thumbnail, two text lines, description, download icon and
 * multi-choice icon by id at construction, so an adapter can bind each item without searching the
 * view tree again.
 */
package net.selsavan.eisdigital.recycler.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.R;

public class UploadedDataListViewHolder extends RecyclerView.ViewHolder {

    public TextView textViewTitle, textViewDesc, tvDesc;
    public ImageView imageViewDownload, imgBtnMultiChoice, ivDataThumbnail;

    public UploadedDataListViewHolder(View view) {
        super(view);
        ivDataThumbnail = (ImageView)view.findViewById(R.id.ivDataThumbnail);
        // The layout ids differ from the field names: firstLine fills textViewTitle and secondLine
        // fills textViewDesc.
        textViewTitle = (TextView)view.findViewById(R.id.firstLine);
        textViewDesc = (TextView)view.findViewById(R.id.secondLine);
        tvDesc = (TextView)view.findViewById(R.id.tvDesc);
        // Both icons are cast to ImageView, so those layout views must be ImageView or a subclass.
        imageViewDownload = (ImageView)view.findViewById(R.id.imageButtonDownload);
        imgBtnMultiChoice = (ImageView)view.findViewById(R.id.imgBtnMultiChoice);
    }

}
