/*
 * Plays an uploaded audio file inside a supplied layout that holds a play button, label, seek bar,
 * progress spinner and status text. The constructor binds these views, registers the click and
 * seek listeners and prepares a MediaPlayer without starting it. Playback state lives in
 * mMediaPlayer, set only once preparation finishes, and in isPlayingGlobal; onPlay toggles between
 * start/resume and pause. While playing, mRunnable reposts itself through mHandler every 100 ms to
 * move the seek bar and status text. The pause, stop, resume and seek paths remove pending
 * callbacks before posting again, so updates do not multiply.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsavan.eislib.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.selsavan.eisdigital.base.service.UrlHelper;

public class RecordingPlayService implements View.OnClickListener {

	private String LOG_TAG = "Recording_play";
	private Context context;
	private TextView tvPlayingName;
	private ProgressBar progressDownload;
	private TextView tvPlayStatus;
	private ImageView ivPlay;
	private TextView tvPlay;
	private SeekBar seekBar;
	
	/**
	 * Null until a player finishes preparing, and reset to null when that player fails.
	 */
	private MediaPlayer mMediaPlayer = null;
    private boolean isPlayingGlobal = false;
    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
     * Looper thread such as the UI thread.
     */
    private Handler mHandler = new Handler();
    private String audioPath;
    
    public RecordingPlayService(Context context, LinearLayout llAudioHolder, String audioPath){
    	this.context = context;
    	
    	initComponents(llAudioHolder, audioPath);
    	
    	ivPlay.setOnClickListener(null);
    	ivPlay.setOnClickListener(this);
        
        regSeekBarEvent();
        
        // Prepares early without playing, so the duration and the play button are ready before the
        // first tap.
        prepareMediaPlayer(false);
    }

    private void initComponents(View llAudioHolder, String audioPath){
    	this.audioPath = audioPath;
    	tvPlayingName = (TextView) llAudioHolder.findViewById(R.id.tvPlayingName);
    	tvPlayingName.setVisibility(View.GONE);
    	progressDownload = (ProgressBar) llAudioHolder.findViewById(R.id.progressDownload);
    	tvPlayStatus = (TextView) llAudioHolder.findViewById(R.id.tvPlayStatus);
    	ivPlay = (ImageView) llAudioHolder.findViewById(R.id.ivPlay);
    	tvPlay = (TextView) llAudioHolder.findViewById(R.id.tvPlay);
    	seekBar = (SeekBar) llAudioHolder.findViewById(R.id.seekBar);
    }
    
    private void prepareMediaPlayer(final boolean isPlayOnPrepared) {
        final MediaPlayer player = new MediaPlayer();
        try {
        	progressDownload.setVisibility(View.VISIBLE);
        	ivPlay.setVisibility(View.GONE);
        	tvPlay.setVisibility(View.GONE);
        	// Each call builds a new player for the upload access URL plus "/" plus audioPath; the
        	// play controls stay hidden and the spinner stays visible until preparation succeeds
        	// or fails.
        	player.setDataSource(UrlHelper.getUploadAccessUrlWithIcode(context)+"/" + audioPath);
            // prepareAsync() buffers off the main thread; the player is kept in mMediaPlayer only
            // once the OnPreparedListener fires, which also shows the play button again.
            
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mMediaPlayer = mp;
					// The seek bar's maximum is the duration in milliseconds, so a progress value
					// can be passed straight to seekTo.
					seekBar.setMax(mMediaPlayer.getDuration());
					progressDownload.setVisibility(View.GONE);
		        	ivPlay.setVisibility(View.VISIBLE);
		        	tvPlay.setVisibility(View.VISIBLE);
		        	setCurrentPositionSeek();
					if(isPlayOnPrepared){
						resumePlaying();
					}
				}
			});
            
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying();
					isPlayingGlobal = false;
				}
			});
            
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(LOG_TAG, "playback error " + what);
					onPlaybackFailed(mp);
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
            
            player.prepareAsync();
            
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            onPlaybackFailed(player);
        }
    }

    private void onPlaybackFailed(MediaPlayer player) {
        mHandler.removeCallbacks(mRunnable);
        player.release();
        // The player is cleared only if it is the one currently held. Since isPlayingGlobal is
        // reset too, the next tap goes to startPlaying and prepares a fresh player.
        if (mMediaPlayer == player) {
            mMediaPlayer = null;
        }
        isPlayingGlobal = false;
        progressDownload.setVisibility(View.GONE);
        ivPlay.setImageResource(R.drawable.ic_media_play_24);
        tvPlay.setText(R.string.txt_play);
        ivPlay.setVisibility(View.VISIBLE);
        tvPlay.setVisibility(View.VISIBLE);
    }

    @Override
  	public void onClick(View view) {

  		switch (view.getId()) {

  		case R.id.ivPlay :
  			onPlay();
  			break;
  			
  		}
  	}
    
    /**
     * isPlayingGlobal tracks what the button shows, not the player state; completion resets both
     * the icon and this flag.
     */
    private void onPlay() {
        // Example: after preparation, the first tap sees a non-null player and resumes, the second
        // pauses and the third resumes again; before preparation, a tap goes to startPlaying
        // instead.
        if (isPlayingGlobal) {
            pausePlaying();
            isPlayingGlobal = false;
        } else {
            if (mMediaPlayer == null) {
                startPlaying();
            } else {
                resumePlaying();
            }
            isPlayingGlobal = true;
        }
    }
    
    private void startPlaying() {
    	/*if its null prepare automatically*/
    	if(mMediaPlayer == null){
    		prepareMediaPlayer(true);
    	}else{
    		mMediaPlayer.start();
    	}
        // The pause icon is shown at once, even while a fresh player is still preparing.
        ivPlay.setImageResource(R.drawable.ic_media_pause_24);
        tvPlay.setText(R.string.txt_pause);
        updateSeekBar();
    }
    
    private void pausePlaying() {
        ivPlay.setImageResource(R.drawable.ic_media_play_24);
        tvPlay.setText(R.string.txt_play);
        mHandler.removeCallbacks(mRunnable);
        if(mMediaPlayer != null){
        	mMediaPlayer.pause();
        }
    }
    
    private void resumePlaying() {
        ivPlay.setImageResource(R.drawable.ic_media_pause_24);
        tvPlay.setText(R.string.txt_pause);
        mHandler.removeCallbacks(mRunnable);
        mMediaPlayer.start();
        updateSeekBar();
    }
    
    private void stopPlaying() {
        ivPlay.setImageResource(R.drawable.ic_media_play_24);
        tvPlay.setText(R.string.txt_play);
        mHandler.removeCallbacks(mRunnable);
        if(mMediaPlayer != null){
        	mMediaPlayer.pause();
        	// Pausing and rewinding, rather than calling stop(), keeps the player prepared, so the
        	// next play restarts from the beginning without preparing again.
        	mMediaPlayer.seekTo(0);
        }
        setCurrentPositionSeek();
    }
    
    private void regSeekBarEvent() {
    	
    	seekBar.setOnSeekBarChangeListener(null);
    	
    	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(mMediaPlayer != null){
					mHandler.removeCallbacks(mRunnable);
					mMediaPlayer.seekTo(seekBar.getProgress());
					updateSeekBar();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Pending updates are removed while dragging so that the runnable does not move
				// the thumb under the user's finger.
				if(mMediaPlayer != null){
					mHandler.removeCallbacks(mRunnable);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (mMediaPlayer != null && fromUser) {
					mMediaPlayer.seekTo(progress);
					mHandler.removeCallbacks(mRunnable);
					updateSeekBar();
				}else if(mMediaPlayer == null && fromUser){
					if(mMediaPlayer != null){
						mMediaPlayer.seekTo(progress);
					}
					updateSeekBar();
				}
			}
		});
    }
    
    private void setCurrentPositionSeek() {

    	// Reads mMediaPlayer without a null check, so it expects a prepared player. Milliseconds
    	// are shown as mm:ss; for example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so
    	// "02:05". Minutes are not wrapped, so 3725000 ms shows "62:05".
    	int currentPosition = mMediaPlayer.getCurrentPosition();
			seekBar.setProgress(currentPosition);
			
			String formattedCurrentPos = String.format("%02d:%02d",
			        TimeUnit.MILLISECONDS.toMinutes(currentPosition),
			        TimeUnit.MILLISECONDS.toSeconds(currentPosition) -  
			        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition))
			    );
			
			currentPosition = mMediaPlayer.getDuration();
			String formattedDuration = String.format("%02d:%02d",
			        TimeUnit.MILLISECONDS.toMinutes(currentPosition),
			        TimeUnit.MILLISECONDS.toSeconds(currentPosition) -  
			        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition))
			    );
			
			String playStatisString = formattedCurrentPos+"/"+formattedDuration;
			tvPlayStatus.setText(playStatisString);
	}
    
	private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                setCurrentPositionSeek();
                updateSeekBar();
            }
        }
    };
    
    private void updateSeekBar() {
    		// A 100 ms delay gives about ten position updates per second; the chain continues
    		// until some path removes mRunnable.
    		mHandler.postDelayed(mRunnable, 100);
    }
}
