/*
 * Tests the periodic upload run by the Application's timer and the data sync done after login,
 * against the stub server's Store. Data is saved on the device (an offline enquiry or a video
 * position), the main looper is idled for the timer interval read from the local settings table,
 * and the test then checks that the server's tables received it. The sync test checks that the
 * local master counts equal the Store's rows for institute 1, and that a video position saved on
 * the server is copied to the device at the next login.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.mobile.domain.EnquiryRest;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;
import net.selsavan.eisdigital.config.SettingsService;
import net.selsavan.eisdigital.master.MasterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Periodic upload (SchedulerJob.doIt on the Application's timer) and start-up sync. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerJobTest {

    /** An enquiry saved on the device only (as the short enquiry form does offline). */
    public static long keepEnquiryOffline(Activity home, String name) {
        // Saves an enquiry for the logged-in user's institute through MasterService with a fixed
        // mobile and course "1", and returns what saveEnquiry returns.
        MasterService masterService = new MasterService(home);
        masterService.open();
        EnquiryRest enquiry = new EnquiryRest();
        enquiry.setName(name);
        enquiry.setMobile("9123456780");
        enquiry.setCourses("1");
        enquiry.setDateTime(System.currentTimeMillis());
        return masterService.saveEnquiry(enquiry, PrefHelper.get(home).getInstId());
    }

    /** Lets the timer of the settings table ("timerRepeatInterval") run once. */
    private static void waitForTimer(AppDriver app, Activity home) {
        SettingsService settings = new SettingsService(home);
        settings.open();
        // The interval is read as milliseconds from the settings table. Idling the main looper
        // that long lets the timer fire once; a missing or non-numeric value makes parseLong
        // throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(settings.findValueByName("timerRepeatInterval"))));
        app.settle();
    }

    /** Periodic upload: staff enquiries kept offline go to the cloud; a student's video positions are uploaded. */
    @Test
    public void theTimerUploadsWhatWasKeptOffline() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Operator");
        keepEnquiryOffline(home, "Ravi Offline");
        waitForTimer(app, home);
        // The enquiry reached the server's table after one timer run.
        assertNotNull(Store.get().first("enquiries", r -> "Ravi Offline".equals(Store.text(r, "name"))));
        MasterService masterService = new MasterService(home);
        masterService.open();
        // After the upload the device holds no pending enquiries for the institute.
        assertEquals(Integer.valueOf(0), masterService.getEnquiryCount(PrefHelper.get(home).getInstId()));

        app.menu("logout");
        home = app.startAndLogin("Student");
        new VideoPlayingTimeDao(home).save(1, 125000L, 600000L);
        waitForTimer(app, home);
        // The row is looked up by user 106 and video 1.
        ObjectNode position = Store.get().first("videoPlayingTimes", r -> Store.is(r, "userId", 106) && Store.is(r, "videoId", 1));
        assertEquals(125000L, position.get("currentDuration").asLong());
    }

    /** Start-up sync: after login the empty local masters are filled from the server; a student gets the saved video positions. */
    @Test
    public void theStartFillsTheLocalMasters() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Operator");
        MasterService masterService = new MasterService(home);
        masterService.open();
        // Each local master count must equal the number of Store rows for institute 1.
        assertEquals(Store.get().count("courses", r -> Store.is(r, "instituteId", 1)), (int) masterService.getCourseCount(1));
        assertEquals(Store.get().count("colleges", r -> Store.is(r, "instituteId", 1)), (int) masterService.getCollegeCount(1));
        assertEquals(Store.get().count("mediums", r -> Store.is(r, "instituteId", 1)), (int) masterService.getMediumCount(1));
        assertEquals(Store.get().count("enquirySources", r -> Store.is(r, "instituteId", 1)), (int) masterService.getEnquirySourceCount(1));
        assertTrue(masterService.getBatchCount(1) > 0);
        assertTrue(masterService.isLeadStatusAvailable(1));
        assertTrue(masterService.isFormConfigAvailable(1));
        assertTrue(masterService.isChatRoomAvailable());

        app.menu("logout");
        // The position is put on the server while logged out, so only the sync at the next login
        // can bring it to the device.
        ObjectNode saved = Store.obj();
        saved.put("userId", 106);
        saved.put("videoId", 2);
        saved.put("currentDuration", 90000L);
        saved.put("totalDuration", 300000L);
        Store.get().insert("videoPlayingTimes", "videoPlayingTimeId", saved);
        home = app.startAndLogin("Student");
        // The seek time read for video 2 must be the 90000 ms saved on the server.
        assertEquals(Long.valueOf(90000L), new VideoPlayingTimeDao(home).getSeekTime(2));
    }
}
