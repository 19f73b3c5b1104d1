/*
 * Shows one prebuilt row, given to the constructor, as a RecyclerView's only item; nothing is
 * bound and the count is fixed at 1.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecordNotFoundAdapter extends RecyclerView.Adapter
{
    View itemView;
    public RecordNotFoundAdapter(View itemView) {
        this.itemView = itemView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returns a holder around that same View rather than inflating a new one.
        return new RecordNotFoundViewHolder(this.itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
