/*
 * Detail screen for one Course passed in the intent under the key "course". It shows the name,
 * fees, thumbnail and an HTML description, and offers register and cancel buttons. onCreate runs
 * initComponents, registerAction and setDataToView in that order, because the later two use the
 * views and the course that initComponents loads. If no course arrived, the screen shows a toast
 * and closes.
 */
package com.selsavan.openlms.act;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.Course;
import com.selsavan.openlms.R;
import com.selsavan.openlms.service.AppNavigatorOpenLms;

import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.UtilityService;

public class CourseFullviewActivity extends AppCompatActivity {
    ImageView ivLabelThumbnail;
    Context context;
    Course course;
    Button btnRegister, btnCancel;
    TextView tvTitle,tvCourseFees;
    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_fullview);

        context=this;

        // The action bar can be absent, so the up arrow is only enabled when one exists.
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
        registerAction();
        setDataToView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initComponents() {
        // Reads the course extra; if it is missing this is null, and setDataToView then closes the
        // screen.
        course = (Course) getIntent().getSerializableExtra("course");
        btnRegister=findViewById(R.id.btnRegister);
        btnCancel=findViewById(R.id.btnCancel);
        tvTitle=findViewById(R.id.tvTitle);
        tvCourseFees=findViewById(R.id.tvCourseFees);
        webView=findViewById(R.id.webView);
        ivLabelThumbnail = findViewById(R.id.ivLabelThumbnail);


    }

    private void registerAction() {

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands the same course object received by this screen to the registration screen.
                AppNavigatorOpenLms.registration(context,course);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
    }

    private void setDataToView() {

       if(course !=null) {
           tvTitle.setText(course.getName());

           tvCourseFees.setText(course.getFees().toString());
           webView.setVisibility(View.VISIBLE);
           // Joins the upload base and the course image path with a slash, for example base "B"
           // and path "c.png" give "B/c.png".
           String imgPath = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+course.getImgPath();
           UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, imgPath, UtilityService.DefImageType.INST_LOGO);
           // A null description becomes an empty string, so the web view is given empty HTML
           // rather than null.
           String value = course.getDescription() != null ? course.getDescription():"";
           UtilityService.setHtmlToWebView(context, value, webView);
       }
        else{
           Toast.makeText(context, "Data Not found", Toast.LENGTH_SHORT).show();
           // Closes the screen after the toast, since there is nothing to show.
           finish();
       }
    }
}
