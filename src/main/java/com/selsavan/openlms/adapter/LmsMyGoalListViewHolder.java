/*
 * Fills one row for a label the user already has as a goal and lets them remove it after
 * confirming. bind sets the thumbnail, the name and the parent-label names, and wires the check
 * image to a confirmation dialog. Confirming runs RemoveFromMyGoalAsyncTask. The task shows a
 * loading dialog and posts the label id off the UI thread. On a reply of true, it dismisses the
 * dialog and reloads ChooseGoalActivity's page.
 */
package com.selsavan.openlms.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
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

public class LmsMyGoalListViewHolder extends RecyclerView.ViewHolder {

    ImageView ivLabelThumbnail, ivCheck;
    public TextView tvLabelName;
    public TextView tvLabelDesc;
    View itemView;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;

    public LmsMyGoalListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    void bind(final LmsLabelDtoRest dto){

        ivLabelThumbnail = itemView.findViewById(R.id.ivLabelThumbnail);
        tvLabelName = itemView.findViewById(R.id.tvLabelName);
        tvLabelDesc = itemView.findViewById(R.id.tvLabelDesc);
        ivCheck = itemView.findViewById(R.id.ivCheck);

        String url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, url, UtilityService.DefImageType.CIRCLE);
        tvLabelName.setText(dto.getLabelName());
        tvLabelDesc.setText(dto.getSuperLabelNames());

        // The listener is replaced on each bind, so a recycled holder acts on the label it
        // currently shows.
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customDialogWithMsg.showConfirmationDialog("Are you sure to remove "+dto.getLabelName()+" from My Goal ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new RemoveFromMyGoalAsyncTask(dto.getLmsLabelId()).execute();

                    }
                });

            }
        });


    }

    public class RemoveFromMyGoalAsyncTask extends AsyncTask<Void, Void, String> {
        Integer lmsLabelId;

        public RemoveFromMyGoalAsyncTask(Integer lmsLabelId) {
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

            // Posts the map to removeLabelFromPublicUser with the stored access token and returns
            // the raw response text.
            String url = UrlHelper.getEisUrl(context) + "/open_lms/removeLabelFromPublicUser";

            return HttpUtil.send(context, url, "post", adObjMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage("Failed to add Goal, " + (response), false);
                } else {

                    // Success needs two checks: HttpUtil.hasError finds no error, and the body
                    // equals true ignoring case. So TRUE passes, while false or any other text
                    // shows the retry message.
                    if(response.equalsIgnoreCase("true")){
                        customDialogWithMsg.dismiss();

                        ((ChooseGoalActivity) context).loadPage();

                    }else{
                        customDialogWithMsg.showFailMessage("Failed to add Goal, please try again.", false);
                    }

                }
            } catch (Exception e) {
                // A failure in the check or in the activity call, including a context that is not
                // a ChooseGoalActivity, lands in the same failure dialog with the exception
                // message.
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to add Goal, " + e.getMessage(), false);
            }
        }
    }

}
