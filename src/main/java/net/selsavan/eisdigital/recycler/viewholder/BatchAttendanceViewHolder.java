/*
 * Caches the views of one attendance row, looked up by id once at construction, so an adapter can
 * bind the name, registration text, strip and switch without searching the layout again.
 */
package net.selsavan.eisdigital.recycler.viewholder;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.R;

public class BatchAttendanceViewHolder  extends RecyclerView.ViewHolder {

    public TextView tvUserName, tvEnqRegNo;
    public View viewStrip;
    public Switch switchAtt;

    public BatchAttendanceViewHolder(View view) {
        super(view);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvEnqRegNo = (TextView) view.findViewById(R.id.tvEnqRegNo);
        viewStrip = view.findViewById(R.id.viewStrip);
        // The layout's switchAtt view must be a Switch, or this cast throws ClassCastException.
        switchAtt = (Switch) view.findViewById(R.id.switchAtt);
    }

}
