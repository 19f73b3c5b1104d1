/*
 * Caches one inbox row's title, body, date and message-type text views at construction so an
 * adapter binds them without repeated id lookups.
 */
package net.selsavan.eisdigital.recycler.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.R;

public class InboxAttViewHolder  extends RecyclerView.ViewHolder {

    public TextView textViewTitle, textViewBody, textViewDate, textViewMsgType;
    Context context;

    /**
     * The caller supplies the Context along with the item view; it is stored in a package-private
     * field that same-package code can read through the holder.
     */
    public InboxAttViewHolder(View view, Context context) {
        super(view);
        textViewTitle = (TextView)view.findViewById(R.id.title);
        textViewBody = (TextView)view.findViewById(R.id.body);
        textViewDate  = (TextView)view.findViewById(R.id.msgDate);
        textViewMsgType  = (TextView)view.findViewById(R.id.msgType);

        this.context = context;
    }

}
