/*
 * Fills one live-session list row from a LiveStreamingDto and decides what a tap on it opens. bind
 * sets the thumbnail, topic, description and start time, then installs a click listener that calls
 * handleRowClick. For the Student role, handleRowClick may show a message through the shared
 * CustomDialogWithMsg and otherwise calls playVideoForStudent, which mostly gates launching on
 * checkLiveStreamSession's start and end window. Any other role opens Zoom, a relay host dialog or
 * the doubt list. All dates are parsed with the pattern dd/MM/yyyy hh:mm a.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.livestream.dto.RecordingLinkTypeEnum;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.livestream.LivePlayerService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LiveStreamListViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;

    public LiveStreamListViewHolder(View view, Context context, CustomDialogWithMsg customDialogWithMsg) {
        super(view);
        this.itemView = view;
        this.context = context;
        this.customDialogWithMsg = customDialogWithMsg;
    }

    void bind(LiveStreamingDto liveStreamingDto, int position) {
        // Clears the listener left from an earlier binding of this recycled row; a new one
        // capturing this DTO is set at the end of bind.
        itemView.setOnClickListener(null);

        ImageView img = itemView.findViewById(R.id.imVideoImage);
        String instCode = liveStreamingDto.getInstCode();
        // A DTO without its own institute code falls back to the code stored in preferences, so
        // the thumbnail path still has an institute segment.
        if (StringUtility.isEmpty(instCode)) {
            instCode = PrefHelper.get(context).getInstCode();
        }
        // The thumbnail address is the upload base URL, the institute code and the thumbnail path,
        // joined by File.separator.
        String url = UrlHelper.getUploadAccessUrl(context) + File.separator + instCode + File.separator + liveStreamingDto.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL(context, img, url, UtilityService.DefImageType.VIDEO);

        TextView textView = itemView.findViewById(R.id.tvVideoTitle);
        textView.setText(liveStreamingDto.getTopicName());

        textView = itemView.findViewById(R.id.tvDesc);
        textView.setText(liveStreamingDto.getDesc());


        textView = itemView.findViewById(R.id.tvDate);
        textView.setText(liveStreamingDto.getStartDateTimeStr());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRowClick(liveStreamingDto);
            }
        });

    }

    private void handleRowClick(LiveStreamingDto liveStreamingDto) {
        // Role is matched to Student ignoring case; every other role takes the panel branch below.
        if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
            // Students get the no-backup message, and nothing plays, only when all of these hold:
            // the link type contains custom (any case) or equals zoom, a start time is set,
            // DateUtility.isBirthday is false for the parsed start, and no MP4 URL exists.
            if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType())
                    && (liveStreamingDto.getLinkType().toLowerCase().contains("custom")
                        || liveStreamingDto.getLinkType().equalsIgnoreCase("zoom"))
                    && StringUtility.isNotEmpty(liveStreamingDto.getStartDateTimeStr())
                    && !DateUtility.isBirthday(DateUtility.stringToDate(liveStreamingDto.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a"))
                    && StringUtility.isEmpty(liveStreamingDto.getMp4Url()))
            {
                customDialogWithMsg.showDialogMessage("Can't play this video", "Backup video yet not added", false);
            } else if (StringUtility.isNotEmpty(liveStreamingDto.getActualEndTimeStr()) && StringUtility.isEmpty(liveStreamingDto.getMp4Url()) )
            {
                // A session with an actual end time but no MP4 URL still plays, but only after the
                // user dismisses the ended notice.
                customDialogWithMsg.showDialogMessage("Session Ended", "This Live Streaming Session is ended at " + liveStreamingDto.getActualEndTimeStr(), false);
                // The listener removes itself after running, so later messages shown through the
                // same shared dialog do not start playback again.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                       playVideoForStudent(liveStreamingDto);
                        customDialogWithMsg.dialog.setOnDismissListener(null);
                    }
                });
            } else{
                // All remaining student cases go straight to playback, which may apply its own
                // time-window check.
                playVideoForStudent(liveStreamingDto);
            }
        } else { // Panel
            // Panel branch: zoom is matched ignoring case, but the next literal must match
            // exactly, including case; a custom link type is found by substring.
            if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().equalsIgnoreCase("zoom")) {
                AppNavigatorLib.openZoomMeeting(context, liveStreamingDto);
            } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().equals("Meetguru")) {
                new AppNavigatorLib().openMeetguru(context, liveStreamingDto);
            } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().toLowerCase().contains("custom")) {
                // For custom links, the host-or-questions dialog appears only when
                // DateUtility.isBirthday holds for the parsed start and the _eis_rtmp_relay string
                // resource reads true; every other combination opens the doubt list directly.
                if (DateUtility.isBirthday(DateUtility.stringToDate(liveStreamingDto.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a"))) {
                    // only for rtmp-relay
                    if (context.getResources().getString(R.string._eis_rtmp_relay).equalsIgnoreCase("true")) {
                        // QUESTIONS is the positive button and opens the doubt list; HOST is the
                        // negative button and opens the relay activity.
                        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(liveStreamingDto.getTopicName())
                                .setMessage("Click \"HOST\" to go live,\nClick \"QUESTIONS\" for student queries.")
                                .setPositiveButton("QUESTIONS", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppNavigator.stud.openBODoubtList(context, liveStreamingDto);
                                    }
                                }).setNegativeButton("HOST", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppNavigator.rtmpRelayMainAct(context, liveStreamingDto);
                                    }
                                }).create();
                        alertDialog.show();
                    } else {
                        AppNavigator.stud.openBODoubtList(context, liveStreamingDto);
                    }
                } else {
                    AppNavigator.stud.openBODoubtList(context, liveStreamingDto);
                }
            } else {
                AppNavigator.stud.openBODoubtList(context, liveStreamingDto);
            }


        }
    }

    /**
     * A non-empty recording link type takes priority and opens without the time-window check: the
     * exact Youtube enum name opens the YouTube player, and any other value opens the RTMP player.
     * Only without it does the link type pick the player, each choice behind
     * checkLiveStreamSession.
     */
    private void playVideoForStudent(LiveStreamingDto liveStreamingDto)
    {
        if (liveStreamingDto.getRecordingLinkType() != null && StringUtility.isNotEmpty(liveStreamingDto.getRecordingLinkType())) {
            if (liveStreamingDto.getRecordingLinkType().equals(RecordingLinkTypeEnum.Youtube.toString())) {
                AppNavigatorLib.openYoutubeLive(context, liveStreamingDto);
            } else {
                new AppNavigatorLib().openRmtpLive(context, liveStreamingDto);
            }
        } else {
            // Both YouTube cases open the same player; a link type containing youtube and live
            // matches here before the plain youtube case.
            if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType())
                    && liveStreamingDto.getLinkType().toLowerCase().contains("youtube")
                    && liveStreamingDto.getLinkType().toLowerCase().contains("live")) {
                if(checkLiveStreamSession(liveStreamingDto)) {
                    AppNavigatorLib.openYoutubeLive(context, liveStreamingDto);
                }
            } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().toLowerCase().contains("youtube")) {
                if(checkLiveStreamSession(liveStreamingDto)) {
                    AppNavigatorLib.openYoutubeLive(context, liveStreamingDto);
                }
            } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().equals("Zoom")) {
                if(checkLiveStreamSession(liveStreamingDto)) {
                    // joinLiveStream is called on a new LivePlayerService, built with two null
                    // arguments, before the Zoom meeting is opened.
                    new LivePlayerService(context, null, null, liveStreamingDto).joinLiveStream();
                    AppNavigatorLib.openZoomMeeting(context, liveStreamingDto);
                }
            } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().equals("Meetguru")) {
                if(checkLiveStreamSession(liveStreamingDto)) {
                    new AppNavigatorLib().openMeetguru(context, liveStreamingDto);
                }
            } else {
                // Every unmatched link type, including an empty one, falls back to the RTMP
                // player.
                if(checkLiveStreamSession(liveStreamingDto)) {
                    new AppNavigatorLib().openRmtpLive(context, liveStreamingDto);
                }
            }

        }
    }

    /**
     * Returns true only when now is no earlier than 150000 ms before the start and either no end
     * time is set or the end has not passed; each false result first shows a dialog saying why.
     * Example: start 10:00 AM and end 11:00 AM give true from 9:57:30 through 11:00. A start that
     * fails to parse becomes 0 and so always passes the start check.
     */
    private Boolean checkLiveStreamSession(LiveStreamingDto lsd) {
        Date date = DateUtility.stringToDate(lsd.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a");
        long startTime = date != null ? date.getTime() : 0;
        // joining is allowed from 2.5 minutes before the scheduled start
        if (startTime - 150000L <= System.currentTimeMillis()) {
            if (StringUtility.isNotEmpty(lsd.getEndDateTimeStr())) {
                date = DateUtility.stringToDate(lsd.getEndDateTimeStr(), "dd/MM/yyyy hh:mm a");
                // An end time that fails to parse becomes 0, which is always in the past, so the
                // session is reported as ended.
                long endTime = (date != null) ? date.getTime() : 0;
                if (endTime >= System.currentTimeMillis()) {
                    return true;
                } else {
                    // The ended message adds the device's current time and default time zone, and
                    // the same zone text goes to standard output, so the clock used for the
                    // comparison is visible.
                    String formattedDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                            .format(new Date());
                    TimeZone timeZone = TimeZone.getDefault();

                    System.out.println("TimeZone   " + timeZone.getDisplayName(false, TimeZone.SHORT) +
                            " Timezone id :: " + timeZone.getID());
                    customDialogWithMsg.showDialogMessage("Live Streaming Session ended", "This session ended at " + lsd.getEndDateTimeStr()
                            + " & current time is" + formattedDate +
                            " TimeZone   " + timeZone.getDisplayName(false, TimeZone.SHORT) +
                            " Timezone id :: " + timeZone.getID(), false);
                }
            } else {
                return true;
            }
        } else {
            customDialogWithMsg.showDialogMessage("Live Streaming Session not started",
                    "This session is not yet available, it’s scheduled at " + lsd.getStartDateTimeStr(), false);
        }
        return false;
    }

    private void playBackupVideoRecording(LiveStreamingDto liveStreamingDto)
    {

    }
}
