/*
 * Helpers that turn a user action into a started screen or external app: most build an Intent for
 * an activity class looked up by name with Class.forName, attach extras and start it, catching
 * failures so the caller only sees a log entry and usually a short toast. getDashboardIntent picks
 * the home screen from the stored login state and role, while the LMS lecture launchers cast the
 * context to an Activity and start for result with request code 100. Three AsyncTask classes call
 * the REST server before a live session opens: GetZoomConfigData fills the shared static
 * zoomDataDto with keys and then launches the classroom app, and the two inner classes ask the
 * server whether a stream may start, show any ERROR or WARNING text, and only then launch the
 * meeting app or the RTMP player. PrefHelper supplies role, user name, token and the public-user
 * flag, and UrlHelper and HttpUtil supply the endpoint and the transport.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selsavan.eislib.R;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.livestream.dto.ZoomDataDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsLectureDtoRest;
import com.selsavan.stud.dto.RecommendBlogsDTO;
import com.selsavan.studpane.dto.OTTestAssignDTO;
import com.selsavan.util.ParameterValueBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Service to call sdk classes for navigation
 */
public class AppNavigatorLib {
    /**
     * Tag for every Log.e call in this class and in its nested tasks.
     */
    static final String LOG_TAG = "AppNav_Lib";
    static String API_KEY;
    static String API_SECRET;
    /**
     * Shared by every GetZoomConfigData run: keys, role and user name are written into this one
     * object, so values from an earlier fetch stay in place until a later response overwrites
     * them, and the object handed to the classroom app is this same instance.
     */
    static ZoomDataDto zoomDataDto = new ZoomDataDto();

    /**
     * Returns null when no user is logged in, when the stored role matches none of the seven
     * names, or when anything throws, for example ClassNotFoundException if the target activity is
     * not in the build, or a null role; callers must handle null. Matching is exact and
     * case-sensitive, so "Student" yields the dynamic dashboard intent but "student" yields null.
     */
    public static Intent getDashboardIntent(Context context) {
        try {
            if (PrefHelper.isUserLoggedIn(context) == false) {
                return null;
            }
            Intent dashboard = null;
            // Each branch reads the role again from PrefHelper and the first exact match wins; the
            // class is loaded by name at runtime, so a screen absent from the build fails here
            // rather than at compile time.
            if (PrefHelper.get(context).getRole().equals("Admin")) {
                dashboard = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity"));
            } else if (PrefHelper.get(context).getRole().equals("Student")) {
                dashboard = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.studentparent.dashboard.DynamicDashboardActivity"));
            } else if (PrefHelper.get(context).getRole().equals("Operator")) {
                dashboard = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.dashboard.act.OperatorDashboardActivity"));
            } else if (PrefHelper.get(context).getRole().equals("Manager")) {
                dashboard = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.dashboard.act.ManagerDashboardActivity"));
            } else if (PrefHelper.get(context).getRole().equals("Employee")) {
                dashboard = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.dashboard.act.EmpDashboardActivity"));
            } else if (PrefHelper.get(context).getRole().equals("Faculty")) {
                dashboard = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.dashboard.act.FacultyDashboard"));
            } else if (PrefHelper.get(context).getRole().equals("Public_User")) {
                dashboard = new Intent(context,
                        Class.forName("com.selsavan.openlms.dashboard.DashboardActivity"));
            }

            // CLEAR_TOP finishes any activities above an existing dashboard instance, and NEW_TASK
            // lets the intent be started from a non-Activity context such as the application
            // context.
            if (dashboard != null) {
                dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return dashboard;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Routes through ActivityDirector with isChat set rather than opening a chat screen directly;
     * failures are only logged, with no toast.
     */
    public static void openChat(Context context) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.base.act.ActivityDirector"));
            intent.putExtra("isChat", true);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the current task before LogoutActivity starts, so
     * Back cannot return to screens of the signed-out session.
     */
    public static void logout(Context context) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.base.act.LogoutActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isAcceptedTermsAndCondition is a boxed Boolean, so it goes into the intent as a Serializable
     * object and a null stays null, while isBackArrow is stored as a primitive boolean.
     */
    public static void aboutEIS(Context context, boolean isBackArrow, Boolean isAcceptedTermsAndCondition) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.base.act.AboutEISActivity"));
            intent.putExtra("isBackArrow", isBackArrow);
            intent.putExtra("isAcceptedTermsAndCondition", isAcceptedTermsAndCondition);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the three flags unchanged as boolean extras; the receiving screen decides what they
     * mean.
     */
    public static void termsAndConditionsEIS(Context context, boolean isBackArrow, boolean fromLogin, boolean fromProfile) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.base.act.TermsAndConditionsActivity"));
            intent.putExtra("isBackArrow", isBackArrow);
            intent.putExtra("fromLogin", fromLogin);
            intent.putExtra("fromProfile", fromProfile);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the branch switch screen with no extras; a missing class or a start failure is logged
     * and shown as a generic toast, the pattern shared by most launchers below.
     */
    public static void openBranchSwitchActivity(Context context) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.multibranch.BranchSwitchActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as the branch switch launcher, for the admission switch screen.
     */
    public static void openAdmissionSwitchActivity(Context context) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.studentparent.admissionSwitch.AdmissionSwitchActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The subject and body come from string resources, so the shared text follows the device
     * locale when translated resources exist.
     */
    public static void shareApp(Context context) {
        String msg = context.getResources().getString(R.string._eis_share_body);
        String sub = context.getResources().getString(R.string._eis_share_subject);
        shareByIntent(context, msg, sub);
    }

    /**
     * Wraps an ACTION_SEND text intent in a chooser so the user picks the target app even if a
     * default is set. Unlike the launchers, nothing here is caught, so an exception from
     * startActivity reaches the caller.
     */
    public static void shareByIntent(Context context, String msg, String sub) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Tries the market scheme first, which only a store app handles; when nothing handles it,
     * ActivityNotFoundException switches to the web store page for the same package, e.g. package
     * a.b gives details?id=a.b on the web page.
     */
    public static void openPlayStoreForRateApp(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Open Study labels page
     *
     * @param context
     */
    public static void lmsLabelSearchActivity(Context context, String lmsLabel, LmsLabelDtoRest lmsLabelDto) {
        // The title travels as a separate extra from the DTO, and isOpenLms is taken from the
        // stored public-user flag rather than from the caller.
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.LmsLabelSearchActivity"));
            intent.putExtra("selectedLmsDto", lmsLabelDto);
            intent.putExtra("title", lmsLabel);
            intent.putExtra("isOpenLms", PrefHelper.get(context).getPublicUser());
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike lmsLectureTabViewActivity, which takes isOpenLms from its caller, this reads it from
     * PrefHelper; both open the same tab view activity.
     */
    public static void lmsLectureDetailsActivity(Context context, LmsLectureDtoRest lmsLectureDto) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureTabViewActivity"));
            intent.putExtra("lectureDto", lmsLectureDto);
            // The startActivityForResult call below needs an Activity, so a non-Activity context
            // throws ClassCastException, which the catch turns into a toast. Request code 100 is
            // shared by every LMS launcher here, so the caller's onActivityResult cannot tell them
            // apart by code.
            intent.putExtra("isOpenLms", PrefHelper.get(context).getPublicUser());
            ((Activity) context).startActivityForResult(intent, 100);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same target as lmsLectureDetailsActivity but with an explicit isOpenLms, so a caller can
     * choose the mode whatever the stored user type.
     */
    public static void lmsLectureTabViewActivity(Context context,
                                                 LmsLectureDtoRest lmsLectureDto,
                                                 boolean isOpenLms) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureTabViewActivity"));
            intent.putExtra("lectureDto", lmsLectureDto);
            intent.putExtra("isOpenLms", isOpenLms);
            ((Activity) context).startActivityForResult(intent, 100);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The lecture id is a boxed Integer, so it is stored as a Serializable object; a null id
     * arrives as a null extra and a reader's getIntExtra falls back to its default.
     */
    public static void lmsLectureVideosActivity(Context context,
                                                Integer lmsLectureId,
                                                String lectureTitle,
                                                boolean lectureSubscribedAndFree,
                                                boolean isOpenLms) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureVideosActivity"));
            intent.putExtra("lmsLectureId", lmsLectureId);
            intent.putExtra("isOpenLms", isOpenLms);
            intent.putExtra("lectureTitle", lectureTitle);
            intent.putExtra("lectureSubscribedAndFree", lectureSubscribedAndFree);
            ((Activity) context).startActivityForResult(intent, 100);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The notes, tests and data-list launchers share this extra layout: lecture id, title,
     * open-LMS flag and the subscribed-and-free flag, all started for result with code 100.
     */
    public static void lmsLectureNotesActivity(Context context,
                                               Integer lmsLectureId,
                                               String lectureTitle,
                                               boolean lectureSubscribedAndFree,
                                               boolean isOpenLms) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureNotesActivity"));
            intent.putExtra("lmsLectureId", lmsLectureId);
            intent.putExtra("lectureTitle", lectureTitle);
            intent.putExtra("isOpenLms", isOpenLms);
            intent.putExtra("lectureSubscribedAndFree", lectureSubscribedAndFree);
            ((Activity) context).startActivityForResult(intent, 100);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same extras as the notes launcher, for the lecture tests screen.
     */
    public static void lmsLectureTestsActivity(Context context,
                                               Integer lmsLectureId,
                                               String lectureTitle,
                                               boolean lectureSubscribedAndFree,
                                               boolean isOpenLms) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureTestsActivity"));
            intent.putExtra("lmsLectureId", lmsLectureId);
            intent.putExtra("lectureTitle", lectureTitle);
            intent.putExtra("isOpenLms", isOpenLms);
            intent.putExtra("lectureSubscribedAndFree", lectureSubscribedAndFree);
            ((Activity) context).startActivityForResult(intent, 100);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same extras as the notes launcher, for the lecture data list screen.
     */
    public static void lmsLectureDataListActivity(Context context,
                                                  Integer lmsLectureId,
                                                  String lectureTitle,
                                                  boolean lectureSubscribedAndFree,
                                                  boolean isOpenLms) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureDataListActivity"));
            intent.putExtra("lmsLectureId", lmsLectureId);
            intent.putExtra("lectureTitle", lectureTitle);
            intent.putExtra("isOpenLms", isOpenLms);
            intent.putExtra("lectureSubscribedAndFree", lectureSubscribedAndFree);
            ((Activity) context).startActivityForResult(intent, 100);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isBookmark and isLike are boxed Booleans and leftCount is a string, so all three are stored
     * as objects and may be null; only the lecture flag is a primitive.
     */
    public static void playLmsVideoActivity(Context context,
                                            Integer videoId,
                                            Integer lmsLectureId,
                                            boolean lectureSubscribedAndFree,
                                            Boolean isBookmark,
                                            Boolean isLike,
                                            String leftCount
                                            ) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity1"));
            intent.putExtra("videoId", videoId);
            intent.putExtra("lmsLectureId", lmsLectureId);
            intent.putExtra("lectureSubscribedAndFree", lectureSubscribedAndFree);
            intent.putExtra("isBookmark",isBookmark);
            intent.putExtra("isLike", isLike);
            intent.putExtra("leftCount", leftCount);
            ((Activity) context).startActivityForResult(intent, 100);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the video library player rather than the LMS player; only the video id and the offline
     * flag are sent.
     */
    public static void playOfflineVideoActivity(Context context,
                                                Integer videoId,
                                                boolean isOfflineVideo) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.studentparent.act.videolibrary.PlayVideoLibraryActivity"));
            intent.putExtra("videoId", videoId);
            intent.putExtra("isOfflineVideo", isOfflineVideo);
            ((Activity) context).startActivityForResult(intent, 100);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Open inbox
     *
     * @param context
     */
    public static void inbox(Context context) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.base.act.InboxActivity"));
            intent.putExtra("isOfflineVideo", true);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failure here is reported as a missing SDK instead of the generic toast, since the player
     * class is loaded by name; the DTO travels whole under the key dto.
     */
    public static void openYoutubeLive(Context context, LiveStreamingDto dto) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.livestream.YoutubeLivePlayActivity"));
            intent.putExtra("dto", dto);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "SDK not integrated, please contact to admin.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks that the classroom app is installed and enabled; if so, a null DTO or empty URL gives
     * a toast, otherwise getZoomConfigData starts the config fetch that later launches the app. If
     * not, a dialog offers its store page. The "App installed" toast shows in both installed
     * cases, right after the fetch is started.
     */
    public static void openZoomMeeting(final Context context, LiveStreamingDto dto) {
        try {
            if (isPackageInstalled("com.joinclassroom", context.getPackageManager())) {
                if (dto == null || StringUtility.isEmpty(dto.getUrl())) {
                    Toast.makeText(context, "Meeting ID not found", Toast.LENGTH_LONG).show();
                } else {
                    AppNavigatorLib.getZoomConfigData(context, dto);
                }
                Toast.makeText(context, "App installed", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "App Not installed", Toast.LENGTH_LONG).show();

                // Showing a dialog requires an Activity context; any exception from building or
                // showing it is caught below.
                new AlertDialog.Builder(context)
                        .setTitle("Join Classroom App is not installed !")
                        .setMessage("Click on Ok to install from Playstore.").setCancelable(true)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            // Opens the https store page directly, without trying the market
                            // scheme first as the rate-app helper does.
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.joinclassroom")));
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
            }
        } catch (ClassCastException e) {
            // The ClassCastException and Exception handlers do the same as the Throwable one;
            // catching Throwable also covers errors such as NoClassDefFoundError.
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "SDK not integrated in your App, please contact to admin.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "SDK not integrated in your App, please contact to admin.", Toast.LENGTH_LONG).show();
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "SDK not integrated in your App, please contact to admin.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the enabled flag, not just presence: an installed but disabled app gives false, as
     * does a package that is not installed. Flags 0 asks for no extra metadata.
     */
    public static boolean isPackageInstalled(String varAppPackageName, PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(varAppPackageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows a loading dialog, starts GetZoomConfigData and dismisses the dialog at once, since
     * execute returns without waiting. The returned object is the shared zoomDataDto as it stands
     * at that moment; its keys are filled later on the main thread by onPostExecute.
     */
    public static ZoomDataDto getZoomConfigData(Context context, LiveStreamingDto dto) {
        CustomDialogWithMsg customDialogWithMsg = new CustomDialogWithMsg(context, false);
        customDialogWithMsg.showLoading("Please wait...");
        AsyncTask task = new GetZoomConfigData(context, dto);
        task.execute();
        customDialogWithMsg.dismiss();
        return zoomDataDto;
    }

    /**
     * Static nested task, so it needs no AppNavigatorLib instance; it keeps the caller's context
     * for the whole request and uses it for preferences, the launch intent and toasts.
     */
    public static class GetZoomConfigData extends AsyncTask<Void, Void, String> {
        Context context;
        LiveStreamingDto dto;

        public GetZoomConfigData(Context context, LiveStreamingDto dto) {
            this.context = context;
            this.dto = dto;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Other users hit the role-specific REST base; a public user is switched to the open
            // LMS base with its own path, e.g. base X gives X/open_lms/getZoomConfig.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getZoomConfig";
            if (PrefHelper.get(context).getPublicUser()) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getZoomConfig";
            }
            // Runs off the main thread; the raw response string, error text included, is passed
            // unchanged to onPostExecute.
            return HttpUtil.send(context, url, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            String s = null;
            try {
                // Error or failure responses are not parsed; their text is appended to the message
                // toasted at the end.
                if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
                    s = "Failed to fetch configuration, " + response;
                } else {
                    // Only the ids MOB_API_KEY and MOB_API_SECRET are read, compared ignoring
                    // case; other entries are skipped and, if an id repeats, the last value wins.
                    // A bean with a null id throws, which the outer catch reports as a configure
                    // failure.
                    List<ParameterValueBean> list = JsonUtil.jsonToList(response, ParameterValueBean.class);
                    if(list != null && list.isEmpty() == false) {
                        for (ParameterValueBean bean : list) {
                            if(bean.getId().equalsIgnoreCase("MOB_API_KEY")){
                                zoomDataDto.setApt_key(bean.getValue());
                            }else if(bean.getId().equalsIgnoreCase("MOB_API_SECRET")){
                                zoomDataDto.setApt_secret(bean.getValue());
                            }
                        }
                    }else{
                        // An empty or null list records a message. Role and user name are
                        // still set below, but the classroom app is not launched.
                        s = "Unable to fetch Configuration";
                    }

                    zoomDataDto.setRole(PrefHelper.get(context).getRole());
                    zoomDataDto.setUserName(PrefHelper.get(context).getUserName());

                    // A null launch intent, which the package manager returns when the package has
                    // no launchable activity, skips the start without any message.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.joinclassroom");
                    if (intent != null && s == null) {
                        // The classroom app receives the stream DTO, the shared key object and a
                        // marker that the launch came from this app.
                        intent.putExtra("dto", dto);
                        intent.putExtra("zoomDataDto", zoomDataDto);
                        intent.putExtra("isRedirectedFromEIS", true);
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // Any exception in parsing or launching replaces the message, so the user sees the
                // exception text rather than nothing.
                s = "Failed to configure SDK, " + e.getMessage();
                Log.e(LOG_TAG, "==GetZoomConfigData()==" + e.getMessage());
            }
            try {
                // The toast is in its own try, so a failure showing it is only logged and cannot
                // escape onPostExecute.
                if (StringUtility.isNotEmpty(s)) {
                    Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Instance method because the check task below is an inner, non-static class that needs an
     * enclosing AppNavigatorLib object.
     */
    public void openMeetguru(Context context, LiveStreamingDto dto) {
        new CheckMeetguruShouldStart(context, dto).execute();
    }

    /**
     * Asks the server whether the live session may start, shows its verdict, then launches the
     * external meeting app. The loading dialog is created in the constructor, shown in
     * onPreExecute on the main thread before the request, and reused for the result.
     */
    public class CheckMeetguruShouldStart extends AsyncTask<Void, Void, String> {
        Context context;
        LiveStreamingDto dto;
        CustomDialogWithMsg customDialogWithMsg;

        public CheckMeetguruShouldStart(Context context, LiveStreamingDto dto) {
            this.context = context;
            this.dto = dto;
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> map = new HashMap<>();
            // dto must be non-null here; its liveStreamingId is the only field the server check
            // receives.
            map.put("liveStreamingId", dto.getLiveStreamingId());
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/checkMeetguruShouldStart";
            return HttpUtil.send(context, url, "POST", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String error) {
            try {
                // Server text is classified by prefix: ERROR blocks the start, WARNING shows the
                // text and starts after the dialog closes, and anything else, including null or
                // empty, starts at once. replace removes every occurrence of the marker, so
                // "WARNING:late" shows as "late".
                if (StringUtility.isNotEmpty(error) && error.startsWith("ERROR:")) {
                    String msg = error.replace("ERROR:", "");
                    customDialogWithMsg.showFailMessage(msg, false);
                } else if (StringUtility.isNotEmpty(error) && error.startsWith("WARNING:")) {
                    String msg = error.replace("WARNING:", "");
                    customDialogWithMsg.showDialogMessage("WARNING", msg, false);
                    // The start waits for the warning dialog's dismissal, so the user must close
                    // the message before the app launches; the listener reaches the dialog through
                    // its public dialog field.
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            play();
                        }

                    });
                } else {
                    customDialogWithMsg.dismiss();
                    play();
                }
            } catch (Exception e) {
                // Any exception is logged and reported through the same dialog; the dismiss that
                // follows runs in its own try so its errors are dropped.
                Log.e(LOG_TAG, "==GetInviteAndEarnShareSubject()==" + e.getMessage());
                customDialogWithMsg.showFailMessage("Failed to start, " + e.getMessage(), false);
                try {
                    customDialogWithMsg.dismiss();
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Needs a non-empty meeting URL, which travels as meetingId. If the meeting app has no
         * launch intent, the store is tried through the market scheme and then the https page.
         * Catching Throwable keeps any start failure to a log entry and a toast.
         */
        private void play() {
            try {
                if (StringUtility.isEmpty(dto.getUrl())) {
                    Toast.makeText(context, "Meeting id not found", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("in.meetguru.app");
                if (intent != null) {
                    // User name, role and the getInstCode value come from PrefHelper at launch
                    // time; URL, topic and stream key come from the DTO, and any of them may be
                    // null.
                    intent.putExtra("userName", PrefHelper.get(context).getUserName());
                    intent.putExtra("meetingId", dto.getUrl());
                    intent.putExtra("meetingSubject", dto.getTopicName());
                    intent.putExtra("role", PrefHelper.get(context).getRole());
                    intent.putExtra("streamKey", dto.getStreamKey());
                    intent.putExtra("icode", PrefHelper.get(context).getInstCode());
                    context.startActivity(intent);
                } else {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=in.meetguru.app")));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=in.meetguru.app")));
                    }
                }
            } catch (Throwable e) {
                Log.e(LOG_TAG, e.getMessage());
                Toast.makeText(context, "Failed to Start Meetguru App", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Chooses how to open a recommended link: a null or empty link gives a toast; the YouTube flag
     * opens the in-app player; the Drive PDF flag opens the web view in preview mode with the
     * DTO's download flag and name; otherwise the link goes to whatever app handles ACTION_VIEW.
     * Null Boolean flags count as false, and the YouTube check wins when both are set.
     */
    public static void openRecommendedBlog(Context context, RecommendBlogsDTO dto) {
        if (dto == null || dto.getBloglink() == null || StringUtility.isEmpty(dto.getBloglink())) {
            Toast.makeText(context, "Url not found", Toast.LENGTH_SHORT).show();
            return;
        }
        if (dto.getIsYoutubeVideo() == null ? false : dto.getIsYoutubeVideo()) {
            sharedLinkYoutubePlay(context, dto);
        } else if (dto.getIsDrivePdf() == null ? false : dto.getIsDrivePdf()) {
            openWebView(context, dto.getBloglink(), true, dto.getIsDownloadable(), dto.getWhyblog());
        } else {
            String url = dto.getBloglink();
            if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * The DTO extra is added only when non-null, so the player gets no dto key at all for a null
     * argument.
     */
    public static void sharedLinkYoutubePlay(Context context, RecommendBlogsDTO recommendBlogsDTO) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.studentparent.act.SharedLinkYoutubePlayer"));
            if (recommendBlogsDTO != null) {
                intent.putExtra("dto", recommendBlogsDTO);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isPreview is stored under isGoogleDrivePdf and isDownload under isDownloadableConfig, so the
     * keys differ from the parameter names.
     */
    public static void openWebView(Context context, String url, boolean isPreview, boolean isDownload, String downloadFileName) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.WebViewActivity"));
            intent.putExtra("url", url);
            intent.putExtra("isGoogleDrivePdf", isPreview);
            intent.putExtra("isDownloadableConfig", isDownload);
            intent.putExtra("downloadFileName", downloadFileName);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes only the URL; loading and rendering are left to PdfViewerActivity.
     */
    public static void showPdf(Context context, String url) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.PdfViewerActivity"));
            intent.putExtra("url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * CLEAR_TOP with NEW_TASK finishes any screens above an existing login screen, so the user
     * lands on it without stacked history above.
     */
    public static void openLoginActivity(Context context) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.base.act.LoginActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All three arguments are boxed, so each is stored as a Serializable object and any of them
     * may be null.
     */
    public static void openLmsCommentActivity(Context context, Boolean isOpenLms, Integer lmsLectureId, Integer videoId) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.lms.act.LmsCommentListActivity"));
            intent.putExtra("isOpenLms", isOpenLms);
            intent.putExtra("lmsLectureId", lmsLectureId);
            intent.putExtra("videoId", videoId);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    public static void offlineVideoListActivity(Context context) {
        try {
            Intent intent = new Intent(context,
                    Class.forName("net.selsavan.eisdigital.video.OfflineVideoListActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Instance method for the same reason as the meeting launcher: CheckVideoShouldStart is inner
     * and needs an enclosing object.
     */
    public void openRmtpLive(Context context, LiveStreamingDto dto) {
        new CheckVideoShouldStart(context, dto).execute();
    }

    /**
     * Like the meeting check, but the server reply may carry an error code after ###, and the
     * in-app RTMP player is started instead of an external app, with that code attached.
     */
    public class CheckVideoShouldStart extends AsyncTask<Void, Void, String> {
        Context context;
        LiveStreamingDto dto;
        CustomDialogWithMsg customDialogWithMsg;

        public CheckVideoShouldStart(Context context, LiveStreamingDto dto) {
            this.context = context;
            this.dto = dto;
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> map = new HashMap<>();
            map.put("liveStreamingId", dto.getLiveStreamingId());
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getVideoMessage";
            return HttpUtil.send(context, url, "POST", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String error) {
            String errCode = null;
            try {
                // Splits off the code: "ERROR:Stream offline###E42" gives error "ERROR:Stream
                // offline" and errCode "E42". Trailing empty parts are dropped by split, so
                // "text###" leaves errCode null, while "###E1" gives an empty error and errCode
                // "E1", which then plays.
                if (StringUtility.isNotEmpty(error) && error.contains("###")) {
                    String[] tempArr = error.split("###");
                    error = tempArr[0];
                    if(tempArr.length > 1) {
                        errCode = tempArr[1];
                    }
                }

                if (StringUtility.isNotEmpty(error) && error.startsWith("ERROR:")) {
                    String msg = error.replace("ERROR:", "");
                    // The code, when present, is shown on a new line below the message, e.g.
                    // "Stream offline\nE42".
                    customDialogWithMsg.showFailMessage(msg + (StringUtility.isNotEmpty(errCode) ? "\n" + errCode : ""), false);
                } else if (StringUtility.isNotEmpty(error) && error.startsWith("WARNING:")) {
                    String msg = error.replace("WARNING:", "");
                    customDialogWithMsg.showDialogMessage("WARNING", msg, false);
                    // Copied into a final local because the anonymous listener can only capture
                    // effectively final variables, and errCode is reassigned above.
                    final String dialogErrCode = errCode;
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            play(dialogErrCode);
                        }
                    });
                } else {
                    // This path also forwards any code, so the player can receive one even when no
                    // message was shown.
                    customDialogWithMsg.dismiss();
                    play(errCode);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==GetInviteAndEarnShareSubject()==" + e.getMessage());
                customDialogWithMsg.showFailMessage("Failed to start, " + e.getMessage(), false);
                try {
                    customDialogWithMsg.dismiss();
                } catch (Exception ex) {
                }
            }
        }

        /**
         * The errorCode extra is added only when non-empty, so the player sees either a real code
         * or no errorCode key at all.
         */
        private void play(String errCode) {
            try {
                Intent intent = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.livestream.RtmpPlayLiveActivity"));
                intent.putExtra("dto", dto);

                if (StringUtility.isNotEmpty(errCode)) {
                    intent.putExtra("errorCode", errCode);
                }

                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Chooses between two instruction screens by test type: "section-wise" in any letter case goes
     * to the section-wise flow; anything else, including an empty type or a null dto, goes to the
     * older screen. Both get the same two extras, and a null ottest inside a non-null dto throws,
     * which the catch reports as a toast.
     */
    public static void startTest(Context context, OTTestAssignDTO dto, Integer ottestResultId){
        try {
            if(dto != null && StringUtility.isNotEmpty(dto.getOttest().getTestType())
                    && dto.getOttest().getTestType().equalsIgnoreCase("Section-Wise")){
                Intent intent = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.GeneralInstructionsActivity"));
                intent.putExtra("dto", dto);
                intent.putExtra("ottestResultId", ottestResultId);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.studentparent.act.onlinetest.old.TestInstructionsActivity"));
                intent.putExtra("dto", dto);
                intent.putExtra("ottestResultId", ottestResultId);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Groups static launchers for screens mostly under the studentparent package; each loads its
     * class by name and turns any failure into a log entry and a generic toast.
     */
    public static class stud {
        public static void paymentInfo(Context context) {
            try {
                Intent intent = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.studentparent.act.PaymentInfoActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Open Study labels page
         *
         * @param context
         */
        public static void study(Context context, LmsLabelDtoRest labelDto) {
            // The label DTO is optional: without it the study screen opens with no selectedLmsDto
            // extra.
            try {
                Intent intent = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.studentparent.act.StudyActivity"));
                if (labelDto != null) {
                    intent.putExtra("selectedLmsDto", labelDto);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }

        public static void myCoursesSubs(Context context) {
            try {
                Intent intent = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.studentparent.act.MyCoursesActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Opens the LMS bookmark list, which lives outside the studentparent package, unlike its
         * neighbours here.
         */
        public static void bookmarkListActivity(Context context) {
            try {
                Intent intent = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.lms.act.BookmarkListActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }

        public static void openRewards(Context context) {
            try {
                Intent intent = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.studentparent.act.RewardsActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }

        public static void selfProfileView(Context context) {
            try {
                Intent intent = new Intent(context,
                        Class.forName("net.selsavan.eisdigital.studentparent.act.StudentProfileSelfViewActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
