/*
 * Exercises drawer actions of MenuManager by their rest-action names, either through
 * AppDriver.menu or by calling openSelectedActivity directly and reading the Intent Robolectric
 * recorded. The re-configure test changes records in the stubserver Store after login and expects
 * the action to pull them into the local form-config table and preferences. The share tests
 * inspect the chooser and view Intents without opening any screen, and one also walks the drawer's
 * adapter to count its entries.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.mobile.menu.SubMenu;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Re-configure, invite and earn, share and rate: drawer entries of MenuManager. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /** Runs a drawer entry and returns the screen it asked for (not opened). */
    private static Intent started(AppDriver app, String restAction) {
        // The action runs on the current activity; settle then runs queued work so an Intent
        // started later than the call itself is still recorded.
        new MenuManager(app.current()).openSelectedActivity(restAction);
        app.settle();
        // getNextStartedActivity takes the recorded Intent off Robolectric's queue, so each call
        // sees the next one, or null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Settings changed on the server (form config, video-library address) reach the app. */
    @Test
    public void reConfigureFetchesTheChangedSettings() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Student");
        InstFormConfigDao config = new InstFormConfigDao(home);
        config.open();
        Integer instId = PrefHelper.get(home).getInstId();
        // Proving the setting starts false means the later true can only come from the re-fetch.
        assertFalse(config.getConfigBoolean(ConfigPropName.hide_payment_details, ConfigFormName.student_app_setting, instId));
        // Changing Store rows edits what the stubserver answers; nothing on the device changes
        // until reConfigure runs.
        ObjectNode hide = Store.get().first("formConfig", r -> "hide_payment_details".equals(Store.text(r, "propName")));
        hide.put("propValue", "true");
        Store.get().byId("institutes", "instituteId", 1).put("vidLibUrl", "http://127.0.0.1:18080/vidlib2");

        app.menu("reConfigure");
        assertTrue(config.getConfigBoolean(ConfigPropName.hide_payment_details, ConfigFormName.student_app_setting, instId));
        assertEquals("http://127.0.0.1:18080/vidlib2", PrefHelper.get(home).getVidLibUrl());
    }

    /** The share text comes from the server with the user's referral code. */
    @Test
    public void inviteAndEarnSharesTheServersTextWithTheReferralCode() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        // The share Intent arrives wrapped in a system chooser; the Intent with subject and text
        // sits in the chooser's EXTRA_INTENT.
        Intent chooser = started(app, "inviteAndEarn");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join Demo Institute", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // contains rather than equals: only the referral sentence is pinned, so the rest of the
        // server's text can change without breaking this line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my referral code DEMO101"));
    }

    /** The drawer holds Share, About and Logout once each; "share" offers the app's own text; "rateUs" opens the app's store page. */
    @Test
    public void shareAndRateHandOverToTheSystem() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        ExpandableListAdapter drawer = ((ExpandableListView) home.findViewById(R.id.ev_menu)).getExpandableListAdapter();
        List<String> entries = new ArrayList<>();
        // Every child of every group is collected, so an entry repeated in two groups is counted
        // twice.
        for (int g = 0; g < drawer.getGroupCount(); g++) {
            for (int c = 0; c < drawer.getChildrenCount(g); c++) {
                entries.add(((SubMenu) drawer.getChild(g, c)).getRestAction());
            }
        }
        for (String entry : new String[]{"share", "about", "logout"}) {
            // A frequency of exactly 1 catches both a missing entry and a duplicate; the whole
            // list is printed on failure.
            assertEquals(entries.toString(), 1, Collections.frequency(entries, entry));
        }
        // Unlike inviteAndEarn, the share subject and text are checked whole with equals.
        Intent share = started(app, "share").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("EIS Digital", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Get the EIS Digital app for your institute.", share.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = started(app, "rateUs");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // rateUs starts a plain VIEW Intent with a market: URI naming the app's package, not a
        // chooser.
        assertEquals("market://details?id=net.selsavan.eisdigital", String.valueOf(rate.getData()));
    }
}
