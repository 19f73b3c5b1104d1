/*
 * Lets the user pick lecture topics grouped under chapters, with a search box that narrows the
 * list. onCreate reads the lecture command from the launching intent. initComponent binds the
 * views, and prepareView builds a chapter list and a chapter-to-topics map that prepareAdapter
 * hands to the expandable list. Each search change rebuilds the adapter, from filtered copies or,
 * for an empty query, from the full lists. The same selectedTopics list goes to every adapter, and
 * on save it is written back into the command before the add-lecture-detail screen opens.
 */
package net.selsavan.eisdigital.att.lecture;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.selsavan.attendance.command.LectureDetailCommand;
import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.onlinetest.dto.ChapterWiseTopic;
import com.selsavan.onlinetest.hib.Ottopic;
import com.selsavan.stud.hib.Chapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.recycler.adapter.CustomExpandableListAdapter;
import net.selsavan.eisdigital.util.StringUtility;

public class SelectTopicExpandableListViewActivity extends AppCompatActivity {

    /**
     * Chapter groups as received in the command; both the full view and every filtered view are
     * built from it.
     */
    List<ChapterWiseTopic> topicsGroupWise = new ArrayList<>(0);

    /**
     * The full, unfiltered groups and their children, built once in prepareView; the map is keyed
     * by each chapter's toString value, not by the chapter object.
     */
    List<Chapter> expandableListTitle = new ArrayList<>(0);
    HashMap<String, List<Ottopic>> expandableListDetail = new HashMap<>(0);

    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;

    /**
     * The one list object passed to every adapter created here and later stored back into the
     * command by saveTopic.
     */
    List<Ottopic> selectedTopics;

    Context context;

    SearchView searchView;

    TextView btnSaveTopic, btnCancelTopic;

    LectureDetailCommand lectureDetailCommand;

    RemoveFromLectureDto removeFromLectureDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_topic_expandable_list_view);

        // Views must be bound and the extras read before prepareView wires listeners and builds
        // the adapter.
        initComponent();
        prepareView();
    }

    public void initComponent() {

        context = this;

        Bundle bundle = getIntent().getExtras();

        // Both extras are expected in the intent; the command is dereferenced at once for its
        // topic groups, so a missing command fails here.
        lectureDetailCommand = (LectureDetailCommand) bundle.get("lectureDetailCommand");
        removeFromLectureDto = (RemoveFromLectureDto) bundle.get("removeFromLectureDto");

        topicsGroupWise = lectureDetailCommand.getTopicsGroupWise();

        selectedTopics = lectureDetailCommand.getSelectedTopics();

        // A command with no earlier selection gets an empty list, so the adapter and the size
        // shown on save always have a list to work with.
        if (selectedTopics == null) {
            selectedTopics = new ArrayList<>(0);
        }

        expandableListView = findViewById(R.id.expandableListView);
        searchView = findViewById(R.id.searchView);
        btnSaveTopic = findViewById(R.id.btnSaveTopic);
        btnCancelTopic = findViewById(R.id.btnCancelTopic);

        // Tapping anywhere on the collapsed search view opens its text field, not only tapping its
        // icon.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });
    }

    public void prepareView() {

        // One group title and one map entry per chapter, in the command's order, so group index i
        // matches topicsGroupWise index i.
        for (int i = 0; i < topicsGroupWise.size(); i++) {

            ChapterWiseTopic chapterWiseTopic = topicsGroupWise.get(i);

            expandableListTitle.add(chapterWiseTopic.getChapter());
            expandableListDetail.put(chapterWiseTopic.getChapter().toString(), chapterWiseTopic.getTopics());
        }

        btnSaveTopic.setOnClickListener(new CustomOnClickListener());
        btnCancelTopic.setOnClickListener(new CustomOnClickListener());


        prepareAdapter();

        // Expands every group so all topics are visible without tapping each chapter.
        for (int i = 0; i < topicsGroupWise.size(); i++) {
            expandableListView.expandGroup(i);
        }

        // Filters on every keystroke as well as on submit; returning true marks the event handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                filterTopics(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                filterTopics(newText);

                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Toast.makeText(getApplicationContext(),
                        parent.getExpandableListAdapter().getGroup(groupPosition)
                                + " -> "
                                + parent.getExpandableListAdapter().getChild(
                                groupPosition, childPosition), Toast.LENGTH_SHORT
                ).show();

                // Returning false leaves the click unconsumed, so the list's default child
                // handling still runs after the toast.
                return false;
            }
        });
    }


    /**
     * filter topic by name
     **/
    public void filterTopics(String topicName) {

        // A non-empty query builds fresh filtered lists; an empty or cleared query restores the
        // full lists through prepareAdapter.
        if(StringUtility.isNotEmpty(topicName)) {

            List<Chapter> chapters = new ArrayList<>(0);
            HashMap<String, List<Ottopic>> chaptersMap = new HashMap<>(0);
            List<Ottopic> topics;
            // Holds the last chapter added; it starts as a new, unrelated object, so the first
            // matching chapter always differs from it.
            Chapter chapter = new Chapter();

            for (int i = 0; i < topicsGroupWise.size(); i++) {

                ChapterWiseTopic chapterWiseTopic = topicsGroupWise.get(i);
                topics = new ArrayList<>(0);

                for (Ottopic ottopic : chapterWiseTopic.getTopics()) {

                    // Case-insensitive substring match: the query "alg" matches both "Algebra" and
                    // "Linear Algebra".
                    if (ottopic.getTopic().toLowerCase().contains(topicName.toLowerCase())) {

                        topics.add(ottopic);
                        // The entry is put again on each match, but always with this chapter's
                        // same list, so it ends up holding all of the chapter's matches.
                        chaptersMap.put(chapterWiseTopic.getChapter().toString(), topics);

                        // Reference comparison: a chapter is appended only on its first matching
                        // topic, so a chapter with three matches appears once and a chapter with
                        // none is left out.
                        if (chapter != chapterWiseTopic.getChapter()) {
                            chapter = chapterWiseTopic.getChapter();
                            chapters.add(chapterWiseTopic.getChapter());
                        }
                    }

                }

            }

            CustomExpandableListAdapter adapter = new CustomExpandableListAdapter(this, chapters, chaptersMap, selectedTopics);
            expandableListAdapter = adapter;
            expandableListView.setAdapter(adapter);

            // Only matching chapters became groups, so the expansion loop runs over the filtered
            // count.
            for (int i = 0; i < chapters.size(); i++) {
                expandableListView.expandGroup(i);
            }
        } else{
            prepareAdapter();
        }
    }


    /**
     * Rebuilds the adapter from the full lists; prepareView calls it, and so does an empty query,
     * which discards any filtered view.
     */
    public void prepareAdapter() {
        CustomExpandableListAdapter adapter = new CustomExpandableListAdapter(this, expandableListTitle, expandableListDetail, selectedTopics);
        expandableListAdapter = adapter;
        expandableListView.setAdapter(adapter);

        for (int i = 0; i < topicsGroupWise.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }


    /**
     * Stores the current selection in the command and passes both intent objects on, so the next
     * screen receives them again.
     */
    public void saveTopic() {

        Toast.makeText(context, selectedTopics.size() + " Topics selected", Toast.LENGTH_SHORT).show();

        lectureDetailCommand.setSelectedTopics(selectedTopics);

        AppNavigator.openAddLectDetail(context, lectureDetailCommand, removeFromLectureDto);

    }


    class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Save and cancel both close this screen, but only save forwards the selection;
            // saveTopic still runs after finish() because finish only schedules the close.
            switch (v.getId()) {
                case R.id.btnSaveTopic:
                    finish();
                    saveTopic();
                    break;
                case R.id.btnCancelTopic:
                    finish();
                    break;
            }
        }
    }


}
