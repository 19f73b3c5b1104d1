/*
 * Robolectric tests that run the assignment screens end to end, first as faculty and then as
 * student, and check both the rendered text and the rows held in Store. Each test builds a new
 * AppDriver, logs in by role, opens a drawer entry by its key and follows each activity a click
 * starts. Rows a test inserts into Store must be in place before the screen that reads them opens.
 * A student step after a faculty step logs out and back in on the same AppDriver, so the Store
 * changes carry over. The helpers at the end seed a PDF submission, read submissions by id, feed
 * results to the PDF picker and click inside dialogs and RecyclerView rows.
 */
package net.selsavan.eisdigital.assignment.act;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.marksentry.AssignmentMarksEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.find;

/**
 * Assignments (list, students' submissions, marks and re-evaluation answers) and the student's side
 * (a student submits answers and asks for re-evaluation), from the app's start against the server
 * stand-in. A tall screen keeps every list row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AssignmentJobsTest {

    /**
     * Faculty path: the list shows all three assignments, the question paper downloads under a
     * name built from the title, and the submissions row shows a mark with its percentage. The
     * marks form refuses a total over the maximum and saves a valid one.
     */
    @Test
    public void facultyListsAssignmentsOpensSubmissionsAndEntersMarks() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        app.menu("offlineAssignmentList");
        String list = AppDriver.describe(app.current());
        // The screen text is the assertion message, so a failure prints everything the list
        // showed.
        assertTrue(list, list.contains("Java Loops Worksheet") && list.contains("OOP Case Study") && list.contains("Streams Exercise Sheet"));
        // the question paper is saved under the assignment's name
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission is granted before the click so the download step finds it already held;
        // clickInRow picks the row by title and then the button inside that row.
        clickInRow(app.current().findViewById(R.id.recyclerListAssignment), "Java Loops Worksheet", "Download Question Paper");
        DownloadManager downloads = (DownloadManager) app.current().getSystemService(Context.DOWNLOAD_SERVICE);
        // getRequest(0) is the first queued DownloadManager request; the spaces in the title
        // become underscores, so "Java Loops Worksheet" gives
        // "QuestionPaper_Java_Loops_Worksheet.pdf".
        assertEquals("QuestionPaper_Java_Loops_Worksheet.pdf", String.valueOf(shadowOf(shadowOf(downloads).getRequest(0)).getTitle()));

        app.click("OOP Case Study");
        AssignmentSubmittedStudActivity subs = app.followTo(AssignmentSubmittedStudActivity.class);
        String rows = AppDriver.describe(subs);
        // 12.50 out of the assignment's 15 marks is 12.5 / 15 = 0.8333, shown as "83.33 %".
        assertTrue(rows, rows.contains("Sana Student") && rows.contains("12.50") && rows.contains("83.33 %"));

        app.click("Sana Student");
        app.followTo(AssignmentAnswersActivity.class);
        app.click(R.id.btnUpdateMarks);
        AssignmentMarksEntryActivity marks = app.followTo(AssignmentMarksEntryActivity.class);
        List<EditText> fields = editTexts(marks.findViewById(R.id.layoutMarksEntry));
        // One field per marked question of the submission.
        assertEquals(3, fields.size());

        // more than the assignment's 15 marks: the warning shows and Save sends nothing
        fields.get(0).setText("9");
        // setText fires the form's text watchers at once, so the warning can be checked with no
        // settle: 9 plus the other two questions passes 15.
        assertEquals(View.VISIBLE, marks.findViewById(R.id.tvErrorExceeded).getVisibility());
        app.click(R.id.btnSave);
        // The first question still holds its stored 4, so the refused Save posted nothing.
        assertEquals(4.0, submission(1).path("marks").get(0).path("marks").asDouble(), 0.001);

        fields.get(0).setText("5");
        // typed as ".5" first: the lone point counts as no mark yet
        fields.get(1).setText(".");
        // The lone "." counts as 0, so the total is 5 + 0 + 5 (the untouched third field) = 10.00.
        assertEquals("10.00", ((TextView) marks.findViewById(R.id.tvTotalMarks)).getText().toString());
        fields.get(1).setText("4.5");
        app.click(R.id.btnSave);
        assertEquals("Marks updated", AppDriver.lastToast());
        assertTrue(marks.isFinishing());
        // 101 is the result code the marks form returns to its caller after a save.
        assertEquals(101, shadowOf(marks).getResultCode());
        JsonNode saved = submission(1).path("marks");
        assertEquals(5.0, saved.get(0).path("marks").asDouble(), 0.001);
        assertEquals(4.5, saved.get(1).path("marks").asDouble(), 0.001);
        // The third field was never edited, yet its 5 is sent back with the other two.
        assertEquals(5.0, saved.get(2).path("marks").asDouble(), 0.001);
    }

    /**
     * Faculty answers a pending re-evaluation of a one-row PDF submission and gives new marks,
     * then the student sees the answer in the marks popup.
     */
    @Test
    public void facultyAnswersAReevaluationOfAPdfSubmission() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        // the student asked to re-check his PDF answer sheet (given 4, expects 6)
        int subId = pdfSubmission();
        // isReevaluated false keeps the request pending, which the list counts as "1 Reevaluation
        // Pending".
        ObjectNode request = Store.obj().put("submissionAssignmentId", subId).put("isReevaluated", false);
        // A null questionNo is how the PDF's single total row is addressed; newMarks starts at 0
        // until the faculty answers.
        request.putArray("reevaluationRequestQuestionList").addObject().putNull("questionNo").put("oldMarks", 4.0)
                .put("expectedMarks", 6.0).put("newMarks", 0.0).put("requestReason", "Loop output is correct");
        // insert assigns reevaluationRequestId, and the lookups by id 1 further down depend on
        // this being the table's first row.
        Store.get().insert("reevaluationRequests", "reevaluationRequestId", request);

        // The list opens only after the insert, so its pending count includes the new request.
        app.menu("offlineAssignmentList");
        assertTrue(AppDriver.describe(app.current()).contains("1 Reevaluation Pending"));
        app.click("Streams Exercise Sheet");
        app.followTo(AssignmentSubmittedStudActivity.class);
        app.click("Sana Student");
        AssignmentAnswersActivity answers = app.followTo(AssignmentAnswersActivity.class);
        // With a pending request the marks button reads "Reevaluation" and not "Update Marks".
        assertEquals("Reevaluation", ((TextView) answers.findViewById(R.id.btnUpdateMarks)).getText().toString());
        app.click(R.id.btnUpdateMarks);
        AssignmentMarksEntryActivity marks = app.followTo(AssignmentMarksEntryActivity.class);
        String form = AppDriver.describe(marks);
        assertTrue(form, form.contains("Loop output is correct"));
        // describe joins the texts with ", ", so this fixes the order of labels and values; the
        // null question number shows as "Total Marks", never as the word "null".
        assertTrue(form, form.contains("Total Marks, Given Marks, 4.00, Expected Marks, 6.00, Reason, Loop output is correct") && !form.contains("null"));

        // a response is required
        EditText response = marks.findViewById(R.id.etResponse);
        app.click(R.id.btnSave);
        assertEquals("Required", String.valueOf(response.getError()));
        // The refused Save left the request unanswered.
        assertFalse(Store.get().byId("reevaluationRequests", "reevaluationRequestId", 1).path("isReevaluated").asBoolean());

        ((EditText) marks.findViewById(R.id.etNewMarks)).setText("5.5");
        response.setText("Rechecked, half a mark more");
        app.click(R.id.btnSave);
        assertEquals("Reevaluation updated", AppDriver.lastToast());
        ObjectNode stored = Store.get().byId("reevaluationRequests", "reevaluationRequestId", 1);
        assertTrue(stored.path("isReevaluated").asBoolean());
        assertEquals("Rechecked, half a mark more", stored.path("reevaluationRequestQuestionList").get(0).path("facultyResponse").asText());
        // The accepted new mark, 5.5, replaces the submission's first mark row.
        assertEquals(5.5, submission(subId).path("marks").get(0).path("marks").asDouble(), 0.001);

        // the student taps his marks and opens the answer under the PDF's one row
        app.menu("logout");
        app.startAndLogin("Student");
        app.menu("myOfflineAssignmentList");
        clickInRow(app.current().findViewById(R.id.recyclerListAssignment), "Streams Exercise Sheet", "View Submission");
        // settle lets the work queued by the row click finish before the started screen is
        // followed.
        app.settle();
        app.followTo(AssignmentAnswersActivity.class);
        // The marks text ("out of 25") opens a popup that holds the re-evaluation icon.
        app.click("out of 25");
        // The popup is a dialog, so its views are searched from the latest dialog's decor view and
        // not from the activity.
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        popup.findViewById(R.id.img_reevaluation).performClick();
        String marksShown = AppDriver.lastDialog();
        // each figure and the reason under its word, the response under its heading
        assertTrue(marksShown, marksShown.contains("Updated Marks, 5.50, Expected Marks, 6.00, Faculty Response, Rechecked, half a mark more, "
                + "Given Marks, 4.00, Reason, Loop output is correct"));
    }

    /**
     * A role with no app menus gets a refusal dialog for the assignment list, and dismissing it
     * closes the screen.
     */
    @Test
    public void staffWithoutThePermissionAreRefusedTheList() {
        AppDriver app = new AppDriver();
        // the institute gave the employee no app menus: his drawer offers the default ones
        ((ObjectNode) Store.get().config("modules")).putArray("Employee");
        app.startAndLogin("Employee");
        app.menu("offlineAssignmentList");
        // lastDialog is used as the assertion message so a failure shows what the dialog said.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission to access Assignment"));
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();
        // Dismissing the refusal finishes the list activity.
        assertTrue(app.current().isFinishing());
    }

    /**
     * The student uploads a PDF: an oversized file is refused, and of two picked files only the
     * first is stored. After Submit the faculty's marks form for that PDF has a single row.
     */
    @Test
    public void studentUploadsAPdfAnswerSheet() throws IOException {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        app.menu("myOfflineAssignmentList");
        Activity list = app.current();
        clickInRow(list.findViewById(R.id.recyclerListAssignment), "Streams Exercise Sheet", "Add Submission");
        app.settle();
        AssignmentAnswersActivity answers = app.followTo(AssignmentAnswersActivity.class);
        // dialogWith is used because other dialogs may be open at the same time; this notice has
        // to be dismissed before the Add button can be reached.
        dialogWith("You have only one chance to submit your answer sheet within time.").dismiss();

        // a PDF over 20 MB is refused before it is sent
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.pdf");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength makes the file 21 × 1024 × 1024 = 22,020,096 bytes without writing data,
            // which is over the 20 MB limit.
            f.setLength(21L * 1024 * 1024);
        }
        pickPdf(app, answers, new Intent().setData(Uri.fromFile(big)));
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("PDF size is too large"));
        // Only the submission that was already in the table remains, so the refused PDF created no
        // row.
        assertEquals(1, Store.get().table("assignmentSubmissions").size());

        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answers.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // A minimal PDF header and trailer around a marker line that is read back from the
            // stored file below.
            out.write("%PDF-1.4\n% answer sheet\n%%EOF\n".getBytes("UTF-8"));
        }
        // two PDFs picked at once: the first one is the answer sheet
        ClipData two = ClipData.newRawUri("", Uri.fromFile(pdf));
        two.addItem(new ClipData.Item(Uri.fromFile(big)));
        Intent picked = new Intent();
        picked.setClipData(two);
        pickPdf(app, answers, picked);
        // Submissions for assignment 3, the Streams sheet, are looked up by Store.is on
        // offlineassignmentId.
        ObjectNode sub = Store.get().first("assignmentSubmissions", r -> Store.is(r, "offlineassignmentId", 3));
        assertNotNull(sub);
        // Only one PDF is recorded, so the large second item was not uploaded.
        assertEquals(1, sub.path("pdfs").size());
        assertEquals(1, Store.intOf(sub, "studentId").intValue());
        String path = sub.path("pdfs").get(0).path("value").asText();
        // The stored path is relative; the uploaded bytes sit under the "DEMO/" folder in Store's
        // files.
        assertTrue(new String(Store.get().file("DEMO/" + path), "UTF-8").contains("answer sheet"));
        // Add is hidden after the single allowed upload.
        assertEquals(View.GONE, answers.findViewById(R.id.btnAdd).getVisibility());

        app.click(R.id.btnSubmit);
        assertEquals(101, shadowOf(answers).getResultCode());

        // the faculty's first marking of the PDF: one "Total Marks" row, counted as one
        app.menu("logout");
        app.startAndLogin("Faculty");
        app.menu("offlineAssignmentList");
        app.click("Streams Exercise Sheet");
        app.followTo(AssignmentSubmittedStudActivity.class);
        app.click("Sana Student");
        app.followTo(AssignmentAnswersActivity.class);
        app.click("Update Marks");
        AssignmentMarksEntryActivity marks = app.followTo(AssignmentMarksEntryActivity.class);
        // A PDF submission gets one marks field instead of one per question.
        assertEquals(1, editTexts(marks.findViewById(R.id.layoutMarksEntry)).size());
        // shownTexts of the parent row returns its visible texts in order, so the question count
        // reads as 1.
        assertEquals(Arrays.asList("Questions", "1"), AppDriver.shownTexts((View) marks.findViewById(R.id.tvTotalQuestion).getParent()));
    }

    /**
     * The student picks question 2 of a marked submission and asks for re-evaluation; a missing
     * reason is refused, and the stored request carries the old mark copied from the submission.
     */
    @Test
    public void studentAsksForReevaluationOfAMarkedQuestion() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        app.menu("myOfflineAssignmentList");
        clickInRow(app.current().findViewById(R.id.recyclerListAssignment), "OOP Case Study", "View Submission");
        app.settle();
        AssignmentAnswersActivity answers = app.followTo(AssignmentAnswersActivity.class);
        assertTrue(AppDriver.describe(answers).contains("12.50"));
        app.click(R.id.btnRequestReevaluation);
        ReevaluationRequestFormActivity form = app.followTo(ReevaluationRequestFormActivity.class);

        // no question chosen yet
        ShadowDialog.getLatestDialog().dismiss();
        app.click(R.id.btnSubmit);
        assertEquals("Please add Questions", AppDriver.lastToast());

        app.click(R.id.btnAdd);
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // layoutAllMarks holds one row per marked question, so child 1 is the second question;
        // clicking its "2" selects it.
        clickText(((ViewGroup) popup.findViewById(R.id.layoutAllMarks)).getChildAt(1), "2");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Are you sure to reevaluate Question 2 ?"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.settle();

        // the reason is required
        ((EditText) form.findViewById(R.id.etExpectedMarks)).setText("5");
        app.click(R.id.btnSubmit);
        EditText reason = form.findViewById(R.id.etReason);
        assertEquals("Required", String.valueOf(reason.getError()));
        // The table stays empty, so a request without a reason is never sent.
        assertTrue(Store.get().table("reevaluationRequests").isEmpty());

        reason.setText("Both classes are modelled");
        app.click(R.id.btnSubmit);
        assertEquals(101, shadowOf(form).getResultCode());
        ObjectNode request = Store.get().first("reevaluationRequests", r -> Store.is(r, "submissionAssignmentId", 1));
        assertNotNull(request);
        JsonNode q = request.path("reevaluationRequestQuestionList").get(0);
        assertEquals(2, q.path("questionNo").asInt());
        // oldMarks is question 2's given mark, 3.5, taken from the submission and not typed in.
        assertEquals(3.5, q.path("oldMarks").asDouble(), 0.001);
        assertEquals(5.0, q.path("expectedMarks").asDouble(), 0.001);
        assertEquals("Both classes are modelled", q.path("requestReason").asText());
    }

    /**
     * The row seeded by pdfSubmission is inserted before login, so the student's list offers "View
     * Submission" for the Streams sheet.
     */
    @Test
    public void studentAsksForReevaluationOfAPdfAnswer() {
        AppDriver app = new AppDriver();
        pdfSubmission();
        app.startAndLogin("Student");
        app.menu("myOfflineAssignmentList");
        clickInRow(app.current().findViewById(R.id.recyclerListAssignment), "Streams Exercise Sheet", "View Submission");
        app.settle();
        app.followTo(AssignmentAnswersActivity.class);
        app.click(R.id.btnRequestReevaluation);
        ReevaluationRequestFormActivity form = app.followTo(ReevaluationRequestFormActivity.class);
        // the PDF's one row has no question number: it is asked for as the total marks
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The PDF's only row is child 0, and its "4.00" is the mark that gets tapped.
        clickText(((ViewGroup) popup.findViewById(R.id.layoutAllMarks)).getChildAt(0), "4.00");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Are you sure to reevaluate Total Marks ?"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.settle();
        String shown = AppDriver.describe(form);
        // The form shows the given mark under the "Total Marks" label, never "null", for a row
        // without a question number.
        assertTrue(shown, shown.contains("Given Marks, 4.00, Total Marks") && !shown.contains("null"));
    }

    // ------------------------------------------------------------------ helpers

    /** A PDF answer sheet of Sana's, marked 4 in one "Total Marks" row, which has no question number; returns its id. */
    private static int pdfSubmission() {
        // Assignment 3 and student 1 tie this row to the Streams sheet and to the student who logs
        // in.
        ObjectNode sub = Store.obj().put("offlineassignmentId", 3).put("studentId", 1).put("userId", 106)
                .put("instituteId", 1).put("submissionTime", "2024-01-02").put("submissionTimeStr", "10:00 AM");
        sub.putArray("images");
        sub.putArray("pdfs").addObject().put("id", "3").put("value", "assignments/3/sub2/3.pdf");
        // The single marks entry has no questionNo, which the screens show as "Total Marks".
        sub.putArray("marks").addObject().put("marks", 4.0);
        // insert returns the stored row with its new submissionAssignmentId, which is read back as
        // an int.
        return Store.intOf(Store.get().insert("assignmentSubmissions", "submissionAssignmentId", sub), "submissionAssignmentId");
    }

    private static ObjectNode submission(int id) {
        // Reads a submission back by id from Store, showing what the app has saved so far.
        return Store.get().byId("assignmentSubmissions", "submissionAssignmentId", id);
    }

    /** Answers the answers screen's PDF picker with the given result, as the device's picker would. */
    private static void pickPdf(AppDriver app, Activity answers, Intent picked) {
        app.click(R.id.btnAdd);
        // Tapping Add starts the picker for a result; getNextStartedActivityForResult takes that
        // request from the queue and receiveResult delivers the picked intent to the screen's
        // result handler.
        Intent picker = shadowOf(answers).getNextStartedActivityForResult().intent;
        shadowOf(answers).receiveResult(picker, Activity.RESULT_OK, picked);
        // settle runs the work queued by the result, such as the size check or the upload, before
        // the caller asserts.
        app.settle();
    }

    /** The shown dialog that holds the given text (dialogs of a screen can overlap). */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can still list dialogs that are closed, so isShowing leaves those
            // out.
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        throw new AssertionError("no dialog with \"" + text + "\"");
    }

    /**
     * Collects EditTexts depth-first in layout order, so index 0 is the first field on screen.
     */
    private static List<EditText> editTexts(View view) {
        List<EditText> out = new ArrayList<>();
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(editTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Clicks the button of the given text in the list row that shows rowText. */
    private static void clickInRow(ViewGroup recycler, String rowText, String button) {
        // Only rows the RecyclerView has laid out are its children, and the class's tall-screen
        // qualifier keeps every row laid out.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (find(row, rowText) != null) {
                clickText(row, button);
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    private static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\"");
        }
        // The matched text may sit in a view that is not clickable, so the loop climbs to the
        // nearest clickable ancestor and stops at the root, whose parent is not a View.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

}
