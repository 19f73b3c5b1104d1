/*
 * Grid adapter that shows one PDF-icon tile per entry in allImages, numbered from 1, and opens
 * that entry's file when a tile is tapped. getCount and getView both read allImages by position.
 * On a tap, getView builds the file URL from the upload base URL plus the entry's value and passes
 * it to AppNavigator.stud.showPdf.
 */
package net.selsavan.eisdigital.assignment.service;

import android.content.Context;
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
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;

public class AnswersGridPDFAdapter extends BaseAdapter {

    Context context;
    ArrayList<LabelValueBean> allImages;
    ReevaluationRequest pendingReevaluationRequest;
    OfflineAssignmentMarksEntryDto offlineAssignmentMarksEntryDto;
    Integer submissionId;

    LayoutInflater layoutInflater;

    public AnswersGridPDFAdapter(Context context, ArrayList<LabelValueBean> allImages, ReevaluationRequest pendingReevaluationRequest, OfflineAssignmentMarksEntryDto offlineAssignmentMarksEntryDto, Integer submissionId) {
        this.context = context;
        this.allImages = allImages;
        this.pendingReevaluationRequest = pendingReevaluationRequest;
        this.offlineAssignmentMarksEntryDto = offlineAssignmentMarksEntryDto;
        this.submissionId = submissionId;

        // The inflater is made once from the constructor's context and shared by every getView
        // call.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // allImages must be non-null; its size is the tile count, and getView indexes it with the
        // same positions.
        return allImages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String uploadAccessUrlWithIcode = UrlHelper.getUploadAccessUrlWithIcode(context);
        String file = allImages.get(position).getValue();

        // A new tile is inflated on every call with no parent attached, so any convertView handed
        // in is replaced rather than reused.
        convertView = layoutInflater.inflate(R.layout.image_grid_layout_item, null, false);
        convertView.setOnClickListener(null);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping opens the PDF only for the Student role, compared case-insensitively, or
                // when the grid is hosted by AssignmentAnswersActivity; for anyone else the tap
                // does nothing.
                if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student") || (context instanceof AssignmentAnswersActivity)) {
                    // The URL is built when the tile is tapped, as base + "/" + the entry value; a
                    // value of "a.pdf" gives base/a.pdf.
                    String url = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+allImages.get(position).getValue();
                    AppNavigator.stud.showPdf(context,url);
                }
            }
        });

        ImageView imageView = convertView.findViewById(R.id.imageView);
        imageView.setImageResource(R.drawable.ic_128_pdf);

        TextView tvSeq = convertView.findViewById(R.id.tvSeq);
        // The label is 1-based, so position 0 shows "1".
        tvSeq.setText(""+(position+1));

        return convertView;
    }
}
