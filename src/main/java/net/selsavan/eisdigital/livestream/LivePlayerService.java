/*
 * Runs the live-stream player screen. It toggles the stream description, loads the stream's doubts
 * into a RecyclerView, submits text doubts and recorded audio comments, and reports joining and
 * leaving to the server. Each network call is an AsyncTask that POSTs the stream's
 * liveStreamingId, with the stored access token, to an endpoint under the role-specific REST base
 * URL. The tasks' results feed fetchDoubtsSuccessHandler or doubtItemInsert, and both of these
 * share the doubtDtos and adapter fields. A text doubt is submitted in this order:
 * checkEndTimeAndShowDoubtPopup, then CheckStreamingActualEndTime, then showDoubtDialog, then
 * SaveDoubtAsyncTask, then doubtItemInsert.
 */
package net.selsavan.eisdigital.livestream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.google.android.youtube.player.YouTubePlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LiveStreamDoubtListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MultipartUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class LivePlayerService {

	/**
	 * Must be an Activity: showDoubtDialog casts it to get a layout inflater. It is also used for
	 * resources, toasts and preferences.
	 */
	Context context;
	/**
	 * Backing list of the adapter. fetchDoubtsSuccessHandler replaces it, and doubtItemInsert
	 * changes it in place or replaces it when it is empty.
	 */
	List<LiveStreamingDoubtDto> doubtDtos;
	RecyclerView recyclerViewDoubts;
	final String LOG_TAG = "LivePlayerService";
	LiveStreamingDto dto;

	CustomDialogWithMsg customDialogWithMsg;
	Handler handler;
	/**
	 * True while the description is expanded. It starts false, so the first showDescription call
	 * expands it.
	 */
	boolean flagShowDesc=false;
	boolean orientationChanging=false;
	/**
	 * Kept as a field so that SaveDoubtAsyncTask can dismiss the dialog again when the save
	 * finishes.
	 */
	AlertDialog newDoubtDialog;
	/**
	 * Stays null until the first successful fetch or the first inserted doubt.
	 */
	LiveStreamDoubtListAdapter adapter;

	public LivePlayerService(Context ctx, List<LiveStreamingDoubtDto> doubtDtos,
							 RecyclerView recyclerViewDoubts, LiveStreamingDto dto) {
		this.context = ctx;
		this.doubtDtos = doubtDtos;
		this.recyclerViewDoubts = recyclerViewDoubts;
		this.dto = dto;
		this.customDialogWithMsg = new CustomDialogWithMsg(context, false);
		// The no-argument Handler binds to the calling thread's Looper, so the constructor must
		// run on a thread that has one, such as the main thread.
		handler=new Handler();
	}

	/**
	 * Each call flips flagShowDesc, so two calls restore the original state. Expanded means a
	 * multi-line title, a visible description and an up arrow.
	 */
	public void showDescription(TextView tvLiveTitle, TextView tvDesc, ImageView ivDropDown){
		if(flagShowDesc){
			flagShowDesc=false;
			tvLiveTitle.setSingleLine(true);
			tvDesc.setVisibility(View.GONE);
			ivDropDown.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_filled_down_24));
		}else{
			flagShowDesc=true;
			tvLiveTitle.setSingleLine(false);
			tvDesc.setVisibility(View.VISIBLE);
			ivDropDown.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_filled_up_24));
		}
	}

	public void showProgressBelowList(boolean flag, ProgressBar progressDoubts){
		if(flag){
			progressDoubts.setVisibility(View.VISIBLE);
		}else{
			progressDoubts.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new adapter over the new list instead of updating the old one. Its position handler
	 * is empty, so a bulk load does not auto-scroll.
	 */
	public void fetchDoubtsSuccessHandler(List<LiveStreamingDoubtDto> doubtDtos) {
		this.doubtDtos=doubtDtos;
		adapter = new LiveStreamDoubtListAdapter(doubtDtos, context);
		recyclerViewDoubts.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
			@Override
			public void newRowAdded(int insertPos, int itemCount) {
			}
		});
	}

	/**
	 * Chooses one of three cases: the list is null or empty, the doubt is already present, or the
	 * doubt is new. indexOf relies on LiveStreamingDoubtDto's equals, so whether a saved doubt
	 * replaces an existing row depends on how that class defines equality.
	 */
	public void doubtItemInsert(LiveStreamingDoubtDto doubtDto) {
		if (doubtDtos == null||doubtDtos.isEmpty()) {
			// A fresh list replaces the field here. Any list passed to the constructor is no
			// longer shared with this object after this point.
			doubtDtos = new ArrayList<LiveStreamingDoubtDto>(0);
			doubtDtos.add(doubtDto);
			adapter = new LiveStreamDoubtListAdapter(doubtDtos, context);
			recyclerViewDoubts.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
				@Override
				public void newRowAdded(int insertPos, int itemCount) {
					recyclerViewDoubts.smoothScrollToPosition(insertPos);
				}
			});
			// The only row sits at index 0, so the view scrolls to the top.
			recyclerViewDoubts.smoothScrollToPosition(0);
		} else {
			int pos = doubtDtos.indexOf(doubtDto);
			if(pos>=0){
				// Remove followed by add at the same index swaps in the updated dto and keeps its
				// place. For example, a match at 2 in a list of 5 leaves it at 2 and the size at
				// 5.
				doubtDtos.remove(pos);
				doubtDtos.add(pos, doubtDto);
				// The adapter can still be null when the list was supplied through the constructor
				// but fetchDoubtsSuccessHandler never ran; a new adapter built here is then
				// attached to the RecyclerView.
				if (adapter == null) {
					adapter = new LiveStreamDoubtListAdapter(doubtDtos, context);
					recyclerViewDoubts.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				adapter.notifyItemChanged(pos);
				recyclerViewDoubts.smoothScrollToPosition(pos);
			}else{
				// A new doubt is put at the front, so the newest appears first. For example, a
				// list of 3 becomes 4, with the new doubt at index 0.
				doubtDtos.add(0, doubtDto);
				if (adapter == null) {
					adapter = new LiveStreamDoubtListAdapter(doubtDtos, context);
					recyclerViewDoubts.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				adapter.notifyItemChanged(0);
				recyclerViewDoubts.smoothScrollToPosition(0);
			}
		}
	}
	
	//Show Dialog
	private void showDoubtDialog(final YouTubePlayer mYouTubePlayer) {
		// The CustomAlertDialog style and the cast to Activity both rely on context being an
		// Activity.
		final AlertDialog.Builder builder=new AlertDialog.Builder(context, R.style.CustomAlertDialog);		
		View view=((Activity)context).getLayoutInflater().inflate(R.layout.layout_video_doubt_form,null);

		final EditText etDoubtText=(EditText) view.findViewById(R.id.etDoubtText);
		
		// Both buttons start with null listeners. The positive button's click is replaced in
		// onShow, so invalid input keeps the dialog open instead of letting AlertDialog
		// auto-dismiss it.
		builder.setView(view).setPositiveButton("Done", null)
		.setNegativeButton("Cancel", null);
		newDoubtDialog=builder.create();
		
		newDoubtDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				//Submit Button
				Button btnSubmit=newDoubtDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				btnSubmit.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				btnSubmit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String doubtTxtStr=etDoubtText.getText().toString();
						// Emptiness is checked before special symbols, so blank input reports
						// "Required" rather than a symbol error.
						if(StringUtility.isEmpty(doubtTxtStr)){
							etDoubtText.setError("Required");
						}else if (ValidationUtil.isSpecialSymbolIn(doubtTxtStr)){
							etDoubtText.setError("Special Symbols not allowed");
						}else{
							// The dialog closes and the player resumes at once, without waiting
							// for the upload. SaveDoubtAsyncTask dismisses and plays again when it
							// completes.
							newDoubtDialog.dismiss();
							etDoubtText.setError(null);
							new SaveDoubtAsyncTask(etDoubtText.getText().toString(),mYouTubePlayer).execute();
							if(mYouTubePlayer!=null){
								mYouTubePlayer.play();
							}
						}
					}

				});
				
				//Cancel Button
				Button btnCancel=newDoubtDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				btnCancel.setTextColor(context.getResources().getColor(R.color.btnCancelText));
				
			}
		});
		
		// Only the buttons can close the form; a touch outside it does not.
		newDoubtDialog.setCanceledOnTouchOutside(false);
		newDoubtDialog.show();
	}//Show dialog
	
	/**
	 * If the end time is already stored in dto, the button is hidden without any request.
	 * Otherwise the server is asked, and its answer comes back to this method.
	 */
	public void checkEndTimeAndShowDoubtPopup(Button btnAddDoubt, final YouTubePlayer mYouTubePlayer){
		if(StringUtility.isNotEmpty(dto.getActualEndTimeStr())){
			Toast.makeText(context, "Live Streaming Ended", Toast.LENGTH_SHORT).show();
			btnAddDoubt.setVisibility(View.GONE);
		}else{
			new CheckStreamingActualEndTime(btnAddDoubt, mYouTubePlayer).execute();
		}		
	}

	public void fetchDoubts(ProgressBar progressDoubts){
		new FindDoubtListAsyncTask(progressDoubts).execute();
	}

	public void joinLiveStream(){
		new JoinLiveStreamAsyncTask().execute();
	}
	public void leftLiveStream(){
		new LeftLiveStreamAsyncTask().execute();
	}

	public void saveAudioComment(final ImageView ivRecordAudioComment, ProgressBar progressBarSending, String filePath) {
		new SaveCommentAudioAsyncTask(ivRecordAudioComment, progressBarSending, filePath).execute();
	}

	/**
	 * Fire-and-forget: the response is only logged, and failures are caught and logged inside
	 * doInBackground.
	 */
	class JoinLiveStreamAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				Map<String, Object> map = new HashMap<>(0);
				map.put("liveStreamingId", dto.getLiveStreamingId());

				String baseUrl = UrlHelper.getEisRestUrlWithRole(context);
				String url = baseUrl + "/userJoinLiveStreaming";

				result = HttpUtil.send(context, url, "POST", map,
						PrefHelper.get(context).getAccessToken());

				if (HttpUtil.hasError(result)) {
					Log.e(LOG_TAG, "==JoinLiveStreamAsyncTask()==" + result);
				}
				Log.i(LOG_TAG,"==Join Stream=="+result);
			} catch (Exception e) {
				Log.e(LOG_TAG, "==JoinLiveStreamAsyncTask()==" + e.getMessage());
			}
			return result;
		}
	}
	/**
	 * Mirrors JoinLiveStreamAsyncTask but posts to the leave endpoint.
	 */
	class LeftLiveStreamAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				Map<String, Object> map = new HashMap<>(0);
				map.put("liveStreamingId", dto.getLiveStreamingId());

				String baseUrl = UrlHelper.getEisRestUrlWithRole(context);
				String url = baseUrl + "/userLeftLiveStreaming";

				result = HttpUtil.send(context, url, "POST", map,
						PrefHelper.get(context).getAccessToken());

				if (HttpUtil.hasError(result)) {
					Log.e(LOG_TAG, "==LeftLiveStreamAsyncTask()==" + result);
				}
				Log.i(LOG_TAG,"==Left Stream=="+result);
			} catch (Exception e) {
				Log.e(LOG_TAG, "==LeftLiveStreamAsyncTask()==" + e.getMessage());
			}
			return result;
		}
	}

	// Find current Doubt async task
	class FindDoubtListAsyncTask extends AsyncTask<Void, Void, String> {
		ProgressBar progressDoubts;

		public FindDoubtListAsyncTask(ProgressBar progressDoubts){
			this.progressDoubts=progressDoubts;
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress bar under the list before the request starts; onPostExecute hides
			// it again.
			showProgressBelowList(true, progressDoubts);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<>(0);
			map.put("liveStreamingId", dto.getLiveStreamingId());

			String baseUrl = UrlHelper.getEisRestUrlWithRole(context);
			String url = baseUrl + "/getLiveStreamDoubtsNew";

			return HttpUtil.send(context, url, "POST", map,
					PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				showProgressBelowList(false, progressDoubts);
				// An empty result only hides the progress bar and leaves the current list and
				// adapter untouched.
				if (!StringUtility.isEmpty(result)) {
					if (HttpUtil.hasError(result)) {
						CommonService.addRecordNotFoundView(context,
								recyclerViewDoubts, result, "Records not found");
					} else {
						// This local list shadows the field. It reaches the field only through
						// fetchDoubtsSuccessHandler, and only when it is non-empty.
						List<LiveStreamingDoubtDto> doubtDtos = JsonUtil
								.jsonToList(result,
										LiveStreamingDoubtDto.class);
						if (doubtDtos == null || doubtDtos.isEmpty()) {
							CommonService
									.addRecordNotFoundView(context,
											recyclerViewDoubts,
											"No one raise any doubts on this Live video",
											"Records not available");
						} else {
							fetchDoubtsSuccessHandler(doubtDtos);
						}
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "==FindDoubtListAsyncTask()===" + e.getMessage());
				// The string concatenation with an empty string keeps the message text non-null
				// even when the exception has no message.
				CommonService.addRecordNotFoundView(context, recyclerViewDoubts,
						"" + e.getMessage(), "Issue in loading doubts");
			}
		}

	}//Find Doubt async

	class SaveDoubtAsyncTask extends AsyncTask<Void, Void, String>{
		String doubtTxt;
		YouTubePlayer mYouTubePlayer;

		public SaveDoubtAsyncTask(String doubtTxt, YouTubePlayer mYouTubePlayer) {
			this.doubtTxt=doubtTxt;
			this.mYouTubePlayer=mYouTubePlayer;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			Map<String, Object> map=new HashMap<>(0);			
			map.put("liveStreamingId", dto.getLiveStreamingId());
			map.put("doubtTxt", doubtTxt);

			String baseUrl = UrlHelper.getEisRestUrlWithRole(context);
			String url=baseUrl+"/saveLiveStreamDoubtNew";
			return HttpUtil.send(context, url, "POST",
					map, PrefHelper.get(context).getAccessToken());
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// The result is checked in order: empty, then server error, then parse. Only a
				// parsed dto reaches doubtItemInsert.
				if(StringUtility.isEmpty(result)){
					Toast.makeText(context, "Failed to save Question",
							Toast.LENGTH_LONG).show();
				}else{
					if(HttpUtil.hasError(result)){
						Toast.makeText(context, result,
								Toast.LENGTH_LONG).show();
					}else{
						LiveStreamingDoubtDto studDoubt=(LiveStreamingDoubtDto) JsonUtil
								.jsonToObject(result, LiveStreamingDoubtDto.class);
						if(studDoubt==null){
							Toast.makeText(context, "Failed to Save",
									Toast.LENGTH_LONG).show();
						}else{
							doubtItemInsert(studDoubt);
						}
					}
				}
				// Runs on every non-exception outcome. The dialog was already dismissed on submit,
				// so this covers any case where it is still showing.
				if(newDoubtDialog!=null){
					newDoubtDialog.dismiss();	
				}
				if(mYouTubePlayer!=null){
					mYouTubePlayer.play();
				}
			} catch (Exception e) {
				Log.e(LOG_TAG,
						"==SaveDoubtAsyncTask()==="+e.getMessage());
				Toast.makeText(context, ""+e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}//Save Doubt Async
	/**
	 * Uses the same endpoint as text doubts but sends a multipart request carrying the audio file
	 * and liveStreamingId, with no doubt text.
	 */
	class SaveCommentAudioAsyncTask extends AsyncTask<Void, Void, String>{
		String audioPath;
		ProgressBar progressBarSending;
		ImageView ivRecordAudioComment;

		public SaveCommentAudioAsyncTask(ImageView ivRecordAudioComment,
										 ProgressBar progressBarSending, String audioPath) {
			this.ivRecordAudioComment=ivRecordAudioComment;
			this.progressBarSending=progressBarSending;
			this.audioPath=audioPath;
		}

		@Override
		protected void onPreExecute() {
			ivRecordAudioComment.setVisibility(View.GONE);
			((View) ivRecordAudioComment.getParent()).findViewById(R.id.tvRecordAudioComment).setVisibility(View.GONE);
			progressBarSending.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			String baseUrl = UrlHelper.getEisRestUrlWithRole(context);
			String url=baseUrl+"/saveLiveStreamDoubtNew";

			// The default covers IOException. Any other exception is logged and replaced with the
			// same message ending in a period.
			String result = "ERROR: Failed to save";
			try {
				MultipartUtility multipartUtility = new MultipartUtility(url, "UTF-8",
						PrefHelper.get(context).getAccessToken());
				multipartUtility.addFilePart("uploadFile", new File(audioPath));
				multipartUtility.addFormField("liveStreamingId", ""+dto.getLiveStreamingId());

				result = multipartUtility.finish();

			} catch (IOException e) {
				// the default error result is returned
			}catch (Exception e) {
				Log.e("Upload Answer-->", e.getMessage());
				result = "ERROR: Failed to save.";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The controls are restored before the result is inspected, so they return on
				// every outcome, including failures.
				ivRecordAudioComment.setVisibility(View.VISIBLE);
				((View) ivRecordAudioComment.getParent()).findViewById(R.id.tvRecordAudioComment).setVisibility(View.VISIBLE);
				progressBarSending.setVisibility(View.GONE);
				if(StringUtility.isEmpty(result)){
					Toast.makeText(context, "Failed to add audio", Toast.LENGTH_SHORT).show();
				}else{
					if(HttpUtil.hasError(result)){
						Toast.makeText(context, result, Toast.LENGTH_LONG).show();
					}else{
						LiveStreamingDoubtDto studDoubt=(LiveStreamingDoubtDto) JsonUtil
								.jsonToObject(result, LiveStreamingDoubtDto.class);
						if(studDoubt==null){
							Toast.makeText(context, "Failed to Save",
									Toast.LENGTH_LONG).show();
						}else{
							doubtItemInsert(studDoubt);
						}
					}
				}

			} catch (Exception e) {
				Log.e(LOG_TAG, "==SaveDoubtAsyncTask()==="+e.getMessage());
				Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}//Save Audio Comment Async
	/**
	 * Asks the server whether the stream has ended. The answer decides between opening the doubt
	 * form and hiding the add button.
	 */
	class CheckStreamingActualEndTime extends AsyncTask<Void, Void, String>{
		Button btnAddDoubt;
		YouTubePlayer mYouTubePlayer;

		public CheckStreamingActualEndTime(Button btnAddDoubt, YouTubePlayer mYouTubePlayer) {
			this.btnAddDoubt=btnAddDoubt;
			this.mYouTubePlayer=mYouTubePlayer;
		}
		
		@Override
		protected void onPreExecute() {
	        // Shows a loading dialog from the shared customDialogWithMsg; onPostExecute dismisses
	        // it first.
	        customDialogWithMsg.showLoading("Please wait...");
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, Object> map=new HashMap<>(0);			
			map.put("liveStreamingId", dto.getLiveStreamingId());

			String baseUrl = UrlHelper.getEisRestUrlWithRole(context);
			String url=baseUrl+"/checkStreamingActualEndTime";
			return HttpUtil.send(context, url, "POST",
					map, PrefHelper.get(context).getAccessToken());
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				customDialogWithMsg.dismiss();
				// The error check comes before the emptiness check. An empty, error-free result
				// means the stream is still live, so the form opens.
				if(HttpUtil.hasError(result)){
					Toast.makeText(context, result, Toast.LENGTH_LONG).show();
				}else{
					if(StringUtility.isEmpty(result)){
						showDoubtDialog(mYouTubePlayer);
					}else{
						// The returned end time is stored before calling back in. The recursive
						// call then takes its first branch, shows the toast and hides the button
						// without a second request.
						dto.setActualEndTimeStr(result);
						checkEndTimeAndShowDoubtPopup(btnAddDoubt, mYouTubePlayer);
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG,
						"==CheckVideoEndTime{}==="+e.getMessage());
				Toast.makeText(context, ""+e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}//CheckStreamingActualEndTime Async

	
}//LivePlayerService class
