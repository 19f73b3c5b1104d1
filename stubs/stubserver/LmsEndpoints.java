/*
 * Registers request handlers on a StubServer, some of them under both the student and the open-LMS
 * paths through lms, and answers each one from Store tables reached through db(). A handler reads
 * its query or multipart parameters, looks up rows by id, changes them in place or inserts new
 * ones, and builds its reply by picking fields of a row and adding derived values such as counts,
 * epoch times and subscription status. Dates and 12-hour times are kept as text in the rows and
 * parsed back by time and dateTime whenever a reply is built.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import static stubserver.Store.arr;
import static stubserver.Store.bool;
import static stubserver.Store.contains;
import static stubserver.Store.date;
import static stubserver.Store.dbl;
import static stubserver.Store.dmy;
import static stubserver.Store.intOf;
import static stubserver.Store.is;
import static stubserver.Store.iso;
import static stubserver.Store.obj;
import static stubserver.Store.pick;
import static stubserver.Store.text;
import static stubserver.Store.today;

/**
 * Assignments (plus R/getAssignments), LMS lectures, live
 * classes, open LMS (plus the open_lms home, subscriptions and invoice calls) and
 * the video-library server (served here under the institute's vidLibUrl, /vidlib). Also the
 * two calls of screens that were missing from the app: S/getLectureDetails (lecture tab view) and
 * S/searchLectureLabels (LMS topics), each with its /open_lms twin.
 * Subscriptions, coins (referCoins less coinSpends), labels and invoices live in the student app's
 * tables (StudentAppEndpoints), so both screens see the same data. Vimeo (player.vimeo.com) is an
 * outside service and is not answered. A payment is never reported as made: invoices stay UNPAID.
 */
public final class LmsEndpoints {

    /** Path of the video-library server (the institutes' vidLibUrl is http://127.0.0.1:18080/vidlib). */
    static final String VIDLIB = "/vidlib";

    private static final DateTimeFormatter TIME_12 = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("hh:mm a").toFormatter(Locale.ENGLISH);
    private static final DateTimeFormatter TIME_12_SHORT = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("h:mm a").toFormatter(Locale.ENGLISH);

    private LmsEndpoints() {
    }

    public static void register(StubServer s) {
        String e = StubServer.CONTEXT;
        String st = e + "/rest/student";
        // assignments (and R/getAssignments)
        s.registerRole("/getAssignments", req -> assignments(req, false));
        s.registerRole("/getMyAssignments", req -> assignments(req, true));
        s.registerRole("/getAssignmentAnswer", LmsEndpoints::assignmentAnswers);
        s.registerRole("/getSubmissionAnswers", LmsEndpoints::submissionAnswers);
        s.registerRole("/saveStuAssignmentAnswer", LmsEndpoints::saveAnswer);
        s.registerRole("/updateSubmissionImage", LmsEndpoints::updateSubmissionImage);
        s.registerRole("/deleteStudentAssignmentSubmission", LmsEndpoints::deleteSubmission);
        s.registerRole("/saveReevaluationRequest", LmsEndpoints::saveReevaluationRequest);
        s.registerRole("/prepareStudentAssignmentMarksEntry", LmsEndpoints::marksEntry);
        s.registerRole("/saveStudentAssignmentMarks", LmsEndpoints::saveMarks);
        s.registerRole("/updateReevaluationRequest", LmsEndpoints::updateReevaluationRequest);
        // LMS lectures: S and O twins
        lms(s, st, "/getAddedLectureData", req -> lectureData(req, null));
        lms(s, st, "/getLectureNotes", req -> lectureData(req, "notesId"));
        lms(s, st, "/getLectureTest", req -> lectureData(req, "testId"));
        lms(s, st, "/getLectureVideoCommon", req -> lectureData(req, "videoId"));
        lms(s, st, "/lmsBookmarkList", LmsEndpoints::bookmarkList);
        lms(s, st, "/addLmsBookmark", req -> bookmark(req, true));
        lms(s, st, "/removeLmsBookmark", req -> bookmark(req, false));
        lms(s, st, "/addUpdateLikeLms", LmsEndpoints::like);
        lms(s, st, "/addUpdateRateReview", LmsEndpoints::rateReview);
        s.registerRole("/getLectureVideoByVideoId", LmsEndpoints::myComment);
        s.registerOpenLms("/getLectureVideoByVideoId", LmsEndpoints::myComment);
        lms(s, st, "/lmsCommentList", LmsEndpoints::commentList);
        lms(s, st, "/updateViewCountLetcureData", LmsEndpoints::updateViewCount);
        lms(s, st, "/lectureSubscriptionByCoin", LmsEndpoints::subscribeByCoin);
        lms(s, st, "/getLectureAndStudentCoins", LmsEndpoints::lectureAndCoins);
        lms(s, st, "/getLectureDetails", LmsEndpoints::lectureDetails);
        lms(s, st, "/searchLectureLabels", LmsEndpoints::searchLectureLabels);
        s.registerOpenLms("/getStudentSubscribedLecture", LmsEndpoints::subscribedLectures);
        // live classes
        s.registerRole("/saveLiveStream", LmsEndpoints::saveLiveStream);
        s.registerRole("/todayLiveStreamingList", req -> liveStreamList(req, true));
        s.registerRole("/oldLiveStreamingList", req -> liveStreamList(req, false));
        s.registerRole("/getLiveStreamDoubtsNew", LmsEndpoints::doubts);
        s.registerRole("/updateDoubtsStatus", LmsEndpoints::updateDoubtStatus);
        s.registerRole("/saveLiveStreamDoubtNew", LmsEndpoints::saveDoubt);
        s.registerRole("/userJoinLiveStreaming", req -> joinLeave(req, true));
        s.registerRole("/userLeftLiveStreaming", req -> joinLeave(req, false));
        s.registerRole("/checkStreamingActualEndTime", LmsEndpoints::actualEndTime);
        s.registerRole("/getLiveStreamingSinglePartDto", LmsEndpoints::singlePart);
        s.registerRole("/getVideoMessage", LmsEndpoints::videoMessage);
        s.registerRole("/checkMeetguruShouldStart", LmsEndpoints::videoMessage);
        // open LMS
        s.registerOpenLms("/getLmsLabelForPublicUser", LmsEndpoints::labelsForPublicUser);
        s.registerOpenLms("/assignLabelToPublicUser", req -> goal(req, true));
        s.registerOpenLms("/removeLabelFromPublicUser", req -> goal(req, false));
        s.registerOpenLms("/getCourseListOfOpenLms", LmsEndpoints::openLmsCourses);
        s.registerOpenLms("/getPublicUserForRegistration", LmsEndpoints::registrationCommand);
        s.registerOpenLms("/restRegisterPublicUser", LmsEndpoints::registerPublicUser);
        s.registerOpenLms("/profile", LmsEndpoints::profile);
        s.registerOpenLms("/getStudSubscribedLabel", LmsEndpoints::subscribedLabels);
        s.registerOpenLms("/dashContentTypes", LmsEndpoints::dashContentTypes);
        s.registerOpenLms("/getDashboardData", LmsEndpoints::dashboardData);
        s.registerOpenLms("/getCourseListOfOpenLmsDashboard", LmsEndpoints::dashboardCourses);
        // the open-LMS invoice calls answer like the student app's (same invoices table, never paid)
        s.registerOpenLms("/createInstInvoiceOrderStud", StudentAppEndpoints::createInvoiceOrder);
        s.registerOpenLms("/invPostPaymentHandler", req -> StudentAppEndpoints.invoiceStatus(req, "iiid"));
        s.registerOpenLms("/invPostPaymentHandlerPaytm", req -> StudentAppEndpoints.invoiceStatus(req, "instInvoiceId"));
        // video-library server (bearer = the app's encrypted video-library token)
        s.register(VIDLIB + "/rest/student/playVideo", LmsEndpoints::playVideo, false);
        s.register(VIDLIB + "/rest/student/getRestVideos", LmsEndpoints::restVideos, false);
    }

    /** The same handler at S (/eis/rest/student) and O (/eis/open_lms). */
    private static void lms(StubServer s, String studentBase, String suffix, Handler h) {
        s.register(studentBase + suffix, h, true);
        s.registerOpenLms(suffix, h);
    }

    private static Store db() {
        return Store.get();
    }

    // =================================================================== shared helpers

    static boolean isStudent(Request req) {
        return "Student".equals(req.role());
    }

    static boolean isPublicUser(Request req) {
        return "Public_User".equals(req.role());
    }

    /** Batch ids of the student's admission. */
    static Set<String> studentBatchIds(Request req) {
        Set<String> ids = new HashSet<>();
        ObjectNode st = CommonEndpoints.studentOf(req);
        if (st != null) {
            for (JsonNode id : st.path("batchIds")) {
                ids.add(id.asText());
            }
        }
        return ids;
    }

    static String userName(Object userId) {
        ObjectNode u = db().byId("users", "userId", userId);
        return u == null ? null : text(u, "name");
    }

    static String batchName(Object batchId) {
        ObjectNode b = db().byId("batches", "batchId", batchId);
        return b == null ? null : text(b, "batchName");
    }

    static LocalTime time(String t) {
        if (t == null || t.trim().isEmpty()) {
            return null;
        }
        for (DateTimeFormatter f : new DateTimeFormatter[]{TIME_12, TIME_12_SHORT, DateTimeFormatter.ofPattern("H:mm")}) {
            try {
                return LocalTime.parse(t.trim(), f);
            } catch (Exception ignored) {
                // next pattern
            }
        }
        return null;
    }

    static String time12(LocalTime t) {
        return t == null ? null : t.format(TIME_12);
    }

    static LocalDateTime dateTime(JsonNode row, String dateField, String timeField) {
        LocalDate d = date(row, dateField);
        if (d == null) {
            return null;
        }
        LocalTime t = time(text(row, timeField));
        return d.atTime(t == null ? LocalTime.MIDNIGHT : t);
    }

    static long epoch(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String dmyTime(LocalDateTime t) {
        return t == null ? null : dmy(t.toLocalDate()) + " " + time12(t.toLocalTime());
    }

    static LabelsAndFiles multipart(Request req) {
        return new LabelsAndFiles(req);
    }

    /** Fields (the form's and the multipart body's) and files of a request. */
    static final class LabelsAndFiles {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        LabelsAndFiles(Request req) {
            fields.putAll(req.params);
            for (Map.Entry<String, BaseEndpoints.Part> e : BaseEndpoints.parseMultipart(req.contentType, req.body).entrySet()) {
                if (e.getValue().fileName != null) {
                    files.put(e.getKey(), e.getValue().data);
                    fileNames.put(e.getKey(), e.getValue().fileName);
                } else {
                    fields.put(e.getKey(), e.getValue().text().trim());
                }
            }
        }

        Integer intField(String name) {
            String v = fields.get(name);
            return v == null || v.trim().isEmpty() || "null".equals(v.trim()) ? null : Integer.valueOf(v.trim());
        }
    }

    /** Stores an uploaded file under the file host (U/<icode>/<rel>) and returns rel. */
    static String storeFile(Request req, String rel, byte[] content) {
        ObjectNode inst = CommonEndpoints.institute(req.instituteId());
        db().putFile(text(inst, "instCode") + "/" + rel, content);
        return rel;
    }

    // =================================================================== assignments

    /** GET R/getAssignments | R/getMyAssignments: start, noOfRows -> List<OfflineAssignmentDto>. */
    static Response assignments(Request req, boolean mine) {
        final Integer instId = req.instituteId();
        final Integer me = req.userId();
        final boolean student = isStudent(req);
        final Set<String> batchIds = student ? studentBatchIds(req) : null;
        List<ObjectNode> rows = db().find("offlineAssignments", r -> is(r, "instituteId", instId)
                && (!student || batchIds.contains(text(r, "batchId")))
                && (student || !mine || is(r, "facultyUserId", me)));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "dateStr"), Comparator.nullsLast(Comparator.reverseOrder())));
        ObjectNode st = student ? CommonEndpoints.studentOf(req) : null;
        ArrayNode out = arr();
        for (ObjectNode a : CommonEndpoints.page(rows, req.intParam("start"), req.intParam("noOfRows"))) {
            out.add(assignmentDto(a, st));
        }
        return Response.json(out);
    }

    static ObjectNode assignmentDto(ObjectNode a, ObjectNode student) {
        ObjectNode o = pick(a, "offlineassignmentId", "name", "facultyUserId", "questionUploadPath", "answerSheetUploadPath",
                "questions", "resubmissionCount", "gracePeriod", "instituteId", "questionCount", "totalMark",
                "isDownloadQuestion", "isDownloadAnswer", "isPdf");
        o.put("batchName", batchName(text(a, "batchId")));
        o.put("facultyName", userName(text(a, "facultyUserId")));
        o.put("dateStr", dmy(date(a, "dateStr")));
        o.put("timeStr", text(a, "timeStr"));
        LocalDateTime start = dateTime(a, "startDate", "startTime");
        if (start != null) {
            o.put("startDateTime", epoch(start));
        }
        final Integer aid = intOf(a, "offlineassignmentId");
        List<ObjectNode> subs = db().find("assignmentSubmissions", r -> is(r, "offlineassignmentId", aid)
                && (student == null || is(r, "studentId", intOf(student, "studentId"))));
        o.put("totalSubmission", subs.size());
        StringBuilder ids = new StringBuilder();
        int pending = 0;
        int requests = 0;
        for (ObjectNode sub : subs) {
            ids.append(ids.length() == 0 ? "" : ",").append(text(sub, "submissionAssignmentId"));
            final Integer sid = intOf(sub, "submissionAssignmentId");
            pending += db().count("reevaluationRequests", r -> is(r, "submissionAssignmentId", sid) && !bool(r, "isReevaluated"));
            requests += db().count("reevaluationRequests", r -> is(r, "submissionAssignmentId", sid));
        }
        o.put("submissionIds", ids.toString());
        o.put("totalPendingReevaluation", pending);
        o.put("reevaluationCount", requests);
        return o;
    }

    /** The submission row with its assignment's names: OfflineAssignmentAnswerDto. */
    static ObjectNode answerDto(ObjectNode sub) {
        ObjectNode a = db().byId("offlineAssignments", "offlineassignmentId", intOf(sub, "offlineassignmentId"));
        ObjectNode o = pick(sub, "offlineassignmentId", "studentId", "submissionAssignmentId");
        ObjectNode st = db().byId("students", "studentId", intOf(sub, "studentId"));
        o.put("regNo", text(st, "regNo"));
        o.put("studentName", text(st, "name"));
        o.put("facultyName", a == null ? null : userName(text(a, "facultyUserId")));
        o.put("submissionTimeStr", dmy(date(sub, "submissionTime")) + " " + String.valueOf(text(sub, "submissionTimeStr")));
        o.put("batchName", a == null ? null : batchName(text(a, "batchId")));
        o.put("assignmentName", text(a, "name"));
        o.put("questionCount", intOf(a, "questionCount"));
        o.put("totalMark", a == null ? null : (int) dbl(a, "totalMark"));
        o.set("imagesPath", sub.path("images").isArray() ? sub.get("images").deepCopy() : arr());
        o.set("pdfsPath", sub.path("pdfs").isArray() ? sub.get("pdfs").deepCopy() : arr());
        o.put("isPdf", sub.path("pdfs").size() > 0);
        o.set("marks", marksOf(sub));
        o.set("reevaluationRequests", reevaluationsOf(intOf(sub, "submissionAssignmentId")));
        o.put("reevaluationCount", 1);
        return o;
    }

    static ArrayNode marksOf(ObjectNode sub) {
        ArrayNode marks = arr();
        for (JsonNode m : sub.path("marks")) {
            ObjectNode mo = marks.addObject();
            mo.put("submissionAssignmentId", intOf(sub, "submissionAssignmentId"));
            if (m.hasNonNull("questionNumber")) {
                mo.put("questionNumber", m.get("questionNumber").asInt());
            } else {
                mo.putNull("questionNumber");
            }
            mo.put("marks", m.path("marks").asDouble());
        }
        return marks;
    }

    static ArrayNode reevaluationsOf(final Integer submissionId) {
        ArrayNode out = arr();
        for (ObjectNode r : db().find("reevaluationRequests", r -> is(r, "submissionAssignmentId", submissionId))) {
            out.add(pick(r, "reevaluationRequestId", "submissionAssignmentId", "isReevaluated", "reevaluationRequestQuestionList"));
        }
        return out;
    }

    /** GET R/getAssignmentAnswer: start, noOfRows, offlineassignmentId -> List<OfflineAssignmentAnswerDto>. */
    static Response assignmentAnswers(Request req) {
        final Integer aid = req.intParam("offlineassignmentId");
        List<ObjectNode> subs = db().find("assignmentSubmissions", r -> is(r, "offlineassignmentId", aid));
        ArrayNode out = arr();
        for (ObjectNode sub : CommonEndpoints.page(subs, req.intParam("start"), req.intParam("noOfRows"))) {
            out.add(answerDto(sub));
        }
        return Response.json(out);
    }

    /** GET R/getSubmissionAnswers: submissionAssignmentId -> OfflineAssignmentAnswerDto. */
    static Response submissionAnswers(Request req) {
        Integer subId = req.intParam("submissionAssignmentId");
        if (subId == null || subId == 0) {
            // a first submission: nothing uploaded yet
            return Response.json(obj());
        }
        ObjectNode sub = db().byId("assignmentSubmissions", "submissionAssignmentId", subId);
        if (sub == null) {
            return Response.error("Submission not found");
        }
        return Response.json(answerDto(sub));
    }

    /**
     * multipart R/saveStuAssignmentAnswer: answerImageUpload | answerPdfUpload, seqNo,
     * [submissionAssignmentId], [offlineassignmentId], [studentId] -> OfflineAssignmentAnswerDto.
     * A first upload opens a new submission; later pages are added to it.
     */
    static Response saveAnswer(Request req) {
        LabelsAndFiles mp = multipart(req);
        boolean pdf = mp.files.containsKey("answerPdfUpload");
        byte[] file = pdf ? mp.files.get("answerPdfUpload") : mp.files.get("answerImageUpload");
        if (file == null) {
            return Response.error("Answer file not received");
        }
        ObjectNode sub = db().byId("assignmentSubmissions", "submissionAssignmentId", mp.intField("submissionAssignmentId"));
        if (sub == null) {
            Integer aid = mp.intField("offlineassignmentId");
            ObjectNode a = db().byId("offlineAssignments", "offlineassignmentId", aid);
            if (a == null) {
                return Response.error("Assignment not found");
            }
            ObjectNode st = CommonEndpoints.studentOf(req);
            Integer studentId = st != null ? intOf(st, "studentId") : mp.intField("studentId");
            final Integer sId = studentId;
            int done = db().count("assignmentSubmissions", r -> is(r, "offlineassignmentId", aid) && is(r, "studentId", sId));
            if (a.hasNonNull("resubmissionCount") && done >= intOf(a, "resubmissionCount")) {
                return Response.error("You have only " + intOf(a, "resubmissionCount") + " chance to submit your answer sheet.");
            }
            sub = obj();
            sub.put("offlineassignmentId", aid);
            sub.put("studentId", studentId);
            sub.put("userId", req.userId());
            sub.put("instituteId", req.instituteId());
            sub.put("submissionTime", iso(today()));
            sub.put("submissionTimeStr", time12(LocalTime.now()));
            sub.putArray("images");
            sub.putArray("pdfs");
            sub.putArray("marks");
            db().insert("assignmentSubmissions", "submissionAssignmentId", sub);
        }
        Integer subId = intOf(sub, "submissionAssignmentId");
        ArrayNode list = (ArrayNode) sub.withArray(pdf ? "pdfs" : "images");
        long uploadId = db().nextId("assignmentUploads", "uploadId");
        // named by the upload id: the app sends seqNo 1 for every PDF of a submission
        String rel = storeFile(req, "assignments/" + text(sub, "offlineassignmentId") + "/sub" + subId + "/" + uploadId
                + (pdf ? ".pdf" : ".jpg"), file);
        db().table("assignmentUploads").add(obj().put("uploadId", uploadId).put("submissionAssignmentId", subId));
        list.addObject().put("id", String.valueOf(uploadId)).put("value", rel);
        return Response.json(answerDto(sub));
    }

    /** multipart R/updateSubmissionImage: imageFile, uploadId -> LabelValueBean of the replaced image. */
    static Response updateSubmissionImage(Request req) {
        LabelsAndFiles mp = multipart(req);
        byte[] file = mp.files.get("imageFile");
        String uploadId = mp.fields.get("uploadId");
        if (file == null || uploadId == null) {
            return Response.error("Image not received");
        }
        for (ObjectNode sub : db().table("assignmentSubmissions")) {
            for (JsonNode img : sub.path("images")) {
                if (uploadId.equals(img.path("id").asText())) {
                    String rel = storeFile(req, "assignments/" + text(sub, "offlineassignmentId") + "/sub"
                            + text(sub, "submissionAssignmentId") + "/checked-" + uploadId + "-" + System.currentTimeMillis() + ".jpg", file);
                    ((ObjectNode) img).put("value", rel);
                    return Response.json(obj().put("id", uploadId).put("value", rel));
                }
            }
        }
        return Response.error("Image not found");
    }

    /** POST R/deleteStudentAssignmentSubmission: submissionAssignmentId -> "true" (the answer pages are removed). */
    static Response deleteSubmission(Request req) {
        ObjectNode sub = db().byId("assignmentSubmissions", "submissionAssignmentId", req.intParam("submissionAssignmentId"));
        if (sub == null) {
            return Response.text("false");
        }
        sub.putArray("images");
        sub.putArray("pdfs");
        return Response.text("true");
    }

    /** POST R/saveReevaluationRequest: submissionAssignmentId, requestQuestions (JSON list). */
    static Response saveReevaluationRequest(Request req) throws Exception {
        Integer subId = req.intParam("submissionAssignmentId");
        ObjectNode sub = db().byId("assignmentSubmissions", "submissionAssignmentId", subId);
        if (sub == null) {
            return Response.error("Submission not found");
        }
        JsonNode questions = Store.MAPPER.readTree(String.valueOf(req.param("requestQuestions")));
        if (!questions.isArray() || questions.size() == 0) {
            return Response.error("Please add Questions");
        }
        ObjectNode r = obj();
        r.put("submissionAssignmentId", subId);
        r.put("isReevaluated", false);
        db().insert("reevaluationRequests", "reevaluationRequestId", r);
        ArrayNode list = r.putArray("reevaluationRequestQuestionList");
        for (JsonNode q : questions) {
            ObjectNode qo = ((ObjectNode) q).deepCopy();
            qo.put("reevaluationRequestId", intOf(r, "reevaluationRequestId"));
            if (!qo.hasNonNull("newMarks")) {
                qo.put("newMarks", 0.0); // not re-marked yet
            }
            qo.put("reevaluationRequestQuestionId", db().nextId("reevaluationQuestions", "reevaluationRequestQuestionId"));
            db().table("reevaluationQuestions").add(obj().put("reevaluationRequestQuestionId", intOf(qo, "reevaluationRequestQuestionId")));
            list.add(qo);
        }
        return Response.text("SUCCESS: Reevaluation requested");
    }

    /** GET R/prepareStudentAssignmentMarksEntry: submissionAssignmentId -> OfflineAssignmentMarksEntryDto. */
    static Response marksEntry(Request req) {
        ObjectNode sub = db().byId("assignmentSubmissions", "submissionAssignmentId", req.intParam("submissionAssignmentId"));
        if (sub == null) {
            return Response.error("Submission not found");
        }
        ObjectNode a = db().byId("offlineAssignments", "offlineassignmentId", intOf(sub, "offlineassignmentId"));
        ObjectNode dto = answerDto(sub);
        ObjectNode o = pick(dto, "submissionAssignmentId", "regNo", "studentName", "assignmentName", "questionCount",
                "imagesPath", "marks", "submissionTimeStr", "reevaluationRequests", "pdfsPath");
        o.put("questionPaperPath", text(a, "questionUploadPath"));
        o.put("answerSheetPath", text(a, "answerSheetUploadPath"));
        o.put("maxMark", a == null ? 0 : (int) dbl(a, "totalMark"));
        return Response.json(o);
    }

    /** POST R/saveStudentAssignmentMarks: assignmentMarks (JSON list of AddAssignmentMarksDto) -> "true". */
    static Response saveMarks(Request req) throws Exception {
        JsonNode marks = Store.MAPPER.readTree(String.valueOf(req.param("assignmentMarks")));
        if (!marks.isArray() || marks.size() == 0) {
            return Response.error("Marks not received");
        }
        Integer subId = intOf(marks.get(0), "submissionAssignmentId");
        ObjectNode sub = db().byId("assignmentSubmissions", "submissionAssignmentId", subId);
        if (sub == null) {
            return Response.error("Submission not found");
        }
        ArrayNode stored = sub.putArray("marks");
        for (JsonNode m : marks) {
            ObjectNode mo = stored.addObject();
            if (m.hasNonNull("questionNumber")) {
                mo.put("questionNumber", m.get("questionNumber").asInt());
            }
            mo.put("marks", m.path("marks").asDouble());
        }
        return Response.text("true");
    }

    /**
     * POST R/updateReevaluationRequest: reevaluationRequestJson -> "true"; the new marks of the
     * answered questions replace the submission's marks.
     */
    static Response updateReevaluationRequest(Request req) throws Exception {
        JsonNode in = Store.MAPPER.readTree(String.valueOf(req.param("reevaluationRequestJson")));
        ObjectNode r = db().byId("reevaluationRequests", "reevaluationRequestId", intOf(in, "reevaluationRequestId"));
        if (r == null) {
            return Response.error("Reevaluation request not found");
        }
        r.put("isReevaluated", true);
        r.set("reevaluationRequestQuestionList", in.path("reevaluationRequestQuestionList").deepCopy());
        ObjectNode sub = db().byId("assignmentSubmissions", "submissionAssignmentId", intOf(r, "submissionAssignmentId"));
        if (sub != null) {
            for (JsonNode q : in.path("reevaluationRequestQuestionList")) {
                for (JsonNode m : sub.path("marks")) {
                    if (java.util.Objects.equals(text(m, "questionNumber"), text(q, "questionNo")) && q.hasNonNull("newMarks")) {
                        ((ObjectNode) m).put("marks", q.get("newMarks").asDouble());
                    }
                }
            }
        }
        return Response.text("true");
    }

    // =================================================================== LMS lectures

    static ObjectNode lecture(Object id) {
        return db().byId("lmsLectures", "lmsLectureId", id);
    }

    /** A row of lectureSubscriptions (the student app's table, shared). */
    static ObjectNode subscriptionOf(Integer userId, Object lectureId) {
        return db().first("lectureSubscriptions", r -> is(r, "userId", userId) && is(r, "lmsLectureId", lectureId));
    }

    static boolean isFreeLecture(ObjectNode l) {
        return dbl(l, "charges") <= 0 && dbl(l, "coins") <= 0;
    }

    /** Subscribed (paid and not expired) or free. */
    static boolean subscribedOrFree(Integer userId, ObjectNode l) {
        if (isFreeLecture(l)) {
            return true;
        }
        ObjectNode sub = subscriptionOf(userId, intOf(l, "lmsLectureId"));
        return sub != null && "Current".equals(subStatus(sub));
    }

    /** "Expired" when the row says so or its expiryDate has passed, else "Current". */
    static String subStatus(ObjectNode sub) {
        LocalDate exp = date(sub, "expiryDate");
        return "Expired".equalsIgnoreCase(text(sub, "status")) || (exp != null && exp.isBefore(today())) ? "Expired" : "Current";
    }

    static List<ObjectNode> dataOfLecture(final Object lectureId) {
        List<ObjectNode> rows = db().find("lmsLectureData", r -> is(r, "lectureId", lectureId));
        rows.sort(Comparator.comparing((ObjectNode r) -> intOf(r, "seqNo"), Comparator.nullsLast(Comparator.naturalOrder())));
        return rows;
    }

    static boolean liked(Integer userId, String field, Object id) {
        ObjectNode l = db().first("lmsLikes", r -> is(r, "userId", userId) && is(r, field, id));
        return l != null && bool(l, "like");
    }

    static boolean bookmarked(Integer userId, String field, Object id) {
        return db().count("lmsBookmarks", r -> is(r, "userId", userId) && is(r, field, id)) > 0;
    }

    static ObjectNode myRating(Integer userId, String field, Object id) {
        return db().first("lmsRatings", r -> is(r, "userId", userId) && is(r, field, id));
    }

    /** LmsLectureDtoRest for the user. */
    static ObjectNode lectureDto(ObjectNode l, Integer userId) {
        final Integer lid = intOf(l, "lmsLectureId");
        ObjectNode o = pick(l, "lmsLectureId", "lectureName", "description", "photoPath", "charges", "coins", "tagNames", "batchNames");
        int[] video = new int[3];
        int[] notes = new int[3];
        int[] tests = new int[3];
        int[] time = new int[4];
        for (ObjectNode d : dataOfLecture(lid)) {
            int[] c = d.hasNonNull("videoId") ? video : d.hasNonNull("notesId") ? notes : d.hasNonNull("testId") ? tests : null;
            if (c == null) {
                continue;
            }
            c[0]++;
            c[bool(d, "isFree") ? 1 : 2]++;
            int t = intOf(d, "timeToWatch") == null ? 0 : intOf(d, "timeToWatch");
            time[0] += t;
            time[c == video ? 1 : c == notes ? 2 : 3] += t;
        }
        o.put("videoCount", video[0]).put("videoCountFree", video[1]).put("videoCountPaid", video[2]);
        o.put("notesCount", notes[0]).put("notesCountFree", notes[1]).put("notesCountPaid", notes[2]);
        o.put("testCount", tests[0]).put("testCountFree", tests[1]).put("testCountPaid", tests[2]);
        o.put("totTimeToWatch", time[0]).put("totTimeToWatchVideo", time[1]).put("totTimeToWatchNotes", time[2]).put("totTimeToWatchTest", time[3]);

        ObjectNode sub = subscriptionOf(userId, lid);
        boolean paid = sub != null && (dbl(sub, "paidCharges") > 0 || dbl(sub, "paidCoins") > 0);
        o.put("isPaid", paid);
        o.put("isSubscribed", (sub != null && "Current".equals(subStatus(sub))) || isFreeLecture(l));
        if (sub != null) {
            o.put("lmsUserSubscriptionId", intOf(sub, "lectureSubscriptionId"));
            if (sub.hasNonNull("paidCharges")) {
                o.put("paidAmount", dbl(sub, "paidCharges"));
            }
            if (sub.hasNonNull("paidCoins")) {
                o.put("paidCoins", intOf(sub, "paidCoins"));
            }
            o.put("subscriptionExpiryDate", dmy(date(sub, "expiryDate")));
            o.put("status", subStatus(sub));
            if ("Expired".equals(subStatus(sub))) {
                o.put("isPaid", false);
            }
        }
        o.put("like", liked(userId, "lectureId", lid));
        o.put("bookmarkAdded", bookmarked(userId, "lectureId", lid));
        ObjectNode mine = myRating(userId, "lectureId", lid);
        if (mine != null) {
            o.put("rating", dbl(mine, "rating"));
            o.put("comment", text(mine, "comment"));
        }
        List<ObjectNode> ratings = db().find("lmsRatings", r -> is(r, "lectureId", lid) && !r.hasNonNull("videoId") && r.hasNonNull("rating"));
        if (!ratings.isEmpty()) {
            double sum = 0;
            for (ObjectNode r : ratings) {
                sum += dbl(r, "rating");
            }
            o.put("lectureOverAllRating", Math.round(sum / ratings.size() * 10) / 10.0);
        }
        return o;
    }

    /** LmsDataCommonDto for the user (userWatchCount = views left, as in CommonEndpoints). */
    static ObjectNode dataDto(ObjectNode d, Integer userId) {
        ObjectNode o = pick(d, "dataId", "dataName", "thumbnailPath", "remark", "uploadPath", "seqNo", "lectureDataId",
                "videoId", "testId", "notesId", "tagNames", "dateStr", "isFree", "notDownloadable", "free",
                "watchCountLimit", "timeToWatch", "lectureId");
        final Integer ldid = intOf(d, "lectureDataId");
        Integer limit = intOf(d, "watchCountLimit");
        if (limit != null && limit > 0) {
            int watched = db().count("lmsWatchLog", r -> is(r, "userId", userId)
                    && (is(r, "lectureDataId", ldid) || (d.hasNonNull("videoId") && is(r, "videoId", intOf(d, "videoId")))));
            o.put("userWatchLimit", limit);
            o.put("userWatchCount", Math.max(0, limit - watched));
        }
        o.put("bookmarkAdded", bookmarked(userId, "lectureDataId", ldid));
        o.put("like", liked(userId, "lectureDataId", ldid));
        ObjectNode mine = myRating(userId, "lectureDataId", ldid);
        if (mine != null) {
            o.put("rating", dbl(mine, "rating"));
            o.put("comment", text(mine, "comment"));
        }
        return o;
    }

    /** S|O getAddedLectureData (POST), getLectureNotes/Test/VideoCommon (GET): lmsLectureId -> List<LmsDataCommonDto>. */
    static Response lectureData(Request req, String kindField) {
        Integer lid = req.intParam("lmsLectureId");
        if (lecture(lid) == null) {
            return Response.error("Lecture not found");
        }
        ArrayNode out = arr();
        for (ObjectNode d : dataOfLecture(lid)) {
            if (kindField == null || d.hasNonNull(kindField)) {
                out.add(dataDto(d, req.userId()));
            }
        }
        return Response.json(out);
    }

    /** One of lectureDataId, videoId, lectureId sent by LikeBookmarkService. */
    static String[] target(Request req) {
        for (String f : new String[]{"lectureDataId", "videoId", "lectureId"}) {
            if (req.has(f)) {
                return new String[]{f, req.param(f).trim()};
            }
        }
        return null;
    }

    /** S|O lmsBookmarkList (POST): [lmsLectureId] -> BookmarkResponseDto. */
    static Response bookmarkList(Request req) {
        final Integer me = req.userId();
        // the app sends lmsLectureId=0 when the list is not of one lecture
        final Integer onlyLecture = Integer.valueOf(0).equals(req.intParam("lmsLectureId")) ? null : req.intParam("lmsLectureId");
        ArrayNode data = arr();
        ArrayNode lectures = arr();
        ArrayNode videos = arr();
        for (ObjectNode b : db().find("lmsBookmarks", r -> is(r, "userId", me))) {
            if (b.hasNonNull("lectureDataId")) {
                ObjectNode d = db().byId("lmsLectureData", "lectureDataId", intOf(b, "lectureDataId"));
                if (d != null && (onlyLecture == null || is(d, "lectureId", onlyLecture))) {
                    data.add(dataDto(d, me));
                }
            } else if (b.hasNonNull("lectureId")) {
                ObjectNode l = lecture(intOf(b, "lectureId"));
                if (l != null && (onlyLecture == null || onlyLecture.equals(intOf(l, "lmsLectureId")))) {
                    lectures.add(lectureDto(l, me));
                }
            } else if (b.hasNonNull("videoId")) {
                ObjectNode v = db().byId("videoLibrary", "videoId", intOf(b, "videoId"));
                final Integer vid = intOf(b, "videoId");
                ObjectNode d = db().first("lmsLectureData", r -> is(r, "videoId", vid));
                if (v != null && (onlyLecture == null || (d != null && is(d, "lectureId", onlyLecture)))) {
                    ObjectNode o = pick(v, "videoTitle", "aboutVideo", "videoPath", "videoId", "thumbnailPath", "uploadType");
                    o.put("youtubeLink", String.valueOf(text(v, "uploadType")).toLowerCase().contains("youtube"));
                    if (d != null) {
                        o.put("lectureDataId", intOf(d, "lectureDataId"));
                        o.put("seqNo", intOf(d, "seqNo"));
                        o.put("isFree", bool(d, "isFree"));
                        o.setAll(pick(dataDto(d, me), "userWatchLimit", "userWatchCount"));
                    }
                    o.put("bookmarkAdded", true);
                    o.put("like", liked(me, "videoId", vid));
                    videos.add(o);
                }
            }
        }
        ObjectNode out = obj();
        out.set("lmsDataCommonDtoList", data);
        out.set("lmsLectureDtoRestList", lectures);
        out.set("lmsLectureVideoDtoList", videos);
        return Response.json(out);
    }

    /** S|O addLmsBookmark | removeLmsBookmark (GET): one id -> "SUCCESS: ...". */
    static Response bookmark(Request req, boolean add) {
        final String[] t = target(req);
        if (t == null) {
            return Response.error("Nothing to bookmark");
        }
        final Integer me = req.userId();
        int removed = db().deleteWhere("lmsBookmarks", r -> is(r, "userId", me) && is(r, t[0], t[1]));
        if (add) {
            db().table("lmsBookmarks").add(obj().put("userId", me).put(t[0], Integer.valueOf(t[1])));
            return Response.text("SUCCESS: Bookmark added");
        }
        // a bookmark list row sends its lectureDataId for a video the player bookmarked by videoId
        ObjectNode d = "lectureDataId".equals(t[0]) ? db().byId("lmsLectureData", "lectureDataId", Integer.valueOf(t[1])) : null;
        if (d != null && d.hasNonNull("videoId")) {
            removed += db().deleteWhere("lmsBookmarks", r -> is(r, "userId", me) && is(r, "videoId", text(d, "videoId")));
        }
        if (removed == 0) {
            return Response.error("Bookmark not found");
        }
        return Response.text("SUCCESS: Bookmark removed");
    }

    /** S|O addUpdateLikeLms (GET): one id, like -> "SUCCESS: ...". */
    static Response like(Request req) {
        final String[] t = target(req);
        if (t == null) {
            return Response.error("Nothing to like");
        }
        final Integer me = req.userId();
        boolean like = "true".equalsIgnoreCase(req.param("like"));
        ObjectNode row = db().first("lmsLikes", r -> is(r, "userId", me) && is(r, t[0], t[1]));
        if (row == null) {
            row = db().insert("lmsLikes", "lmsLikeId", obj().put("userId", me).put(t[0], Integer.valueOf(t[1])));
        }
        row.put("like", like);
        return Response.text(like ? "SUCCESS: Liked" : "SUCCESS: Unliked");
    }

    /** S|O addUpdateRateReview (GET): one id, comment, [rating] -> "SUCCESS: ...". */
    static Response rateReview(Request req) {
        final String[] t = target(req);
        if (t == null) {
            return Response.error("Nothing to review");
        }
        final Integer me = req.userId();
        ObjectNode row = db().first("lmsRatings", r -> is(r, "userId", me) && is(r, t[0], t[1]));
        if (row == null) {
            row = db().insert("lmsRatings", "lmsRatingId", obj().put("userId", me).put(t[0], Integer.valueOf(t[1]))
                    .put("userName", userName(me)).put("rating", 0.0));
        }
        if (req.has("lectureId") && !"lectureId".equals(t[0])) {
            row.put("lectureId", req.intParam("lectureId"));
        }
        row.put("comment", String.valueOf(req.param("comment") == null ? "" : req.param("comment")));
        if (req.has("rating")) {
            row.put("rating", Double.parseDouble(req.param("rating")));
        }
        row.put("doe", iso(today()));
        return Response.text("SUCCESS: Review saved");
    }

    /** R|O getLectureVideoByVideoId (GET): one id -> the user's current comment as plain text. */
    static Response myComment(Request req) {
        final String[] t = target(req);
        ObjectNode row = t == null ? null : myRating(req.userId(), t[0], t[1]);
        return Response.text(row == null || text(row, "comment") == null ? "" : text(row, "comment"));
    }

    /** S|O lmsCommentList (GET): lectureId, [videoId], start, noOfRecord -> List<LmsCommentDto>. */
    static Response commentList(Request req) {
        final Integer lid = req.intParam("lectureId");
        final Integer vid = req.intParam("videoId");
        List<ObjectNode> rows = db().find("lmsRatings", r -> (vid != null ? is(r, "videoId", vid)
                : (is(r, "lectureId", lid) && !r.hasNonNull("videoId"))) && text(r, "comment") != null);
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "doe"), Comparator.nullsLast(Comparator.reverseOrder())));
        ArrayNode out = arr();
        for (ObjectNode r : CommonEndpoints.page(rows, req.intParam("start"), req.intParam("noOfRecord"))) {
            ObjectNode o = obj();
            o.put("userName", text(r, "userName") != null ? text(r, "userName") : userName(intOf(r, "userId")));
            o.put("comment", text(r, "comment"));
            o.put("rating", dbl(r, "rating"));
            o.put("doeStr", dmy(date(r, "doe")));
            out.add(o);
        }
        return Response.json(out);
    }

    /**
     * S|O updateViewCountLetcureData (GET): lmsLectureId, lectureDatatId -> "SUCCESS" after one
     * counted view, "WARNING: ..." when the watch limit is reached, "ERROR: ..." when not allowed.
     */
    static Response updateViewCount(Request req) {
        final Integer me = req.userId();
        ObjectNode d = db().byId("lmsLectureData", "lectureDataId", req.intParam("lectureDatatId"));
        ObjectNode l = d == null ? null : lecture(intOf(d, "lectureId"));
        if (d == null || l == null) {
            return Response.text("ERROR: Lecture data not found");
        }
        if (!bool(d, "isFree") && !subscribedOrFree(me, l)) {
            return Response.text("ERROR: Please subscribe the lecture to open it");
        }
        Integer limit = intOf(d, "watchCountLimit");
        final Integer ldid = intOf(d, "lectureDataId");
        if (limit != null && limit > 0) {
            int watched = db().count("lmsWatchLog", r -> is(r, "userId", me)
                    && (is(r, "lectureDataId", ldid) || (d.hasNonNull("videoId") && is(r, "videoId", intOf(d, "videoId")))));
            if (watched >= limit) {
                return Response.text("WARNING: Watch count limit exceeded");
            }
        }
        ObjectNode log = obj().put("userId", me).put("lectureDataId", ldid).put("date", iso(today()));
        if (d.hasNonNull("videoId")) {
            log.put("videoId", intOf(d, "videoId"));
        }
        db().table("lmsWatchLog").add(log);
        return Response.text("SUCCESS");
    }

    /** Coins earned by referrals less coins spent (referCoins, coinSpends: the student app's tables). */
    static int coinsOf(Integer userId) {
        int earned = (int) db().sum("referCoins", "earnedCoin", r -> is(r, "userId", userId));
        int spent = (int) db().sum("coinSpends", "coins", r -> is(r, "userId", userId));
        return Math.max(0, earned - spent);
    }

    /** S|O getLectureAndStudentCoins (POST): lmsLectureId -> CoinsDetailDto{enquiryCoins, lmsLecture} (only these). */
    static Response lectureAndCoins(Request req) {
        ObjectNode l = lecture(req.intParam("lmsLectureId"));
        if (l == null) {
            return Response.error("Lecture not found");
        }
        ObjectNode o = obj();
        o.put("enquiryCoins", coinsOf(req.userId()));
        o.set("lmsLecture", pick(l, "lmsLectureId", "lectureName", "description", "photoPath", "charges", "coins"));
        return Response.json(o);
    }

    /** S|O lectureSubscriptionByCoin (POST): lmsLectureId -> "SUCCESS..." after the coins are taken. */
    static Response subscribeByCoin(Request req) {
        final Integer me = req.userId();
        ObjectNode l = lecture(req.intParam("lmsLectureId"));
        if (l == null) {
            return Response.error("Lecture not found");
        }
        int price = intOf(l, "coins") == null ? 0 : intOf(l, "coins");
        if (price <= 0) {
            return Response.error("This lecture can't be bought with coins");
        }
        if (coinsOf(me) < price) {
            return Response.error("You don't have enough coins to get this Lecture");
        }
        if (subscribedOrFree(me, l)) {
            return Response.error("Lecture already subscribed");
        }
        db().insert("coinSpends", "coinSpendId", obj().put("userId", me).put("coins", price).put("date", iso(today()))
                .put("remark", "Lecture: " + text(l, "lectureName")));
        db().deleteWhere("lectureSubscriptions", r -> is(r, "userId", me) && is(r, "lmsLectureId", intOf(l, "lmsLectureId")));
        ObjectNode sub = obj().put("userId", me).put("lmsLectureId", intOf(l, "lmsLectureId")).put("lectureName", text(l, "lectureName"))
                .put("photoPath", text(l, "photoPath")).put("paidCharges", 0.0).put("paidCoins", price)
                .put("status", "Active").put("date", iso(today()));
        db().insert("lectureSubscriptions", "lectureSubscriptionId", sub);
        return Response.text("SUCCESS: Lecture subscribed");
    }

    /** S|O getLectureDetails (GET): lmsLectureId -> LmsLectureDtoRest (lecture tab view). */
    static Response lectureDetails(Request req) {
        ObjectNode l = lecture(req.intParam("lmsLectureId"));
        if (l == null) {
            return Response.error("Lecture not found");
        }
        return Response.json(lectureDto(l, req.userId()));
    }

    static ObjectNode labelDto(ObjectNode label, boolean withChildren) {
        ObjectNode o = pick(label, "lmsLabelId", "labelName", "thumbnailPath");
        List<String> parents = new ArrayList<>();
        ObjectNode p = label;
        int guard = 0;
        while (p != null && p.hasNonNull("superLabelId") && guard++ < 10) {
            p = db().byId("lmsLabels", "lmsLabelId", intOf(p, "superLabelId"));
            if (p != null) {
                parents.add(0, text(p, "labelName"));
            }
        }
        if (!parents.isEmpty()) {
            o.put("superLabelNames", String.join(" > ", parents));
        }
        if (withChildren) {
            ArrayNode children = o.putArray("childLabels");
            final Integer id = intOf(label, "lmsLabelId");
            for (ObjectNode c : db().find("lmsLabels", r -> is(r, "superLabelId", id))) {
                children.add(labelDto(c, false));
            }
        }
        return o;
    }

    /**
     * S|O searchLectureLabels (POST): [freeText], start, noOfRows, limit, [superLabelId] ->
     * LmsSearchResponse{lmsLabelDtoRestList, lmsLectureDtoRestList}: the labels directly under
     * the label (top labels without one) and its lectures, or, with freeText, every label and
     * lecture whose name holds the text.
     */
    static Response searchLectureLabels(Request req) {
        final Integer instId = req.instituteId();
        final Integer parent = req.intParam("superLabelId");
        final String text = req.has("freeText") ? req.param("freeText").trim().toLowerCase() : null;
        List<Object[]> rows = new ArrayList<>();
        for (ObjectNode lb : db().find("lmsLabels", r -> is(r, "instituteId", instId))) {
            boolean match = text != null ? String.valueOf(text(lb, "labelName")).toLowerCase().contains(text)
                    : (parent == null ? !lb.hasNonNull("superLabelId") : is(lb, "superLabelId", parent));
            if (match) {
                rows.add(new Object[]{"label", lb});
            }
        }
        for (ObjectNode l : db().find("lmsLectures", r -> is(r, "instituteId", instId))) {
            boolean match = text != null ? String.valueOf(text(l, "lectureName")).toLowerCase().contains(text)
                    : parent != null && contains(l, "labelIds", parent);
            if (match) {
                rows.add(new Object[]{"lecture", l});
            }
        }
        ArrayNode labels = arr();
        ArrayNode lectures = arr();
        for (Object[] r : CommonEndpoints.page(rows, req.intParam("start"), req.intParam("noOfRows"))) {
            if ("label".equals(r[0])) {
                labels.add(labelDto((ObjectNode) r[1], true));
            } else {
                lectures.add(lectureDto((ObjectNode) r[1], req.userId()));
            }
        }
        ObjectNode out = obj();
        out.set("lmsLabelDtoRestList", labels);
        out.set("lmsLectureDtoRestList", lectures);
        return Response.json(out);
    }

    /** GET O/getStudentSubscribedLecture -> List<LectureSubscriptionDto> (the S twin is the student app's). */
    static Response subscribedLectures(Request req) {
        final Integer me = req.userId();
        ArrayNode out = arr();
        for (ObjectNode sub : db().find("lectureSubscriptions", r -> is(r, "userId", me))) {
            ObjectNode l = lecture(intOf(sub, "lmsLectureId"));
            ObjectNode o = l != null ? pick(l, "lmsLectureId", "lectureName", "photoPath") : pick(sub, "lmsLectureId", "lectureName", "photoPath");
            if (sub.hasNonNull("paidCharges")) {
                o.put("paidCharges", dbl(sub, "paidCharges"));
            }
            if (sub.hasNonNull("paidCoins")) {
                o.put("paidCoins", intOf(sub, "paidCoins"));
            }
            o.put("status", subStatus(sub));
            out.add(o);
        }
        return Response.json(out);
    }

    // =================================================================== live classes

    static LocalDateTime startOf(ObjectNode ls) {
        return dateTime(ls, "startDate", "startTime");
    }

    static LocalDateTime actualEndOf(ObjectNode ls) {
        return ls.hasNonNull("actualEndDate") ? dateTime(ls, "actualEndDate", "actualEndTime") : null;
    }

    /** LiveStreamingDto of a liveStreams row. */
    static ObjectNode liveDto(ObjectNode ls) {
        ObjectNode o = pick(ls, "liveStreamingId", "topicName", "url", "linkType", "desc", "enterByUserId", "instituteId",
                "thumbnailPath", "hslLink", "dashLink", "rtmpLink", "mp4Url", "recordingLinkType", "playingPartNo", "streamKey",
                "zoomPassword");
        LocalDateTime start = startOf(ls);
        LocalDateTime end = dateTime(ls, "endDate", "endTime");
        LocalDateTime actualEnd = actualEndOf(ls);
        if (start != null) {
            o.put("startDateTime", epoch(start));
            o.put("startDateTimeStr", dmyTime(start));
        }
        if (end != null) {
            o.put("endDateTime", epoch(end));
            o.put("endDateTimeStr", dmyTime(end));
        }
        if (actualEnd != null) {
            o.put("actualEndTime", epoch(actualEnd));
            o.put("actualEndTimeStr", dmyTime(actualEnd));
        }
        JsonNode batchIds = ls.path("batchIds");
        if (batchIds.size() > 0) {
            o.put("batchId", batchIds.get(0).asInt());
            StringBuilder names = new StringBuilder();
            for (JsonNode b : batchIds) {
                names.append(names.length() == 0 ? "" : ", ").append(batchName(b.asText()));
            }
            o.put("batchName", names.toString());
        }
        ObjectNode inst = CommonEndpoints.institute(intOf(ls, "instituteId"));
        o.put("instCode", text(inst, "instCode"));
        return o;
    }

    /**
     * POST R/saveLiveStream: [liveStreamingId], batchIds (comma list), topicName, description,
     * startDate, startTime, endDate, endTime, linkType, url -> "SUCCESS: ...".
     */
    static Response saveLiveStream(Request req) {
        if (!req.has("topicName") || !req.has("batchIds") || !req.has("startDate") || !req.has("startTime")) {
            return Response.error("Topic, batches and start are required");
        }
        ObjectNode ls = req.has("liveStreamingId") ? db().byId("liveStreams", "liveStreamingId", req.intParam("liveStreamingId")) : null;
        boolean isNew = ls == null;
        if (isNew) {
            ls = obj();
            ls.put("instituteId", req.instituteId());
            ls.put("enterByUserId", req.userId());
        }
        ls.put("topicName", req.param("topicName"));
        ls.put("desc", req.param("description"));
        ArrayNode batchIds = ls.putArray("batchIds");
        for (String id : req.param("batchIds").replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                batchIds.add(Integer.valueOf(id.trim()));
            }
        }
        LocalDate startDate = Store.parseDate(req.param("startDate"));
        LocalDate endDate = req.has("endDate") ? Store.parseDate(req.param("endDate")) : startDate;
        if (startDate == null || time(req.param("startTime")) == null) {
            return Response.error("Invalid start date or time");
        }
        ls.put("startDate", iso(startDate));
        ls.put("startTime", time12(time(req.param("startTime"))));
        ls.put("endDate", iso(endDate == null ? startDate : endDate));
        ls.put("endTime", req.has("endTime") && time(req.param("endTime")) != null ? time12(time(req.param("endTime"))) : null);
        String linkType = req.has("linkType") ? req.param("linkType").replace("_", " ") : null;
        ls.put("linkType", linkType);
        ls.put("url", req.param("url"));
        if (isNew) {
            db().insert("liveStreams", "liveStreamingId", ls);
        }
        return Response.text("SUCCESS: Live class " + (isNew ? "scheduled" : "updated"));
    }

    /**
     * POST R/todayLiveStreamingList | R/oldLiveStreamingList: freeText, dateFrom, dateTo, start,
     * noOfRecord, isMyStream -> List<LiveStreamingDto> (students: their batches' classes).
     */
    static Response liveStreamList(Request req, boolean todays) {
        final Integer instId = req.instituteId();
        final Integer me = req.userId();
        final boolean student = isStudent(req);
        final Set<String> batchIds = student ? studentBatchIds(req) : null;
        final boolean mine = "true".equalsIgnoreCase(req.param("isMyStream"));
        final String text = req.has("freeText") ? req.param("freeText").trim().toLowerCase() : null;
        final LocalDate from = todays ? today() : CommonEndpoints.dateParam(req, "dateFrom", null);
        final LocalDate to = todays ? today() : CommonEndpoints.dateParam(req, "dateTo", today().minusDays(1));
        List<ObjectNode> rows = db().find("liveStreams", r -> {
            if (!is(r, "instituteId", instId)) {
                return false;
            }
            LocalDate d = date(r, "startDate");
            if (d == null || (todays ? !d.equals(today()) : (!d.isBefore(today()) || (from != null && d.isBefore(from)) || d.isAfter(to)))) {
                return false;
            }
            if (student) {
                boolean inBatch = false;
                for (JsonNode b : r.path("batchIds")) {
                    inBatch |= batchIds.contains(b.asText());
                }
                if (!inBatch) {
                    return false;
                }
            } else if (mine && !is(r, "enterByUserId", me)) {
                return false;
            }
            return text == null || String.valueOf(text(r, "topicName")).toLowerCase().contains(text);
        });
        Comparator<LocalDateTime> order = todays ? Comparator.<LocalDateTime>naturalOrder() : Comparator.<LocalDateTime>reverseOrder();
        rows.sort(Comparator.comparing(LmsEndpoints::startOf, Comparator.nullsLast(order)));
        ArrayNode out = arr();
        for (ObjectNode ls : CommonEndpoints.page(rows, req.intParam("start"), req.intParam("noOfRecord"))) {
            out.add(liveDto(ls));
        }
        return Response.json(out);
    }

    static ObjectNode doubtDto(ObjectNode d) {
        ObjectNode o = pick(d, "liveStreamingId", "liveStreamingDoubtId", "studentId", "studentName", "doubtTxt", "status",
                "ansTxt", "regNo", "isDoubt", "doubtFormat", "ansFormat");
        o.put("dateTime", dmy(date(d, "doubtDate")) + " " + String.valueOf(text(d, "doubtTime")));
        return o;
    }

    /**
     * POST R/getLiveStreamDoubtsNew: liveStreamingId, [status Doubt|Resolved|NotDoubt, start,
     * noOfRecord] -> List<LiveStreamingDoubtDto>; without a status every doubt of the class.
     */
    static Response doubts(Request req) {
        final Integer lsId = req.intParam("liveStreamingId");
        final String status = req.param("status");
        List<ObjectNode> rows = db().find("liveDoubts", r -> {
            if (!is(r, "liveStreamingId", lsId)) {
                return false;
            }
            boolean resolved = "Resolved".equalsIgnoreCase(text(r, "status"));
            if ("Doubt".equalsIgnoreCase(status)) {
                return bool(r, "isDoubt") && !resolved;
            } else if ("Resolved".equalsIgnoreCase(status)) {
                return resolved;
            } else if ("NotDoubt".equalsIgnoreCase(status)) {
                return !bool(r, "isDoubt") && !resolved;
            }
            return true;
        });
        rows.sort(Comparator.comparing((ObjectNode r) -> intOf(r, "liveStreamingDoubtId")).reversed());
        ArrayNode out = arr();
        for (ObjectNode d : CommonEndpoints.page(rows, req.intParam("start"), req.intParam("noOfRecord"))) {
            out.add(doubtDto(d));
        }
        return Response.json(out);
    }

    /**
     * POST (or multipart) R/updateDoubtsStatus: liveStreamingDoubtId, status, [answerText] | uploadFile
     * -> the updated LiveStreamingDoubtDto.
     */
    static Response updateDoubtStatus(Request req) {
        LabelsAndFiles mp = multipart(req);
        ObjectNode d = db().byId("liveDoubts", "liveStreamingDoubtId", mp.intField("liveStreamingDoubtId"));
        if (d == null) {
            return Response.error("Doubt not found");
        }
        String status = mp.fields.get("status");
        if ("Doubt".equalsIgnoreCase(status)) {
            d.put("isDoubt", true);
            d.put("status", "Pending");
        } else if ("NotDoubt".equalsIgnoreCase(status)) {
            d.put("isDoubt", false);
            d.put("status", "Pending");
        } else if ("Resolved".equalsIgnoreCase(status)) {
            d.put("status", "Resolved");
            if (mp.files.containsKey("uploadFile")) {
                String rel = storeFile(req, "livestream/" + text(d, "liveStreamingId") + "/answer-" + text(d, "liveStreamingDoubtId")
                        + "-" + mp.fileNames.get("uploadFile"), mp.files.get("uploadFile"));
                d.put("ansTxt", rel);
                d.put("ansFormat", "Audio");
            } else if (mp.fields.containsKey("answerText")) {
                d.put("ansTxt", mp.fields.get("answerText"));
                d.put("ansFormat", "Text");
            }
        } else {
            return Response.error("Unknown status " + status);
        }
        return Response.json(doubtDto(d));
    }

    /** POST (or multipart) R/saveLiveStreamDoubtNew: liveStreamingId, doubtTxt | uploadFile -> LiveStreamingDoubtDto. */
    static Response saveDoubt(Request req) {
        LabelsAndFiles mp = multipart(req);
        ObjectNode ls = db().byId("liveStreams", "liveStreamingId", mp.intField("liveStreamingId"));
        if (ls == null) {
            return Response.error("Live class not found");
        }
        if (actualEndOf(ls) != null) {
            return Response.error("Live class is over");
        }
        ObjectNode st = CommonEndpoints.studentOf(req);
        ObjectNode d = obj();
        d.put("liveStreamingId", intOf(ls, "liveStreamingId"));
        d.put("userId", req.userId());
        d.put("studentId", st == null ? null : intOf(st, "studentId"));
        d.put("regNo", st == null ? null : text(st, "regNo"));
        d.put("studentName", st != null ? text(st, "name") : userName(req.userId()));
        d.put("status", "Pending");
        d.put("isDoubt", true);
        d.put("doubtDate", iso(today()));
        d.put("doubtTime", time12(LocalTime.now()));
        db().insert("liveDoubts", "liveStreamingDoubtId", d);
        if (mp.files.containsKey("uploadFile")) {
            String rel = storeFile(req, "livestream/" + text(ls, "liveStreamingId") + "/doubt-" + text(d, "liveStreamingDoubtId")
                    + "-" + mp.fileNames.get("uploadFile"), mp.files.get("uploadFile"));
            d.put("doubtTxt", rel);
            d.put("doubtFormat", "Audio");
        } else {
            if (mp.fields.get("doubtTxt") == null || mp.fields.get("doubtTxt").trim().isEmpty()) {
                db().delete("liveDoubts", "liveStreamingDoubtId", intOf(d, "liveStreamingDoubtId"));
                return Response.error("Doubt is required");
            }
            d.put("doubtTxt", mp.fields.get("doubtTxt"));
            d.put("doubtFormat", "Text");
        }
        return Response.json(doubtDto(d));
    }

    /** POST R/userJoinLiveStreaming | R/userLeftLiveStreaming: liveStreamingId. */
    static Response joinLeave(Request req, boolean join) {
        final Integer lsId = req.intParam("liveStreamingId");
        final Integer me = req.userId();
        if (join) {
            db().table("liveStreamJoins").add(obj().put("liveStreamingId", lsId).put("userId", me)
                    .put("joinedAt", LocalDateTime.now().toString()));
        } else {
            for (ObjectNode r : db().find("liveStreamJoins", r -> is(r, "liveStreamingId", lsId) && is(r, "userId", me)
                    && !r.hasNonNull("leftAt"))) {
                r.put("leftAt", LocalDateTime.now().toString());
            }
        }
        return Response.text("SUCCESS");
    }

    /** POST R/checkStreamingActualEndTime: liveStreamingId -> "" while running, else the end time. */
    static Response actualEndTime(Request req) {
        ObjectNode ls = db().byId("liveStreams", "liveStreamingId", req.intParam("liveStreamingId"));
        if (ls == null) {
            return Response.error("Live class not found");
        }
        LocalDateTime end = actualEndOf(ls);
        return Response.text(end == null ? "" : dmyTime(end));
    }

    /** POST R/getLiveStreamingSinglePartDto: liveStreamingId, instituteId, playingPartNo -> LiveStreamingDto. */
    static Response singlePart(Request req) {
        ObjectNode ls = db().byId("liveStreams", "liveStreamingId", req.intParam("liveStreamingId"));
        if (ls == null) {
            return Response.error("Live class not found");
        }
        ObjectNode o = liveDto(ls);
        if (req.has("playingPartNo")) {
            o.put("playingPartNo", req.intParam("playingPartNo"));
        }
        return Response.json(o);
    }

    /**
     * POST R/getVideoMessage | R/checkMeetguruShouldStart: liveStreamingId -> "ERROR:..." when the
     * class is over, "WARNING:..." more than 15 minutes before its start, else "" (play).
     */
    static Response videoMessage(Request req) {
        ObjectNode ls = db().byId("liveStreams", "liveStreamingId", req.intParam("liveStreamingId"));
        if (ls == null) {
            return Response.text("ERROR:Live class not found");
        }
        if (actualEndOf(ls) != null && !ls.hasNonNull("mp4Url")) {
            return Response.text("ERROR:Live class ended at " + dmyTime(actualEndOf(ls)));
        }
        LocalDateTime start = startOf(ls);
        if (start != null && LocalDateTime.now().isBefore(start.minusMinutes(15))) {
            return Response.text("WARNING:Live class starts at " + dmyTime(start));
        }
        return Response.text("");
    }

    // =================================================================== open LMS

    /** POST O/getLmsLabelForPublicUser -> PublicUserLmsLabelDto{lmsLabelDtoRestsAll, lmsLabelDtoRestsGoal}. */
    static Response labelsForPublicUser(Request req) {
        final Integer instId = req.instituteId();
        final Integer me = req.userId();
        ArrayNode all = arr();
        ArrayNode goals = arr();
        for (ObjectNode lb : db().find("lmsLabels", r -> is(r, "instituteId", instId) && !r.hasNonNull("superLabelId"))) {
            final Integer id = intOf(lb, "lmsLabelId");
            boolean goal = db().count("publicUserGoals", r -> is(r, "userId", me) && is(r, "lmsLabelId", id)) > 0;
            (goal ? goals : all).add(labelDto(lb, true));
        }
        ObjectNode o = obj();
        o.set("lmsLabelDtoRestsAll", all);
        o.set("lmsLabelDtoRestsGoal", goals);
        return Response.json(o);
    }

    /** POST EO/assignLabelToPublicUser | removeLabelFromPublicUser: lmsLabelId -> "true". */
    static Response goal(Request req, boolean add) {
        final Integer me = req.userId();
        final Integer id = req.intParam("lmsLabelId");
        if (db().byId("lmsLabels", "lmsLabelId", id) == null) {
            return Response.error("Label not found");
        }
        db().deleteWhere("publicUserGoals", r -> is(r, "userId", me) && is(r, "lmsLabelId", id));
        if (add) {
            db().table("publicUserGoals").add(obj().put("userId", me).put("lmsLabelId", id));
        }
        return Response.text("true");
    }

    /** GET O/getCourseListOfOpenLms -> List<Course> (active courses of the institute). */
    static Response openLmsCourses(Request req) {
        ArrayNode out = arr();
        for (ObjectNode c : db().find("courses", CommonEndpoints.ofInst(req.instituteId()))) {
            if ("Active".equals(text(c, "status"))) {
                out.add(pick(c, CommonEndpoints.COURSE_FIELDS));
            }
        }
        return Response.json(out);
    }

    /** GET O/getPublicUserForRegistration -> PublicUserRegistrationCommand prefilled from the user. */
    static Response registrationCommand(Request req) {
        ObjectNode o = obj();
        o.put("userName", text(req.user, "name"));
        o.put("mobileNo", text(req.user, "mobile"));
        o.put("referralCode", text(req.user, "referredByCode"));
        return Response.json(o);
    }

    /** POST O/restRegisterPublicUser: command (JSON) -> "SUCCESS: ..." (the registration is kept). */
    static Response registerPublicUser(Request req) throws Exception {
        JsonNode c = Store.MAPPER.readTree(String.valueOf(req.param("command")));
        if (text(c, "userName") == null || text(c, "userName").trim().isEmpty()) {
            return Response.error("Name is required");
        }
        String mobile = text(c, "mobileNo");
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return Response.error("Invalid mobile no.");
        }
        if (!c.path("courseIds").isArray() || c.path("courseIds").size() == 0) {
            return Response.error("Select a course");
        }
        ObjectNode reg = ((ObjectNode) c).deepCopy();
        reg.put("userId", req.userId());
        reg.put("instituteId", req.instituteId());
        reg.put("date", iso(today()));
        db().insert("publicRegistrations", "publicRegistrationId", reg);
        req.user.put("name", text(c, "userName"));
        req.user.put("mobile", mobile);
        return Response.text("SUCCESS: Registered, please complete the payment");
    }

    /** POST EO/profile -> Contact{contactName, mobileNo, email, photo}. */
    static Response profile(Request req) {
        ObjectNode o = obj();
        o.put("contactName", text(req.user, "name"));
        o.put("mobileNo", text(req.user, "mobile"));
        o.put("email", text(req.user, "email"));
        o.put("photo", text(req.user, "photo"));
        return Response.json(o);
    }

    /** GET O/getStudSubscribedLabel -> LmsLabelDashboardDto: the public user's learning goals. */
    static Response subscribedLabels(Request req) {
        final Integer me = req.userId();
        ArrayNode labels = arr();
        for (ObjectNode g : db().find("publicUserGoals", r -> is(r, "userId", me))) {
            ObjectNode lb = db().byId("lmsLabels", "lmsLabelId", intOf(g, "lmsLabelId"));
            if (lb != null) {
                labels.add(labelDto(lb, true));
            }
        }
        ObjectNode o = obj();
        o.put("lmsTitle", "My Goals");
        o.set("lmsLabelDtoRestList", labels);
        return Response.json(o);
    }

    static List<ObjectNode> dashContents(Integer instId) {
        List<ObjectNode> rows = db().find("openLmsDashContents", r -> is(r, "instituteId", instId));
        rows.sort(Comparator.comparing((ObjectNode r) -> intOf(r, "seq"), Comparator.nullsLast(Comparator.naturalOrder())));
        return rows;
    }

    /** GET O/dashContentTypes -> List<ParameterValueBean{id = content id, value = ContentType}>. */
    static Response dashContentTypes(Request req) {
        ArrayNode out = arr();
        for (ObjectNode c : dashContents(req.instituteId())) {
            out.addObject().put("id", text(c, "dashContentId")).put("value", text(c, "contentType"));
        }
        return Response.json(out);
    }

    /** GET O/getDashboardData: id -> OpenLmsDashContent{contentType, title, items}. */
    static Response dashboardData(Request req) {
        ObjectNode c = db().byId("openLmsDashContents", "dashContentId", req.param("id"));
        if (c == null) {
            return Response.error("Content not found");
        }
        ObjectNode o = obj();
        o.put("contentType", text(c, "contentType"));
        o.put("title", text(c, "title"));
        ArrayNode items = o.putArray("items");
        for (JsonNode it : c.path("items")) {
            ObjectNode i = pick((ObjectNode) it, "title", "imagePath", "action", "browserLink", "isDefaultIcon");
            if (it.hasNonNull("lmsLectureId")) {
                ObjectNode l = lecture(it.get("lmsLectureId").asInt());
                if (l != null) {
                    i.set("lmsLectureDtoRest", lectureDto(l, req.userId()));
                }
            }
            if (it.hasNonNull("lmsLabelId")) {
                ObjectNode lb = db().byId("lmsLabels", "lmsLabelId", it.get("lmsLabelId").asInt());
                if (lb != null) {
                    i.set("lmsLabelDtoRest", labelDto(lb, true));
                }
            }
            if (it.hasNonNull("videoId")) {
                ObjectNode v = db().byId("videoLibrary", "videoId", it.get("videoId").asInt());
                if (v != null) {
                    i.set("lmsLectureVideoDto", pick(v, "videoId", "videoTitle", "videoPath"));
                }
            }
            items.add(i);
        }
        return Response.json(o);
    }

    /** GET EO/getCourseListOfOpenLmsDashboard: lms_sectionId -> OpenLmsDashContent{title, courses}. */
    static Response dashboardCourses(Request req) {
        ObjectNode c = db().byId("openLmsDashContents", "dashContentId", req.param("lms_sectionId"));
        if (c == null) {
            return Response.error("Courses not found");
        }
        ObjectNode o = obj();
        o.put("title", text(c, "title"));
        ArrayNode courses = o.putArray("courses");
        for (JsonNode id : c.path("courseIds")) {
            ObjectNode course = db().byId("courses", "courseId", id.asText());
            if (course != null) {
                courses.add(pick(course, CommonEndpoints.COURSE_FIELDS));
            }
        }
        return Response.json(o);
    }

    // =================================================================== video-library server

    /** The caller of the video-library server, from the form fields it sends with its token. */
    static boolean vidLibAuthorized(Request req) {
        return req.token != null && !req.token.trim().isEmpty() && req.has("role") && req.has("studentId");
    }

    static ObjectNode videoDto(ObjectNode v) {
        ObjectNode o = pick(v, "videoId", "videoTitle", "aboutVideo", "videoPath", "thumbnailPath", "uploadType", "uploadDate",
                "instituteId", "videoCount", "videoResolutionsMap");
        ArrayNode tags = o.putArray("tags");
        for (JsonNode t : v.path("tags")) {
            tags.addObject().put("tagName", t.asText());
        }
        if (v.path("batchIds").size() > 0) {
            o.put("batchId", v.path("batchIds").get(0).asInt());
        }
        return o;
    }

    /** POST VL/rest/student/playVideo: videoId, role, studentId -> VideoDTO. */
    static Response playVideo(Request req) {
        if (!vidLibAuthorized(req)) {
            return Response.status(401, "Unauthorized");
        }
        ObjectNode v = db().byId("videoLibrary", "videoId", req.intParam("videoId"));
        if (v == null) {
            return Response.error("Video not found");
        }
        return Response.json(videoDto(v));
    }

    /** POST VL/rest/student/getRestVideos: batchIds, role, [videoId], studentId -> List<VideoDTO> of those batches. */
    static Response restVideos(Request req) {
        if (!vidLibAuthorized(req)) {
            return Response.status(401, "Unauthorized");
        }
        final Set<String> batchIds = new HashSet<>();
        for (String id : String.valueOf(req.param("batchIds")).replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                batchIds.add(id.trim());
            }
        }
        final Integer playing = req.intParam("videoId");
        ArrayNode out = arr();
        for (ObjectNode v : db().find("videoLibrary", r -> !is(r, "videoId", playing))) {
            boolean inBatch = false;
            for (JsonNode b : v.path("batchIds")) {
                inBatch |= batchIds.contains(b.asText());
            }
            if (inBatch) {
                out.add(videoDto(v));
            }
        }
        return Response.json(out);
    }
}
