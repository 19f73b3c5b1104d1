/*
 * Static helpers that fill one assignment row's widgets from an OfflineAssignmentDto: the
 * question-paper and answer-sheet buttons, the batch label and the deadline label with its colour,
 * plus checks on the start and end times. Both buttons only act once isStartTimePassed is true.
 * When the DTO's download flag is set, the button casts the context to AssignmentListActivity and
 * calls its download; otherwise it opens the file as a PDF at the upload base URL + "/" + path.
 * Each button method clears the old listener first, so a hidden button never keeps a handler from
 * an earlier row.
 */
package net.selsavan.eisdigital.assignment.service;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.assignment.dto.OfflineAssignmentDto;

import java.util.Date;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.AssignmentListActivity;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class AssignmentHelperUtil {

    /**
     * Shows the button only when a question upload path exists; otherwise it is hidden and left
     * with no listener.
     */
    public static void resetBtnDownloadQuesPaper(Context context, Button btntDownloadQuestion, OfflineAssignmentDto offlineAssignmentDto){
        final OfflineAssignmentDto dto = offlineAssignmentDto;
        btntDownloadQuestion.setOnClickListener(null);
        if (StringUtility.isNotEmpty(dto.getQuestionUploadPath())) {
            btntDownloadQuestion.setVisibility(View.VISIBLE);
            btntDownloadQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Before the start time, the tap only shows a toast with the start time in
                    // dd/MM/yyyy hh:mm a format.
                    if (isStartTimePassed(dto)) {
                        // A null download flag counts as false and falls through to viewing the
                        // PDF; the download branch needs the context to be an
                        // AssignmentListActivity or the cast fails.
                        if(dto.getIsDownloadQuestion()!=null && dto.getIsDownloadQuestion()){
                            String fileNameNotExt = FileUtility.fileNameReplace("QuestionPaper_" + dto.getName());
                            ((AssignmentListActivity)context).download(dto.getQuestionUploadPath(),fileNameNotExt);
                        }else {
                            String baseUrl = UrlHelper.getUploadAccessUrlWithIcode(context);
                            String uploadPath = dto.getQuestionUploadPath();

                            String fileUrl = baseUrl + "/" + uploadPath;

                            AppNavigator.stud.showPdf(context, fileUrl);
                        }
                    } else {
                        Toast.makeText(context, "Start time is " + DateUtility.dateToString(dto.getStartDateTime(), "dd/MM/yyyy hh:mm a"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            btntDownloadQuestion.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as the question button, with one extra rule that is checked first: a Student with
     * no submissions never sees the answer sheet.
     */
    public static void resetBtnDownloadAnswerSheet(Context context, Button btntDownloadAnswerSheet, OfflineAssignmentDto offlineAssignmentDto){
        final OfflineAssignmentDto dto = offlineAssignmentDto;
        btntDownloadAnswerSheet.setOnClickListener(null);
        // A null submission count is treated as zero. For other roles, this check is skipped and
        // only the path decides visibility.
        if(PrefHelper.get(context).getRole().equalsIgnoreCase("Student") && (dto.getTotalSubmission()==null || dto.getTotalSubmission() == 0)) {
            btntDownloadAnswerSheet.setVisibility(View.GONE);
        }else if (StringUtility.isNotEmpty(dto.getAnswerSheetUploadPath())) {
            btntDownloadAnswerSheet.setVisibility(View.VISIBLE);
            btntDownloadAnswerSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isStartTimePassed(dto)) {

                        if(dto.getIsDownloadAnswer()!=null && dto.getIsDownloadAnswer()){
                            String fileNameNotExt = FileUtility.fileNameReplace("Answersheet_" + dto.getName());
                            ((AssignmentListActivity)context).download(dto.getAnswerSheetUploadPath(),fileNameNotExt);
                        }else {
                            String baseUrl = UrlHelper.getUploadAccessUrlWithIcode(context);
                            String uploadPath = dto.getAnswerSheetUploadPath();

                            String fileUrl = baseUrl + "/" + uploadPath;

                            AppNavigator.stud.showPdf(context, fileUrl);
                        }

                    } else {
                        Toast.makeText(context, "Start time is " + DateUtility.dateToString(dto.getStartDateTime(), "dd/MM/yyyy hh:mm a"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            btntDownloadAnswerSheet.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the batch label from the DTO's batch name as plain text, with line breaks kept.
     */
    public static void resetBatchName(Context context, TextView tvBatch, OfflineAssignmentDto offlineAssignmentDto){
        OfflineAssignmentDto dto = offlineAssignmentDto;
        if (StringUtility.isNotEmpty(dto.getBatchName())) {
            // Turn <br/> and <br> into newlines, then convert the remaining HTML to text
            String cleanBatchName = UtilityService.htmlToText(
                    dto.getBatchName().replace("<br/>", "\n").replace("<br>", "\n"),
                    context
            ).toString();

            tvBatch.setText(cleanBatchName);

        } else {
            // An empty or missing batch name shows the fixed text "N/A".
            tvBatch.setText("N/A");
        }
    }

    public static void resetDeadline(Context context, TextView tvDeadline, OfflineAssignmentDto offlineAssignmentDto){
        OfflineAssignmentDto dto = offlineAssignmentDto;
        // The label has two lines: "Deadline", then the date and time strings joined by a space.
        tvDeadline.setText("Deadline\n" + dto.getDateStr() + " " + dto.getTimeStr());
        // Only the deadline's date string is compared with today's date string; the time of day
        // plays no part in the colour.
        String compareDate = DateUtility.compareTwoDate(dto.getDateStr(), DateUtility.dateToString(new Date()));
        // When compareTwoDate reports "after", the normal text colour is used. Otherwise the
        // colour is danger if there are no submissions (null counts as zero), or green if there is
        // at least one.
        if(compareDate.equalsIgnoreCase("after")){
            tvDeadline.setTextColor(context.getResources().getColor(R.color.color_text));
        }else if(dto.getTotalSubmission() == null || dto.getTotalSubmission() == 0) {
            tvDeadline.setTextColor(context.getResources().getColor(R.color.danger));
        }else {
            tvDeadline.setTextColor(context.getResources().getColor(R.color.green));
        }
    }

    /**
     * Joins the date and time strings and parses them with the dd/MM/yyyy hh:mm a pattern to get
     * the end time.
     */
    public static boolean isEndTimePassed(OfflineAssignmentDto dto){
        Date endTime = DateUtility.stringToDate(dto.getDateStr() + " " + dto.getTimeStr(), "dd/MM/yyyy hh:mm a");
        Date currentDt = new Date();
        // A positive grace period replaces "now" with getIntervalMinute of minus that many
        // minutes; for example, 15 gives getIntervalMinute(-15). A null or zero grace period keeps
        // the current time.
        if(dto.getGracePeriod()!=null && dto.getGracePeriod()>0){
            currentDt = DateUtility.getIntervalMinute(-dto.getGracePeriod());
        }
        String compareDate = DateUtility.compareTwoDate(currentDt, endTime);
        // True only when compareTwoDate reports the chosen current time as "after" the end time.
        return compareDate.equalsIgnoreCase("after");
    }

    public static boolean isStartTimePassed(OfflineAssignmentDto offlineAssignmentDto) {
        // A null start time counts as already started; the || stops compareTwoDate from ever
        // receiving that null.
        return offlineAssignmentDto.getStartDateTime() == null || DateUtility.compareTwoDate(new Date(), offlineAssignmentDto.getStartDateTime()).equalsIgnoreCase("after");
    }
}
