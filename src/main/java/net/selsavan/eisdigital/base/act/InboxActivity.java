/*
 * Shows the locally stored push-notification inbox as a list, and turns a tapped message's action
 * and JSON data into a screen to open. The database handle is opened in onCreate before onResume
 * reloads the list, so it is ready before the first query. Rows carry their PushMessage as the
 * view tag, which MyOnclickListener reads back and passes to getNavigationIntent.
 * getNavigationIntent is static and public, so other code can map an action to an Intent without
 * this screen. Some actions send a local broadcast instead of, or as well as, returning an Intent.
 */
package net.selsavan.eisdigital.base.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.pushnotify.MsgEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.InboxAttendanceActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.AssignmentListActivity;
import net.selsavan.eisdigital.assignment.act.AssignmentSubmittedStudActivity;
import net.selsavan.eisdigital.base.dao.PushNotificationHandlerService;
import net.selsavan.eisdigital.base.pojo.PushMessage;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.livestream.RtmpPlayLiveActivity;
import net.selsavan.eisdigital.livestream.YoutubeLivePlayActivity;
import net.selsavan.eisdigital.livestream.ZoomMeetingActivity;
import net.selsavan.eisdigital.lms.act.LmsLabelSearchActivity;
import net.selsavan.eisdigital.lms.act.LmsLectureTabViewActivity;
import net.selsavan.eisdigital.studentparent.act.NewsEventActivity;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class InboxActivity extends AppCompatActivity {

    PushNotificationHandlerService service;
    ListView listView;
    Context context;
    MenuItem action_del_all;
    LoginService loginService;
    final String LOG_TAG = "EISdig_InboxAct";
    /**
     * Count from the last non-empty load; onCreateOptionsMenu reads it to decide whether the
     * delete-all item starts visible.
     */
    int messageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_inbox_message);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        listView = (ListView) findViewById(R.id.listViewInbox);
        // Must run before onResume, because loadMessages queries the service that initServices
        // opens.
        initServices();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inbox_msg_option_menu, menu);
        action_del_all = menu.findItem(R.id.action_del_all);
        // The menu can be built after the first load, so the item is shown here when messages were
        // already found; loadMessages hides it again when the list turns out empty.
        if (messageSize > 0) {
            action_del_all.setVisible(true);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a screen opened from a
        // row, or after a delete.
        loadMessages();
    }

    /**
     * Fills the list from the local store, or puts a "not found" view in its place when the query
     * returns null or nothing, and an error view with the exception message when the query throws.
     */
    private void loadMessages() {
        try {

            List<PushMessage> messages = service.findInboxMessageList();
            if (messages != null && messages.size() > 0) {
                messageSize = messages.size();
                CustomAdapter adapter = new CustomAdapter(context, messages);
                listView.setAdapter(adapter);
            } else {
                // The menu may not be inflated yet on the first resume, hence the null check.
                if (action_del_all != null)
                    action_del_all.setVisible(false);
                CommonService.addRecordNotFoundView(context, listView,
                        "You don't have any notification", "Notifications not available");
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            CommonService.addRecordNotFoundView(context, listView,
                    "Unable to load data, please try again.\n ERROR: " + e.getMessage(),
                    "Sorry! Having trouble finding notifications");
        }
   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_del_all:

                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("Confirm Delete All?")
                        .setMessage("This action will remove all messages and cannot undo once deleted. Sure?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes by the current institution id, then reloads so the empty
                                // view replaces the old rows and the delete item is hidden.
                                service.deleteAllMessagesFromMobileDatabase(PrefHelper.get(context).getInstId());
                                loadMessages();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create();
                // Button colours can only be set once the dialog is shown, because the buttons do
                // not exist before that.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                    }
                });
                dialog.show();

                return true;
            case  R.id.itemHome:
                // app icon in action bar clicked; goto parent activity.
                onBackPressed();
                // Unlike the home case, this also falls through to the superclass after finishing.
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initServices() {
        service = new PushNotificationHandlerService(this);
        loginService = new LoginService();
        service.open();
    }

    /**
     * Reads the PushMessage that getView stored as the row's tag and only reacts to taps on the
     * row layout itself.
     */
    class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PushMessage message = (PushMessage)v.getTag();
            if (v.getId() == R.id.layoutInboxRow) {
                openActivityByType(message.getAction(), message.getData());
            }
        }
    }

    /**
     * Opens the activity depend on action type
     *
     * @param action
     */
    private void openActivityByType(String action, String data) {
        Intent intent = getNavigationIntent(context, action, data);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this screen and asks LoginService to reopen the dashboard, rather
        // than returning to whatever screen was below.
        finish();
        loginService.loadDashboard(context, false);
    }

    /**
     * Compares the action with each MsgEnum name in turn and builds the matching Intent. It
     * returns null when nothing matches, when the needed key is missing or the data can't be
     * parsed, and always for the question action. Parse errors are caught per branch, so the
     * Intent assigned before the failure is still returned.
     */
    public static Intent getNavigationIntent(Context context, String action, String data) {
        Intent intent = null;
        if (action.equals(MsgEnum.ACT_FORCE_LOGOUT.toString())) {
            intent = new Intent(context, LoginActivity.class);
        }
        else if (action.equals(MsgEnum.ACT_UPDATE_EIS_APP.toString())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "net.selsavan.eisdigital"));
        }
        else if (action.equals(MsgEnum.ACT_NEWS_EVENT.toString()) &&
                PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
            intent = new Intent(context, NewsEventActivity.class);
        }
        else if (action.equals(MsgEnum.ACT_ATTN_BO_NOTIF.toString())) {
            intent = new Intent(context, InboxAttendanceActivity.class);
            // The raw data is parsed into a PushMessage and kept on it as its data, then sent as a
            // local broadcast with a fixed action string; the same Intent is also returned, so the
            // screen is opened too.
            PushMessage pushMsg = JsonUtil.jsonToObject(data, PushMessage.class);
            pushMsg.setData(data);
            intent.putExtra("message", pushMsg);
            intent.setAction("net.selsavan.eisdigital.InboxAttendanceActivity");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        else if (action.equals(MsgEnum.ACT_ASK_QUESTION_DTO.toString())) {
            // A doubt is only broadcast to listeners of "DoubtObject" and never opens a screen, so
            // null is returned even when the broadcast succeeds.
            Intent doubtIntent = new Intent("DoubtObject");
            try {
                Map<String, String> map = (Map<String, String>) JsonUtil.jsonToObject(data, Map.class);
                if (map != null && map.containsKey("liveStreamingDoubtDto")) {
                    doubtIntent.putExtra("liveStreamingDoubtDto", (LiveStreamingDoubtDto) JsonUtil.jsonToObject(map.get("liveStreamingDoubtDto"), LiveStreamingDoubtDto.class));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(doubtIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        else if (action.equals(MsgEnum.ACT_LECTURE.toString())) {
            try {
                Map<String, String> map = (Map<String, String>) JsonUtil.jsonToObject(data, Map.class);

                if (map != null && map.containsKey("lmsLectureId")) {
                    String selectedId = map.get("lmsLectureId");
                    intent = new Intent(context, LmsLectureTabViewActivity.class);
                    // The id arrives as a string in the JSON map and is passed on as an int; a
                    // non-numeric value throws, is caught, and leaves the Intent null.
                    intent.putExtra("lmsLectureId", Integer.parseInt(selectedId));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // video assignment
        else if (action.equals(MsgEnum.ACT_LECTURE_DATA.toString())) {
            try {
                Map<String, String> map = (Map<String, String>) JsonUtil.jsonToObject(data, Map.class);

                if (map != null && map.containsKey("lmsLectureDataId")) {
                    String selectedId = map.get("lmsLectureDataId");
                    intent = new Intent(context, ActivityDirector.class);
                    intent.putExtra("isLectureData", true);
                    intent.putExtra("lmsLectureDataId", Integer.valueOf(Integer.parseInt(selectedId)));
                }

                // video assignments

                if (map != null && map.containsKey("videoId")) {
                    // When both keys are present, this second Intent replaces the first, so the
                    // video id wins: data with lmsLectureDataId 7 and videoId 9 yields only
                    // videoId 9.
                    String selectedId = map.get("videoId");
                    intent = new Intent(context, ActivityDirector.class);
                    intent.putExtra("videoId", Integer.valueOf(Integer.parseInt(selectedId)));
                    intent.putExtra("isLectureData", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (action.equals(MsgEnum.ACT_LMS_TOPIC.toString())) {
            try {
                Map<String, String> map = (Map<String, String>) JsonUtil.jsonToObject(data, Map.class);
                LmsLabelDtoRest selectedLmsDto;

                // Created before reading the map, so the search screen opens even when neither key
                // is present.
                intent = new Intent(context, LmsLabelSearchActivity.class);

                if (map.containsKey("selectedLmsDto")) {
                    selectedLmsDto = JsonUtil.jsonToObject(map.get("selectedLmsDto"), LmsLabelDtoRest.class);
                    intent.putExtra("selectedLmsDto", selectedLmsDto);
                }

                if (map.containsKey("title")) {
                    intent.putExtra("lmsLectureId", map.get("title"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (action.equals(MsgEnum.ACT_OFFLINE_ASSIGNMENT.toString())) {
            try {
                intent = new Intent(context, AssignmentListActivity.class);

                // Students get the plain assignment list; teachers and other roles get their own
                // created assignments, or the submitted-students screen when an assignment id is
                // given.
                if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
                    return intent;
                } else {
                    // in case of teacher or BO
                    intent = new Intent(context, AssignmentListActivity.class);
                    intent.putExtra("isMyAssignment", true); // open default my assignment created

                    // If this parse fails, the catch leaves the "my assignment" list Intent
                    // assigned just above as the result.
                    Map<String, String> map = (Map<String, String>) JsonUtil.jsonToObject(data, Map.class);

                    if (map.containsKey("offlineAssignmentId")) {
                        intent = new Intent(context, AssignmentSubmittedStudActivity.class);
                        intent.putExtra("offlineAssignmentId", Integer.parseInt(map.get("offlineAssignmentId")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (action.equals(MsgEnum.ACT_VIDEO_LIVE.toString())) {
            try {
                Map<String, String> map = (Map<String, String>) JsonUtil.jsonToObject(data, Map.class);

                if (map.containsKey("liveStreamingDto")) {
                    LiveStreamingDto liveStreamingDto = JsonUtil.jsonToObject(map.get("liveStreamingDto"), LiveStreamingDto.class);
                    intent = getIntentForLiveClass(context, liveStreamingDto);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * Picks a player from the link type. A YouTube live link opens only from 150 seconds before
     * its start: a start of 10:00:00 AM opens from 9:57:30 AM, and earlier taps show a toast and
     * return null. An unparsable start time leaves startTime at 0, so the player opens at once.
     */
    private static Intent getIntentForLiveClass(Context context, LiveStreamingDto liveStreamingDto) {
        Intent intent = null;

        // The checks run in order, so a link type naming both "youtube" and "live" never reaches
        // the plain YouTube branch.
        if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType())
                && liveStreamingDto.getLinkType().toLowerCase().contains("youtube")
                && liveStreamingDto.getLinkType().toLowerCase().contains("live")) {
            Date startDateTime = DateUtility.stringToDate(liveStreamingDto.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a");
            long startTime = 0;
            if (startDateTime != null) {
                startTime = startDateTime.getTime();
            }
            if (startTime - (150 * 1000) <= System.currentTimeMillis()) {
                intent = new Intent(context, YoutubeLivePlayActivity.class);
            } else {
                Toast.makeText(context, "It scheduled at " + liveStreamingDto.getStartDateTimeStr()
                        , Toast.LENGTH_SHORT).show();
            }
        } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().toLowerCase().contains("youtube")) {
            intent = new Intent(context, YoutubeLivePlayActivity.class);
        } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().equals("Zoom")) {
            intent = new Intent(context, ZoomMeetingActivity.class);
        } else {
            // Any other link type, and an empty one, falls back to the RTMP player.
            intent = new Intent(context, RtmpPlayLiveActivity.class);
        }
        if (intent != null) {
            intent.putExtra("dto", liveStreamingDto);
        }
        return intent;
    }

    /**
     * Wraps the loaded messages; resource id -1 is passed because getView inflates its own row
     * layout.
     */
    class CustomAdapter extends ArrayAdapter<PushMessage> {
        private final Context context;
        private final List<PushMessage> items;

        public CustomAdapter(Context context, List<PushMessage> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
            // With 50 or more entries, a notice row is appended to the same list that loadMessages
            // passed in, so it shows as the last row.
            if (items.size() >= 50){
                this.items.add(new PushMessage("Limit Recent 50 Messages",
                        "Only recent 50 messages are allowed here. " +
                                "You can remove old messages or you can check all messages from Web Panel"));
            }
        }
        @Override
        public View getView(int position, View contentview, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated for each call, and the recycled view is not reused.
            View rowView = inflater.inflate(R.layout.inbox_list_item_layout,
                    parent, false);
            try {
                rowView.setOnClickListener(null);

                TextView txtTitle = (TextView) rowView
                        .findViewById(R.id.title);
                TextView txtBody = (TextView) rowView
                        .findViewById(R.id.body);
                txtBody.setLinksClickable(true);

                TextView txtMsgDate = (TextView) rowView
                        .findViewById(R.id.msgDate);

                TextView txtMsgType = (TextView) rowView
                        .findViewById(R.id.msgType);

                PushMessage tempMsg = this.items.get(position);
                // The click listener later reads this tag to know which message was tapped.
                rowView.setTag(tempMsg);

                txtTitle.setText(tempMsg.getTitle());
                txtBody.setText(StringUtility.isNotEmpty(tempMsg.getBody())
                        ? tempMsg.getBody().trim() : "");

                Date date = new Date(tempMsg.getMsgDateTime());
                String dateStr = DateUtility.dateToString(date, "dd-MMM-yyyy  hh:mm a");
                String tag = null;
                try {
                    // The message type label comes from an optional "tag" key in the message's
                    // JSON data; a parse failure only leaves the label blank.
                    Map<String, String> map = (Map<String, String>) JsonUtil.jsonToObject(tempMsg.getData(), Map.class);
                    if (map != null && map.containsKey("tag")) {
                        tag = map.get("tag");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (tag != null) {
                    // Drops everything up to and including the first underscore and turns the
                    // remaining underscores into spaces, so "X_HOME_WORK" becomes "HOME WORK";
                    // with no underscore, indexOf gives -1 and the whole tag is kept.
                    tag = tag.substring(tag.indexOf("_") + 1);
                    tag = tag.replaceAll("_", " ");
                }

                if (tag != null && !tag.trim().equalsIgnoreCase("Other")) {
                    txtMsgType.setText(tag);
                } else {
                    txtMsgType.setText("");
                    // When there is no label, the date's padding is reset so it is not offset by
                    // the empty type text.
                    txtMsgDate.setPadding(2, 0, 0,0);
                }
                txtMsgDate.setText(dateStr);
                rowView.setOnClickListener(new MyOnclickListener());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }
}
