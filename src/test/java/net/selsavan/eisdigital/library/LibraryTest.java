package net.selsavan.eisdigital.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;


import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.library.act.LibraryActivity;
import net.selsavan.eisdigital.library.act.LibraryItemsAvailabilityActivity;
import net.selsavan.eisdigital.library.act.StoreActivity;
import net.selsavan.eisdigital.testimonial.TestimonialListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's issued library and store items, book availability and testimonials. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** One book still out (6 days late at 5 a day) and one returned. */
    @Test
    public void issuedLibraryItems() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        Activity screen = app.menu("issuedLibraryItems");
        assertTrue(screen instanceof LibraryActivity);
        String text = AppDriver.describe(screen);
        assertTrue(text, text.contains("Effective Java (LIB-002)") && text.contains("30"));
        assertTrue(text, text.contains("Head First Java (LIB-001)") && text.contains("N/A"));
    }

    /** The course kit with its courier tracking; Track Order hands the tracking page to the browser. */
    @Test
    public void issuedStoreItemsWithTracking() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        Activity screen = app.menu("issuedStoreItems");
        assertTrue(screen instanceof StoreActivity);
        String text = AppDriver.describe(screen);
        assertTrue(text, text.contains("Course Kit - Java Full Stack (STO-001)") && text.contains("TRK123456") && text.contains("In transit"));
        screen.findViewById(R.id.btnTrackOrder).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/static/track/TRK123456.html"));
    }

    /** The search opens with the screen; "java" finds two books, the only copy of one is out. */
    @Test
    public void bookAvailability() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        Activity screen = app.menu("books");
        assertTrue(screen instanceof LibraryItemsAvailabilityActivity);
        search(app, "java", 0);
        String text = AppDriver.describe(screen);
        assertTrue(text, text.contains("Head First Java") && text.contains("Available 3"));
        assertTrue(text, text.contains("Effective Java") && text.contains("Unavailable"));
        assertFalse(text, text.contains("Python for Data Analysis"));
    }

    /** The search refuses special symbols; a category narrows the list, also after "Load More". */
    @Test
    public void bookSearchRulesAndCategory() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        Activity screen = app.menu("books");
        search(app, "java$", 0);
        assertEquals("Special symbol not allowed", AppDriver.lastToast());
        assertFalse(AppDriver.describe(screen).contains("Head First Java"));
        // 25 more Java books fill the first page; after "Load More" a new search lists its own results from the first row
        for (int i = 0; i < 25; i++) {
            Store.get().table("libraryItems").add(Store.obj().put("itemId", 100 + i).put("instituteId", 1).put("itemcategoryId", 1).put("name", "Java Volume " + i));
        }
        app.menuItem(screen, R.id.searchLibItem);
        search(app, "java", 0);
        app.click(R.id.eis_btnLoadMore);
        // the list moves to the first row of the page just loaded
        String shown = AppDriver.describe(screen);
        assertTrue(shown, shown.contains("Java Volume 8") && !shown.contains("Effective Java"));

        app.menuItem(screen, R.id.searchLibItem);
        search(app, "", 2);
        String text = AppDriver.describe(screen);
        assertTrue(text, text.contains("Python for Data Analysis") && !text.contains("Head First Java"));
    }

    /** The testimonials list, latest first, under the institute's label. */
    @Test
    public void testimonials() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        Activity screen = app.menu("testimonialList");
        assertTrue(screen instanceof TestimonialListActivity);
        assertEquals("Testimonials List", screen.getTitle().toString());
        String text = AppDriver.describe(screen);
        assertTrue(text, text.indexOf("Rohan Rao") >= 0 && text.indexOf("Rohan Rao") < text.indexOf("Sana Student"));

        // 25 newer ones fill the first page; after "Load More" the list moves to the first row of the next page
        for (int i = 0; i < 25; i++) {
            Store.get().insert("testimonials", "studentFeedbackId", Store.obj().put("instituteId", 1).put("studentName", "Student " + i)
                    .put("feedback", "<p>Fine</p>").put("rating", 4.0).put("dateTime", Store.iso(Store.today())).put("profilePhotoPath", ""));
        }
        screen = app.menu("testimonialList");
        app.click(R.id.eis_btnLoadMore);
        text = AppDriver.describe(screen);
        assertTrue(text, text.contains("Rohan Rao") && !text.contains("Student 0"));
    }

    /** Fills the search dialog shown last (free text, category position) and presses Search. */
    private static void search(AppDriver app, String freeText, int category) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etFreeText)).setText(freeText);
        ((Spinner) dialog.findViewById(R.id.spCategories)).setSelection(category);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
    }
}
