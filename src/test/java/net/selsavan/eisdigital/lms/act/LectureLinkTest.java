/*
 * Builds a lecture deep link from the app's string resources and an encrypted id. It checks that
 * the package manager routes the link to LmsLectureTabViewActivity, then opens that screen with
 * it, once while logged in and once after logout.
 */
package net.selsavan.eisdigital.lms.act;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.act.LoginActivity;
import net.selsavan.eisdigital.util.UtilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A shared lecture link (built as the lecture's share button builds it) opens that lecture. */
@RunWith(RobolectricTestRunner.class)
public class LectureLinkTest {

    private static Intent link(Activity context, int lectureId) {
        String url = context.getString(R.string.intent_filter_url_scheme) + "://" + context.getString(R.string.intent_filter_url_host)
                + context.getString(R.string.intent_filter_url_prefix_lecture) + "?app_id=" + context.getPackageName()
                + "&id=" + UtilityService.encryptIntentUrlId(context, String.valueOf(lectureId));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity with the BROWSABLE category matches the link against the manifest's
        // intent filters, as a browser tap would.
        ResolveInfo target = context.getPackageManager().resolveActivity(view, 0);
        assertEquals(LmsLectureTabViewActivity.class.getName(), target.activityInfo.name);
        // The intent is made explicit with the resolved class, so that app.open starts exactly the
        // screen the filter chose.
        return view.setClassName(context, target.activityInfo.name);
    }

    @Test
    public void aSharedLinkOpensTheLectureOrAsksToLogIn() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Student");
        LmsLectureTabViewActivity lecture = app.open(LmsLectureTabViewActivity.class, link(home, 1));
        assertEquals("Java Basics", String.valueOf(lecture.getTitle()));

        app.menu("logout");
        // After logout the same link only shows "Please Login" and finishes the lecture screen,
        // which leads on to LoginActivity.
        app.open(LmsLectureTabViewActivity.class, link(app.current(), 1));
        assertEquals("Please Login", AppDriver.lastToast());
        assertTrue(app.current().isFinishing());
        app.followTo(LoginActivity.class);
    }
}
