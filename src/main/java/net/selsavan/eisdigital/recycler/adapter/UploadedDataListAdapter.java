/*
 * Binds each uploaded item to a row showing a type icon, the topic, the batch and date, and an
 * optional description, and offers the item's actions through one popup menu reached from the
 * overflow button or a long press. A row tap opens the full description when there is one, and
 * otherwise starts a download. Download goes through handleDownloadCall, which stores the item in
 * a shared field that download() then reads, so those two must run in that order. Copy gets a
 * batch list, either the one given to the constructor or one fetched from the server, shows a
 * multi-select dialog and posts the chosen batch ids. Delete removes the row at once and puts it
 * back at the same position if the server reports failure.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.selsavan.stud.hib.Batch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.viewholder.UploadedDataListViewHolder;
import net.selsavan.eisdigital.studentbo.bo.uploaddata.StudentUploadedListActivity;
import net.selsavan.eisdigital.studentparent.arrayadapter.CustomAdapterBatch;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * RecyclerView adapter over uploaded batch data; each row can be downloaded, viewed in full,
 * copied to other batches, shared or deleted through a popup menu. The list passed in is mutated
 * in place by delete, so the caller's list changes too; a copy has the host reload the list.
 */
public class UploadedDataListAdapter extends RecyclerView.Adapter<UploadedDataListViewHolder> {

    /**
     * Backing list for the rows; a row's position is its index here. Delete and a failed delete's
     * rollback both change this list directly.
     */
    List<UploadBatchDataDTO> uploadBatchDataDTOS;
    Context context;
    PermissionUtility permissionUtility;
    /**
     * Item waiting to be downloaded, written by handleDownloadCall or setUploadBatchDataDTO and
     * read by download(); the adapter holds only one such item at a time.
     */
    UploadBatchDataDTO uploadBatchDataDTO;
    /**
     * Optional callback that is told each bound position and the item count; it stays null until
     * setMyRecyclerPositionHandler is called, and binding skips it while it is null.
     */
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    /**
     * Batches offered as copy targets; when null or empty, each copy fetches them from the server
     * instead.
     */
    List<Batch> batchList;
    String copyBatchIds;
    UtilityService utilityService;
    /**
     * Added to the batch-fetch and delete requests only when not null, and passed on to the share
     * screen.
     */
    Integer instituteId;
    String branchName;


    /**
     * Both helpers are built from this context, and later dialogs and toasts use it too, so it
     * must be a live Activity context for the whole life of the adapter.
     */
    public UploadedDataListAdapter(Context context,
                                   List<UploadBatchDataDTO> uploadBatchDataDTOS,
                                   List<Batch> batchList, Integer instituteId, String branchName) {
        this.context = context;
        this.uploadBatchDataDTOS = uploadBatchDataDTOS;
        this.permissionUtility = new PermissionUtility(context);
        this.batchList = batchList;
        this.instituteId = instituteId;
        this.branchName = branchName;
        this.utilityService = new UtilityService(context);
    }

    @Override
    public UploadedDataListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_item_layout, parent, false);
        return new UploadedDataListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UploadedDataListViewHolder holder, int position) {
        TextView textViewTitle = holder.textViewTitle;
        TextView textViewDesc = holder.textViewDesc;
        TextView tvDesc = holder.tvDesc;
        ImageView ivDataThumbnail = holder.ivDataThumbnail;
        ImageView imageViewDownload = holder.imageViewDownload;

        // A recycled holder still carries the listeners of the item it showed last, so they are
        // cleared before new ones are set below.
        imageViewDownload.setOnClickListener(null);
        // Shown again on each bind; imageViewDownload is hidden below for rows with no file name.
        holder.imgBtnMultiChoice.setVisibility(View.VISIBLE);
        imageViewDownload.setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.tvDownload).setVisibility(View.VISIBLE);
        holder.itemView.setOnCreateContextMenuListener(null);
        holder.itemView.setOnClickListener(null);
        holder.imgBtnMultiChoice.setOnClickListener(null);

        UploadBatchDataDTO ubDto = uploadBatchDataDTOS.get(position);

        // UtilityService picks the thumbnail from the extension of the upload path.
        ivDataThumbnail.setImageDrawable(utilityService.getImageDrawableByExtention(ubDto.getUploadPath()));

        textViewTitle.setText(ubDto.getTopic());
        // With a batch the line reads the batch name, a comma and a space, then the date; without
        // a batch only the date shows.
        if (StringUtility.isNotEmpty(ubDto.getBatch())) {
            textViewDesc.setText(ubDto.getBatch() + ", " + ubDto.getDate());
        } else {
            textViewDesc.setText(ubDto.getDate());
        }

        // An empty description hides this text view so the row collapses. The same field also
        // decides, in CustomOnClickListener, whether a row tap opens the full view or downloads.
        if( StringUtility.isEmpty(ubDto.getDescription()) ) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(ubDto.getDescription());
            tvDesc.setVisibility(View.VISIBLE);
        }

        imageViewDownload.setTag(ubDto);

        // A long press asks for a context menu, but this listener opens the same popup as the
        // overflow button instead of filling the menu it is given.
        holder.itemView.setOnCreateContextMenuListener(new CustomContextMenuListener(ubDto, position));

        holder.imgBtnMultiChoice.setOnClickListener(new CustomOnClickListener(ubDto, position));
        // Rows with a file name get a working download icon. Rows without one hide the icon and
        // its label but still get a row tap, whose action CustomOnClickListener picks.
        if(StringUtility.isNotEmpty(ubDto.getFileName())) {
            holder.itemView.setOnClickListener(new CustomOnClickListener(ubDto, position));
            imageViewDownload.setOnClickListener(new CustomOnClickListener(ubDto, position));
        } else {
            holder.itemView.setOnClickListener(new CustomOnClickListener(ubDto, position));
            imageViewDownload.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tvDownload).setVisibility(View.GONE);
        }

        // Every bind reports its position together with the current count, so a handler can react
        // when, for example, position 9 of 10 (the last row) is bound.
        if( myRecyclerPositionHandler != null ) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    /**
     * Keeps the item and its position from bind time; the position is later handed to
     * deleteUploadedData.
     */
    class CustomContextMenuListener implements View.OnCreateContextMenuListener {
        UploadBatchDataDTO dto;
        int position;

        public CustomContextMenuListener(UploadBatchDataDTO dto, int position) {
            this.dto = dto;
            this.position = position;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            showPopup(v, dto, position);
        }
    }

    /**
     * One listener class serves three views and picks the action from the clicked view's id; a
     * click on a view with any other id does nothing.
     */
    class CustomOnClickListener implements View.OnClickListener {
        UploadBatchDataDTO uploadBatchDataDTO;
        int position;

        public CustomOnClickListener(UploadBatchDataDTO uploadBatchDataDTO, int position) {
            this.uploadBatchDataDTO = uploadBatchDataDTO;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageButtonDownload : {
                    handleDownloadCall(uploadBatchDataDTO);
                    break;
                }

                // A row with a description opens the full-view dialog, which can also start the
                // download; otherwise the tap goes straight to the download.
                case R.id.downloadItemLayout: {
                    if( StringUtility.isNotEmpty(uploadBatchDataDTO.getDescription()) ) {
                        fullViewDialog(uploadBatchDataDTO);
                    } else {
                        handleDownloadCall(uploadBatchDataDTO);
                    }
                    break;
                }

                case R.id.imgBtnMultiChoice : {
                    showPopup(v, uploadBatchDataDTO, position);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return uploadBatchDataDTOS.size();
    }

    /**
     * The constructor's batch list is used when it has entries. Otherwise the copy targets for
     * this item's batch are fetched, and the dialog opens once they arrive.
     */
    void prepareCopyUploadBatch(UploadBatchDataDTO uploadBatchDataDTO) {
        if( batchList == null || batchList.size() < 1) {
            GetBatchAsyncTask getBatchAsyncTask = new GetBatchAsyncTask(uploadBatchDataDTO);
            getBatchAsyncTask.execute();
        } else if(batchList != null && batchList.size() > 0) {
            prepareBatchSelectionDialog(batchList, uploadBatchDataDTO);
        } else {
            Toast.makeText(context,"Batch not found",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The menu is inflated fresh on each call because which actions are visible depends on the
     * item.
     */
    public void showPopup(View v, UploadBatchDataDTO uploadBatchDataDTO, int position) {
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.uploaded_data_context_menu, popup.getMenu());

        // Download is offered only when a file has been uploaded
        if (StringUtility.isNotEmpty(uploadBatchDataDTO.getUploadPath())
                && !uploadBatchDataDTO.getUploadPath().equalsIgnoreCase("Student/null")) {
            popup.getMenu().findItem(R.id.download).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.download).setVisible(false);
        }

        // An item tied to a batch can be copied but not shared, and an item without a batch can be
        // shared but not copied, so exactly one of the two actions shows.
        if( StringUtility.isNotEmpty(uploadBatchDataDTO.getBatch()) ) {
            popup.getMenu().findItem(R.id.share).setVisible(false);
            popup.getMenu().findItem(R.id.copy).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.share).setVisible(true);
            popup.getMenu().findItem(R.id.copy).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled; any id not listed returns false.
                switch (item.getItemId()) {

                    case R.id.download:
                        handleDownloadCall(uploadBatchDataDTO);
                        return true;
                    case R.id.copy:
                        prepareCopyUploadBatch(uploadBatchDataDTO);
                        return true;
                    case R.id.delete:
                        // The position is the one captured when the row was bound.
                        deleteUploadedData(uploadBatchDataDTO, position);
                        return true;
                    case R.id.share:
                        openShareDataActivity(uploadBatchDataDTO, instituteId, branchName);
                        return true;
                    default:
                        return false;
                }
            }
        });

        popup.show();
    }

    /**
     * Shows the whole description in a dialog with a Close button. The download icon and its label
     * are hidden when the item has no file name, and a tap outside the dialog does not close it.
     */
    private void fullViewDialog(UploadBatchDataDTO uploadBatchDataDTO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_upload_data_fullview, null, false);
        ImageView imgDownload = (ImageView) view.findViewById(R.id.imgDownload);

        if( StringUtility.isEmpty(uploadBatchDataDTO.getFileName()) ) {
            imgDownload.setVisibility(View.GONE);
            view.findViewById(R.id.tvLabelDownload).setVisibility(View.GONE);
        }

        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(uploadBatchDataDTO.getDescription());
        builder.setView(view).setPositiveButton("Close", null);

        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleDownloadCall(uploadBatchDataDTO);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The button colour is set in onShow because AlertDialog buttons can only be looked up
        // once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        });

        dialog.show();
    }


    /**
     * Stores the item first so that download() can read it, then downloads at once if
     * write-storage permission is held. Without permission the item is only stored, and
     * getUploadBatchDataDTO can return it later. Any Throwable is logged here and not passed on.
     */
    public void handleDownloadCall(UploadBatchDataDTO uploadBatchDataDTO) {
        try {
            this.uploadBatchDataDTO = uploadBatchDataDTO;
            if(permissionUtility.isWriteStorageGranted() ) {
                download();
            } else {
                setUploadBatchDataDTO(uploadBatchDataDTO);
            }
        } catch (Throwable ex) {
            Log.e("UploadedDataListAdapter", ex.toString());
        }
    }

    /**
     * Reads the item stored by handleDownloadCall or setUploadBatchDataDTO. If no item is stored
     * or its file name is null, the exception lands in the catch and the user sees an error toast.
     * Spaces in the file name become underscores, so "Unit test 1.pdf" is saved as
     * "Unit_test_1.pdf".
     */
    public void download() {
        try {
            String url = uploadBatchDataDTO.getUploadPath();
            String topic = uploadBatchDataDTO.getTopic();
            String filename = uploadBatchDataDTO.getFileName().replaceAll(" ", "_");

            DownloadDataService downloadDataService = new DownloadDataService(context);
            // The upload path is used as the URL and is passed with the cleaned file name, the
            // topic and the branch name.
            downloadDataService.downloadUsingIcode(url, filename, topic, branchName);
        } catch(Exception e) {
            Log.e("UploadedList-download()", "" + e);
            Toast.makeText(context, "Error: Unable to download, please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set this before rows are bound, or the handler misses the rows bound earlier.
     */
    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }


    /**
     * Posts the item's share id and the chosen batch ids to copyBatchData. The response text is
     * shown as a toast whether the call succeeds or fails.
     */
    class CopyUploadedDataAsyncTask extends AsyncTask<Void, Void, String> {

        UploadBatchDataDTO uploadBatchDataDTO;
        String selectedBatchIds;

        public CopyUploadedDataAsyncTask(UploadBatchDataDTO uploadBatchDataDTO, String selectedBatchIds) {
            this.uploadBatchDataDTO = uploadBatchDataDTO;
            this.selectedBatchIds = selectedBatchIds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param = new HashMap<>(0);
            param.put("sSharedId", uploadBatchDataDTO.getStudentShareDataId());
            param.put("copyBatchIds", selectedBatchIds);

            String response = HttpUtil.send(
                    context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/copyBatchData",
                    "post",
                    param,
                    PrefHelper.get(context).getAccessToken()
            );
            return response;
        }

        @Override
        protected void onPostExecute(String responseText) {
            // Success means HttpUtil finds the reply neither failed nor an error. Only then is the
            // context cast to StudentUploadedListActivity, so copying needs that activity as the
            // adapter's context.
            if (!HttpUtil.isFailed(responseText) && !HttpUtil.hasError(responseText)) {

                // The reply does not carry the copies' ids, so the list is fetched again and each
                // copy shows with its own batch and id.
                ((StudentUploadedListActivity) context).reloadUploadedDataList();
            }
            Toast.makeText(context, responseText, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Asks copyToBatches for the batches this item can be copied to, sending its batch id and the
     * institute id when it is known, then opens the selection dialog or says that no batch was
     * found.
     */
    class GetBatchAsyncTask extends AsyncTask<Void, Void, String> {

        UploadBatchDataDTO uploadBatchDataDTO;

        public GetBatchAsyncTask(UploadBatchDataDTO uploadBatchDataDTO) {
            this.uploadBatchDataDTO = uploadBatchDataDTO;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param = new HashMap<>(0);
            param.put("batchId", uploadBatchDataDTO.getBatchId() );
            if( instituteId != null ) {
                param.put("instituteId", instituteId);
            }

            String response = HttpUtil.send(
                    context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/copyToBatches",
                    "get",
                    param,
                    PrefHelper.get(context).getAccessToken()
            );
            return response;
        }

        @Override
        protected void onPostExecute(String responseText) {
            if (!HttpUtil.isFailed(responseText) && !HttpUtil.hasError(responseText)) {

                // This local list hides the adapter's batchList field, so the fetched batches are
                // used for this dialog only and are not kept; the next copy fetches them again.
                List<Batch> batchList = JsonUtil.jsonToList(responseText, Batch.class);

                if( batchList != null && batchList.size() > 0) {
                    prepareBatchSelectionDialog(batchList, uploadBatchDataDTO);
                } else {
                    Toast.makeText(context,"Batch not found",Toast.LENGTH_LONG).show();
                }
            } else {
                // On failure the raw response text is shown to the user.
                Toast.makeText(context,responseText,Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Sends the delete for an item the caller has already removed from the list. On a failed or
     * error reply it puts the item back at its old index and reports the insert, so the row shows
     * again where it was.
     */
    class DeleteUploadedDataAsyncTask extends AsyncTask<Void, Void, String> {

        UploadBatchDataDTO uploadBatchDataDTO;
        Integer position;

        public DeleteUploadedDataAsyncTask(UploadBatchDataDTO uploadBatchDataDTO, Integer position) {
            this.uploadBatchDataDTO = uploadBatchDataDTO;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param = new HashMap<>(0);
            param.put("ubdId", uploadBatchDataDTO.getStudentShareDataId());
            if( instituteId != null ) {
                param.put("instituteId", instituteId);
            }

            String response = HttpUtil.send(
                    context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/deleteUplBatchData",
                    "post",
                    param,
                    PrefHelper.get(context).getAccessToken()
            );
            return response;
        }

        @Override
        protected void onPostExecute(String responseText) {
            if (HttpUtil.isFailed(responseText) || HttpUtil.hasError(responseText)) {
                // List.add at an index needs 0 <= position <= size. For position 3 in a list of 5,
                // the item returns to index 3 and the rows after it move down one.
                uploadBatchDataDTOS.add(position, uploadBatchDataDTO);
                notifyItemInserted(position);
            }
            Toast.makeText(context, responseText, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The row is removed before the server answers, so the list changes at once. remove(Object)
     * drops the first element equal to the item, while the rollback uses the captured position.
     */
    private void deleteUploadedData(UploadBatchDataDTO uploadBatchDataDTO, int position) {
        uploadBatchDataDTOS.remove(uploadBatchDataDTO);
        notifyItemRemoved(position);
        notifyDataSetChanged();
        DeleteUploadedDataAsyncTask deleteUploadedDataAsyncTask = new DeleteUploadedDataAsyncTask(uploadBatchDataDTO, position);
        deleteUploadedDataAsyncTask.execute();
    }


    /**
     * Lists the batches as selectable rows through CustomAdapterBatch. Ok gathers the selected ids
     * and starts the copy, and Cancel closes the dialog. A failed Activity cast or any other
     * exception while building the dialog is only logged, and then no dialog appears.
     */
    private void prepareBatchSelectionDialog(final List<Batch> batchList , final UploadBatchDataDTO uploadBatchDataDTO) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            final View view = inflater.inflate(R.layout.batch_dialog_layout, null);

            ListView batchListView = (ListView) view.findViewById(R.id.batchListView);

            final CustomAdapterBatch customAdapterBatch = new CustomAdapterBatch(context, batchList);

            batchListView.setAdapter(customAdapterBatch);

            alertDialog.setView(view)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String selectedBatchIds = customAdapterBatch.prepareSelectedBatchIds();

                            // An empty string and a lone comma both count as no selection; only
                            // other strings start a copy.
                            if( StringUtility.isNotEmpty(selectedBatchIds) && !selectedBatchIds .equals(",")) {
                                // Start Copy this uploaded data after confirmation
                                CopyUploadedDataAsyncTask copyUploadedDataAsyncTask = new CopyUploadedDataAsyncTask(uploadBatchDataDTO, selectedBatchIds);
                                copyUploadedDataAsyncTask.execute();
                            } else {
                                Toast.makeText(context, "No batch selected to copy upload data.",Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            alertDialog.setTitle("Select Batch");
            final AlertDialog batchDialog = alertDialog.create();
            // The colours are set once the dialog is shown, for the same reason as in
            // fullViewDialog.
            batchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    batchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    batchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.btnCancelText));
                }
            });
            // Keeps the soft keyboard hidden when the dialog opens.
            batchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            batchDialog.show();
        } catch (Exception e) {
            Log.e("UplodedAda-prepareBatch", "" + e);
        }
    }


    /**
     * Returns the item last stored for download, which may still be waiting for storage
     * permission.
     */
    public UploadBatchDataDTO getUploadBatchDataDTO() {
        return uploadBatchDataDTO;
    }

    public void setUploadBatchDataDTO(UploadBatchDataDTO uploadBatchDataDTO) {
        this.uploadBatchDataDTO = uploadBatchDataDTO;
    }

    /**
     * The popup calls this with the adapter's own instituteId and branchName, and AppNavigator
     * opens the share screen with them.
     */
    public void openShareDataActivity(UploadBatchDataDTO uploadBatchDataDTO, Integer instituteId, String branchName) {
        AppNavigator.openOpenShareDataActivity(context, uploadBatchDataDTO, instituteId, branchName);
    }
}
