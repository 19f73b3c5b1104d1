/*
 * Lets the user search a caller-supplied list of courses, tick several of them and return a
 * CommonMultiCourseCommand that holds the chosen ones. onCreate runs initComponent to bind views
 * and listeners, then shows the full list. Each query rebuilds the adapter over the matching
 * courses. Save stores the flagged courses in the command, and both Save and Cancel finish with
 * result code COURSE_SELECTED.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.recycler.adapter.CourseListAdapter;
import net.selsavan.eisdigital.util.StringUtility;

public class MultiCourseSearchAndSelectActivity extends AppCompatActivity {

    RecyclerView courseListView;
    Button btnSave;
    Button btnCancel;
    List<Course> courseList = new ArrayList<>(0);
    CommonMultiCourseCommand courseCommand;
    SearchView searchView;
    Context context;
    /**
     * Result code passed to setResult for both Save and Cancel, so the caller must test for 11
     * rather than RESULT_OK to read the "courseCommand" extra.
     */
    public static int COURSE_SELECTED = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the batch selector, which is why the course list is looked up by
        // the batchListView id below.
        setContentView(R.layout.activity_multi_batch_search_and_select);
        initComponent();
        prepareCourseList();
    }

    public void initComponent(){
        context = this;
        Bundle bundle = getIntent().getExtras();
        courseList = (List<Course>) bundle.getSerializable("courseList");
        // The starting Intent must carry "courseList" and "courseCommand" as Serializable extras;
        // the command is returned under the same key.
        courseCommand = (CommonMultiCourseCommand) bundle.getSerializable("courseCommand");

        courseListView = findViewById(R.id.batchListView);
        courseListView.setLayoutManager(new LinearLayoutManager(context));

        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        searchView = findViewById(R.id.searchView);
        searchView.setQueryHint("Search Course");
        // Keeps the field expanded, and the click listener re-expands it when the view is tapped.
        searchView.setIconifiedByDefault(false);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });

        ImageView icon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        icon.setImageResource(R.drawable.ic_searchicon_image);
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

        btnSave.setOnClickListener(new OnClickListner());
        btnCancel.setOnClickListener(new OnClickListner());
    }

    /**
     * One listener type serves both buttons and chooses the action by the clicked view's id; any
     * other id does nothing.
     */
    class OnClickListner implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnSave) {
                saveSelectedCourse();
            } else if (id == R.id.btnCancel) {
                openUploadActivity();
            }
        }
    }

    /**
     * Matches case-insensitively by substring on the course name, so "math" keeps "Applied
     * Mathematics". Matches are the same objects as in courseList, so ticks made while filtered
     * carry into saveSelectedCourse. An empty query shows the full list again.
     */
    public void filterTopics(String text) {
        if (StringUtility.isNotEmpty(text)) {
            List<Course> filteredList = new ArrayList<>(0);
            for (Course course : courseList) {
                if (course.getName().toLowerCase().contains(text.toLowerCase())) {
                    filteredList.add(course);
                }
            }

            CourseListAdapter courseListAdapter = new CourseListAdapter(context, filteredList);
            courseListView.setAdapter(courseListAdapter);

        } else {
            prepareCourseList();
        }
    }

    public void prepareCourseList() {
        CourseListAdapter courseListAdapter = new CourseListAdapter(context, courseList);
        courseListView.setAdapter(courseListAdapter);
    }

    /**
     * Scans the full courseList rather than what is on screen, so selected courses hidden by the
     * current filter are still saved.
     */
    public void saveSelectedCourse(){
        List<Course> selectedCourseList = new ArrayList<>(0);
        for(Course course : courseList){
            if(course.isItemHolderStatus()){
                selectedCourseList.add(course);
            }
        }

        courseCommand.setSelectedCourseList(selectedCourseList);
        openUploadActivity();
    }

    /**
     * Cancel also comes here, so the command goes back unchanged and keeps whatever selection it
     * arrived with.
     */
    public void openUploadActivity(){
        Intent intent = new Intent();
        intent.putExtra("courseCommand", courseCommand);
        setResult(COURSE_SELECTED, intent);
        finish();
    }
}
