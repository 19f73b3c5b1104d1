/*
 * Grid adapter that shows answer images as thumbnails numbered from 1, loading each from the
 * upload base URL joined with the item's value. Tapping a thumbnail opens PhotoEditorActivity for
 * the whole list at that position, carrying the reevaluation request, marks-entry DTO and
 * submission id. This happens only for users whose role is not "Student" and when the context is
 * not AssignmentAnswersActivity. Everyone else gets a full-size popup of the list.
 */
package net.selsavan.eisdigital.assignment.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavan.assignment.dto.OfflineAssignmentMarksEntryDto;
import com.selsavan.assignment.dto.ReevaluationRequest;
import com.selsavan.util.LabelValueBean;

import java.util.ArrayList;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.AssignmentAnswersActivity;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.photoeditor.PhotoEditorActivity;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;
import net.selsavan.eisdigital.util.UtilityService;

public class AnswersGridImageAdapter extends BaseAdapter {
    Context context;
    ArrayList<LabelValueBean> allImages;
    LayoutInflater layoutInflater;
    /**
     * This field and the two below are passed only to the editor; AnswersActivityService sets all
     * three to null.
     */
    ReevaluationRequest pendingReevaluationRequest;
    OfflineAssignmentMarksEntryDto offlineAssignmentMarksEntryDto;
    Integer submissionId;

    public AnswersGridImageAdapter(Context context, ArrayList<LabelValueBean> allImages, ReevaluationRequest reevaluationRequest, OfflineAssignmentMarksEntryDto offlineAssignmentMarksEntryDto, Integer submissionId) {
        this.context = context;
        this.allImages = allImages;
        this.pendingReevaluationRequest = reevaluationRequest;
        this.offlineAssignmentMarksEntryDto = offlineAssignmentMarksEntryDto;
        this.submissionId = submissionId;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return allImages.size();
    }

    @Override
    public Object getItem(int i) {
        // Items and ids are not exposed here; each cell's own click listener reads allImages by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // For example, a value "a/b.jpg" gives the base URL followed by "/a/b.jpg".
        String url = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+allImages.get(i).getValue();

        // A new cell is inflated on every call and the recycled view is ignored, so each cell gets
        // its own listener capturing this position and URL.
        view = layoutInflater.inflate(R.layout.image_grid_layout_item, null, false);

        view.setOnClickListener(null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // non-students outside the answers screen open the editor, others get a full-size preview
                if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student") && !(context instanceof AssignmentAnswersActivity)) {
                    Intent intent = new Intent(context, PhotoEditorActivity.class);
                    intent.putExtra("allImages", allImages);
                    intent.putExtra("currentLoadIndex", i);
                    intent.putExtra("pendingReevaluationRequest", pendingReevaluationRequest);
                    intent.putExtra("offlineAssignmentMarksEntryDto", offlineAssignmentMarksEntryDto);
                    intent.putExtra("submissionId", submissionId);
                    ((Activity) context).startActivityForResult(intent, 101);
                } else {
                    new PhotoFullPopupWindow(context, view, url, null, allImages);
                }
            }
        });

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView tvSeq = (TextView) view.findViewById(R.id.tvSeq);

        UtilityService.setPictureToImageViewByURL(context, imageView, url, UtilityService.DefImageType.FILE);
        // Labels are 1-based: position 0 shows "1".
        tvSeq.setText((i + 1) + "");

        return view;
    }
}
