/*
 * Drives an expandable list with one group per chapter and, under it, the topics looked up in the
 * map by that chapter's toString. The selected-topics list belongs to the caller and is changed in
 * place as boxes are ticked or cleared, so the caller reads the result from its own list. Each
 * child view's tick is taken from that list when it is drawn, never from the recycled view. Ids
 * are plain positions, and hasStableIds reports false to match.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selsavan.onlinetest.hib.Ottopic;
import com.selsavan.stud.hib.Chapter;

import java.util.HashMap;
import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * Chapters as groups and their topics as checkable children. Checking a topic adds it to the
 * selected list given by the caller, unchecking removes it; topics are matched by topic id.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Chapter> chapters;
    // topics by chapter.toString()
    private HashMap<String, List<Ottopic>> topicsByChapter;
    /**
     * The caller's list, changed in place by the checkbox listener; the adapter never copies it.
     */
    private List<Ottopic> selectedTopics;

    public CustomExpandableListAdapter(Context context, List<Chapter> chapters,
                                       HashMap<String, List<Ottopic>> topicsByChapter, List<Ottopic> selectedTopics) {
        this.context = context;
        this.chapters = chapters;
        this.topicsByChapter = topicsByChapter;
        this.selectedTopics = selectedTopics;
    }

    private List<Ottopic> getTopics(int groupPosition) {
        // Returns null when the chapter's text has no entry in the map; getChildrenCount turns
        // that into 0, so getChild is not reached for such a group.
        return topicsByChapter.get(chapters.get(groupPosition).toString());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getTopics(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Ottopic ottopic = (Ottopic) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_topic_select, null);
        }
        CheckBox cbTopic = convertView.findViewById(R.id.cbTopic);
        // the old listener goes first, so setChecked below does not touch another topic
        cbTopic.setOnCheckedChangeListener(null);
        cbTopic.setText(ottopic.getTopic());
        // The tick is worked out again from selectedTopics on each bind, because convertView may
        // have last shown a different topic.
        cbTopic.setChecked(indexOfSelected(ottopic) >= 0);
        cbTopic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Searches again when the box changes, not at bind time, because other rows may
                // have added to or removed from the list since then.
                int index = indexOfSelected(ottopic);
                // The index test keeps a topic from being added twice and skips a remove when the
                // topic is already absent.
                if (isChecked && index < 0) {
                    selectedTopics.add(ottopic);
                } else if (!isChecked && index >= 0) {
                    // Removes by index, so the element taken out is the one that matched the id,
                    // even if it is a different Ottopic object.
                    selectedTopics.remove(index);
                }
            }
        });
        return convertView;
    }

    private int indexOfSelected(Ottopic ottopic) {
        for (int i = 0; i < selectedTopics.size(); i++) {
            // Compares the ids as text, so equal ids match whatever their number type (for example
            // 12 and 12 both become "12"), and two null ids also match as "null".
            if (String.valueOf(selectedTopics.get(i).getOtTopicId()).equals(String.valueOf(ottopic.getOtTopicId()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Ottopic> topics = getTopics(groupPosition);
        return topics != null ? topics.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group_optgroup, null);
        }
        TextView tvGroupTitle = convertView.findViewById(R.id.tvGroupTitle);
        // The bold face is set on every call, since a recycled group view is fully set up again
        // here.
        tvGroupTitle.setTypeface(null, Typeface.BOLD);
        tvGroupTitle.setText(chapters.get(groupPosition).toString());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
