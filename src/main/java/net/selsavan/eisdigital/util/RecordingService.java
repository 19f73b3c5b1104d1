/*
 * Records a voice comment from the microphone into the app's external music folder, shows a
 * cycling "Rec." prompt with a running timer, and hands the file path to a RecordingSendListener.
 * The handoff happens when the user taps send or when the configured time limit passes.
 * startRecording must run first: it creates the recorder and starts the chronometer, and
 * stopRecording later stops and releases both. The send and delete icons found in the passed view
 * both route through onClick, which ignores taps that come within a second of the previous one.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.eislib.R;

import java.io.File;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;

public class RecordingService implements View.OnClickListener {
    private static final String LOG_TAG = "RecordingService";
    private String mFileName = null;
    private String mFilePath = null;
    private MediaRecorder mRecorder = null;
    File recordingFile = null;
    /**
     * Set on the first tap and cleared one second later through handler, so a double tap on send
     * or delete acts only once.
     */
    private boolean isBtnClicked = false;
    private Handler handler = new Handler();
    Context context;
    private InstFormConfigDao instFormConfigDao;
    RecordingSendListener recordingSendListener;
    Chronometer mChronometer;
    TextView mRecordingPrompt;
    ImageView ivDeleteRecording, ivSend;
    TextView tvMsg;

    public RecordingService(Context context, View view, RecordingSendListener recordingSendListener) {
        this.context = context;
        instFormConfigDao = new InstFormConfigDao(context);
        this.recordingSendListener = recordingSendListener;
        mChronometer = view.findViewById(R.id.mChronometer);
        mRecordingPrompt = view.findViewById(R.id.mRecordingPrompt);
        ivDeleteRecording = view.findViewById(R.id.ivDeleteRecording);
        ivDeleteRecording.setOnClickListener(this);
        ivSend = view.findViewById(R.id.ivSend);
        ivSend.setOnClickListener(this);
        tvMsg = view.findViewById(R.id.tvMsg);
    }

    public void startRecording() {
        FileUtility.deleteAllFiles(FileUtility.COMMENT_SEND_AUDIO);
        // The path must exist before setOutputFile, and MediaRecorder needs source, output format,
        // output file and encoder set before prepare, in this order.
        setFileNameAndPath();
        mRecorder = new MediaRecorder();
        mRecorder.reset();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFilePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);


        // Failures are logged and not rethrown; the recorder is released and the timer is not
        // started.
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        Integer maxSeconds = instFormConfigDao.getConfigInt(ConfigPropName.max_doubt_recording_duration, ConfigFormName.live_streaming_setting, PrefHelper.get(context).getInstId());

        // A missing or very short limit falls back to two minutes: a configured 5 becomes 120,
        // while 45 is kept.
        if (maxSeconds == null || maxSeconds < 10) {
            maxSeconds = 120;
        }
        startChronometer(maxSeconds);
    }

    private void startChronometer(Integer maxSeconds) {
        // A one-element array lets the anonymous listener change the counter. It cycles 0, 1, 2
        // and back to 0, giving "Rec.", "Rec..", "Rec..." on successive ticks.
        final int[] mRecordPromptCount = {0};
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {

                if (mRecordPromptCount[0] == 0) {
                    mRecordingPrompt.setText("Rec.");
                } else if (mRecordPromptCount[0] == 1) {
                    mRecordingPrompt.setText("Rec..");
                } else if (mRecordPromptCount[0] == 2) {
                    mRecordingPrompt.setText("Rec...");
                    mRecordPromptCount[0] = -1;
                }
                mRecordPromptCount[0]++;

                // Check for max limit of record
                long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();

                // Compares whole elapsed seconds, so with a 120-second limit the send fires on the
                // first tick at 121 seconds. sendRecording stops the chronometer, so no further
                // ticks follow.
                if (maxSeconds < (elapsedMillis / 1000)) {
                    sendRecording();
                }
            }
        });

        // Builds the auto-send hint: 45 gives "45 seconds", 150 gives "2 Min 30 Sec", and 120
        // gives "2 Min " with no seconds part.
        String elapsedTime = maxSeconds + " seconds";
        if (maxSeconds / 60 > 0) {
            Integer min = (maxSeconds / 60);
            Integer sec = (maxSeconds % 60);
            elapsedTime = min + " Min " + (sec > 0 ? sec + " Sec" : "");
        }
        tvMsg.setText("Auto send after " + elapsedTime);
    }

    private void stopChronometer() {
        if (mChronometer != null)
            mChronometer.stop();
    }

    private void setFileNameAndPath() {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File music = cw.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

        // The current time in milliseconds makes each recording's file name distinct.
        mFileName = "comment_" + System.currentTimeMillis() + ".mp3";
        mFilePath = new File(music, mFileName).getPath();
    }


    /**
     * Stops the recorder before notifying the listener so the file is complete when the listener
     * receives its path. Any exception is logged and shown as a toast instead of reaching the
     * caller.
     */
    public void  sendRecording() {
        try {
            // A recorder that failed to start has written no file to send.
            if (mRecorder == null) {
                throw new IllegalStateException("Recording not started");
            }
            stopRecording();
            recordingSendListener.onSendRecording(mFilePath);
        } catch (Exception e) {
            Toast.makeText(context, "Failed to send voice", Toast.LENGTH_SHORT).show();
            Log.e(LOG_TAG, "exception", e);
        }
    }


    private void stopRecording() {

        // The null check lets this run more than once, for example delete after an auto-send,
        // without touching a released recorder.
        try {
            if (mRecorder != null) {
                mRecorder.stop();
            }
        } finally {
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            stopChronometer();
        }
    }


    @Override
    public void onClick(View view) {
        if (isBtnClicked) return;
        isBtnClicked = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isBtnClicked = false;
            }
        }, 1000);

        // Send finishes the file and delivers its path; delete stops recording and calls onCancel
        // without delivering a path.
        if (R.id.ivSend == view.getId()) {
            sendRecording();
        } else if (R.id.ivDeleteRecording == view.getId()) {
            try {
                stopRecording();
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "exception", e);
            }
            recordingSendListener.onCancel();
        }
    }

    /**
     * Implemented by the host screen to receive the finished file path or to learn that the
     * recording was discarded.
     */
    public interface RecordingSendListener {
        void onSendRecording(String mFilePath);

        void onCancel();
    }
}
