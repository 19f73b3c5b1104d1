/*
 * Plays one live-stream session taken from the launching intent as a LiveStreamingDto, and lists
 * its doubts under the player. onCreate binds the views and builds the player helper, the
 * recording helper and LivePlayerService around the shared dto. It then either resolves a Vimeo
 * page to an MP4 link in GetVimeoMp4Url or goes straight to playByDtoDetails, which picks a source
 * in the order MP4, HLS, DASH, RTMP, web. The reload task fetches the dto again and replays it the
 * same way. onStart and onStop pair joining and leaving the stream with registering and
 * unregistering the receiver that delivers new doubts.
 */
package net.selsavan.eisdigital.livestream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.livestream.dto.RecordingLinkTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.ExoplayerUtil;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.RecordingService;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the one click listener for the source buttons, the doubt buttons and the record icon;
 * onClick dispatches by view id.
 */
public class RtmpPlayLiveActivity extends AppCompatActivity implements View.OnClickListener {

	private final String LOG_TAG = "RMTP_live_stream";
	Context context;
	/**
	 * Read again by every play path: GetVimeoMp4Url sets its mp4Url, and a reload assigns a new
	 * object here. LivePlayerService got the instance that was current in initComponent, and the
	 * reload does not change that argument.
	 */
	LiveStreamingDto dto;
	@BindView(R.id.layoutPlayerParent)
	RelativeLayout layoutPlayerParent;
	@BindView(R.id.layoutBelowContainer)
	LinearLayout layoutBelowContainer;
	@BindView(R.id.ibRefreshAct)
	ImageButton ibRefreshAct;
	@BindView(R.id.tvLiveIndicator)
	TextView tvLiveIndicator;
	@BindView(R.id.btnRtmp)
	TextView btnRtmp;
	@BindView(R.id.btnHls)
	TextView btnHls;
	@BindView(R.id.btnWeb)
	TextView btnWeb;
	@BindView(R.id.btnDash)
	TextView btnDash;
	@BindView(R.id.progressDoubts)
	ProgressBar progressDoubts;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.tvDescription)
	TextView tvDescription;
	@BindView(R.id.ivTitleArrow)
	ImageView ivTitleArrow;
	@BindView(R.id.btnAddDoubt)
	Button btnAddDoubt;
	@BindView(R.id.ivRecordAudioComment)
	ImageView ivRecordAudioComment;
	@BindView(R.id.btnRefreshDoubts)
	Button btnRefreshDoubts;
	@BindView(R.id.recyclerViewDoubts)
	RecyclerView recyclerViewDoubts;
	@BindView(R.id.tvErrorCode)
	TextView tvErrorCode;
	@BindView(R.id.layoutAskOptions)
	LinearLayout layoutAskOptions;
	@BindView(R.id.layoutAudioRecord)
	LinearLayout layoutAudioRecord;
	@BindView(R.id.progressVoiceSending)
	ProgressBar progressVoiceSending;
	/**
	 * Handed to LivePlayerService together with the RecyclerView; after that construction the
	 * activity never reads or writes it again.
	 */
	List<LiveStreamingDoubtDto> doubtDtos = new ArrayList<>(0);
	ExoplayerUtil exoplayerUtil;
	private LivePlayerService livePlayerService;
	CustomDialogWithMsg customDialogWithMsg;
	private PermissionUtility permissionUtility;
	private RecordingService recordingService;
	/**
	 * Handles local "DoubtObject" broadcasts. A doubt is inserted only when its liveStreamingId
	 * equals the current session's id, so doubts for other streams are dropped. The receiver is
	 * registered only between onStart and onStop.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A null extras bundle or a missing or wrongly typed extra throws here; the catch
				// below logs it and drops that broadcast.
				LiveStreamingDoubtDto dto = (LiveStreamingDoubtDto) intent.getExtras().get("liveStreamingDoubtDto");
				if (dto != null && dto.getLiveStreamingId() != null
						&& RtmpPlayLiveActivity.this.dto != null && RtmpPlayLiveActivity.this.dto.getLiveStreamingId() != null
						&& dto.getLiveStreamingId().equals(RtmpPlayLiveActivity.this.dto.getLiveStreamingId())) {
					livePlayerService.doubtItemInsert(dto);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "==BroadcastReceiver{}==" + e.getMessage());
			}
		}
	};
	/**
	 * 1 while a recording start is being tried or waits for permissions, 2 while playback is
	 * tried, 0 otherwise; recording resets it to 0 once started, playback before it returns.
	 */
	int recentRequest = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rtmp_play_live);
		context = this;
		ButterKnife.bind(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The "dto" extra is required, because initComponent and the branch below dereference it
		// without a check.
		dto = (LiveStreamingDto) getIntent().getSerializableExtra("dto");

		// This optional message from the caller is shown only when it is non-empty.
		String errorCode = getIntent().getStringExtra("errorCode");
		if (StringUtility.isNotEmpty(errorCode)){
			tvErrorCode.setText(errorCode);
			tvErrorCode.setVisibility(View.VISIBLE);
		}

		// Must run before the playback branch, because it creates exoplayerUtil and
		// livePlayerService, which both branches and setOrientationView use.
		initComponent();

		// A Vimeo source, named either by linkType (ignoring case) or by recordingLinkType, first
		// needs its MP4 link resolved in the background; playback then starts from onPostExecute.
		if (dto.getLinkType().equalsIgnoreCase("Vimeo") ||
				(dto.getRecordingLinkType() != null && dto.getRecordingLinkType().equals(RecordingLinkTypeEnum.Vimeo.toString())))
			new GetVimeoMp4Url().execute();
		else
			playByDtoDetails();
		// Applies the layout for the current orientation now; onConfigurationChanged repeats this
		// on every rotation.
		exoplayerUtil.setOrientationView();
	}

	private void initComponent() {
		permissionUtility = new PermissionUtility(context);

		exoplayerUtil = new ExoplayerUtil(context, layoutPlayerParent, layoutBelowContainer);
		progressVoiceSending.setVisibility(View.GONE);
		// Starts with the ask options visible and the recorder hidden.
		showRecordingView(false);
		// Both recorder callbacks resume the paused player and bring the ask options back; only a
		// send posts the text it receives through livePlayerService.
		recordingService = new RecordingService(context, layoutAudioRecord,
				new RecordingService.RecordingSendListener() {
					@Override
					public void onSendRecording(String voiceText) {
						exoplayerUtil.playExoPlayer();
						showRecordingView(false);
						livePlayerService.saveAudioComment(ivRecordAudioComment, progressVoiceSending, voiceText);
					}

					@Override
					public void onCancel() {
						exoplayerUtil.playExoPlayer();
						showRecordingView(false);
					}
				});
		customDialogWithMsg = new CustomDialogWithMsg(context, false);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerViewDoubts.setLayoutManager(layoutManager);

		// Built after the list and the recycler's layout manager are in place and before
		// fetchDoubts, which is called on it.
		livePlayerService = new LivePlayerService(context, doubtDtos, recyclerViewDoubts, dto);

		tvTitle.setText(dto.getTopicName());
		tvDescription.setText(dto.getDesc());
		tvLiveIndicator.setVisibility(View.VISIBLE);
		livePlayerService.fetchDoubts(progressDoubts);

		btnRefreshDoubts.setOnClickListener(this);
		btnAddDoubt.setOnClickListener(this);
		ivRecordAudioComment.setOnClickListener(this);

		// Only students can add doubts, and only while the session has no actual end time. For
		// example, a teacher role, or a student on a session with a non-empty end time string,
		// loses the button.
		if(StringUtility.isNotEmpty(dto.getActualEndTimeStr()) || !PrefHelper.get(context).getRole().equalsIgnoreCase("student"))
			btnAddDoubt.setVisibility(View.GONE);
	}

	/**
	 * An MP4 link wins and hides every source button. Otherwise each non-empty link shows its
	 * button, and the first of HLS, DASH and RTMP starts playing, with its own button disabled to
	 * mark it as the current choice.
	 */
	private void playByDtoDetails() {
		if (StringUtility.isNotEmpty(dto.getMp4Url())) {

			// MP4 case
			exoplayerUtil.initMp4Player(dto.getMp4Url(), null);
			btnRtmp.setVisibility(View.GONE);
			btnDash.setVisibility(View.GONE);
			btnHls.setVisibility(View.GONE);
			btnWeb.setVisibility(View.GONE);
		} else {
			// Records whether a player source has already started, so that later links only get a
			// visible button.
			boolean clicked = false;

			if (StringUtility.isNotEmpty(dto.getHslLink())) {
				btnHls.setVisibility(View.VISIBLE);
				btnHls.setOnClickListener(this);
				exoplayerUtil.initHLSPlayer(dto.getHslLink());
				btnHls.setEnabled(false);
				btnDash.setEnabled(true);
				btnRtmp.setEnabled(true);
				btnWeb.setEnabled(true);
				clicked = true;
			} else
				btnHls.setVisibility(View.GONE);

			if (StringUtility.isNotEmpty(dto.getDashLink())) {
				btnDash.setVisibility(View.VISIBLE);
				btnDash.setOnClickListener(this);
				if (!clicked) {
					clicked = true;
					exoplayerUtil.initDashPlayer(dto.getDashLink());
					btnDash.setEnabled(false);
					btnHls.setEnabled(true);
					btnRtmp.setEnabled(true);
					btnWeb.setEnabled(true);
				}
			} else
				btnDash.setVisibility(View.GONE);

			if (StringUtility.isNotEmpty(dto.getRtmpLink())) {
				btnRtmp.setVisibility(View.VISIBLE);
				btnRtmp.setOnClickListener(this);
				if (!clicked) {
					clicked = true;
					exoplayerUtil.initRtmpPlayer(dto.getRtmpLink());
					btnDash.setEnabled(true);
					btnHls.setEnabled(true);
					btnRtmp.setEnabled(false);
					btnWeb.setEnabled(true);
				}
			} else btnRtmp.setVisibility(View.GONE);

			if (StringUtility.isNotEmpty(dto.getUrl())) {
				btnWeb.setVisibility(View.VISIBLE);
				btnWeb.setOnClickListener(this);
				if (!clicked) {
					// Reached only when there is no HLS, DASH or RTMP link; on success
					// playInBrowser finishes this activity.
					playInBrowser(dto.getUrl());
					Toast.makeText(context, "Browser", Toast.LENGTH_SHORT).show();
				}
			} else btnWeb.setVisibility(View.GONE);
		}

		// Runs after both the MP4 branch and the stream branch.
		UtilityService.secureToRecordAndScreenshot(context, getWindow());
	}

	/**
	 * Turns a Vimeo page link into a direct MP4 link. It rewrites the page prefix to the player
	 * prefix, appends /config, and fetches that JSON off the main thread. onPostExecute then
	 * stores a url from request.files.progressive as mp4Url and calls playByDtoDetails.
	 */
	class GetVimeoMp4Url extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... voids) {
			// The session url is used for a Vimeo linkType, and mp4Url for a Vimeo recording. For
			// example, a page path ending in /123 becomes the player path /123/config.
			String url = dto.getUrl();
			if (dto.getRecordingLinkType() != null && dto.getRecordingLinkType().equals(RecordingLinkTypeEnum.Vimeo.toString()))
				url = dto.getMp4Url();

			url = url.replace("https://vimeo.com/", "https://player.vimeo.com/");
			url = url + "/config";

			return HttpUtil.send(context, url, "get", null, null);
		}

		@Override
		protected void onPostExecute(String response) {
			// An empty response does nothing: no toast is shown and playback does not start.
			if (StringUtility.isNotEmpty(response)) {
				try {
					String url = null;
					JSONObject jsonObject = new JSONObject(response);
					jsonObject = jsonObject.getJSONObject("request");
					jsonObject = jsonObject.getJSONObject("files");
					JSONArray jsonArray = jsonObject.getJSONArray("progressive");
					// Each pass overwrites url, so the last progressive entry's url is the one
					// kept; an empty array leaves it null.
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						url = jsonObject.getString("url");
					}
					dto.setMp4Url(url);
					// If any expected JSON key is missing, control goes to the catch, which shows
					// a toast and skips playback.
					playByDtoDetails();
				} catch (Exception e) {
					Toast.makeText(context, "Failed to fetch Vimeo details", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void showDescription(View view) {
		livePlayerService.showDescription(tvTitle, tvDescription, ivTitleArrow);
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only returns the player to portrait. Otherwise the player is stopped
		// before the activity closes.
		if (exoplayerUtil.isLandScape()) {
			exoplayerUtil.doMinimizePortrait();
		} else {
			exoplayerUtil.stopPlayer();
			super.onBackPressed();
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// joinLiveStream here and leftLiveStream in onStop bracket each visible period, so leaving
		// and coming back joins the stream again.
		livePlayerService.joinLiveStream();
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("DoubtObject"));
	}

	@Override
	protected void onStop() {
		livePlayerService.leftLiveStream();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Playback pauses while the activity is not in the foreground and resumes in onResume.
		exoplayerUtil.pauseExoPlayer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		exoplayerUtil.playExoPlayer();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		exoplayerUtil.stopPlayer();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		exoplayerUtil.setOrientationView();
	}

	private void playInBrowser(String url) {
		try {
			// If startActivity throws, for example when no app handles the url, the catch shows a
			// toast and the activity stays open. On success this activity finishes.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
			finish();
		} catch (Exception e) {
			Toast.makeText(context, "Invalid URL", Toast.LENGTH_SHORT).show();
			Log.e(LOG_TAG, "=playInBrowser=" + e.getMessage());
		}
	}

	@Override
	public void onClick(View view) {
		// The source buttons restart the player with their link but do not change which buttons
		// are enabled.
		switch (view.getId()) {
			case R.id.btnAddDoubt:
				livePlayerService.checkEndTimeAndShowDoubtPopup(btnAddDoubt, null);
				break;
			case R.id.btnDash:
				exoplayerUtil.initDashPlayer(dto.getDashLink());
				break;
			case R.id.btnHls:
				exoplayerUtil.initHLSPlayer(dto.getHslLink());
				break;
			case R.id.btnRefreshDoubts:
				livePlayerService.fetchDoubts(progressDoubts);
				break;
			case R.id.btnRtmp:
				exoplayerUtil.initRtmpPlayer(dto.getRtmpLink());
				break;
			case R.id.btnWeb:
				playInBrowser(dto.getUrl());
				break;
			case R.id.ibRefreshAct:
				new FindVideoListAsyncTask().execute();
				break;
			case R.id.ivRecordAudioComment:
				startRecordAudioComment();
				break;
		}
	}

	private void startRecordAudioComment() {
		// When all three permissions are held, this shows the recorder, pauses playback, starts
		// recording and clears the flag. Otherwise the flag stays 1, so that a later grant in
		// onRequestPermissionsResult calls this method again.
		recentRequest = 1;
		if (permissionUtility.isMicGranted() && permissionUtility.isWriteStorageGranted() && permissionUtility.isReadStorageGranted()) {// is ready
			showRecordingView(true);
			exoplayerUtil.pauseExoPlayer();
			recordingService.startRecording();
			recentRequest = 0;
		}
	}

	/**
	 * The recorder and the ask options are never visible at the same time.
	 */
	private void showRecordingView(boolean isShow) {
		if (isShow) {
			layoutAudioRecord.setVisibility(View.VISIBLE);
			layoutAskOptions.setVisibility(View.GONE);
		} else {
			layoutAudioRecord.setVisibility(View.GONE);
			layoutAskOptions.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reached from a read-storage grant when no recording start is waiting.
	 */
	private void playSelectedAudioComment() {
		recentRequest = 2;
		if (permissionUtility.isWriteStorageGranted() && permissionUtility.isReadStorageGranted()) {
			Toast.makeText(context, "Play", Toast.LENGTH_SHORT).show();
		}
		recentRequest = 0;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked; the read storage and record audio codes are the
		// ones acted on.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// permission was granted
			if (requestCode == PermissionUtility.PERMISSION_READ_STORAGE_REQUEST_CODE || requestCode == PermissionUtility.PERMISSION_RECORD_AUDIO_REQUEST_CODE) {
				// recentRequest stays 1 while a recording start waits for its permissions, so the
				// grant resumes the recording.
				if (recentRequest == 1)
					startRecordAudioComment();
				else if (requestCode == PermissionUtility.PERMISSION_READ_STORAGE_REQUEST_CODE)
					playSelectedAudioComment();
			}
		} else {// permission denied
			// Lands here for any denial of the first result, and also for an empty result array
			// from a cancelled request.
			Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reloads the session from the server. It posts liveStreamingId and instituteId, plus
	 * playingPartNo only when that is set, with the access token. It then replaces the activity's
	 * dto and restarts playback with the same Vimeo-or-direct choice as onCreate.
	 */
	class FindVideoListAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			customDialogWithMsg.showLoading("Reloading...");
		}

		@Override
		protected String doInBackground(Void... voids) {
			Map<String, Object> postData = new HashMap<>();
			postData.put("liveStreamingId", dto.getLiveStreamingId());
			postData.put("instituteId", dto.getInstituteId());
			if (dto.getPlayingPartNo() != null)
				postData.put("playingPartNo", dto.getPlayingPartNo());

			String url = UrlHelper.getEisRestUrlWithRole(context) + "/getLiveStreamingSinglePartDto";
			return HttpUtil.send(context, url, "POST", postData,
					PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				// Failures are checked in order: an empty response, then an error flagged by
				// HttpUtil.hasError, then a parsed object without liveStreamingId. Each one shows
				// a failure message and keeps the old dto.
				if (StringUtility.isEmpty(response))
					customDialogWithMsg.showFailMessage("Failed to reload", false);
				else if (HttpUtil.hasError(response))
					customDialogWithMsg.showFailMessage(response, false);
				else {
					// This local dto shadows the activity field, which is why the lines below use
					// the qualified RtmpPlayLiveActivity.this.dto.
					LiveStreamingDto dto = (LiveStreamingDto) JsonUtil.jsonToObject(response, LiveStreamingDto.class);
					if (dto != null && dto.getLiveStreamingId() != null) {
						customDialogWithMsg.dismiss();
						RtmpPlayLiveActivity.this.dto = dto;

						if (RtmpPlayLiveActivity.this.dto.getLinkType().equalsIgnoreCase("Vimeo") ||
								(RtmpPlayLiveActivity.this.dto.getRecordingLinkType() != null && RtmpPlayLiveActivity.this.dto.getRecordingLinkType().equals(RecordingLinkTypeEnum.Vimeo.toString())))
							new GetVimeoMp4Url().execute();
						else
							playByDtoDetails();
					} else customDialogWithMsg.showFailMessage("Failed to get data", false);
				}
			} catch (Exception e) {
				// A parse or playback error is logged and its message is shown in the dialog.
				Log.e(LOG_TAG, "==FindVideoListAsyncTask()===" + e.getMessage());
				customDialogWithMsg.showFailMessage("ERROR: " + e.getMessage(), false);
			}
		}
	}

	/**
	 * Lets code that holds the activity add a doubt through livePlayerService, without the session
	 * id check that the receiver applies.
	 */
	public void doubtItemInsert(LiveStreamingDoubtDto liveStreamingDoubtDto) {
		livePlayerService.doubtItemInsert(liveStreamingDoubtDto);
	}
}
