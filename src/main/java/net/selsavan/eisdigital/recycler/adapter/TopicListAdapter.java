/*
 * Shows Ottopic entries through an ArrayAdapter, each row with the topic name and a remove icon.
 * Rows reuse inflated views via a ViewHolder kept in the view's tag and animate in by scroll
 * direction. Every remove icon's click is routed to this adapter. A removed topic is deleted from
 * the same list given to the ArrayAdapter constructor, so the adapter's count and the caller's
 * list change together.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavan.onlinetest.hib.Ottopic;

import java.util.List;

import net.selsavan.eisdigital.R;

public class TopicListAdapter extends ArrayAdapter<Ottopic> implements View.OnClickListener {

    private List<Ottopic> ottopicList;
    Context mContext;

    @Override
    public void onClick(View v) {
        // The position comes from the icon's tag, which getView resets each time because recycled
        // views move between positions.
        int position = (Integer) v.getTag();
        Ottopic ottopic = getItem(position);
        switch (v.getId()) {
            case R.id.imgRemove:
                ottopicList.remove(ottopic);
                notifyDataSetChanged();
                break;
        }
    }

    // View lookup cache
    private static class ViewHolder {
        TextView tvTopicName;
        ImageView imgRemove;
    }

    public TopicListAdapter(Context context, List<Ottopic> ottopicList) {
        super(context, R.layout.layout_topic_list_row, ottopicList);
        this.ottopicList = ottopicList;
        this.mContext = context;
    }

    private int lastPosition = -1;// save the last position of the item that has been inflated

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Ottopic ottopic = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        View result;

        // Child views are looked up only for a newly inflated row; a recycled convertView already
        // carries its ViewHolder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.layout_topic_list_row, parent, false);
            viewHolder.tvTopicName = (TextView) convertView.findViewById(R.id.tvTopicName);
            viewHolder.imgRemove = (ImageView) convertView.findViewById(R.id.imgRemove);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }
        // A row at a higher position than the last one built slides up, otherwise it slides down;
        // lastPosition starts at -1, so row 0 slides up.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.slide_up : R.anim.slide_down);
        result.startAnimation(animation);
        lastPosition = position;

        viewHolder.tvTopicName.setText(ottopic.getTopic());
        // This single listener serves every row, and the position tag tells onClick which topic to
        // remove.
        viewHolder.imgRemove.setOnClickListener(this);
        viewHolder.imgRemove.setTag(position);
        // Return the completed view to render on screen
        return convertView;
    }
}
