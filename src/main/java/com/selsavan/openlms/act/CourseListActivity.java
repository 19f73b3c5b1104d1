/*
 * Screen that fetches the open LMS course list with a GET request and shows it in a RecyclerView
 * with pull-to-refresh. The adapter is created once around the courses field, and successHandler
 * refills that same list in place and notifies the adapter. Server errors, an empty result and
 * parsing failures each produce a toast and leave the current list unchanged. The first load and
 * every refresh both go through onSwipeRefresh.
 */
package com.selsavan.openlms.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.mobile.domain.Course;
import com.selsavan.openlms.R;
import com.selsavan.openlms.adapter.CourseListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class CourseListActivity extends AppCompatActivity {

    RecyclerView recyclerListCourses;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * This exact list instance is handed to the adapter, so it must be changed in place rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    List<Course> courses = new ArrayList<>(0);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initComponents();
        // The first load reuses the refresh path, so the spinner appears on start too.
        onSwipeRefresh();
    }

    private void onSwipeRefresh() {
        new GetCourseListAsyncTask().execute();
    }


    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
        recyclerListCourses = findViewById(R.id.recyclerListCourses);
        // The adapter is bound once here with the empty shared list; later loads only change the
        // list's contents.
        CourseListAdapter courseListAdapter = new CourseListAdapter(courses,context);
        recyclerListCourses.setAdapter(courseListAdapter);


    }
    // back button press

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class GetCourseListAsyncTask extends AsyncTask<Void,Void,String>{

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getOpenLmsUrl(context)+"/open_lms/getCourseListOfOpenLms";
            // Returns the raw response text. Error responses come back as strings too, and
            // onPostExecute tells them apart.
            return HttpUtil.send(context,url,"GET",null,PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try{
                // Responses that begin with "ERROR" are shown to the user as they are.
                if (response.startsWith("ERROR")){
                    Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                }else{
                    // Unchecked cast of the parsed result to a list of Course.
                    List<Course> courseList = (List<Course>) JsonUtil.jsonToList(response,Course.class);
                    // Null or empty results only show a toast; the courses already on screen stay.
                    if (courseList==null || courseList.isEmpty()){
                        Toast.makeText(context, "Courses not found", Toast.LENGTH_SHORT).show();
                    }else{
                        successHandler(courseList);
                    }
                }
            }catch (Exception e){
                Toast.makeText(context, "Unable to load", Toast.LENGTH_SHORT).show();
            }
            // Placed after the try block, so the spinner stops on every outcome.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clearing before adding replaces the contents instead of appending to them; for example,
     * three old courses and two new ones leave two rows.
     */
    private void successHandler(List<Course> courseList) {
        courses.clear();
        courses.addAll(courseList);
        recyclerListCourses.getAdapter().notifyDataSetChanged();
    }
}
