/*
 * Wraps the single view that RecordNotFoundAdapter shows; bind accepts any object and has an empty
 * body.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecordNotFoundViewHolder extends RecyclerView.ViewHolder {


    public RecordNotFoundViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    void bind(final Object object)
    {

    }
}
