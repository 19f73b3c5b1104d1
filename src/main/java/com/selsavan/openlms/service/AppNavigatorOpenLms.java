/*
 * Static navigation helpers that each build an Intent from the caller's Context and start one
 * screen. Some target activities are looked up by class name at run time, so a missing class
 * becomes a caught ClassNotFoundException that is logged instead of a crash. Courses are passed as
 * Intent extras under keys that differ by target. courses and chooseGoal have no try block, so
 * their errors reach the caller.
 */
package com.selsavan.openlms.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.mobile.domain.Course;
import com.selsavan.openlms.act.ChooseGoalActivity;
import com.selsavan.openlms.act.CourseListActivity;
import com.selsavan.openlms.act.MyProfileActivity;
import com.selsavan.openlms.act.RegistrationFormActivity;
import com.selsavan.openlms.dashboard.DashboardActivity;

public class AppNavigatorOpenLms {

    final static String LOG_TAG = "AppNav_OpenLMS";

    public static void dashboard(Context context) {
        Intent nextActivity = new Intent(context, DashboardActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing DashboardActivity in the
        // task, so going back does not return to them.
        nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The context is cast to Activity and finished right after starting, so passing an
        // application or service context throws a ClassCastException.
        context.startActivity(nextActivity);
        ((Activity) context).finish();
    }
    public static void courses(Context context) {
        Intent nextActivity = new Intent(context, CourseListActivity.class);
        context.startActivity(nextActivity);
    }

    public static void lmsCourseFullviewActivity(Context context, Course course) {
        try {
            // Resolved by name rather than by class literal; if the class cannot be loaded, the
            // catch logs it and shows a short toast.
            Intent intent = new Intent(context, Class.forName("com.selsavan.openlms.act.CourseFullviewActivity"));
            intent.putExtra("course", course);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
    public static void chooseGoal(Context context) {
        Intent nextActivity = new Intent(context, ChooseGoalActivity.class);
        context.startActivity(nextActivity);
    }

    public static void mySubscription(Context context) {
        try {
            // Also loaded by name from another package; on failure it only logs, with no message
            // for the user.
            Intent intent = new Intent(context, Class.forName("net.selsavan.eisdigital.lms.act.MySubscriptionsActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    public static void myProfile(Context context) {
        try {
            Intent intent = new Intent(context, MyProfileActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    public static void bookmarkList(Context context) {
        try {
            Intent intent = new Intent(context, Class.forName("net.selsavan.eisdigital.lms.act.BookmarkListActivity"));
            // Sends the boolean extra isOpenLms=true to the bookmark screen.
            intent.putExtra("isOpenLms", true);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    public static void registration(Context context, Course course) {
        try {
            Intent intent = new Intent(context, RegistrationFormActivity.class);
            // The extra key here is selectedCourse, unlike the course key used for the full-view
            // screen.
            intent.putExtra("selectedCourse", course);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }
}
