/*
 * Tests the screens a logged-in student reaches from the drawer: study links, topic-based links
 * and material with search and paging, the download centre, courses, rewards, news, feedback and
 * the own profile. Each test uses a new AppDriver from setUp. Some tests first add rows or change
 * settings in the stub Store, and only then log in, so the screens load the changed data. Checks
 * read the visible text through AppDriver.describe and the intents the app starts through
 * Robolectric's shadow application. The helpers search, click, nextStarted and rowOf wrap the
 * steps these tests repeat.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.stud.dto.RecommendBlogsDTO;
import com.selsavan.openlms.act.NoticeViewActivity;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.lms.act.PdfViewerActivity;
import net.selsavan.eisdigital.studentparent.act.feedback.AddFeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.find;

/** The student's own screens, from the drawer of the student home. */
@RunWith(RobolectricTestRunner.class)
public class StudentSelfServiceTest {

    private AppDriver app;

    @Before
    public void setUp() {
        // A new driver for every test, so each test logs in and opens its screens from the start.
        app = new AppDriver();
    }

    @Test
    public void studyLinksListTheBatchsRecentLinksAndOpenEachKind() {
        // 18 more recent links, so that a first page of 20 offers Load More
        for (int i = 1; i <= 18; i++) {
            // Five days back keeps these links inside the seven-day window the plain list uses, so
            // all 18 of them show.
            ObjectNode link = Store.obj().put("instituteId", 1).put("date", Store.iso(Store.today().minusDays(5))).put("topic", "Java exercise " + i);
            // Batch 1 is the student's batch, as the assertions below rely on.
            link.putArray("batchIds").add(1);
            // insert stores the row in shareLinks and uses rbId as its key field.
            Store.get().insert("shareLinks", "rbId", link);
        }
        app.startAndLogin("Student");
        Activity study = app.menu("studyLinks");
        String shown = AppDriver.describe(study);
        assertTrue(shown, shown.contains("Java Collections explained") && shown.contains("Spring Boot reference"));
        // without topics the request takes no search text, so no search row shows
        assertNull(find(study.getWindow().getDecorView(), "Search"));
        // older than 7 days, or another batch's
        assertFalse(shown, shown.contains("Java streams cheat sheet") || shown.contains("Pandas tutorial"));

        app.click("Java Collections explained");
        // A YouTube link opens the app's own player, and the DTO extra carries the link unchanged.
        Intent video = nextStarted();
        assertEquals(SharedLinkYoutubePlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=rzA7UJ-hQn4", ((RecommendBlogsDTO) video.getSerializableExtra("dto")).getBloglink());

        app.click("Spring Boot reference");
        Intent browser = nextStarted();
        // Any other link goes to ACTION_VIEW with the URL as the intent's data, which leaves the
        // choice of browser to the system.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://docs.spring.io/spring-boot/docs/current/reference/html/", browser.getDataString());

        // Load More finds no further link: it says so and its footer spinner is off (the footer shows with the last row)
        ListView list = study.findViewById(R.id.listViewStudyItems);
        // The list only lays out rows near its visible area, so it is scrolled by half its height
        // at a time until the last position is laid out and the Load More footer can be clicked.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        app.click("Load More");
        assertEquals("No more records available", AppDriver.lastToast());
        // The footer's progress bar must be GONE, not just INVISIBLE, once the empty reply
        // arrives.
        assertEquals(View.GONE, study.findViewById(R.id.eis_loadMoreProgressBar).getVisibility());
    }

    @Test
    public void withTopicsLinksAndMaterialAreFoundThroughTheirLabels() {
        // Both topic settings are turned on, so the links screen and the material screen each list
        // labels first and not single items.
        for (String setting : new String[]{"allow_share_links_topic_based", "allow_study_material_topic_based"}) {
            Store.get().find("formConfig", r -> Store.is(r, "propName", setting)).forEach(r -> r.put("propValue", "true"));
        }
        // 17 older Core Java links, 20 worksheets and 25 revision sheets, so that its lists run past a first page
        String old = Store.iso(Store.today().minusDays(30));
        // Worked counts: the loop makes 25 revision sheets, dated 41 to 65 days back. Turns 1 to
        // 20 also make 20 worksheets, and turns 1 to 17 also make 17 links. Every row carries
        // label 1.
        for (int i = 1; i <= 25; i++) {
            // The two-digit %02d numbering keeps the contains checks exact. Without it, "Revision
            // sheet 2" would also match inside sheets 20 to 25.
            Store.get().insert("uploadBatchData", "studentShareDataId", Store.obj().put("instituteId", 1).put("batchId", 1)
                    .put("date", Store.iso(Store.today().minusDays(40 + i))).put("topic", String.format("Revision sheet %02d", i))).putArray("lmsLabelIds").add(1);
            // From turn 21 on, only revision sheets are added.
            if (i > 20) continue;
            ObjectNode link = Store.obj().put("instituteId", 1).put("date", old).put("topic", "Java exercise " + i);
            link.putArray("batchIds").add(1);
            link.putArray("lmsLabelIds").add(1);
            if (i <= 17) Store.get().insert("shareLinks", "rbId", link);
            Store.get().insert("uploadBatchData", "studentShareDataId", Store.obj().put("instituteId", 1).put("batchId", 1)
                    .put("date", old).put("topic", "Loops worksheet " + i).put("fileName", "loops" + i + ".pdf")).putArray("lmsLabelIds").add(1);
        }
        // The home activity is kept so the test can reopen it later and reach the drawer again.
        Activity home = app.startAndLogin("Student");
        Activity links = app.menu("studyLinks");
        assertTrue(AppDriver.describe(links), AppDriver.describe(links).contains("Spring Boot"));
        // With topics on, the top level of the links screen lists labels and not the labelled
        // links, so a link labelled Core Java is not shown there.
        assertFalse(AppDriver.describe(links), AppDriver.describe(links).contains("Java Collections explained"));
        app.click("Core Java");
        // follow returns the activity the click started, which is the list for that topic.
        Activity topic = app.follow();
        String javaLinks = AppDriver.describe(topic);
        // by topic, links of any age are listed; a typed search narrows them
        assertTrue(javaLinks, javaLinks.contains("Java Collections explained") && javaLinks.contains("Java streams cheat sheet"));
        // scrolled to its end the list offers Load More; a search after it starts again from the first row
        ListView list = topic.findViewById(R.id.listViewStudyItems);
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // Load More is pressed before the search, so the next search must start again from the
        // first row and not carry on from the second page.
        app.click("Load More");
        search(topic, "sheet");
        javaLinks = AppDriver.describe(topic);
        assertTrue(javaLinks, javaLinks.contains("Java streams cheat sheet") && !javaLinks.contains("Java Collections explained"));

        // Reopening the stored home intent brings back the drawer that the material menu is chosen
        // from.
        app.open(home.getClass(), home.getIntent());
        Activity material = app.menu("downloadCenter");
        // As with the links, the top level lists labels, so the Core Java file is hidden until its
        // label is opened.
        assertFalse(AppDriver.describe(material), AppDriver.describe(material).contains("Collections notes"));
        app.click("Core Java");
        Activity javaScreen = app.follow();
        String javaMaterial = AppDriver.describe(javaScreen);
        assertTrue(javaMaterial, javaMaterial.contains("Collections") && javaMaterial.contains("Collections notes"));
        // Spring Boot setup is not under this label, so the label's list leaves it out.
        assertFalse(javaMaterial, javaMaterial.contains("Spring Boot setup"));
        // a search after Load More starts again from the first row
        app.click("Load More");
        search(javaScreen, "collections");
        javaMaterial = AppDriver.describe(javaScreen);
        assertTrue(javaMaterial, javaMaterial.contains("Collections notes") && !javaMaterial.contains("worksheet"));
        searchPagesRevisionSheets(javaScreen);

        // the top level's search finds files too
        material = app.open(material.getClass(), material.getIntent());
        search(material, "worksheet");
        String found = AppDriver.describe(material);
        // A search at the top level lists matching files directly, without the label rows.
        assertTrue(found, found.contains("Loops worksheet 1") && !found.contains("Core Java"));
        searchPagesRevisionSheets(material);
    }

    /** "revision" lists sheets 01-20 with Load More, which adds 21-25; a new search lists from 01 again. */
    private void searchPagesRevisionSheets(Activity screen) {
        // Two rounds show that a new search after Load More starts again at sheet 01 and not after
        // sheet 25.
        for (int round = 0; round < 2; round++) {
            search(screen, "revision");
            String shown = AppDriver.describe(screen);
            // The first page holds 20 sheets, 01 to 20, so sheet 21 first appears after Load More.
            assertTrue(shown, shown.contains("Revision sheet 01") && shown.contains("Revision sheet 20") && !shown.contains("Revision sheet 21"));
            app.click("Load More");
            shown = AppDriver.describe(screen);
            // Once all 25 sheets are listed, the Load More footer is gone.
            assertTrue(shown, shown.contains("Revision sheet 21") && shown.contains("Revision sheet 25") && !shown.contains("Load More"));
        }
    }

    /** Opens the screen's search row, types the text and presses its Search button. */
    private void search(Activity screen, String text) {
        // The search row only appears after the action bar's search item is chosen, so the item is
        // chosen before typing.
        app.menuItem(screen, R.id.action_search_download_items);
        AppDriver.type(screen, R.id.etSearch, text);
        // The Search button is looked up inside layoutSearchLabel, so no other view with the text
        // "Search" on the screen is clicked.
        app.clickIn(screen.findViewById(R.id.layoutSearchLabel), "Search");
    }

    @Test
    public void downloadCentreShowsTheBatchsMaterialAndViewsOrDownloadsIt() {
        app.startAndLogin("Student");
        // The write permission is granted before the screen opens, so the download is sent to the
        // DownloadManager and no permission request is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity downloads = app.menu("downloadCenter");
        String shown = AppDriver.describe(downloads);
        assertTrue(shown, shown.contains("Collections notes") && shown.contains("Spring Boot setup"));
        assertFalse(shown, shown.contains("Pandas notes"));

        // a file the institute keeps from download opens in the viewer
        app.click("Spring Boot setup");
        PdfViewerActivity viewer = app.followTo(PdfViewerActivity.class);
        // The viewer gets the file's server path in its "url" extra and not a downloaded copy.
        assertTrue(viewer.getIntent().getStringExtra("url").endsWith("/uploads/DEMO/studymaterial/spring-setup.pdf"));

        // a downloadable one goes to the DownloadManager with the access token
        app.open(downloads.getClass(), downloads.getIntent());
        View row = rowOf(app.current(), "Collections notes");
        // The download button sits inside the row that rowOf found, so the test presses the button
        // for the right file.
        row.findViewById(R.id.imageButtonDownload).performClick();
        app.settle();
        DownloadManager manager = (DownloadManager) app.current().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, and its URI carries the file path followed by an
        // access_token query parameter.
        assertEquals(1, shadowOf(manager).getRequestCount());
        String uri = shadowOf(shadowOf(manager).getRequest(0)).getUri().toString();
        assertTrue(uri, uri.contains("/uploads/DEMO/studymaterial/collections.pdf?access_token="));
    }

    @Test
    public void myCoursesShowsCoursesBatchesAndLecturesAndOpensTheBatchsDownloads() {
        app.startAndLogin("Student");
        Activity courses = app.menu("mySubscription");
        String shown = AppDriver.describe(courses);
        assertTrue(shown, shown.contains("Java Full Stack") && shown.contains("JFS-Morning"));
        assertTrue(shown, shown.contains("Java Basics") && shown.contains("Java Generics") && shown.contains("30"));

        app.click("JFS-Morning");
        // Tapping the batch opens a popup menu. Robolectric does not show it, so the test calls
        // its item listener directly.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.itemDataDownlaod));
        app.settle();
        // Robolectric does not run the click for a direct listener call, so settle runs the posted
        // work before the test follows the started activity.
        Activity downloads = app.followTo(DownloadListActivity.class);
        assertTrue(AppDriver.describe(downloads), AppDriver.describe(downloads).contains("Collections notes"));
    }

    @Test
    public void rewardsShowTheCoinsTheReferralCodeAndWhoJoined() {
        app.startAndLogin("Student");
        Activity rewards = app.menu("rewards");
        String shown = AppDriver.describe(rewards);
        // 125 earned, 30 spent
        assertTrue(shown, shown.contains("125") && shown.contains("95") && shown.contains("SANA106"));
        assertTrue(shown, shown.contains("Rohan Rao") && shown.contains("Priya Patil") && shown.contains("+25"));
        // its invite shares the same code
        app.menuItem(rewards, R.id.invite_share);
        // The invite goes out through a chooser, so the text is read from the intent wrapped in
        // EXTRA_INTENT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my referral code SANA106"));
    }

    @Test
    public void newsAndEventsShowTheRecentNewsOfTheBranchAndOpenOne() {
        app.startAndLogin("Student");
        Activity news = app.menu("newsAndEvents");
        String shown = AppDriver.describe(news);
        assertTrue(shown, shown.contains("Diwali holidays") && shown.contains("Placement drive by Demo Software"));
        // older than 180 days, or another branch's
        assertFalse(shown, shown.contains("Annual day") || shown.contains("City branch open day"));

        app.click("Diwali holidays");
        NoticeViewActivity notice = app.followTo(NoticeViewActivity.class);
        // The notice is loaded into the WebView as HTML data with a base URL, and the shadow keeps
        // the last data it loaded.
        String html = shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Diwali holidays") && html.contains("Classes resume on Monday."));
    }

    @Test
    public void feedbackNeedsATextOrAChoiceAndIsSavedForTheInstitute() {
        app.startAndLogin("Student");
        app.menu("addFeedback");
        // The feedback form is a dialog shown on AddFeedbackActivity, so its views are found
        // through the dialog's window.
        assertTrue(app.current() instanceof AddFeedbackActivity);
        Dialog form = ShadowDialog.getLatestDialog();
        View sheet = form.getWindow().getDecorView();
        click(sheet.findViewById(R.id.btnSave));
        // An empty save sets an error on the text field. The count below shows that nothing
        // reached the server for user 106.
        assertEquals("Please enter feedback", String.valueOf(((EditText) sheet.findViewById(R.id.etFeedback)).getError()));
        assertEquals(0, Store.get().table("studentFeedbacks").stream().filter(r -> Store.is(r, "userId", 106)).count());

        Spinner quick = sheet.findViewById(R.id.spQuickFeedback);
        // The spinner's third entry is saved as quickFeedback, which the assertion below checks
        // together with the typed text.
        quick.setSelection(2);
        ((EditText) sheet.findViewById(R.id.etFeedback)).setText("Please add weekend doubt sessions");
        click(sheet.findViewById(R.id.btnSave));
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Feedback is saved"));
        List<ObjectNode> rows = Store.get().find("studentFeedbacks", r -> Store.is(r, "userId", 106));
        assertEquals(1, rows.size());
        assertEquals("Please add weekend doubt sessions", Store.text(rows.get(0), "feedback"));
        assertEquals("Need more practice sessions", Store.text(rows.get(0), "quickFeedback"));

        // closing the message opens the feedback list
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();
        Activity list = app.follow();
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("Please add weekend doubt sessions"));
    }

    @Test
    public void ownProfileOpensFromTheTermsPopup() {
        app.startAndLogin("Student");
        app.menu("profile");
        Dialog terms = ShadowDialog.getLatestDialog();
        // The profile opens only after the terms popup's Ok, not when the menu item is chosen.
        click(find(terms.getWindow().getDecorView(), "Ok"));
        Activity profile = app.followTo(StudentProfileSelfViewActivity.class);
        String shown = AppDriver.describe(profile);
        assertTrue(shown, shown.contains("Sana Student") && shown.contains("Reg. Date") && shown.contains("Guardian"));
    }

    // ------------------------------------------------------------------ helpers

    private void click(View view) {
        // A missing view fails here with a clear assertion and not with a NullPointerException.
        assertNotNull(view);
        view.performClick();
        app.settle();
    }

    private static Intent nextStarted() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(application).getNextStartedActivity();
        // nextStarted fails if the last action started no activity. It takes the intent off the
        // queue, so two calls in a row return two different starts.
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** The row (R.id.downloadItemLayout) that shows the given text. */
    private static View rowOf(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // The loop climbs from the text up to the row container. It ends with null if no ancestor
        // has that id, and the assertion below catches that case.
        while (view != null && view.getId() != R.id.downloadItemLayout) {
            view = (View) view.getParent();
        }
        assertNotNull(text, view);
        return view;
    }

}
