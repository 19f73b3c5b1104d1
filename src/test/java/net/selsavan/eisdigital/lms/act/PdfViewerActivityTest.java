package net.selsavan.eisdigital.lms.act;

import android.app.Activity;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.studentparent.dashboard.DynamicDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The course and scholarship details PDF from the student's drawer. The viewer's native renderer cannot
 * load here, so the test runs up to the viewer taking the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @Test
    public void courseAndScholarshipDetailsHandTheConfiguredPdfToTheViewer() throws Exception {
        Store.get().insert("formConfig", null, Store.obj().put("formName", "common_setting")
                .put("propName", "scholership_details_filepath").put("propValue", "static/scholarship_details.pdf").put("instituteId", 1));
        Store.get().putFile("DEMO/static/scholarship_details.pdf", Store.get().file("DEMO/static/course_details.pdf"));
        Activity home = app.startAndLogin("Student");
        String[] files = {"course_details.pdf", "scholarship_details.pdf"};
        String[] entries = {"courseDetails", "scholarshipDetails"};
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            app.open(home.getClass(), home.getIntent());
            Activity screen = app.menu(entry);
            assertTrue(AppDriver.describe(screen), screen instanceof PdfViewerActivity);
            PdfViewerActivity viewer = (PdfViewerActivity) screen;
            // each entry reads its own common_setting file path
            String url = viewer.getIntent().getStringExtra("url");
            assertTrue(url, url.endsWith("/uploads/DEMO/static/" + files[i]));
            // the file was downloaded and the viewer read it to its end
            assertNotNull(viewer.inputStream);
            assertEquals(-1, viewer.inputStream.read());
        }
    }

    @Test
    public void aPathThatIsNoPdfOpensNothing() {
        Store.get().find("formConfig", r -> Store.is(r, "propName", "course_details_filepath"))
                .forEach(r -> r.put("propValue", "static/course_details.docx"));
        app.startAndLogin("Student");
        Activity after = app.menu("courseDetails");
        assertTrue(AppDriver.describe(after), after instanceof DynamicDashboardActivity);
    }
}
