/*
 * Checks that a fresh start of the application copies the HTTP read and connect timeouts stored in
 * the settings table into the static fields of HttpUtil. The test opens SettingsService on the
 * Robolectric application, confirms that the start made by the driver already copied the stored
 * read timeout, and writes two new timeout rows. It then runs Application.onCreate again and
 * checks that the static fields now hold exactly those values. Last, it logs in as Admin to check
 * the restarted app still reaches the admin dashboard.
 */
package net.selsavan.eisdigital.config;

import android.app.Activity;

import com.xabber.android.data.Application;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.base.pojo.SettingsCommand;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start copies the HTTP timeouts of the settings table into HttpUtil. */
@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest {

    @Test
    public void theStartTakesTheTimeoutsFromTheSettingsTable() {
        AppDriver app = new AppDriver();
        SettingsService settings = new SettingsService(RuntimeEnvironment.getApplication());
        // The service must be opened before findValueByName or update can reach the table.
        settings.open();
        // The stored value is a string, so parseInt turns it into the int that HttpUtil holds. A
        // non-numeric value throws NumberFormatException here.
        assertEquals(Integer.parseInt(settings.findValueByName("httpTimeoutRead")), HttpUtil.httpTimeoutRead);

        SettingsCommand read = new SettingsCommand();
        read.setPropertyName("httpTimeoutRead");
        read.setPropertyValue("42000");
        // Each update takes one name and value pair as strings. The connect timeout gets its own
        // command below.
        settings.update(read);
        SettingsCommand connect = new SettingsCommand();
        connect.setPropertyName("httpTimeoutConnect");
        connect.setPropertyValue("41000");
        settings.update(connect);
        // the next start of the app
        Application.getInstance().onCreate();
        // The strings written above come back as ints, 42000 and 41000, only after the second
        // onCreate.
        assertEquals(42000, HttpUtil.httpTimeoutRead);
        assertEquals(41000, HttpUtil.httpTimeoutConnect);
        // describe(home) is the failure message, so a wrong screen is reported by its contents.
        Activity home = app.startAndLogin("Admin");
        assertTrue(AppDriver.describe(home), home instanceof AdminDashboardActivity);
    }
}
