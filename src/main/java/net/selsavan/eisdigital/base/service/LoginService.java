/*
 * Runs the steps that follow a successful login and the app's chat setup and teardown.
 * saveInstData splits the combined token, stores the logo and preferences through PrefHelper,
 * subscribes to a push topic and replaces the stored module and permission rows;
 * loginSuccessHandler then routes to the dashboard. For chat, addXmppAccount reads credentials
 * from the local chat_setting config, fetches them once through GetXMPPCredentialsAsyncTask when
 * missing, registers the XMPP account and shows the terms dialog before opening the contact list.
 * logoutFromChat removes every chat account and clears the chat database tables. PrefHelper
 * preferences and the InstFormConfigDao store are the state these steps share.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.cloud.base.hib.InstFormConfigDomain;
import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.mobile.menu.Menu;
import com.google.firebase.messaging.FirebaseMessaging;
import com.xabber.android.data.Application;
import com.xabber.android.data.NetworkException;
import com.xabber.android.data.account.AccountItem;
import com.xabber.android.data.account.AccountManager;
import com.xabber.android.data.database.DatabaseManager;
import com.xabber.android.data.database.sqlite.AccountTable;
import com.xabber.android.data.entity.AccountJid;
import com.xabber.android.data.extension.otr.OTRManager;
import com.xabber.android.data.notification.NotificationManager;
import com.xabber.android.data.xaccount.AuthManager;
import com.xabber.android.data.xaccount.XMPPAccountSettings;
import com.xabber.android.data.xaccount.XabberAccountManager;
import com.xabber.android.ui.activity.ContactListActivity;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.act.ActivityDirector;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.ImageUtility;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginService {

    private final String LOG_TAG = "LoginService";

    /**
     * The token field arrives as parts joined by "###": for "abc###Student###Ravi" the token
     * becomes "abc", the role "Student" (only if the DTO has no role) and the user name "Ravi"
     * (only if the DTO has none). The steps run in a set order because the topic subscription and
     * the module save read values from PrefHelper, which only hold the new login once they are
     * stored.
     */
    public void saveInstData(Context context, RestLoginResponseDto dto, String userId, boolean isEmailOnly) {
        // Split and separate userRole and userName because they are bundled together
        String[] res = dto.getJwtToken().split("###");
        dto.setJwtToken(res[0]);

        if(StringUtility.isEmpty(dto.getRole())) {
            dto.setRole(res[1]);
        }

        // The name part is optional, so it is read only when the split gave a third element.
        if(StringUtility.isEmpty(dto.getUserName()) && (res.length > 2)) {
            dto.setUserName(res[2]);
        }

        // Store logo
        if(StringUtility.isNotEmpty(dto.getLogoPath())) {
            // Named after the code being logged into, which the footer reads once preferences are
            // stored below.
            saveInstLogoToLocal(context, dto.getLogoPath(), dto.getLoggedInInstCode());
        }

        // From here on PrefHelper.get(context) returns this login's values, including the instId
        // used below.
        PrefHelper.storeSharedPreference(context, dto, userId, isEmailOnly);

        // Topic subscription reads the role from preferences, so it runs after the new DTO is
        // stored.
        if(context.getResources().getString(R.string._eis_fcm_status).equalsIgnoreCase("true")) {
            this.subscribeNotificationTopic(context);
        }

        // Store modules which are linked with this inst
        try {
            // Modules are replaced only when the response carries a non-empty list; otherwise the
            // rows already stored stay untouched. Permission rows are removed per permitted menu
            // before their modules are deleted, then the new modules and each module's permissions
            // are saved.
            if(dto.getInstModuleApps() != null && !dto.getInstModuleApps().isEmpty()) {
                MasterService service = new MasterService(context);

                List<Menu> permittedMenus = service.findAllPermittedMenus(PrefHelper.get(context).getInstId());
                if(permittedMenus != null) {
                    for(Menu menu : permittedMenus) {
                        service.deleteAllPermissionApp(menu.getInstModuleAppId(), PrefHelper.get(context).getInstId());
                    }
                }

                service.deleteAllInstModuleApp(PrefHelper.get(context).getInstId());
                service.saveAllInstModuleApp(dto.getInstModuleApps(), PrefHelper.get(context).getInstId());

                for(InstModuleApp app : dto.getInstModuleApps()) {
                    service.saveAllInstPermissionApp(app.getPermissionApps(), dto.getLoggedInInstId());
                }
            }
        } catch(Exception e) {
            // Any failure while replacing modules is logged and swallowed, so login continues even
            // if only part of the data was saved.
            Log.e("SavePermissions--", e.toString());
        }
    }

    /**
     * The logo URL is the upload root plus imgPath, and the file is named from the institute code,
     * e.g. code "X1" gives "instAppLogo_X1.png". Catching Throwable keeps a failed download or
     * write from stopping the login flow; a null bitmap just skips saving.
     */
    private void saveInstLogoToLocal(Context context, String imgPath, String instCode) {
        try {
            // Download Inst logo to local
            Bitmap bitmap = ImageUtility.getBitmapByUrl(UrlHelper.getUploadAccessRoot(context) + imgPath);
            if(bitmap != null) {
                FileUtility.createServerImagesDIR();
                String fileName = "instAppLogo_" + instCode + ".png";
                FileUtility.storeServerImages(bitmap, fileName);
            }

        } catch(Throwable e) {
            Log.e(LOG_TAG, "Failed to store Institute Logo: " + e.getMessage());
        }
    }


    // *******************END: SAVE THE CONFIGURATION AND UPLOADED IMAGES***************************

    // *********************************************LOGIN VALIDATION*****************************************

    public boolean isValidIdentifier(String id) {
        // Rejects only ids that contain a space; every other string passes, the empty string
        // included, and a null id throws NullPointerException.
        if(id.contains(" ")) return false;
        return true;
    }

    // Password must have at least six characters
    public boolean isPasswordValid(String password) {
        // At least six characters: "abcde" fails, "abcdef" passes. A null password throws
        // NullPointerException.
        return password.length() > 5;
    }

    // **********************************************END: LOGIN VALIDATION*************************************

    // ************* Handler for Success Login Response Rest Service *****************************************
    public void loginSuccessHandler(Context context, RestLoginResponseDto dto, String userId, Boolean isEmailOnly) {

        // saveInstData gets true here whatever isEmailOnly is; the argument only decides whether
        // the admission switch is shown.
        this.saveInstData(context, dto, userId, true);

        Boolean showAdmSwitch = false;
        // The null check comes before the unboxing, so a missing readmission setting counts as
        // false and does not throw.
        if(!isEmailOnly && (dto.getIsReadmissionSetting() != null && dto.getIsReadmissionSetting())) {
            showAdmSwitch = true;
        }
        this.loadDashboard(context, showAdmSwitch);
    }

    /**
     * Returns without doing anything when no user is logged in. Students are sent to the admission
     * switch screen when asked; every other role, and students without the flag, get the dashboard
     * intent. The context is cast to Activity, so callers must pass an Activity.
     */
    public void loadDashboard(Context context, Boolean isLoadAdmissionSwitchActivity) {
        if(!PrefHelper.isUserLoggedIn(context)) return;
        String role = PrefHelper.get(context).getRole();
        // The role comparison ignores case, so "student" and "STUDENT" also match.
        if(role != null && role.equalsIgnoreCase("Student")) {
            if(isLoadAdmissionSwitchActivity) {
                AppNavigatorLib.openAdmissionSwitchActivity(context);
            } else {
                Intent intent = AppNavigatorLib.getDashboardIntent(context);
                if(intent != null) {
                    // Startup work runs only when a dashboard intent exists; a null intent leaves
                    // the user on the current screen.
                    Application.getInstance().doStartupWorksUserLogin();
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            }
        } else {
            Intent intent = AppNavigatorLib.getDashboardIntent(context);
            if(intent != null) {
                Application.getInstance().doStartupWorksUserLogin();
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        }
    }
    // *************END: Handler for Success Login Response Rest Service *****************************************

    private void subscribeNotificationTopic(Context context) {
        try {
            // The role string is the topic name, so all users with the same role get the same
            // topic messages.
            if(PrefHelper.get(context) != null && PrefHelper.get(context).getRole() != null) {
                FirebaseMessaging.getInstance().subscribeToTopic(PrefHelper.get(context).getRole());
            }
        } catch(Exception e) {
            Log.e(this.LOG_TAG, e.getMessage());
        }
    }

    // *******************************Chat Setup********************************

    public static void addXmppAccount(Context context, int count) {
        if(!PrefHelper.isUserLoggedIn(context)) {
            // Check if user is logged In
            AppNavigator.login(context, true, null, null, null, null);
            return;
        }

        // Check xmpp instConfigList is available or not
        InstFormConfigDao instFormConfigDao = new InstFormConfigDao(context);
        instFormConfigDao.open();

        boolean allowChat = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_chat, ConfigFormName.chat_setting, PrefHelper.get(context).getInstId());
        // When chat is disabled the user sees a toast, and only an ActivityDirector host is
        // finished; other hosts stay open.
        if(!allowChat) {
            Toast.makeText(context, "Share on chat is not activated", Toast.LENGTH_LONG).show();
            if(context instanceof ActivityDirector)
                ((Activity) context).finish();
            return;
        }

        String loginId = instFormConfigDao.getConfigString(ConfigPropName.xmpp_user_loginId, ConfigFormName.chat_setting, PrefHelper.get(context).getInstId());
        String pwd = instFormConfigDao.getConfigString(ConfigPropName.xmpp_user_password, ConfigFormName.chat_setting, PrefHelper.get(context).getInstId());

        // If either the login id or the password is missing, credentials are fetched. For example,
        // a first call with count 0 starts the task, the task re-enters with 2, and an empty
        // result then ends here with the "Unable to find credentials" toast.
        if(StringUtility.isEmpty(loginId) || StringUtility.isEmpty(pwd)) {
            // Avoid trying forever
            if(count == 2) {
                Toast.makeText(context, "Unable to find credentials", Toast.LENGTH_LONG).show();
                if(context instanceof ActivityDirector)
                    ((Activity) context).finish();
                return;
            }
            // Get xmpp details
            new GetXMPPCredentialsAsyncTask(context).execute();
            return;
        }

        // The institute code is passed as an empty string for this path.
        loginXmpp(context, loginId, pwd, "");
    }

    /**
     * A new account is added only when checkAccounts() reports none and no Xabber account exists;
     * otherwise the existing one is reused. A NetworkException from addAccount is handed to
     * Application.onError, and the flow still goes on to the terms step.
     */
    public static void loginXmpp(Context context, String username, String password, String instCode) {
        if(!AccountManager.getInstance().checkAccounts()) {
            if(XabberAccountManager.getInstance().getAccount() == null) {
                try {
                    AccountManager.getInstance().addAccount(username, password, instCode, false, true, false, false, false, true, false);
                } catch(NetworkException e) {
                    Application.getInstance().onError(e);
                }
            }
        }

        // Display Terms and Condition
        startChatActivityShowTnC(context);
    }

    /**
     * Users who agreed earlier skip the dialog and go straight to chat. Otherwise the HTML terms
     * come from the chat_setting config; if there are none, a toast is shown and an
     * ActivityDirector host is finished.
     */
    public static void startChatActivityShowTnC(Context context) {
        // Check if User is agree to the Xmpp TNC
        if(PrefHelper.get(context).getAgreeChatTNC()) {
            startChatActivity1(context);
            return;
        }

        InstFormConfigDao instFormConfigDao = new InstFormConfigDao(context);
        instFormConfigDao.open();

        String htmlContent = instFormConfigDao.getConfigString(ConfigPropName.chat_terms_conditions, ConfigFormName.chat_setting, PrefHelper.get(context).getInstId());

        if(StringUtility.isEmpty(htmlContent)) {
            Toast.makeText(context, "Terms & Conditions not found", Toast.LENGTH_SHORT).show();
            if(context instanceof ActivityDirector)
                ((Activity) context).finish();
            return;
        }

        Window window;
        final Dialog dialog;

        // The layout inflater comes from an Activity, so context must be one.
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_terms_and_conditions, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        dialogBuilder.setView(alertLayout);
        dialog = dialogBuilder.create();

        WebView webView = (WebView) alertLayout.findViewById(R.id.webView);
        Button btnAgree = (Button) alertLayout.findViewById(R.id.btnAgree);
        Button btnCancel = (Button) alertLayout.findViewById(R.id.btnCancel);

        UtilityService.setHtmlToWebView(context, htmlContent, webView);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement is saved before chat opens, so later calls take the early return
                // above.
                PrefHelper.updateAgreeTNC(context);
                startChatActivity1(context);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(context instanceof ActivityDirector)
                    ((Activity) context).finish();
            }
        });

        // The dialog can be closed only with Agree or Cancel, never by back or an outside touch.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        window = dialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        // The slide-up animation is set on the window attributes before show() so that it applies
        // when the dialog appears.
        param.windowAnimations = R.style.DialogAnimationSlideUp;

        dialog.show();
    }

    /**
     * An ActivityDirector host is finished first, and then the contact list is started from the
     * same context.
     */
    private static void startChatActivity1(Context context) {
        if(context instanceof ActivityDirector)
            ((Activity) context).finish();

        context.startActivity(ContactListActivity.createIntent(context));
    }


    /**
     * For each account that has a JID, this clears the Xabber data in the background, removes the
     * account and its settings, asks the server to delete its client settings, and drops its
     * notifications. After that it logs out on the server, wipes the account table and clears all
     * tables. Each step has its own try, so one failure does not stop the later ones. The
     * background and Rx work finish asynchronously, possibly after this method returns.
     */
    public static void logoutFromChat() {
        try {
            if(AccountManager.getInstance().getAllAccountItems() != null) {
                for(AccountItem acc : AccountManager.getInstance().getAllAccountItems()) {
                    try {
                        OTRManager.getInstance().onAccountRemoved(acc);
                        if(acc.getAccount() == null)
                            continue;
                        AccountJid account = acc.getAccount();
                        OTRManager.getInstance().onAccountRemoved(acc);
                        // The bare JID string is the key used by both the local and the server
                        // settings deletion below.
                        final String jid = account.getFullJid().asBareJid().toString();

                        if(StringUtility.isNotEmpty(jid)) {
                            Application.getInstance().runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        XabberAccountManager.getInstance().onLoad();

                                        XabberAccountManager.getInstance().deleteXabberAccountFromRealm();

                                        XabberAccountManager.getInstance().deleteSyncStatesFromRealm();
                                        XabberAccountManager.getInstance().deleteAccountSettings(jid);

                                        XabberAccountManager.getInstance().deleteSyncedLocalAccounts();

                                        XabberAccountManager.getInstance().clearXmppAccountsForCreate();
                                        XabberAccountManager.getInstance().createLocalAccountIfNotExist();
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            try {
                                AccountManager.getInstance().removeAccount(account);
                            } catch(Exception e) {
                                Log.e("removeAccount", e.getMessage());
                            }

                            try {
                                AuthManager.getClientSettings();
                                XabberAccountManager.getInstance().deleteAccountSettings(jid);
                            } catch(Exception e) {
                                Log.e("deleteAccountSettings()", e.getMessage());
                            }

                            // The server deletion runs on the io scheduler; its outcome is only
                            // printed and does not affect the rest of the teardown.
                            AuthManager.deleteClientSettings(jid)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<List<XMPPAccountSettings>>() {
                                        @Override
                                        public void call(List<XMPPAccountSettings> data) {
                                            System.out.println("SUCCESS Account deletion");
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            System.out.println("Failed to delete: " + throwable.getMessage());
                                        }
                                    });
                        }

                        NotificationManager.getInstance().onAccountRemoved(acc);
                    } catch(Exception e) {
                        Log.e("Del 1 XMPP user", "" + e.getMessage());
                    }
                }
            }

            try {
                // Only after the server confirms logout are the synced local accounts and the
                // Xabber account removed, on the main thread.
                AuthManager.logout()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody data) {
                                XabberAccountManager.getInstance().deleteSyncedLocalAccounts();

                                XabberAccountManager.getInstance().removeAccount();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                System.out.println("Failed to logout: " + throwable.getMessage());
                            }
                        });
            } catch(Exception e) {
                Log.e("logout()", e.getMessage());
            }

            try {
                AccountTable.getInstance().removeAllAccounts();

                AccountTable.getInstance().wipe();

                DatabaseManager.getInstance().clearAllTable();

            } catch(Exception e) {
                Log.e("logout()", e.getMessage());
            }

            try {
                // clearAllTable runs again in its own try, so it still runs if the account-table
                // wipe above failed.
                DatabaseManager.getInstance().clearAllTable();
            } catch(Exception e) {
                e.printStackTrace();
            }
            try {

                NotificationManager.getInstance().run();
            } catch(Exception e) {
                Log.e("Del all XMPP user", "" + e.getMessage());
            }
        } catch(Exception e) {
            Log.e("Del all XMPP user", "" + e.getMessage());
        }
    }

    // ***********************************CLASS ASYNC TASK************************************
    // ************************Get XMPP Credentials*****************************

    public static class GetXMPPCredentialsAsyncTask extends AsyncTask<Void, Void, String> {

        Context context;

        public GetXMPPCredentialsAsyncTask(Context context) {
            this.context = context;
            Toast.makeText(context, "Please Wait...", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Public users fetch from the open LMS path; everyone else uses the role-based REST
            // URL. Both are plain GETs with the stored access token.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getRestXmppUserLoginDetails";
            if(PrefHelper.get(context).getPublicUser())
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms" + "/getRestXmppUserLoginDetails";

            return HttpUtil.send(context, url, "get", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                List<InstFormConfigDomain> instFormConfigList = JsonUtil.jsonToList(response, InstFormConfigDomain.class);
                if(instFormConfigList != null && !instFormConfigList.isEmpty()) {
                    InstFormConfigDao instFormConfigDao = new InstFormConfigDao(context);
                    instFormConfigDao.open();
                    instFormConfigDao.deleteByForm(ConfigFormName.chat_setting, PrefHelper.get(context).getInstId());
                    if(instFormConfigList != null && !instFormConfigList.isEmpty())
                        for(InstFormConfigDomain instFormConfig : instFormConfigList) {
                            // Do not check for duplicate
                            try {
                                instFormConfigDao.save(instFormConfig);
                            } catch(Exception e) {
                                Log.e("get xmpp detail", "" + e);
                            }
                        }
                }
            } catch(Exception e) {
                Log.e("get xmpp detail", e.getMessage());
                Toast.makeText(context, "Failed to save Credentials", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(context, "Please Wait...", Toast.LENGTH_LONG).show();
            // Whatever the outcome, addXmppAccount runs again after 2000 ms with count 2. Because
            // count is 2, that second call stops rather than starting another fetch. The
            // no-argument Handler binds to the main looper that onPostExecute runs on.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    addXmppAccount(context, 2);
                }
            }, 2000);

        }
    }

    // ************************END: Get XMPP Credentials*****************************
}
