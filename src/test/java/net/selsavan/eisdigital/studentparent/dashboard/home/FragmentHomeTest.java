package net.selsavan.eisdigital.studentparent.dashboard.home;

import android.app.Activity;

import com.selsavan.openlms.act.NoticeViewActivity;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.dao.BatchDao;
import net.selsavan.eisdigital.lms.act.BookmarkListActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultListActivity;
import net.selsavan.eisdigital.studentparent.dashboard.DynamicDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The student home, built from the content blocks the server configures. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    @Test
    public void theHomeShowsTheServersBlocksAndOpensTheirItems() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Student");
        assertTrue(AppDriver.describe(home), home instanceof DynamicDashboardActivity);
        String shown = AppDriver.describe(home);
        // subscribed labels of the student's batch, slider, notice board and grid
        assertTrue(shown, shown.contains("My Learning") && shown.contains("Core Java") && shown.contains("Spring Boot"));
        assertFalse(shown, shown.contains("Python"));
        assertTrue(shown, shown.contains("New batch of Java Full Stack") && shown.contains("Diwali holidays"));
        assertTrue(shown, shown.contains("My Tests") && shown.contains("Results") && shown.contains("My Schedule"));
        assertFalse("another branch's notice", shown.contains("City branch open day"));

        // a pull-to-refresh that cannot reach the server keeps the blocks shown
        app.refreshWithServerDown(home);
        shown = AppDriver.describe(home);
        assertTrue(shown, shown.contains("Diwali holidays") && shown.contains("Results"));

        app.click("Diwali holidays");
        NoticeViewActivity notice = app.followTo(NoticeViewActivity.class);
        assertEquals("Diwali holidays", ((OpenLmsDashContentItem) notice.getIntent().getSerializableExtra("item")).getTitle());

        // batches missing on the device (a first sync that failed) are fetched when the home starts again
        BatchDao batchDao = new BatchDao(home);
        batchDao.deleteAll(PrefHelper.get(home).getInstId());
        app.open(home.getClass(), home.getIntent());
        assertTrue(batchDao.isBatchAvailable(PrefHelper.get(home).getInstId()));
        app.click("Results");
        Activity results = app.follow();
        assertTrue(AppDriver.describe(results), results instanceof TestResultListActivity);

        // the bottom bar shows the word of every item, so an unselected one is tapped by its word
        app.clickIn(home.findViewById(R.id.bottom_navigation), "Bookmarks");
        assertTrue(AppDriver.describe(app.current()), app.follow() instanceof BookmarkListActivity);
    }
}
