/*
 * Fills one goal-selection row for a parent label and lays out that label's children beneath it,
 * so the user can confirm adding the parent or any child as a goal. bind finds the views, loads
 * thumbnails and names, clears the two child containers and rebuilds them. Confirming a tap starts
 * AddToMyGoalAsyncTask and records the row position on ChooseGoalActivity. The task shows a
 * loading dialog and posts the label id off the UI thread. It then either shows the error or
 * dismisses the dialog and has the activity reload. The context must be a ChooseGoalActivity.
 */
package com.selsavan.openlms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.R;
import com.selsavan.openlms.act.ChooseGoalActivity;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class LmsChooseGoalListViewHolder extends RecyclerView.ViewHolder {

    LinearLayout layoutCategoryName;
    ImageView ivLabelThumbnail, ivCheckCategory;
    public TextView tvLabelName;
    View itemView;
    Context context;
    LinearLayout layoutRow1, layoutRow2;
    LayoutInflater inflater;

    /**
     * One dialog helper per holder is shared by both click handlers and by AddToMyGoalAsyncTask.
     */
    CustomDialogWithMsg customDialogWithMsg;

    public LmsChooseGoalListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        // This cast requires an Activity context; the inflater obtained here builds the child
        // label views in bind.
        inflater = ((Activity) context).getLayoutInflater();
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    /**
     * parentPosition is this row's adapter position, stored in ChooseGoalActivity.lastScrolledItem
     * when an add is confirmed.
     */
    void bind(final LmsLabelDtoRest dto, final int parentPosition){

        layoutCategoryName = itemView.findViewById(R.id.layoutCategoryName);
        ivLabelThumbnail = itemView.findViewById(R.id.ivLabelThumbnail);
        tvLabelName = itemView.findViewById(R.id.tvLabelName);
        ivCheckCategory = itemView.findViewById(R.id.ivCheckCategory);
        layoutRow1 = itemView.findViewById(R.id.layoutRow1);
        layoutRow2 = itemView.findViewById(R.id.layoutRow2);

        String url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, url, UtilityService.DefImageType.CIRCLE);
        tvLabelName.setText(dto.getLabelName());

        layoutCategoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              customDialogWithMsg.showConfirmationDialog("Are you sure to add "+dto.getLabelName()+" as My Goal ?", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      new AddToMyGoalAsyncTask(dto.getLmsLabelId()).execute();
                      ((ChooseGoalActivity)context).lastScrolledItem = parentPosition;

                  }
              });

            }
        });

        tvLabelName.setText(dto.getLabelName());

        // A recycled holder may still hold children from an earlier label, so the check image and
        // both containers are cleared before rebuilding; without this, child views would pile up
        // across binds.
        ivCheckCategory.setImageDrawable(null);
        layoutRow1.removeAllViews();
        layoutRow2.removeAllViews();

        if (dto.getChildLabels()!=null && !dto.getChildLabels().isEmpty()) {

            // two children per row, starting again with the first row after every four
            int count = 0;
            for (final LmsLabelDtoRest childDto : dto.getChildLabels()) {
                View viewChild = inflater.inflate(R.layout.layout_lms_goal, null);
                ImageView ivLabelThumbnail = viewChild.findViewById(R.id.ivLabelThumbnail);
                ImageView ivCheck = viewChild.findViewById(R.id.ivCheck);
                TextView tvLabelName = viewChild.findViewById(R.id.tvLabelName);
                TextView tvLabelDesc = viewChild.findViewById(R.id.tvLabelDesc);

                String url2 = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + childDto.getThumbnailPath();
                UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, url2, UtilityService.DefImageType.CIRCLE);
                tvLabelName.setText(childDto.getLabelName());
                tvLabelDesc.setText(childDto.getSuperLabelNames());

                ivCheck.setImageDrawable(null);
                ((TextView) viewChild.findViewById(R.id.tvCheck)).setText(R.string.txt_add);
                ivCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                       customDialogWithMsg.showConfirmationDialog("Are you sure to add "+childDto.getLabelName()+" as My Goal ?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The child's own id is sent, but the recorded position is still
                                // the parent row's, because children are not adapter items.
                                new AddToMyGoalAsyncTask(childDto.getLmsLabelId()).execute();
                                ((ChooseGoalActivity)context).lastScrolledItem = parentPosition;

                            }
                        });

                    }
                });

                // With five children, indices 0 and 1 go to layoutRow1 and indices 2 and 3 go to
                // layoutRow2. The reset at four sends index 4 back to layoutRow1, so layoutRow1
                // ends with three children.
                if (count < 2) {
                    layoutRow1.addView(viewChild);
                } else {
                    layoutRow2.addView(viewChild);
                }
                count++;
                if (count == 4) {
                    count = 0;
                }


            }


        }

    }

    /**
     * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground off it, so
     * the dialogs are touched only outside doInBackground.
     */
    public class AddToMyGoalAsyncTask extends AsyncTask<Void, Void, String> {
        Integer lmsLabelId;

        public AddToMyGoalAsyncTask(Integer lmsLabelId) {
            this.lmsLabelId = lmsLabelId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, Object> adObjMap = new HashMap<>();
            adObjMap.put("lmsLabelId", lmsLabelId);

            String url = UrlHelper.getEisUrl(context) + "/open_lms/assignLabelToPublicUser";

            // Sends the map as a POST to assignLabelToPublicUser with the stored access token and
            // hands the raw response string to onPostExecute.
            return HttpUtil.send(context, url, "post", adObjMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                // A response that HttpUtil.hasError flags is shown verbatim after the failure
                // text; any other response counts as success without its content being checked.
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage("Failed to add Goal, " + (response), false);
                } else {

                  customDialogWithMsg.dismiss();

                        ((ChooseGoalActivity) context).loadPage();

                }
            } catch (Exception e) {
                // Exceptions from the check or from the activity call end in the same failure
                // dialog, with the exception message in place of the response.
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to add Goal, " + e.getMessage(), false);
            }
        }
    }

}
