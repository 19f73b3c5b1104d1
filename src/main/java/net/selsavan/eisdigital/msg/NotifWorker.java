/*
 * Runs the background half of push handling: for each message the messaging service enqueues, it
 * may store the message for the in-app list and then runs the sync or cleanup the action asks for.
 * doWork unpacks the Data input and hands it to processFCMData. processFCMData opens
 * PushNotificationHandlerService, resolves the institute id, saves the message when showNotifInApp
 * allows it, and dispatches on the action to MasterSyncService or, for a forced logout, to logout
 * cleanup. The messaging service also calls showNotifInApp, to decide whether a tap can fall back
 * to the inbox.
 */
package net.selsavan.eisdigital.msg;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.selsavan.pushnotify.MsgEnum;

import java.util.Map;

import net.selsavan.eisdigital.base.act.LogoutActivity;
import net.selsavan.eisdigital.base.dao.PushNotificationHandlerService;
import net.selsavan.eisdigital.base.service.CleanupService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class NotifWorker extends Worker {
    Context context;

    public NotifWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }
    @NonNull
    @Override
    public Result doWork() {
        Log.i("NOTIF_WORKER", "================doWork()==================");
        String title = getInputData().getString("title");
        String body = getInputData().getString("body");
        String action = getInputData().getString("action");
        // Missing numeric keys default to 0; an instId of 0 is later replaced with the stored
        // institute id.
        Long msgDateTime = getInputData().getLong("msgDateTime",0);
        Integer instId = getInputData().getInt("instId",0);
        String jsonData = getInputData().getString("jsonData");

        processFCMData(title, body, action, msgDateTime, jsonData, instId);

        // Success is reported whatever happened, since processFCMData catches every Throwable
        // itself, so WorkManager does not retry a message that failed.
        return Result.success();
    }

    private void processFCMData(String title, String body, String action, Long msgDateTime, String jsonData, Integer instId ) {

        try {

            PushNotificationHandlerService pushNotificationHandlerService;
            pushNotificationHandlerService = new PushNotificationHandlerService(context);
            pushNotificationHandlerService.open();

            // 0 means the message named no institute, so the signed-in user's current institute is
            // used for both saving and syncing.
            if(instId == 0) {
                instId = PrefHelper.get(context).getInstId();
            }

            boolean isSavePushMessages = showNotifInApp(action);
            if(isSavePushMessages) {
                pushNotificationHandlerService.savePushMessage(title, body,  action, jsonData, msgDateTime, instId);
            }

            // The three sync branches below do nothing without an access token, while the forced
            // logout branch runs without checking it.
            if (action.equals(MsgEnum.ACT_UPDATE_CONFIGURATION.toString())) {

                String role = PrefHelper.get(context).getRole();
                String token = PrefHelper.get(context).getAccessToken();
                if(StringUtility.isNotEmpty(token)) {
                    MasterSyncService masterSyncService = new MasterSyncService(context, false);
                    masterSyncService.syncInstFormConfigProps(instId, role,token);
                    // Public users also get their LMS reconfigured after the form config sync.
                    if (role != null && role.equalsIgnoreCase("Public_User")) {
                        masterSyncService.openLmsReconfigure(token, false);
                    } else if (role != null && role.equalsIgnoreCase("Student")) {
                    }
                }

            } else if (action.equals(MsgEnum.ACT_UPDATE_Chat_Room.toString())) {
                String role = PrefHelper.get(context).getRole();
                String token = PrefHelper.get(context).getAccessToken();
                if(StringUtility.isNotEmpty(token)) {
                    MasterSyncService masterSyncService = new MasterSyncService(context, false);
                    masterSyncService.syncRoomsTitle(instId, role, token);
                }

            } else if(action.equals(MsgEnum.ACT_UPDATE_PERMISSION.toString())) {

                Integer userId = PrefHelper.get(context).getUserId();
                String role = PrefHelper.get(context).getRole();
                String token = PrefHelper.get(context).getAccessToken();
                if(StringUtility.isEmpty(token))
                    return;

                try {
                    // A userId in the message data overrides the signed-in user's id. If jsonData
                    // can't be parsed or has no userId, the id stored in PrefHelper is used.
                    Map<String, String > map = JsonUtil.jsonToObject(jsonData, Map.class);
                    if (StringUtility.isNotEmpty(map.get("userId"))) {
                        userId = Integer.parseInt(map.get("userId"));
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                MasterSyncService masterSyncService = new MasterSyncService(context, false);
                masterSyncService.syncPermission(userId, instId, role, token);

            } else if(action.equals(MsgEnum.ACT_FORCE_LOGOUT.toString())) {

                CleanupService cleanupService = new CleanupService(context);
                // Reuses LogoutActivity's post-logout cleanup with the app's preference file,
                // named by PrefHelper.getAppPref, opened in private mode.
                SharedPreferences pref = context.getSharedPreferences(PrefHelper.getAppPref(context), Context.MODE_PRIVATE);
                LogoutActivity.postLogoutCleanupTask(cleanupService, pref);

            } else if (action.equals(MsgEnum.ACT_DEVICE_UNINSTALL_CHECK.toString())) {

            }
        } catch (Throwable ex) {
            Log.e("NOTIF_WORKER", "" + ex);
        }
    }

    /**
     * Returns false for five actions: ask question, device uninstall check, and the configuration,
     * permission and chat room updates. Those are not saved to the message store and never fall
     * back to the plain inbox on tap. Every other action, force logout included, does both, and an
     * action string not in the list counts as displayable.
     */
    static boolean showNotifInApp(String action) {
        return !(action.equals(MsgEnum.ACT_ASK_QUESTION_DTO.toString())
                || action.equals(MsgEnum.ACT_DEVICE_UNINSTALL_CHECK.toString())
                || action.equals(MsgEnum.ACT_UPDATE_CONFIGURATION.toString())
                || action.equals(MsgEnum.ACT_UPDATE_PERMISSION.toString())
                || action.equals(MsgEnum.ACT_UPDATE_Chat_Room.toString())
                );
    }

}
