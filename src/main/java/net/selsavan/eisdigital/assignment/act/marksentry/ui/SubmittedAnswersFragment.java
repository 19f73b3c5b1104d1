/*
 * Shows one student's submitted answer for marking. It reads the DTO held by the hosting
 * AssignmentMarksEntryActivity, fills in the assignment name and submission time, and puts either
 * an image grid adapter or a PDF grid adapter on the grid. onCreate caches the context and host
 * activity, and onCreateView inflates and binds the views and fills them once. onResume fills them
 * again after 300 ms, picking up any DTO, reevaluation request or submission id the activity has
 * set since.
 */
package net.selsavan.eisdigital.assignment.act.marksentry.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selsavan.assignment.dto.OfflineAssignmentMarksEntryDto;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.marksentry.AssignmentMarksEntryActivity;
import net.selsavan.eisdigital.assignment.service.AnswersGridImageAdapter;
import net.selsavan.eisdigital.assignment.service.AnswersGridPDFAdapter;

public class SubmittedAnswersFragment extends Fragment {

    /**
     * Host activity that supplies the DTO, the pending reevaluation request and the submission id
     * handed to the grid adapters.
     */
    AssignmentMarksEntryActivity activity;
    Context context;
    GridView gridView;
    TextView tvAssignmentName, tvSubmissionTime;

    public static SubmittedAnswersFragment newInstance() {

        SubmittedAnswersFragment fragment = new SubmittedAnswersFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (AssignmentMarksEntryActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_submitted_answers, container, false);
        initComponents(v);
        // Fills the views immediately; if the activity's DTO is still null, nothing is shown until
        // the delayed refresh in onResume.
        setData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh shortly after resuming
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is created in onResume on the main thread, so this runs on the UI
                // thread and may safely touch the views.
                setData();
            }
        }, 300);
    }

    private void initComponents(View v) {
        gridView = (GridView) v.findViewById(R.id.gridView);
        tvAssignmentName = (TextView) v.findViewById(R.id.tvAssignmentName);
        tvSubmissionTime = (TextView) v.findViewById(R.id.tvSubmissionTime);
    }

    /**
     * Images take precedence: if the DTO has both images and PDFs, only the images are shown. If
     * both lists are null or empty, the grid keeps whatever adapter it already had.
     */
    private void setData() {
        try {
            OfflineAssignmentMarksEntryDto offlineAssignmentMarksEntryDto = activity.offlineAssignmentMarksEntryDto;
            if (offlineAssignmentMarksEntryDto != null) {
                //set Name
                tvAssignmentName.setText(offlineAssignmentMarksEntryDto.getAssignmentName());
                //set submission time
                tvSubmissionTime.setText("Submitted at\n" + offlineAssignmentMarksEntryDto.getSubmissionTimeStr());
                //set images or PDFs in grid
                if (offlineAssignmentMarksEntryDto.getImagesPath() != null && !offlineAssignmentMarksEntryDto.getImagesPath().isEmpty()) {
                    gridView.setAdapter(new AnswersGridImageAdapter(context, offlineAssignmentMarksEntryDto.getImagesPath(), activity.pendingReevaluationRequest, activity.offlineAssignmentMarksEntryDto, activity.submissionId));
                } else if (offlineAssignmentMarksEntryDto.getPdfsPath() != null && !offlineAssignmentMarksEntryDto.getPdfsPath().isEmpty()) {
                    gridView.setAdapter(new AnswersGridPDFAdapter(context, offlineAssignmentMarksEntryDto.getPdfsPath(), activity.pendingReevaluationRequest, activity.offlineAssignmentMarksEntryDto, activity.submissionId));
                }
            }
        } catch (Exception e) {
            // Any failure while filling the views is logged and swallowed, leaving the fragment
            // partly filled.
            Log.e("===setData()===", e.getMessage());
        }
    }
}
