package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.lms.service.RatingCommentService;

/**
 * All ratings and reviews of a lecture ("lmsLectureId") or of one of its videos ("videoId"),
 * PAGE_SIZE more at each "Load more".
 */
public class LmsCommentListActivity extends AppCompatActivity {

    static final int PAGE_SIZE = 20;

    Context context;
    LinearLayout layoutRatingAndReview;
    LinearLayout layoutCommentList;
    Button btnLoadMoreComments;
    RatingCommentService ratingCommentService;

    Integer lmsLectureId;
    Integer videoId;
    Boolean isOpenLms;
    int noOfRecord = PAGE_SIZE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_comment_list);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        isOpenLms = getIntent().getBooleanExtra("isOpenLms", false);
        lmsLectureId = (Integer) getIntent().getSerializableExtra("lmsLectureId");
        videoId = (Integer) getIntent().getSerializableExtra("videoId");

        layoutRatingAndReview = findViewById(R.id.layoutRatingAndReview);
        layoutCommentList = findViewById(R.id.layoutCommentList);
        btnLoadMoreComments = findViewById(R.id.btnLoadMoreComments);
        btnLoadMoreComments.setVisibility(View.GONE);

        // the list is rebuilt on each load: a full page means there may be more
        layoutCommentList.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                btnLoadMoreComments.setVisibility(layoutCommentList.getChildCount() >= noOfRecord ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                btnLoadMoreComments.setVisibility(View.GONE);
            }
        });
        btnLoadMoreComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noOfRecord += PAGE_SIZE;
                loadComments();
            }
        });

        ratingCommentService = new RatingCommentService(context, isOpenLms, layoutCommentList, layoutRatingAndReview);
        loadComments();
    }

    private void loadComments() {
        ratingCommentService.prepareCommentList(lmsLectureId, videoId, 0, noOfRecord);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
