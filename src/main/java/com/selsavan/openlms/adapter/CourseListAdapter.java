/*
 * Shows a list of Course objects in a RecyclerView with one inflated row per course.
 * onCreateViewHolder inflates the row, and the holder looks up its name, fee and image views once.
 * onBindViewHolder fills those views from the course at that position, loads the image from a URL,
 * and sets a click handler that passes that course to AppNavigatorOpenLms. The list is held by
 * reference, so the row count follows whatever the list contains when getItemCount is called.
 */
package com.selsavan.openlms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.Course;
import com.selsavan.openlms.R;
import com.selsavan.openlms.service.AppNavigatorOpenLms;

import java.util.List;

import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.UtilityService;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseListViewHolder> {
    Context context;
    List<Course> list;

    public CourseListAdapter(List<Course> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CourseListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_course_list_item, parent, false);
        return new CourseListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseListViewHolder holder, int position) {
        // The click listener below captures dto, so each row's listener refers to the course bound
        // at that moment, and a rebind of a recycled row replaces it.
        Course dto = list.get(position);
        holder.tvCourseName.setText(dto.getName());
        // Concatenating with an empty string turns the fee into a String, so the text overload of
        // setText is used; a null fee would appear as the text null.
        holder.tvAmount.setText("" + dto.getFees());

        // The image URL is the upload access base URL, a slash and the course's image path, and it
        // is shown with the INST_LOGO image type.
        String url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getImgPath();
        UtilityService.setPictureToImageViewByURL(context, holder.ivCoursePhoto, url, UtilityService.DefImageType.INST_LOGO);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorOpenLms.lmsCourseFullviewActivity(context, dto);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CourseListViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCourseName;
        public TextView tvAmount;
        public ImageView ivCoursePhoto;

        public CourseListViewHolder(View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            ivCoursePhoto = itemView.findViewById(R.id.ivCoursePhoto);
        }
    }

}
