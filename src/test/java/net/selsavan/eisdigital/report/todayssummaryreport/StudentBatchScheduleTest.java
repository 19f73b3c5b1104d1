/*
 * Drives the student's batch schedule screen from a logged-in student session and checks its text
 * in three states: the default week, an empty custom range and the today-only view. Each assertion
 * passes the screen's whole description as its failure message, so a failing check shows what the
 * screen held.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.Activity;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.att.AttendanceScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The student's batch schedule, from the drawer of the student home. */
@RunWith(RobolectricTestRunner.class)
public class StudentBatchScheduleTest {

    @Test
    public void theWeekShowsLecturesAndTestsAndTodayNarrowsIt() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        Activity schedule = app.menu("batchSchedule");
        // This check comes before the cast to StudentBatchSchedule further down, so a wrong screen
        // from the drawer fails here with its description and not with a ClassCastException.
        assertTrue(AppDriver.describe(schedule), schedule instanceof StudentBatchSchedule);
        String week = AppDriver.describe(schedule);
        assertTrue(week, week.contains("Core Java - Collections") && week.contains("Core Java - Streams"));
        assertTrue(week, week.contains("Core Java Unit Test") && week.contains("Java Basics Quiz"));
        assertNotNull(week, AppDriver.find(schedule.getWindow().getDecorView(), "Core Java, Spring Boot"));

        // a range with no schedule shows its message alone, without the week's tests under it
        AttendanceScheduleTest.customRange(app, schedule, Store.today().minusDays(60), Store.today().minusDays(59));
        String none = AppDriver.describe(schedule);
        // The range ends 59 days before the Store's today, so no seeded lecture falls in it. The
        // week's test names must be absent too, so a test list left over from the week fails here.
        assertTrue(none, none.contains("You don't have any schedule") && !none.contains("Core Java Unit Test") && !none.contains("Java Basics Quiz"));

        // the "Today" option (menu item R.id.menuTodaysSchedule, android:onClick)
        ((StudentBatchSchedule) schedule).findTodaysScheduledBatch(null);
        // The Today handler was called directly with a null view. The handler must therefore work
        // without its view argument, and the screen is settled before it is read again.
        app.settle();
        String today = AppDriver.describe(schedule);
        assertTrue(today, today.contains("Core Java - Collections") && today.contains("My Batch's Schedule (Today's)"));
        // Collections must stay while Streams and the unit test go, so the seed puts the latter
        // two on days other than today.
        assertFalse(today, today.contains("Core Java - Streams") || today.contains("Core Java Unit Test"));
    }
}
