/*
 * Fills one testimonial row with the student's photo, name, rating and feedback. The photo is
 * loaded from the upload URL, or a default circle thumbnail is shown, and the feedback is rendered
 * as HTML in a WebView.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.studpane.dto.StudentFeedbackDto;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class TestimonialItemListViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    Context context;

    public TestimonialItemListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    void bind(StudentFeedbackDto dto) {
        ImageView ivProfilePicture = (ImageView) itemView.findViewById(R.id.ivProfilePicture);
        TextView tvStudentName =  (TextView) itemView.findViewById(R.id.tvStudentName);
        RatingBar rbRating =  (RatingBar) itemView.findViewById(R.id.rbRating);
        WebView wvFeedback = (WebView) itemView.findViewById(R.id.wvFeedback);

        if (StringUtility.isNotEmpty(dto.getProfilePhotoPath())) {
            String profilePhotoPath = dto.getProfilePhotoPath();
            // The stored photo path is relative; it is joined to the context's upload access URL
            // with a single slash.
            String photoUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + profilePhotoPath;
            UtilityService.setPictureToImageViewByURL(context, ivProfilePicture, photoUrl, UtilityService.DefImageType.CIRCLE);
        } else {
            // With no photo, the row's tag under the ivProfilePicture id is cleared and the
            // default thumbnail is set, so a recycled row does not keep the previous student's
            // picture.
            itemView.setTag(R.id.ivProfilePicture, null);
            ivProfilePicture.setImageResource(R.drawable.image_circle_def_thumbnail);
        }

        tvStudentName.setText(dto.getStudentName());
        if (dto.getRating() > 0) {
            rbRating.setRating(dto.getRating());
        } else {
            rbRating.setRating(dto.getRating());
        }
        // The feedback text goes into the WebView as HTML, with the view's long-click handling
        // switched off first.
        UtilityService.disableLongClickOnWebView(wvFeedback);
        String msg = dto.getFeedback();
        UtilityService.setHtmlToWebView(context, msg, wvFeedback);
    }
}
