/*
 * Drives the student's assigned-test list: it builds row views for tests and topic labels, and
 * sends a tapped row either to the paused-result flow or to TestStartService's local-DB check. The
 * constructor opens TestStartService, so every later call can read the locally stored test, result
 * and config. askForWebPausedTest compares that local test with the tapped paused result. It then
 * chooses between continuing the local test, submitting it, or launching the paused test directly.
 * showHideSearchView toggles the search bar, menu item and keyboard together.
 */
package net.selsavan.eisdigital.studentparent.service;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestListActivity;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class TestListService {

    Context context;
    /**
     * Gives access to the locally stored test, result and config; it is opened once in the
     * constructor and shared by every method.
     */
    TestStartService testStartService;
    CustomDialogWithMsg customDialogWithMsg;


    public TestListService(Context context, CustomDialogWithMsg customDialogWithMsg) {
        this.context = context;
        this.customDialogWithMsg = customDialogWithMsg;
        testStartService = new TestStartService(context);
        testStartService.open();

    }

    /**
     * A non-null ottestResultId marks the assignment as paused; any other row goes to the local-DB
     * check in TestStartService.
     */
    public void handleRowClick(OTTestAssignDTO dto) {
        if (dto.getOttestResultId() != null) { // For Pause Test
            askForWebPausedTest(dto.getOttestResultId());
        } else {
            testStartService.checkTestInLocalDB(dto);
        }

    }


    /**
     * Handles continuing a paused test. If a test is already stored in the local DB,
     * asks whether to continue it or to finish it first; otherwise starts the test.
     *
     * @param ottestRresultId result id of the paused test
     */
    public void askForWebPausedTest(Integer ottestRresultId) {

        // Test is available in local-DB
        Ottest ottest = testStartService.getOttest();
        // A non-null local test means a test is already stored on the device, so the user is asked
        // what to do with it instead of starting the tapped one straight away.
        if (ottest != null) {
            Ottestresult ottestresultDB = testStartService.getOttestResult();
            // Matching ids mean the stored test is the tapped paused one, so only a continue
            // confirmation is shown. For example, local result 42 with tapped 42 gives the
            // confirmation, while tapped 57 gives the RESUME / START NEW dialog.
            if(ottestresultDB!=null&&ottestresultDB.getOttestResultId().intValue()==ottestRresultId.intValue()){
                customDialogWithMsg.showConfirmationDialog("Are you sure to Continue " + ottest.getName() + " Test?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The type is compared case-insensitively with "Section-Wise"; a null or
                        // empty type takes the regular test flow.
                        if (StringUtility.isNotEmpty(ottest.getTestType()) && ottest.getTestType().equalsIgnoreCase("Section-Wise")) {
                            // here ottestConfig is null and ottestRresultId is ottestResultId
                            AppNavigator.stud.beginSectionWiseTest(context, null, null, true, null);
                        } else {
                            AppNavigator.stud.beginTest(context, null, null, true);
                        }

                    }
                });
            } else {
                // Popup to Confirm..if wants to continue paused test or wants to finish already test & continue new test.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Pending Test " + "\"" + ottest.getName() + "\" exist.");
                builder.setMessage("Click on RESUME to continue the pending test." + "\n" + "Or click on START NEW to finish the pending test & start new test.");
                // START NEW passes the tapped paused result id to submitPrevTest, whereas FINISH
                // PENDING TEST below passes null for both arguments.
                builder.setCancelable(true).setPositiveButton("START NEW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        testStartService.submitPrevTest(null, ottestRresultId);
                    }
                }).setNegativeButton("RESUME", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The pending test can only be resumed directly when no attempt is recorded.
                        Ottestconfig ottestConfig = testStartService.getOttestConfig();
                        // A missing config or any non-zero attempt count blocks direct resume:
                        // attempt 0 resumes, attempt 1 shows the pause/finish dialog.
                        if (ottestConfig != null && ottestConfig.getAttempt() == 0) {
                            if (StringUtility.isNotEmpty(ottest.getTestType()) && ottest.getTestType().equalsIgnoreCase("Section-Wise")) {
                                AppNavigator.stud.beginSectionWiseTest(context, null, null, true, null);
                            } else {
                                AppNavigator.stud.beginTest(context, null, null, true);
                            }
                        } else {
                            // Not cancelable, so the user must pick one of its two buttons to
                            // leave it.
                            AlertDialog.Builder confirmPauseBuilder = new AlertDialog.Builder(context);
                            AlertDialog alert11 = confirmPauseBuilder.setTitle("Need to Pause / Finish Pending").setMessage
                                    ("To Resume pending test, admin must have to change the status to PAUSE from"
                                            + "\n" + "Web Panel->Result List." + "\n" +
                                            "After that, this Test is available in Pause-List to RESUME.")
                                    .setCancelable(false).setPositiveButton("FINISH PENDING TEST", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            testStartService.submitPrevTest(null, null);

                                        }
                                    }).setNegativeButton("PAUSE TEST LIST", new DialogInterface.OnClickListener() {
                                        // Only closes the dialog; the stored test stays in the
                                        // local DB.
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }).create();
                            alert11.show();
                        }
                    }
                });

                // The outer dialog is created only after both its buttons are attached.
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        } else {
            // TEST IS NOT AVAILABL LOCAL-DB
            // here ottestConfig is null and ottestRresultId is ottestResultId
            AppNavigator.stud.startTest(context, null, ottestRresultId);
        }

    }

    /**
     * Showing reveals the search layout, hides the search menu item, focuses the text field and
     * opens the keyboard; hiding does the reverse. mnuSearch may be null and is then skipped,
     * while the other views must be non-null.
     */
    public void showHideSearchView(boolean show, View llSearchView, MenuItem mnuSearch, EditText etSearchText) {
        if (show) {
            llSearchView.setVisibility(View.VISIBLE);
            if (mnuSearch != null) {
                mnuSearch.setVisible(false);
            }
            etSearchText.requestFocus();
            UtilityService.showKeyboard(context, true);
        } else {
            etSearchText.requestFocus();
            if (mnuSearch != null) {
                mnuSearch.setVisible(true);
            }
            UtilityService.showKeyboard(context, false);
            llSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one topic-label row with an optional thumbnail and parent-label text, each hidden
     * when its value is empty. Its click handler casts context to TestListActivity to read the
     * selected tab. So this view only works when the service was built with that activity.
     */
    public View getTopicBasedView(final LmsLabelDtoRest dto, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_lms_label, null, false);
        ImageView ivLabelThumbnail = view.findViewById(R.id.ivLabelThumbnail);
        if (StringUtility.isNotEmpty(dto.getThumbnailPath())) {
            // The thumbnail URL is the institute upload base URL, a slash, then the relative
            // thumbnail path.
            String url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
            UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, url, UtilityService.DefImageType.CIRCLE);
        } else {
            ivLabelThumbnail.setVisibility(View.GONE);
        }
        TextView tvLabelName = view.findViewById(R.id.tvLabelName);
        tvLabelName.setText(dto.getLabelName());
        TextView tvLabelParent = view.findViewById(R.id.tvLabelParent);
        if (StringUtility.isNotEmpty(dto.getSuperLabelNames())) {
            tvLabelParent.setText(dto.getSuperLabelNames());
        } else {
            tvLabelParent.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.stud.assignedTestList(context, dto, ((TestListActivity)context).selectedTab);
            }
        });

        return view;
    }

    /**
     * Inflates one assigned-test row; the result button and the paused status are shown or hidden
     * per assignment.
     */
    public View getTestRowView(OTTestAssignDTO dto, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.assigned_test_list_item_layout, null, false);
        TextView tvTestName = view.findViewById(R.id.tvTestName);
        TextView tvTestDate = view.findViewById(R.id.tvTestDate);
        TextView tvTestStatus = view.findViewById(R.id.tvTestStatus);
        ImageView tvIconResultPaused = view.findViewById(R.id.tvIconResultPaused);
        Button btnResult = (Button) view.findViewById(R.id.btnResult);

        tvTestName.setText(dto.getOttest().getName());
        tvTestDate.setText((StringUtility.isNotEmpty(dto.getOttest().getDot()) ? dto.getOttest().getDot() : ""));
        // Clears any earlier click handler so only the branch below can attach one.
        btnResult.setOnClickListener(null);
        // Only a positive recent result id shows the result button: null or 0 hides it.
        if (dto.getRecentResultId() != null && dto.getRecentResultId() > 0) {
            btnResult.setVisibility(View.VISIBLE);
            btnResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.stud.openTestResult(context, dto.getRecentResultId());
                }
            });
        } else {
            btnResult.setVisibility(View.GONE);
        }
        // A paused assignment shows the Paused label and icon; otherwise both are hidden.
        if(dto.getOttestResultId()!=null) {
            tvTestStatus.setText("Paused");
            tvIconResultPaused.setVisibility(View.VISIBLE);
        } else {
            tvTestStatus.setVisibility(View.GONE);
            tvIconResultPaused.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps go through handleRowClick, the same routing used for paused and fresh
                // tests.
                handleRowClick(dto);
            }
        });

        return view;
    }
}
