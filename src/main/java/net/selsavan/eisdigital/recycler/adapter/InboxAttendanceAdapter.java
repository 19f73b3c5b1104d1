/*
 * Shows push messages as inbox rows, and addAttMessage inserts new ones at the top. Each bind
 * colours the title by a case-insensitive match against four string resources, shows the title
 * with underscores replaced by spaces, formats the message time and reads an optional "tag" from
 * the message's JSON data to fill the type label. A row animates with a fall-down effect only when
 * its position is beyond every position animated before, as tracked in lastPosition.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.pojo.PushMessage;
import net.selsavan.eisdigital.recycler.viewholder.InboxAttViewHolder;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.JsonUtil;

public class InboxAttendanceAdapter extends RecyclerView.Adapter<InboxAttViewHolder> {

    List<PushMessage> pushMessageList;
    Context context;
    /**
     * Highest position animated so far. Starting at -1 means position 0 animates on its first
     * bind.
     */
    int lastPosition = -1;

    public InboxAttendanceAdapter(List<PushMessage> pushMessageList, Context context) {
        this.pushMessageList = pushMessageList;
        this.context = context;
    }

    @Override
    public InboxAttViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inbox_att_list_item_layout, parent, false);
        return new InboxAttViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(InboxAttViewHolder holder, int position) {
        PushMessage pushMessage = pushMessageList.get(position);
        TextView textViewMsgType = holder.textViewMsgType;
        TextView textViewDate = holder.textViewDate;
        TextView textViewTitle = holder.textViewTitle;
        setAnimationFallDown(holder.itemView, position, context);

        // A title such as "Fees_Due" is shown as "Fees Due". The colour checks below compare the
        // raw title, not this display text.
        String tag = pushMessage.getTitle().replace("_", " ");
        // Default background, which stays when the title matches none of the four resources. It is
        // set on every bind because holders are reused.
        textViewTitle.setBackgroundColor(context.getResources().getColor(R.color.enq_status_joinsomeWhere));


        if (pushMessage.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.No_Dues))) {
            textViewTitle.setBackgroundColor(context.getResources().getColor(R.color.enq_status_joinsomeWhere));
        } else if (pushMessage.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.Fees_Due))) {
            textViewTitle.setBackgroundColor(context.getResources().getColor(R.color.enq_status_new));
        } else if (pushMessage.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.Quit))) {
            textViewTitle.setBackgroundColor(context.getResources().getColor(R.color.quit));
        } else if (pushMessage.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.Duration_Expired))) {
            textViewTitle.setBackgroundColor(context.getResources().getColor(R.color.expired));
        }
        textViewTitle.setText(tag);
        holder.textViewBody.setText(pushMessage.getBody());

        // The stored time is taken as epoch milliseconds by the Date constructor. The pattern
        // gives a 12-hour clock with an AM/PM marker.
        String dateTime = DateUtility.dateToString(new Date(pushMessage.getMsgDateTime()), "dd-MMM-yyyy  hh:mm:ss a");
        // Without data, the type label is cleared and the date padding is left as it is.
        textViewMsgType.setText("");
        if (pushMessage.getData() != null) {

            String type = null;
            try {
                // A parse failure is only logged and leaves type null, so it is handled like a
                // message with no tag.
                Map<String, String> data = JsonUtil.jsonToObject(pushMessage.getData(), Map.class);
                if (data != null && data.containsKey("tag")) {
                    type = data.get("tag");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (type != null) {
                // Keeps the text after the first underscore, so "ATT_Present" becomes "Present".
                // With no underscore, indexOf returns -1 and the whole string is kept.
                type = type.substring(type.indexOf("_") + 1);
            }
            // No tag, or a tag equal to "Other" ignoring case and surrounding spaces, clears the
            // label and gives the date a small left padding.
            if (type != null && !type.trim().equalsIgnoreCase("Other")) {
                textViewMsgType.setText(type);
            } else {
                textViewMsgType.setText("");
                textViewDate.setPadding(2, 0, 0, 0);
            }

        }
        textViewDate.setText(dateTime);
    }

    @Override
    public int getItemCount() {
        return pushMessageList.size();
    }

    public void addAttMessage(PushMessage msg) {
        // The message goes to index 0 and only that insertion is announced, so existing rows shift
        // down without a full rebind.
        pushMessageList.add(0, msg);
        notifyItemInserted(0);
    }

    public void setAnimationFallDown(View itemView, int position, Context mContext) {
        // Scrolling back to a lower position does not replay the animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_animation_fall_down);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }
}
