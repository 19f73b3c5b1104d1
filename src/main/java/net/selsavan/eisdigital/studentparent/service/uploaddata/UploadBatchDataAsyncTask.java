package net.selsavan.eisdigital.studentparent.service.uploaddata;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.dto.UploadBatchDataDTO;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MultipartUtility;

/**
 * Uploads the selected files plus the command as JSON in one multipart request, then routes by
 * upload type. The Bitmap varargs are never read.
 */
public class UploadBatchDataAsyncTask extends AsyncTask<Bitmap, Void, String> {

    StudentUploadCommand      studentUploadCommand;
    Context                   context;
    List<String>              selectedFiles;

    String jsonData;
    CustomDialogWithMsg customDialogWithMsg;

    public UploadBatchDataAsyncTask(Context context, List<String> selectedFiles, StudentUploadCommand studentUploadCommand) {
        this.context = context;
        this.studentUploadCommand = studentUploadCommand;
        this.selectedFiles = selectedFiles;
        this.customDialogWithMsg = new CustomDialogWithMsg(context, true);
    }
    @Override
    protected void onPreExecute() {
        try{
            // Serialised on the UI thread before the background step runs, so doInBackground sends
            // the command as it was at execute time.
            jsonData = JsonUtil.objectToJson(studentUploadCommand);
            // The context is cast to Activity, so callers must pass an Activity; no dialog is
            // shown once it is finishing.
            if(!((Activity)context).isFinishing()) {
                customDialogWithMsg.showLoading("Uploading data...");
            }
        }catch(Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        // Stays the returned value whenever the request throws, so onPostExecute shows this text
        // as the failure message.
        String result = "Failed to upload batch data.";
        String urlStr = UrlHelper.getEisRestUrlWithRole(context) + "/studentUploadBatchData";
        try {
            MultipartUtility util = new MultipartUtility(urlStr, "UTF-8",  PrefHelper.get(context).getAccessToken());
            for(int i=0; i<selectedFiles.size(); i++){
                String filePath = selectedFiles.get(i);
                File file = new File(filePath);
                // Parts are numbered from 1 in list order: three files give fupload1, fupload2 and
                // fupload3.
                String fileName = (i+1)+"";
                String paramName = "fupload"+fileName;
                util.addFilePart(paramName, file);
            }
            // Added after all file parts, so the JSON field follows the files in the request body.
            util.addFormField("jsonData", jsonData);
            result = util.finish();

        } catch (IOException ex) {

        } catch (Exception e) {
            // An IOException returns the default failure text without a log entry; any other
            // exception is logged first.
            Log.e("UploadAsync-->", e.toString());
        }
        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        // Nothing is shown, and no navigation happens, if the activity is already finishing.
        if(!((Activity)context).isFinishing())
            if(!HttpUtil.hasError(result) && !HttpUtil.isFailed(result)){
                customDialogWithMsg.showSuccessMessage("Data Uploaded.", true);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ((Activity)context).finish();
                        // For oneToOne the server response is parsed as an integer id, so a
                        // non-numeric success body makes parseInt throw inside the dismiss
                        // listener.
                        if(studentUploadCommand.getUploadType().equalsIgnoreCase("oneToOne")){
                            UploadBatchDataDTO uploadBatchDataDTO = new UploadBatchDataDTO();
                            uploadBatchDataDTO.setStudentShareDataId(Integer.parseInt(result));
                            uploadBatchDataDTO.setTopic(studentUploadCommand.getTopic());
                            AppNavigator.openOpenShareDataActivity(context, uploadBatchDataDTO,
                                    studentUploadCommand.getInstituteId(), studentUploadCommand.getSelectedBranch());
                        }else{
                            AppNavigator.openUploadedList(context);
                        }
                    }
                });
            }else{
                customDialogWithMsg.showFailMessage(result, true);
            }
    }
}
