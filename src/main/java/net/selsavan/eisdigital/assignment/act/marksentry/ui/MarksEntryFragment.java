/*
 * Connects MarksEntryService to the host activity's state by implementing MarksEntryHelper.
 * onCreate creates the service and stores it on AssignmentMarksEntryActivity so the back-press
 * Save can reach it. onCreateView passes the inflated layout and this helper to the service. Each
 * getter reads the activity's public field at call time and each setter writes one back, so a DTO
 * the activity reloads is seen on the next call.
 */
package net.selsavan.eisdigital.assignment.act.marksentry.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selsavan.assignment.dto.OfflineAssignmentMarksEntryDto;
import com.selsavan.assignment.dto.ReevaluationRequest;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.marksentry.AssignmentMarksEntryActivity;
import net.selsavan.eisdigital.assignment.service.MarksEntryHelper;
import net.selsavan.eisdigital.assignment.service.MarksEntryService;

public class MarksEntryFragment extends Fragment implements MarksEntryHelper {
    AssignmentMarksEntryActivity activity;
    MarksEntryService marksEntryService;
    Context context;

    /**
     * Arguments stay empty; all data comes from the host activity.
     */
    public static MarksEntryFragment newInstance() {
        MarksEntryFragment fragment = new MarksEntryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // The cast requires the host to be AssignmentMarksEntryActivity; any other host throws
        // ClassCastException here.
        activity = (AssignmentMarksEntryActivity) getActivity();

        marksEntryService = new MarksEntryService(context);
        activity.marksEntryService = marksEntryService;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_marks_entry, container, false);

        marksEntryService.initComponents(root, this);
        return root;
    }

    // Helper methods
    @Override
    public ReevaluationRequest getPendingReevaluationRequest() {
        return activity.pendingReevaluationRequest;
    }

    @Override
    public OfflineAssignmentMarksEntryDto getOfflineAssignmentMarksEntryDto() {
        return activity.offlineAssignmentMarksEntryDto;
    }

    @Override
    public Integer getSubmissionId() {
        return activity.submissionId;
    }

    @Override
    public void setHasMarksUpdated(boolean hasMarksUpdated) {
        // True makes the activity's back press ask before leaving.
        activity.hasMarksUpdated = hasMarksUpdated;
    }

    @Override
    public void setIsNeedRefreshPrevActivity(boolean isNeedRefreshPrevActivity) {
        // True makes the activity return NEED_REFRESH to its caller when it finishes.
        this.activity.isNeedRefreshPrevActivity = isNeedRefreshPrevActivity;
    }
}
