/*
 * Checks the screens the public user reaches from the dashboard, each test starting from home(),
 * which clears FragmentHome's cached content types and logs in. Navigation runs through drawer(),
 * which also requires the entry to be visible, through bottom-bar words tapped by clickIn, or
 * through texts clicked on screen. Outcomes are read from the shown texts or from Store rows. One
 * test takes a lecture's quiz from its instructions to the saved result. Another changes server
 * data, then re-configures and reads the new values back from the app's config and preferences.
 */
package com.selsavan.openlms.dashboard;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.openlms.act.MyProfileActivity;
import com.selsavan.openlms.dashboard.home.FragmentHome;
import com.selsavan.openlms.dto.ObjectDrawerItem;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.lms.act.LmsLabelSearchActivity;
import net.selsavan.eisdigital.lms.act.LmsLectureTabViewActivity;
import net.selsavan.eisdigital.lms.act.MySubscriptionsActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultViewActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.old.TestInstructionsActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.old.starttest.BeginTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Open-LMS screens reached from the public user's home: the home, subscriptions, the profile,
 * re-configure, and a lecture's quiz taken as the lecture and the online tests offer it.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private static AppDriver home() {
        AppDriver app = new AppDriver();
        // a new app process starts without the home's cached content types (a static of FragmentHome)
        FragmentHome.contentTypes = null;
        // The described screen is the message, so a failed login reports where the app stopped.
        assertTrue(AppDriver.describe(app.current()), app.startAndLogin("Public_User") instanceof DashboardActivity);
        return app;
    }

    /** Taps the drawer entry of that name, as its row does. */
    static void drawer(AppDriver app, String name) {
        ListView list = app.current().findViewById(R.id.left_drawer_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ObjectDrawerItem item = (ObjectDrawerItem) list.getAdapter().getItem(i);
            if (name.equals(item.name)) {
                // An entry the adapter holds but hides fails here, with its name as the message,
                // instead of being clicked.
                assertEquals(name, View.VISIBLE, item.visibility);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                app.settle();
                app.follow();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    private static String screen(AppDriver app) {
        return AppDriver.describe(app.current());
    }

    @Test
    public void homeShowsGoalsAndContentBlocksAndOpensATopicsLecture() throws Exception {
        AppDriver app = home();
        String home = screen(app);
        // Each block the seeded home must show, checked one by one so the message names the
        // missing text.
        for (String text : new String[]{"My Goals", "Core Java", "Notices", "Browse Collections", "Popular lectures",
                "Courses Registration", "Java Full Stack", "Data Science"}) {
            assertTrue(text + " in " + home, home.contains(text));
        }
        // a pull-to-refresh that cannot reach the server keeps the blocks shown
        app.refreshWithServerDown(app.current());
        assertTrue(screen(app), screen(app).contains("Notices") && screen(app).contains("Popular lectures"));
        // Collections open the label search, and a lecture opened from it carries isOpenLms true.
        app.click("Browse Collections");
        assertTrue(app.follow() instanceof LmsLabelSearchActivity);
        app.click("Java Generics");
        assertTrue(app.follow() instanceof LmsLectureTabViewActivity);
        assertTrue(app.current().getIntent().getBooleanExtra("isOpenLms", false));
        // not bought by the public user: the price shows
        assertTrue(screen(app), screen(app).contains("Java Generics") && screen(app).contains("499"));
    }

    @Test
    public void aLecturesFreeQuizIsTakenAndItsResultShown() {
        AppDriver app = home();
        // Path to the quiz: the Core Java goal, the Java Basics lecture, then its tests list.
        app.click("Core Java");
        app.follow();
        app.click("Java Basics");
        app.follow();
        app.click(R.id.btnLectureTests);
        app.follow();
        app.click("Java Basics Quiz");
        // the test is assigned to the public user and its instructions open (no server error)
        assertTrue(AppDriver.lastDialog(), app.follow() instanceof TestInstructionsActivity);
        // Start asks for confirmation in a dialog. followAfterLayout holds the test screen's
        // AsyncTasks until it is laid out, so its ViewPager fragments exist when the questions
        // load.
        app.click(R.id.tvBtnStartTxt);
        app.clickInDialog("Yes");
        BeginTestActivity test = app.followAfterLayout(BeginTestActivity.class);
        // all right: new; int and boolean; 32 on the keypad; false
        AppDriver.choose(test, "cb1");
        app.click(R.id.linLayoutBtnNext);
        AppDriver.choose(test, "cb0");
        AppDriver.choose(test, "cb2");
        app.click(R.id.linLayoutBtnNext);
        // The keypad keys 3 then 2 enter the numeric answer 32.
        app.click(R.id.btn3);
        app.click(R.id.btn2);
        app.click(R.id.linLayoutBtnNext);
        ((CompoundButton) test.findViewById(R.id.rbFalse)).setChecked(true);
        app.click(R.id.linLayoutBtnNext);
        // Confirms submitting the test on the last Next.
        app.clickInDialog("Yes");

        app.followTo(TestResultViewActivity.class);
        // The result screen shows full marks (8.0 of 8.0), and the Store holds the result for user
        // 108 with status Completed.
        assertTrue(screen(app), screen(app).contains("8.0/8.0") && screen(app).contains("Pavan Public"));
        ObjectNode saved = Store.get().first("otTestResults", r -> Store.is(r, "userId", 108));
        assertEquals("Completed", Store.text(saved, "status"));
    }

    @Test
    public void subscriptionsListTheBoughtLectures() {
        AppDriver app = home();
        // The bar is taken from the dashboard before leaving it, so the later tap lands on the
        // dashboard's bar while MySubscriptionsActivity is current.
        View bar = app.current().findViewById(R.id.bottom_navigation);
        drawer(app, "Subscriptions");
        assertTrue(app.current() instanceof MySubscriptionsActivity);
        assertTrue(screen(app), screen(app).contains("Python for Data Science") && screen(app).contains("299")
                && screen(app).contains("Current"));
        // Java Basics is not bought, so it must not be listed.
        assertFalse(screen(app), screen(app).contains("Java Basics"));
        // the bottom bar shows the word of every item, so the unselected Subscriptions is tapped by its word
        app.clickIn(bar, "Subscriptions");
        assertTrue(app.follow() instanceof MySubscriptionsActivity);
    }

    @Test
    public void homeTappedAgainAfterFeaturedListsTheGoalsAgain() {
        AppDriver app = home();
        View bar = app.current().findViewById(R.id.bottom_navigation);
        // Leaving Home for Featured and coming back builds a new home fragment.
        app.clickIn(bar, "Featured");
        app.clickIn(bar, "Home");
        // the new home reuses the cached content types and still loads the user's goals
        assertTrue(screen(app), screen(app).contains("My Goals") && screen(app).contains("Core Java"));
    }

    @Test
    public void profileShowsTheUsersContact() {
        AppDriver app = home();
        drawer(app, "Profile");
        assertTrue(app.current() instanceof MyProfileActivity);
        // Name, mobile number and email must all show on the profile.
        assertTrue(screen(app), screen(app).contains("Pavan Public") && screen(app).contains("9000000108")
                && screen(app).contains("public@demo.test"));
    }

    @Test
    public void reConfigureTakesTheServersSettingsAgain() {
        AppDriver app = home();
        // The server's data is changed before re-configuring: the formConfig flag is set to true
        // and user 108 is renamed.
        ObjectNode hideGoals = Store.get().first("formConfig", r -> Store.is(r, "propName", "hide_choose_goal_subscription"));
        hideGoals.put("propValue", "true");
        Store.get().byId("users", "userId", 108).put("name", "Pavan Kumar");

        drawer(app, "Re-Configure");
        // Both values are read back from the local config DAO and PrefHelper, proving re-configure
        // stored what the server now holds.
        assertEquals("Configuration updated", AppDriver.lastToast());
        assertTrue(new InstFormConfigDao(app.current()).getConfigBoolean("hide_choose_goal_subscription", "lms_module_setting", 1));
        assertEquals("Pavan Kumar", PrefHelper.get(app.current()).getUserName());
    }
}
