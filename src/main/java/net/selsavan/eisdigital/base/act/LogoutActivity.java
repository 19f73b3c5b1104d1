/*
 * Ends a user session: the screen runs the shared cleanup on creation and then offers a way back
 * to login. postLogoutCleanupTask signs out of chat, wipes chat data, deletes the institution's
 * database rows, clears preferences and resets static home-screen caches. Most steps sit in their
 * own try block, so one failure does not stop the rest.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.HashMap;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CleanupService;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.studentparent.dashboard.home.FragmentHome;
import net.selsavan.eisdigital.studentparent.dashboard.home.FragmentHomeService;
import net.selsavan.eisdigital.util.ChatUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class LogoutActivity extends AppCompatActivity {
    Context context;
    CleanupService cleanupService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        context = this;
        setScreenBackground();
        UtilityService.setFooterTxt(this);

        cleanupService = new CleanupService(context);

        SharedPreferences pref = getSharedPreferences(
                PrefHelper.getAppPref(context), Context.MODE_PRIVATE);

        postLogoutCleanupTask(cleanupService, pref);


        // Runs after the cleanup; chat room titles are then removed separately, with any error
        // only logged.
        com.xabber.android.data.Application.getInstance().stopTimerEIS();
        logoutFacebookAndGoogle();

        try {
            ChatUtil chatUtil = new ChatUtil(context);
            chatUtil.deleteAllChatRoomTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is generic method to do clean of shared data, database data, chatting data
     * @param cleanupService
     * @param pref
     */
    public static void postLogoutCleanupTask(CleanupService cleanupService, SharedPreferences pref) {
        try {
            LoginService loginService = new LoginService();
            loginService.logoutFromChat();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            com.xabber.android.data.Application.getInstance().requestToWipe();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The institution id is read here, before removeSharedPreferences below clears the stored
        // preferences.
        if (PrefHelper.get() != null) {
            cleanupService.deleteAllDataFromDB(PrefHelper.get().getInstId());
        }
        PrefHelper.removeSharedPreferences(pref);
        logoutFacebookAndGoogle();

        // These static caches outlive the activity, so resetting them keeps the next login from
        // seeing the previous user's home content.
        FragmentHome.contentTypes = null;
        FragmentHomeService.cachedData = new HashMap<>();
    }

    private void setScreenBackground() {
        if (PrefHelper.isClassApps(context)) {
            View view = findViewById(R.id.layoutLogoutActivity);
            // setBackground only exists from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
            } else {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
            }
        }
    }

    public void onLoginAgain(View view) {
        finish();
        AppNavigator.login(context,true, null, null, null, null);
    }

    /**
     * Back leads to the login screen instead of the screen below.
     */
    @Override
    public void onBackPressed() {
        AppNavigator.login(context, true, null, null, null, null);
        finish();
    }

    static void logoutFacebookAndGoogle() {
        //Facebook Logout
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Google LogOut
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // The Google client is built on LoginActivity's static context; any failure, such as a
            // missing context, is caught and only logged.
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(LoginActivity.loginActivityContext, gso);
            mGoogleSignInClient.signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
