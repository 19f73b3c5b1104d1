/*
 * Robolectric tests that drive the student's online-test screens through AppDriver: log in as
 * "Student", open the exam or result menu, tap rows and buttons, and follow to whichever activity
 * was started next. The assertions read the on-screen text, toasts and dialogs. They also read the
 * device's local test tables through the DAOs, and the Store tables for what the app submitted or
 * reported. Dialog buttons are tapped through inDialog, which settles the driver afterwards, so
 * each call is followed by a follow or followTo for the screen it leads to. JUnit runs setUp
 * before every test, so each test starts from a new driver.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.studentparent.act.onlinetest.old.TestInstructionsActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.old.revision.TestRevisionActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.old.starttest.BeginTestActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.GeneralInstructionsActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.starttest.BeginSectionWiseTestActivity;
import net.selsavan.eisdigital.studentparent.dao.OttestDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionResultDao;

import com.selsavan.onlinetest.hib.Ottestquestionresult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.choose;
import static net.selsavan.eisdigital.AppDriver.find;

/** The student's online tests, from the drawer of the student home. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTestTest {

    /**
     * Replaced before every test by setUp; the tests and the localAnswers and inDialog helpers all
     * act through this one driver.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    /**
     * Works through the tabs of one list activity in order: upcoming (the default), a search,
     * attempted, then pending.
     */
    @Test
    public void myTestsShowsEachTabAndStartsResumesOrRefusesATest() {
        app.startAndLogin("Student");
        Activity list = app.menu("exam");
        String upcoming = AppDriver.describe(list);
        // Only upcoming tests appear by default; the attempted and pending tests checked for
        // absence here show up later, under their own tabs.
        assertTrue(upcoming, upcoming.contains("Java Basics Quiz") && upcoming.contains("Aptitude Mock (Section-wise)"));
        assertFalse(upcoming, upcoming.contains("Collections Practice") || upcoming.contains("Spring Boot Quiz"));

        // The typed text filters only once the search icon is tapped; lowercase "aptitude" must
        // still match "Aptitude Mock (Section-wise)".
        AppDriver.type(list, R.id.etSearch, "aptitude");
        app.click(R.id.ivSearchIcon);
        assertFalse(AppDriver.describe(list), AppDriver.describe(list).contains("Java Basics Quiz"));
        assertTrue(AppDriver.describe(list).contains("Aptitude Mock (Section-wise)"));

        // attempted: the one allowed attempt is used, the server's message is shown
        app.click(R.id.btnAttempted);
        app.click("Collections Practice");
        // The refusal arrives as a dialog holding the server's message, not as a new screen.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You have already used all 1 attempt(s) of this test."));
        // Asserts that follow() yields null after the refusal, where a started test yields its
        // activity.
        assertEquals(null, app.follow());

        // pending: the paused test opens its instructions to resume
        app.click(R.id.btnPending);
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("Spring Boot Quiz") && AppDriver.describe(list).contains("Paused"));
        app.click("Spring Boot Quiz");
        TestInstructionsActivity instructions = app.followTo(TestInstructionsActivity.class);
        // Compared exactly, so the leading space of " Resume" is part of the expected label.
        assertEquals(" Resume", ((TextView) instructions.findViewById(R.id.tvBtnStartTxt)).getText().toString());
        // Default 0 means a missing extra fails here; 2 is the paused attempt's result id, passed
        // on so the instructions resume that attempt.
        assertEquals(2, instructions.getIntent().getIntExtra("ottestResultId", 0));
    }

    /**
     * Each of the four questions uses a different control: single checkbox, two checkboxes, digit
     * buttons, then true/false.
     */
    @Test
    public void aStandardTestIsTakenKeptLocallyAndSubmittedForItsResult() {
        app.startAndLogin("Student");
        app.menu("exam");
        app.click("Java Basics Quiz");
        TestInstructionsActivity instructions = app.followTo(TestInstructionsActivity.class);
        String shown = AppDriver.describe(instructions);
        // Both figures come from the test's setup: 4 questions, and 0.5 taken off for each wrong
        // answer.
        assertTrue(shown, shown.contains("Total Questions 4") && shown.contains("0.5 (-)ve marks per wrong answer."));
        app.click(R.id.tvBtnStartTxt);
        inDialog("Yes");
        BeginTestActivity test = app.followAfterLayout(BeginTestActivity.class);
        assertTrue(AppDriver.describe(test).contains("Question 1 of 4"));
        // the forward control reads its word once
        assertEquals(Arrays.asList("Next"), AppDriver.shownTexts(test.findViewById(R.id.linLayoutBtnNext)));

        // the config (ansMandatory 0) needs an answer before Next
        app.click(R.id.linLayoutBtnNext);
        // Question 1 had no answer, so Next only shows this toast and the question does not
        // change.
        assertEquals("Please select answer", AppDriver.lastToast());

        choose(test, "cb1");
        app.click(R.id.linLayoutBtnNext);
        // the answer is kept in the local tables, so the test can be resumed
        List<Ottestquestionresult> local = localAnswers();
        // Four rows after one answer: there is a local row for every question of the test, and the
        // answer lands in the first row, stored as the option id wrapped in '#'.
        assertEquals(4, local.size());
        assertEquals("#cb1#", local.get(0).getOtAnsByUser());

        // Question 2 takes two options, so both checkboxes are ticked before Next.
        choose(test, "cb0");
        choose(test, "cb2");
        app.click(R.id.linLayoutBtnNext);
        // Question 3 is answered by pressing digit buttons in the order 3, then 2.
        app.click(R.id.btn3);
        app.click(R.id.btn2);
        app.click(R.id.linLayoutBtnNext);
        ((CompoundButton) test.findViewById(R.id.rbFalse)).setChecked(true);
        // on the last question it reads just Finish
        assertEquals(Arrays.asList("Finish"), AppDriver.shownTexts(test.findViewById(R.id.linLayoutBtnNext)));
        // Finish does not submit at once; it asks for confirmation first.
        app.click(R.id.linLayoutBtnNext);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Are you sure to finish Test?"));
        inDialog("Yes");

        TestResultViewActivity result = app.followTo(TestResultViewActivity.class);
        String card = AppDriver.describe(result);
        // 8.0 out of 8.0 means all four answers scored, so no 0.5 deduction was applied.
        assertTrue(card, card.contains("8.0/8.0") && card.contains("Pass"));
        // The submit's row is taken as the last row of otTestResults.
        ObjectNode saved = lastResult();
        assertEquals("Completed", Store.text(saved, "status"));
        // Assignment 1 is the Java Basics Quiz; the resume test below looks up the same id.
        assertEquals(1, (int) Store.intOf(saved, "otTestAssignId"));
        OttestDao ottestDao = new OttestDao(test);
        ottestDao.open();
        // findAll may come back null or empty once the local data is cleared, so both count as
        // cleared.
        assertTrue("local test data is cleared after the submit", ottestDao.findAll() == null || ottestDao.findAll().isEmpty());
    }

    @Test
    public void withTopicsTheTestsAreFoundThroughTheirLabels() {
        // the setting reaches the app at login
        Store.get().find("formConfig", r -> Store.is(r, "propName", "allow_test_topic_based")).forEach(r -> r.put("propValue", "true"));
        app.startAndLogin("Student");
        // With topics on, the exam menu lists labels such as "Core Java", and the tests themselves
        // appear only after a label is tapped.
        Activity labels = app.menu("exam");
        assertTrue(AppDriver.describe(labels), AppDriver.describe(labels).contains("Core Java"));
        assertFalse(AppDriver.describe(labels), AppDriver.describe(labels).contains("Java Basics Quiz"));
        app.click("Core Java");
        Activity tests = app.follow();
        assertTrue(AppDriver.describe(tests), AppDriver.describe(tests).contains("Java Basics Quiz"));
    }

    /**
     * Leaves a test after one saved answer, then takes both branches of the pending-test dialog:
     * RESUME, then START NEW.
     */
    @Test
    public void aTestLeftUnfinishedResumesFromTheDeviceOrIsSubmittedBeforeANewOne() {
        app.startAndLogin("Student");
        Activity list = app.menu("exam");
        app.click("Java Basics Quiz");
        app.followTo(TestInstructionsActivity.class);
        app.click(R.id.tvBtnStartTxt);
        inDialog("Yes");
        BeginTestActivity test = app.followAfterLayout(BeginTestActivity.class);
        choose(test, "cb1");
        app.click(R.id.linLayoutBtnNext);
        // Leaving by Back and confirming with Yes keeps the saved answer in the local tables, with
        // no submit.
        test.onBackPressed();
        inDialog("Yes");

        // another test while one is kept on the device: resume it from the local tables,
        // at the time left when the last question was answered
        new OttestDao(test).getDB().execSQL("UPDATE ottestquestionresult SET queEndTime='00:12:07' WHERE queEndTime != ''");
        // Reopens the list with the earlier list's intent, because the current screen is no longer
        // the list.
        app.open(TestListActivity.class, list.getIntent());
        app.click("Aptitude Mock (Section-wise)");
        // Choosing any other test while one is kept on the device brings up this dialog, naming
        // the kept test.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Pending Test \"Java Basics Quiz\" exist."));
        inDialog("RESUME");
        BeginTestActivity resumed = app.followAfterLayout(BeginTestActivity.class);
        assertTrue(AppDriver.describe(resumed), AppDriver.describe(resumed).contains("Java Basics Quiz"));
        // The timer reads as zero-padded HH:MM:SS, so plain string comparison orders the times:
        // 00:12:07 less up to 22 seconds of running still falls above 00:11:45.
        String timer = ((TextView) resumed.findViewById(R.id.tvTimer)).getText().toString();
        // 12 min 7 s, less the seconds the screen has run since
        assertTrue(timer, timer.compareTo("00:11:45") > 0 && timer.compareTo("00:12:07") <= 0);
        // Left once more so the answer is still on the device for the START NEW branch.
        resumed.onBackPressed();
        inDialog("Yes");

        // or submit it first, then the new test starts
        app.open(TestListActivity.class, list.getIntent());
        app.click("Aptitude Mock (Section-wise)");
        // START NEW first submits the kept Java Basics Quiz, then opens the section-wise test's
        // instructions.
        inDialog("START NEW");
        app.followTo(GeneralInstructionsActivity.class);
        // The submitted attempt is found by assignment 1 and user id 106, and must be marked
        // Completed.
        ObjectNode submitted = Store.get().first("otTestResults", r -> Store.is(r, "otTestAssignId", 1) && Store.is(r, "userId", 106));
        assertEquals("Completed", Store.text(submitted, "status"));
        // Answers are linked to their attempt by ottestResultId; question 1 must carry the "#cb1#"
        // saved on the device.
        ObjectNode firstAnswer = Store.get().first("otTestQuestionResults",
                r -> Store.is(r, "ottestResultId", Store.intOf(submitted, "ottestResultId")) && Store.is(r, "otQuestionId", 1));
        assertEquals("#cb1#", Store.text(firstAnswer, "otAnsByUser"));
        OttestDao ottestDao = new OttestDao(app.current());
        ottestDao.open();
        // After the submit the local tables are empty again.
        assertTrue(ottestDao.findAll() == null || ottestDao.findAll().isEmpty());
    }

    @Test
    public void aSectionWiseTestNeedsTheTermsAndRunsThroughItsSections() {
        app.startAndLogin("Student");
        app.menu("exam");
        app.click("Aptitude Mock (Section-wise)");
        GeneralInstructionsActivity instructions = app.followTo(GeneralInstructionsActivity.class);
        // Next leads from the instructions to the terms, and Prev goes back, so the touch below
        // lands on the instructions page.
        app.click(R.id.btnNext);
        // back on the instructions, a tap does not tick the terms
        app.click(R.id.btnPrev);
        // Sends a lone ACTION_UP at (1, 1) with times 0, the end of a tap, to the instructions
        // WebView.
        instructions.findViewById(R.id.webViewInstructions).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(((CompoundButton) instructions.findViewById(R.id.cbTnc)).isChecked());
        // The first Next returns to the terms; the second tries to start without them ticked and
        // is refused with the toast.
        app.click(R.id.btnNext);
        app.click(R.id.btnNext);
        assertEquals("Accept Terms & Conditions", AppDriver.lastToast());
        ((CompoundButton) instructions.findViewById(R.id.cbTnc)).setChecked(true);
        app.click(R.id.btnNext);
        inDialog("Yes");

        BeginSectionWiseTestActivity test = app.followAfterLayout(BeginSectionWiseTestActivity.class);
        // The heading shows the section name with "question i of n" inside that section: 2
        // questions per section here, 4 in all.
        assertTrue(AppDriver.describe(test), AppDriver.describe(test).contains("Quantitative (Arithmetic and Reasoning) 1 of 2"));
        // The digit answer is entered as 3, then 0.
        app.click(R.id.btn3);
        app.click(R.id.btn0);
        app.click(R.id.btnNext);
        ((CompoundButton) test.findViewById(R.id.rbTrue)).setChecked(true);
        app.click(R.id.btnNext);
        // The next button carries on from the last question of a section to the first of the next.
        assertTrue(AppDriver.describe(test), AppDriver.describe(test).contains("Verbal (Vocabulary) 1 of 2"));
        choose(test, "cb1");
        app.click(R.id.btnNext);
        choose(test, "cb0");
        // On the last question of the last section the same button reads Finish.
        assertEquals("Finish", ((TextView) test.findViewById(R.id.btnNext)).getText().toString());
        app.click(R.id.btnNext);
        inDialog("Yes");

        TestResultViewActivity result = app.followTo(TestResultViewActivity.class);
        String card = AppDriver.describe(result);
        // three right (2 marks each), one wrong (-0.5)
        assertTrue(card, card.contains("5.5/8.0") && card.contains("Quantitative") && card.contains("Verbal"));
        assertEquals("Completed", Store.text(lastResult(), "status"));
        // Assignment 3 is the section-wise test's assignment, unlike the 1 of the standard quiz.
        assertEquals(3, (int) Store.intOf(lastResult(), "otTestAssignId"));
    }

    @Test
    public void resultsListBothKindsAndARevisionReportsAWronglyMarkedQuestion() throws Exception {
        app.startAndLogin("Student");
        Activity list = app.menu("result");
        // 37.5% matches the 1.5/4.0 shown later on the result card: 1.5 / 4.0 = 0.375.
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("Collections Practice") && AppDriver.describe(list).contains("37.5%"));
        app.click(R.id.btnOffline);
        String offline = AppDriver.describe(list);
        assertTrue(offline, offline.contains("Core Java Unit Test") && offline.contains("68.0%") && offline.contains("Absent"));
        app.click("OOP Concepts Test");
        // An offline test the student missed shows this dialog, and no result screen opens.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Result not available, student absent in OOP Concepts Test test."));

        app.click(R.id.btnOnline);
        app.click("Collections Practice");
        TestResultViewActivity result = app.followTo(TestResultViewActivity.class);
        assertTrue(AppDriver.describe(result), AppDriver.describe(result).contains("1.5/4.0"));
        // Share sends a picture of the result with its caption
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.storageAtAppDir();
        app.menuItem(result, R.id.result_share);
        // Share goes through a chooser, so the ACTION_SEND intent is carried inside EXTRA_INTENT
        // of the started intent.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Collections Practice"));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(result).clickMenuItem(R.id.action_test_revision);
        // Settles before following, so the revision screen started from the menu is the one picked
        // up.
        app.settle();
        TestRevisionActivity revision = app.followAfterLayout(TestRevisionActivity.class);
        assertTrue(AppDriver.describe(revision), AppDriver.describe(revision).contains("Question 1 of 2"));

        // the second answer was wrong: it may be reported
        app.click(R.id.tvNextBtnTxt);
        assertTrue(AppDriver.describe(revision), AppDriver.describe(revision).contains("Question 2 of 2"));
        // Cancel keeps the review open
        app.click(R.id.reportQuestion);
        // Cancel closes the report dialog without finishing the revision screen or submitting a
        // report.
        inDialog("Cancel");
        assertFalse(revision.isFinishing());
        app.click(R.id.reportQuestion);
        inDialog("Ok");
        assertEquals("Report Submitted..", AppDriver.lastToast());
        // The report is read back from Store: question result 2 now has reportStatus 1.
        ObjectNode reported = Store.get().byId("otTestQuestionResults", "ottestQuestionResultId", 2);
        assertEquals(1, (int) Store.intOf(reported, "reportStatus"));
    }

    // ------------------------------------------------------------------ helpers

    private List<Ottestquestionresult> localAnswers() {
        // Reads the device's table through the current activity; open() must come before findAll.
        OttestQuestionResultDao dao = new OttestQuestionResultDao(app.current());
        dao.open();
        return dao.findAll();
    }

    /**
     * Takes the last row of the table; an empty table makes get(-1) throw.
     */
    private static ObjectNode lastResult() {
        List<ObjectNode> rows = Store.get().table("otTestResults");
        return rows.get(rows.size() - 1);
    }

    /** Taps the button of the given text in the dialog shown last. */
    private void inDialog(String text) {
        // Uses the dialog most recently shown, so the caller must have just opened the dialog it
        // means.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        // On failure the message lists the dialog's own text, so a wrong button label is easy to
        // spot.
        assertNotNull("no " + text + " in " + AppDriver.lastDialog(), button);
        button.performClick();
        // Settles after the click, so the dialog's effects are done before the caller's next step.
        app.settle();
    }

}
