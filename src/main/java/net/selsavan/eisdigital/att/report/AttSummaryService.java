/*
 * Fills the report header from the search criteria: the student photo in large and small image
 * views, the student name, the selected batch names, and a readable date range. It finds views by
 * casting the stored Context to Activity, so it must be built with an Activity whose layout has
 * already been set. Views that a layout may lack are null-checked.
 */
package net.selsavan.eisdigital.att.report;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavan.attendance.dto.AttSummarySearchCriteria;

import java.io.File;
import java.util.Date;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class AttSummaryService {
    Context context;

    public AttSummaryService(Context context) {
        this.context = context;
    }


    public void setDateCriteriaOnView(AttSummarySearchCriteria attSummarySearchCriteria) {
        if (StringUtility.isNotEmpty(attSummarySearchCriteria.getStudentPhotoPath())) {
            // The photo URL joins the upload base URL and the stored path with File.separator, and
            // is only built when a path exists.
            String url = UrlHelper.getUploadAccessUrlWithIcode(context) + File.separator +
                    attSummarySearchCriteria.getStudentPhotoPath();

            ImageView ivStudentImage = ((Activity) context).findViewById(R.id.ivStudentImage);
            if (ivStudentImage != null) {
                UtilityService.setPictureToImageViewByURL(context, ivStudentImage, url, UtilityService.DefImageType.USER);
            }

            ImageView ivStudentImageSmall = ((Activity) context).findViewById(R.id.ivStudentImageSmall);
            if (ivStudentImageSmall != null) {
                UtilityService.setPictureToImageViewByURL(context, ivStudentImageSmall, url, UtilityService.DefImageType.USER);
            }
        }

        // tvStudentName and tvSelectedDuration are not null-checked, so the layout must contain
        // both.
        TextView tvStudentName = ((Activity) context).findViewById(R.id.tvStudentName);
        tvStudentName.setText(attSummarySearchCriteria.getStudentName());
        TextView tvStudentNameSmall = ((Activity) context).findViewById(R.id.tvStudentNameSmall);
        if (tvStudentNameSmall != null) {
            tvStudentNameSmall.setText(attSummarySearchCriteria.getStudentName());
        }
        TextView tvSelectedBatches = ((Activity) context).findViewById(R.id.tvSelectedBatches);
        if (tvSelectedBatches != null) {
            tvSelectedBatches.setText(attSummarySearchCriteria.getBatchNames());
        }
        TextView tvSelectedDuration = ((Activity) context).findViewById(R.id.tvSelectedDuration);
        // Both dates are needed for a range; if either is empty, the duration reads "All".
        if (StringUtility.isNotEmpty(attSummarySearchCriteria.getDateFrom()) &&
                StringUtility.isNotEmpty(attSummarySearchCriteria.getDateTo())) {
            // The dates are compared as strings, so the criteria must use
            // DateUtility.dateToString's format. If both ends equal today's string, the text is
            // "Today " plus the date; a range from yesterday to today matches neither case and
            // shows "from to to".
            String today = DateUtility.dateToString(new Date());
            String dateMinusOne = DateUtility.getBackDateStr(new Date(), 1);
            if (today.equals(attSummarySearchCriteria.getDateFrom()) && today.equals(attSummarySearchCriteria.getDateTo())) {
                tvSelectedDuration.setText("Today " + today);
            } else if (dateMinusOne.equals(attSummarySearchCriteria.getDateFrom()) && dateMinusOne.equals(attSummarySearchCriteria.getDateTo())) {
                tvSelectedDuration.setText("Yesterday " + dateMinusOne);
            } else {
                tvSelectedDuration.setText(attSummarySearchCriteria.getDateFrom() + " to " + attSummarySearchCriteria.getDateTo());
            }
        } else {
            tvSelectedDuration.setText("All");
        }
    }
}
