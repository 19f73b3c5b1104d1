/*
 * Adapts a list of ActivityLink entries to list or grid rows. Each row is a full-width, centred
 * white-on-primary TextView that shows the entry's label.
 */
package net.selsavan.eisdigital.livestream.relay;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import net.selsavan.eisdigital.R;

public class ImageAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in, and it must be non-null, since getCount and getView read it
     * directly.
     */
    private List<ActivityLink> links;

    public ImageAdapter(List<ActivityLink> links) {
        this.links = links;
    }

    @Override
    public int getCount() {
        return this.links.size();
    }

    @Override
    public ActivityLink getItem(int position) {
        return this.links.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an entry if the list order changes.
        return position;
    }

    // create a TextView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Resources resources = parent.getResources();
        // getDimension already returns pixels, which is why the size is applied with
        // COMPLEX_UNIT_PX below so it is not scaled a second time.
        final float buttonsFontSize = resources.getDimension(R.dimen.fav_margin);
        final int paddingLeftRight = resources.getDimensionPixelSize(R.dimen.fav_large_margin);
        // Horizontal and vertical padding come from the same dimension, so the padding is equal on
        // all sides.
        final int paddingUpDown = resources.getDimensionPixelSize(R.dimen.fav_large_margin);
        TextView textView;

        // Styling is set only on new views. A recycled view is assumed to be a TextView built
        // here, and only its text is replaced.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            textView = new TextView(parent.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonsFontSize);
            textView.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null));
            textView.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null));
            // AbsListView.LayoutParams fits the list- or grid-type parent these rows are placed
            // in.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(paddingLeftRight, paddingUpDown, paddingLeftRight, paddingUpDown);
            textView.setGravity(Gravity.CENTER);
        } else {
            textView = (TextView) convertView;
        }

        textView.setText(links.get(position).getLabel());

        return textView;
    }
}
