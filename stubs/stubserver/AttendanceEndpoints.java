/*
 * Serves the app's attendance, schedule, leave, staff-profile, library, store and testimonial
 * calls from the shared in-memory Store: register binds each path to a handler, and each handler
 * reads request parameters or a posted JSON command, checks it, and answers with JSON, plain text
 * or an error. A batch day is a row of the "schedules" table with its lectures nested inside, and
 * a lecture is found by scanning every schedule for its lectureId; new lecture ids are one more
 * than the highest in use. Saving a weekly or one-day schedule rewrites the affected days but
 * keeps lectures already marked, and the weekly save skips any day holding one. Notifications here
 * are appended as rows to the "sentMessages" table, and the summaries are counted from the
 * batchAttendance marks.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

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
import static stubserver.Store.text;
import static stubserver.Store.today;

/**
 * Attendance, schedules, leave and staff profile, and
 * library, store and testimonials.
 * Schedules use the shared "schedules" table: one row per batch and date (its scheduleId is the
 * app's attendanceBatchId) holding "lectures" (lectureId is the app's batchLectureScheduleDailyId).
 */
public final class AttendanceEndpoints {

    static final String ON_SCHEDULE = "OnSchedule";
    static final String CANCEL = "Cancel";
    static final String MARKED = "Marked";

    private static final DateTimeFormatter CAL_DATE = DateTimeFormatter.ofPattern("dd/MMM/yy", Locale.ENGLISH);
    private static final DateTimeFormatter MONTH_YEAR = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter TIME_12 = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("hh:mm a").toFormatter(Locale.ENGLISH);
    private static final DateTimeFormatter TIME_24 = DateTimeFormatter.ofPattern("H:mm", Locale.ENGLISH);

    private AttendanceEndpoints() {
    }

    public static void register(StubServer s) {
        // batch attendance
        s.registerRole("/getAttendance", AttendanceEndpoints::getAttendance);
        s.registerRole("/saveBatchAttendance", AttendanceEndpoints::saveBatchAttendance);
        s.registerRole("/sendAttNotification", AttendanceEndpoints::sendAttNotification);
        // lecture details and lecture attendance
        s.registerRole("/addLectureDetail", AttendanceEndpoints::addLectureDetail);
        s.registerRole("/saveLectureDetail", AttendanceEndpoints::saveLectureDetail);
        s.registerRole("/getLectureAttList", AttendanceEndpoints::getLectureAttList);
        s.registerRole("/saveLectureAttendance", AttendanceEndpoints::saveLectureAttendance);
        s.registerRole("/moveMultiStudentToNotInLect", AttendanceEndpoints::moveStudents);
        // cancel / re-schedule / notify
        s.registerRole("/notifyBatchSchedule", req -> scheduleAction(req, false));
        s.registerRole("/cancelBatchScheduleRest", req -> scheduleAction(req, true));
        // weekly schedule, calendar, one day
        s.registerRole("/getDegreeWiseSubjects", AttendanceEndpoints::degreeWiseSubjects);
        s.registerRole("/getScheduleCommand", AttendanceEndpoints::getScheduleCommand);
        s.registerRole("/getSubjectFaculties", AttendanceEndpoints::subjectFaculties);
        s.registerRole("/saveBatchScheduleRest", AttendanceEndpoints::saveBatchSchedule);
        s.registerRole("/getScheduleCalendarDetails", AttendanceEndpoints::calendarDetails);
        s.registerRole("/calenderScheduleDataRest", AttendanceEndpoints::calendarData);
        s.registerRole("/getOneDayScheduleCommand", AttendanceEndpoints::oneDayCommand);
        s.registerRole("/saveOneDaySchedule", AttendanceEndpoints::saveOneDay);
        // attendance summary
        s.registerRole("/getAttSummaryGraphDto", AttendanceEndpoints::attSummaryGraph);
        s.registerRole("/getPresentGraphDto", AttendanceEndpoints::presentGraph);
        s.registerRole("/getAttSummaryReportList", req -> attReportList(req, false));
        s.registerRole("/getAttSummaryWSReportList", req -> attReportList(req, true));
        s.registerRole("/attendanceSummary", AttendanceEndpoints::attendanceSummary);
        // leave and staff
        s.registerRole("/applyLeave", AttendanceEndpoints::applyLeave);
        s.registerRole("/saveEmpLeave", AttendanceEndpoints::saveEmpLeave);
        s.registerRole("/getLeaveTypes", AttendanceEndpoints::leaveTypes);
        s.registerRole("/getMyLeaves", AttendanceEndpoints::myLeaves);
        s.registerRole("/getEmpFullview", AttendanceEndpoints::empFullview);
        // library, store, testimonials
        s.registerRole("/libIssuedItems", AttendanceEndpoints::libIssuedItems);
        s.registerRole("/storeIssuedItems", AttendanceEndpoints::storeIssuedItems);
        s.registerRole("/getLibraryItemsAvailability", AttendanceEndpoints::libraryItemsAvailability);
        s.registerRole("/getItemsCategory", AttendanceEndpoints::itemsCategory);
        s.registerRole("/getTestimonialsItems", AttendanceEndpoints::testimonials);
    }

    private static Store db() {
        return Store.get();
    }

    // =================================================================== shared lookups

    static Long longOf(JsonNode row, String field) {
        JsonNode v = row == null ? null : row.get(field);
        if (v == null || v.isNull() || v.asText().trim().isEmpty()) {
            return null;
        }
        return v.isNumber() ? v.asLong() : Long.valueOf(v.asText().trim());
    }

    static boolean flag(Request req, String name) {
        return "true".equalsIgnoreCase(String.valueOf(req.param(name)).trim());
    }

    static String userName(Integer userId) {
        ObjectNode u = db().byId("users", "userId", userId);
        return u != null ? text(u, "name") : null;
    }

    static List<ObjectNode> studentsOfBatch(final Integer batchId) {
        List<ObjectNode> list = db().find("students", r -> contains(r, "batchIds", batchId));
        list.sort(Comparator.comparing((ObjectNode r) -> String.valueOf(text(r, "name"))));
        return list;
    }

    /** The student (admission) of an enquiry id sent by the app, or the logged-in student. */
    static ObjectNode studentFor(Request req) {
        final Long enquiryId = req.has("enquiryId") ? Long.valueOf(req.param("enquiryId").trim()) : null;
        if (enquiryId != null && enquiryId != 0) {
            final Integer inst = req.instituteId();
            ObjectNode st = db().first("students", r -> is(r, "enquiryId", enquiryId) && is(r, "instituteId", inst));
            return st != null ? st : db().first("students", r -> is(r, "enquiryId", enquiryId));
        }
        return "Student".equals(req.role()) ? CommonEndpoints.studentOf(req) : null;
    }

    static String enquiryNo(Object enquiryId) {
        ObjectNode e = db().byId("enquiries", "enquiryId", enquiryId);
        return e != null && e.hasNonNull("enquiryNo") ? text(e, "enquiryNo") : (enquiryId != null ? enquiryId.toString() : null);
    }

    static ObjectNode otsubject(Integer subjectId) {
        ObjectNode s = db().byId("subjects", "subjectId", subjectId);
        ObjectNode o = obj();
        o.put("otSubjectId", subjectId);
        o.put("subject", s != null ? text(s, "name") : null);
        return o;
    }

    static ObjectNode userJson(Integer userId) {
        ObjectNode u = obj();
        u.put("firstName", userName(userId));
        return u;
    }

    static ObjectNode employeeJson(final Integer userId) {
        ObjectNode emp = db().first("employees", r -> is(r, "userId", userId));
        ObjectNode e = obj();
        e.put("employeeId", emp != null ? intOf(emp, "employeeId") : null);
        e.set("user", userJson(userId));
        return e;
    }

    static ObjectNode facultySubjectJson(ObjectNode fs) {
        Integer userId = intOf(fs, "userId");
        ObjectNode o = obj();
        o.put("facultySubjectId", intOf(fs, "facultySubjectId"));
        o.set("employee", employeeJson(userId));
        o.set("user", userJson(userId));
        o.set("otsubject", otsubject(intOf(fs, "subjectId")));
        o.put("status", "Active");
        return o;
    }

    static List<ObjectNode> facultySubjectsOf(final Integer subjectId) {
        return db().find("facultySubjects", r -> is(r, "subjectId", subjectId));
    }

    static ObjectNode facultySubjectFor(final Integer subjectId, final Integer userId) {
        ObjectNode fs = db().first("facultySubjects", r -> is(r, "subjectId", subjectId) && is(r, "userId", userId));
        if (fs == null && userId != null) {
            // a lecture of a faculty with no faculty-subject row still shows its faculty
            fs = obj();
            fs.putNull("facultySubjectId");
            fs.put("subjectId", subjectId);
            fs.put("userId", userId);
        }
        return fs;
    }

    static Integer batchOfSchedule(ObjectNode schedule) {
        return intOf(schedule, "batchId");
    }

    static String batchName(Integer batchId) {
        ObjectNode b = db().byId("batches", "batchId", batchId);
        return b != null ? text(b, "batchName") : null;
    }

    /** A lecture and the schedule (batch day) that holds it. */
    static final class LectureRef {
        final ObjectNode schedule;
        final ObjectNode lecture;

        LectureRef(ObjectNode schedule, ObjectNode lecture) {
            this.schedule = schedule;
            this.lecture = lecture;
        }
    }

    static LectureRef lecture(Object lectureId) {
        if (lectureId == null) {
            return null;
        }
        for (ObjectNode s : db().table("schedules")) {
            for (JsonNode l : s.path("lectures")) {
                if (is(l, "lectureId", lectureId)) {
                    return new LectureRef(s, (ObjectNode) l);
                }
            }
        }
        return null;
    }

    static long nextLectureId() {
        long max = 0;
        for (ObjectNode s : db().table("schedules")) {
            for (JsonNode l : s.path("lectures")) {
                max = Math.max(max, l.path("lectureId").asLong());
            }
        }
        return max + 1;
    }

    static ObjectNode scheduleOn(final Integer batchId, final LocalDate day) {
        return db().first("schedules", r -> is(r, "batchId", batchId) && day.equals(date(r, "date")));
    }

    static LocalTime time(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return LocalTime.parse(s.trim(), TIME_12);
        } catch (Exception e) {
            try {
                return LocalTime.parse(s.trim(), TIME_24);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    static String timeText(LocalTime t) {
        return t == null ? null : t.format(TIME_12).toUpperCase(Locale.ENGLISH);
    }

    static int compareDayName(String day, DayOfWeek dow) {
        String d = day == null ? "" : day.trim().toLowerCase(Locale.ENGLISH);
        String want = dow.getDisplayName(TextStyle.FULL, Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
        return d.length() >= 3 && want.startsWith(d.substring(0, 3)) ? 0 : 1;
    }

    static ArrayNode batchIdsParam(Request req) {
        ArrayNode ids = arr();
        if (req.has("batchIds")) {
            for (String p : req.param("batchIds").split(",")) {
                if (p.trim().matches("\\d+")) {
                    ids.add(Integer.parseInt(p.trim()));
                }
            }
        }
        return ids;
    }

    static void message(Integer userId, String channel, String to, String text) {
        ObjectNode msg = obj();
        msg.put("userId", userId);
        msg.put("channel", channel);
        msg.put("to", to);
        msg.put("text", text);
        msg.put("date", iso(today()));
        db().insert("sentMessages", "messageId", msg);
    }

    // =================================================================== batch (day) attendance

    static ObjectNode markOf(List<ObjectNode> marks, ObjectNode student) {
        for (ObjectNode m : marks) {
            if (is(m, "studentId", intOf(student, "studentId"))) {
                return m;
            }
        }
        return null;
    }

    /** GET R/getAttendance: batchId, date -> AttendanceStatusUserDto{attendanceDTOs, attendanceMarkStaus}. */
    static Response getAttendance(Request req) {
        final Integer batchId = req.intParam("batchId");
        final LocalDate day = Store.parseDate(req.param("date"));
        if (batchId == null || day == null) {
            return Response.error("Batch and date are required");
        }
        if (db().byId("batches", "batchId", batchId) == null) {
            return Response.error("Batch not found");
        }
        List<ObjectNode> marks = db().find("batchAttendance", r -> is(r, "batchId", batchId) && day.equals(date(r, "date")));
        ObjectNode out = obj();
        ArrayNode list = out.putArray("attendanceDTOs");
        for (ObjectNode st : studentsOfBatch(batchId)) {
            ObjectNode mark = markOf(marks, st);
            ObjectNode d = list.addObject();
            d.put("attendanceId", mark != null ? intOf(mark, "attendanceId") : null);
            d.put("enqId", longOf(st, "enquiryId"));
            d.put("enquiryId", enquiryNo(intOf(st, "enquiryId")));
            d.put("studentId", intOf(st, "studentId"));
            d.put("regNo", text(st, "regNo"));
            d.put("name", text(st, "name"));
            d.put("attendance", mark != null ? text(mark, "attendance") : null);
        }
        out.put("attendanceMarkStaus", !marks.isEmpty());
        return Response.json(out);
    }

    /** POST R/saveBatchAttendance: jsonSaveAttDto = SaveAttendanceDto{batchId, batchName, date, attendanceList}. */
    static Response saveBatchAttendance(Request req) throws Exception {
        if (!req.has("jsonSaveAttDto")) {
            return Response.error("Attendance data is required");
        }
        JsonNode dto = Store.MAPPER.readTree(req.param("jsonSaveAttDto"));
        final Integer batchId = intOf(dto, "batchId");
        final LocalDate day = Store.parseDate(text(dto, "date"));
        ObjectNode batch = db().byId("batches", "batchId", batchId);
        if (batch == null || day == null) {
            return Response.error("Batch and date are required");
        }
        if (day.isAfter(today())) {
            return Response.error("Attendance cannot be marked for a future date");
        }
        List<ObjectNode> students = studentsOfBatch(batchId);
        List<ObjectNode> marks = db().find("batchAttendance", r -> is(r, "batchId", batchId) && day.equals(date(r, "date")));
        int saved = 0;
        for (JsonNode a : dto.path("attendanceList")) {
            String att = text(a, "attendance");
            if (!"P".equals(att) && !"A".equals(att) && !"L".equals(att)) {
                return Response.error("Invalid attendance value " + att);
            }
            Integer studentId = intOf(a.get("student"), "studentId");
            Long enquiryId = longOf(a.get("enquiry"), "enquiryId");
            ObjectNode student = null;
            for (ObjectNode st : students) {
                if ((studentId != null && is(st, "studentId", studentId)) || (enquiryId != null && is(st, "enquiryId", enquiryId))) {
                    student = st;
                }
            }
            if (student == null) {
                return Response.error("Student is not in batch " + text(batch, "batchName"));
            }
            ObjectNode mark = markOf(marks, student);
            if (mark == null) {
                mark = obj();
                mark.put("instituteId", intOf(batch, "instituteId"));
                mark.put("batchId", batchId);
                mark.put("date", iso(day));
                mark.put("studentId", intOf(student, "studentId"));
                mark.put("enquiryId", longOf(student, "enquiryId"));
                db().insert("batchAttendance", "attendanceId", mark);
                marks.add(mark);
            }
            mark.put("attendance", att);
            if ("A".equals(att)) {
                mark.remove(java.util.Arrays.asList("inTime", "outTime"));
            }
            mark.put("byUserId", req.userId());
            saved++;
        }
        return Response.text("SUCCESS: Attendance saved for " + saved + " student(s)");
    }

    /** POST R/sendAttNotification: batchId, date, notifyToStudent, notifyToParent, sms, mobileNotif, isPresent, isAbsent. */
    static Response sendAttNotification(Request req) {
        final Integer batchId = req.intParam("batchId");
        final LocalDate day = Store.parseDate(req.param("date"));
        if (batchId == null || day == null) {
            return Response.error("Batch and date are required");
        }
        List<ObjectNode> marks = db().find("batchAttendance", r -> is(r, "batchId", batchId) && day.equals(date(r, "date")));
        if (marks.isEmpty()) {
            return Response.error("Attendance is not marked for " + dmy(day));
        }
        boolean toStudent = flag(req, "notifyToStudent");
        boolean toParent = flag(req, "notifyToParent");
        boolean sms = flag(req, "sms");
        boolean app = flag(req, "mobileNotif");
        int students = 0;
        int smsCount = 0;
        int appCount = 0;
        String batch = batchName(batchId);
        for (ObjectNode m : marks) {
            String att = text(m, "attendance");
            if (!(("P".equals(att) && flag(req, "isPresent")) || ("A".equals(att) && flag(req, "isAbsent")))) {
                continue;
            }
            ObjectNode st = db().byId("students", "studentId", intOf(m, "studentId"));
            if (st == null) {
                continue;
            }
            students++;
            Integer userId = intOf(st, "userId");
            String msg = text(st, "name") + " was marked " + ("P".equals(att) ? "present" : "absent") + " on " + dmy(day)
                    + " in batch " + batch + ".";
            if (toStudent) {
                if (sms && text(st, "mobile") != null) {
                    message(userId, "SMS", text(st, "mobile"), msg);
                    smsCount++;
                }
                if (app && userId != null) {
                    message(userId, "App", String.valueOf(userId), msg);
                    appCount++;
                }
            }
            if (toParent) {
                String parentNo = text(st, "guardianNo");
                if (sms && parentNo != null) {
                    message(userId, "SMS", parentNo, msg);
                    smsCount++;
                }
                if (app && userId != null) {
                    message(userId, "App", String.valueOf(userId), "Parent: " + msg);
                    appCount++;
                }
            }
        }
        return Response.text("Notification sent for " + students + " student(s). SMS: " + smsCount + " sent. Mobile notification: "
                + appCount + " sent.");
    }

    // =================================================================== lecture details and attendance

    static ArrayNode topicsOf(ObjectNode chapter, Integer subjectId) {
        ArrayNode topics = arr();
        for (JsonNode t : chapter.path("topics")) {
            ObjectNode o = topics.addObject();
            o.put("otTopicId", intOf(t, "otTopicId"));
            o.put("topic", text(t, "topic"));
            o.set("otsubject", otsubject(subjectId));
        }
        return topics;
    }

    /** GET R/addLectureDetail: batchLectureScheduleDailyId, [instituteId] -> LectureDetailCommand. */
    static Response addLectureDetail(Request req) {
        LectureRef ref = lecture(req.param("batchLectureScheduleDailyId"));
        if (ref == null) {
            return Response.error("Lecture not found");
        }
        ObjectNode l = ref.lecture;
        final Integer subjectId = intOf(l, "subjectId");
        ObjectNode out = obj();
        out.put("batchLectureScheduleDailyId", intOf(l, "lectureId"));
        out.put("attendanceBatchId", intOf(ref.schedule, "scheduleId"));
        out.put("sTimeFrom", text(l, "timeFrom"));
        out.put("sTimeTo", text(l, "timeTo"));
        out.put("aTimeFrom", text(l, "actualTimeFrom"));
        out.put("aTimeTo", text(l, "actualTimeTo"));
        out.put("breakInMin", intOf(l, "breakInMin") != null ? intOf(l, "breakInMin") : 0);
        ArrayNode faculties = out.putArray("faculties");
        for (ObjectNode fs : facultySubjectsOf(subjectId)) {
            faculties.add(facultySubjectJson(fs));
        }
        ObjectNode selected = facultySubjectFor(subjectId, intOf(l, "facultyUserId"));
        if (selected != null) {
            out.set("selectedFacultySubject", facultySubjectJson(selected));
        }
        ArrayNode groups = out.putArray("topicsGroupWise");
        ArrayNode selectedTopics = out.putArray("selectedTopics");
        for (ObjectNode ch : db().find("chapters", r -> is(r, "subjectId", subjectId))) {
            ObjectNode g = groups.addObject();
            ObjectNode chapter = g.putObject("chapter");
            chapter.put("chapterId", intOf(ch, "chapterId"));
            chapter.put("chapterName", text(ch, "chapterName"));
            ArrayNode topics = topicsOf(ch, subjectId);
            g.set("topics", topics);
            for (JsonNode t : topics) {
                if (contains(l, "topicIds", intOf(t, "otTopicId"))) {
                    selectedTopics.add(t.deepCopy());
                }
            }
        }
        return Response.json(out);
    }

    /** POST R/saveLectureDetail: the lecture's actual times, break, faculty, remark, topics; marks the lecture. */
    static Response saveLectureDetail(Request req) {
        LectureRef ref = lecture(req.param("batchLectureScheduleDailyId"));
        if (ref == null) {
            return Response.error("Lecture not found");
        }
        ObjectNode l = ref.lecture;
        if (bool(l, "detailAdded")) {
            return Response.text("Lecture is already added.");
        }
        if (CANCEL.equals(text(l, "status")) || CANCEL.equals(text(ref.schedule, "status"))) {
            return Response.error("Lecture is cancelled");
        }
        LocalTime from = time(req.param("aTimeFrom"));
        LocalTime to = time(req.param("aTimeTo"));
        if (from == null || to == null || !from.isBefore(to)) {
            return Response.error("From time must be before To time");
        }
        Integer fsId = req.intParam("facultySubjectId");
        ObjectNode fs = fsId != null ? db().byId("facultySubjects", "facultySubjectId", fsId) : null;
        if (fsId != null && fs == null) {
            return Response.error("Faculty not found");
        }
        if (fs != null) {
            l.put("facultyUserId", intOf(fs, "userId"));
            l.put("facultySubjectId", fsId);
        }
        l.put("actualTimeFrom", timeText(from));
        l.put("actualTimeTo", timeText(to));
        l.put("breakInMin", req.has("breakInMin") ? Integer.parseInt(req.param("breakInMin").trim()) : 0);
        l.put("remark", req.param("remark"));
        ArrayNode topicIds = l.putArray("topicIds");
        if (req.has("selectedTopicIds")) {
            for (String p : req.param("selectedTopicIds").split(",")) {
                if (p.trim().matches("\\d+")) {
                    topicIds.add(Integer.parseInt(p.trim()));
                }
            }
        }
        l.put("status", MARKED);
        l.put("detailAdded", true);
        l.put("markedByUserId", req.userId());
        return Response.text("SUCCESS: Lecture detail saved");
    }

    static boolean subjectsInBatch(Integer batchId) {
        ObjectNode b = db().byId("batches", "batchId", batchId);
        ObjectNode c = b != null ? db().byId("courses", "courseId", intOf(b, "courseId")) : null;
        return c != null && c.path("courseSubjects").size() > 0;
    }

    /** True when the student learns the subject: one of the student's courses lists it (or lists no subjects). */
    static boolean learnsSubject(ObjectNode student, Integer subjectId) {
        boolean anySubjects = false;
        for (JsonNode cid : student.path("courseIds")) {
            ObjectNode c = db().byId("courses", "courseId", cid.asText());
            if (c != null && c.path("courseSubjects").size() > 0) {
                anySubjects = true;
                if (contains(c, "courseSubjects", subjectId)) {
                    return true;
                }
            }
        }
        return !anySubjects;
    }

    static boolean inLecture(ObjectNode student, ObjectNode lecture) {
        final Integer lid = intOf(lecture, "lectureId");
        final Long enq = longOf(student, "enquiryId");
        ObjectNode member = db().first("lectureMembers", r -> is(r, "batchLectureScheduleDailyId", lid) && is(r, "enquiryId", enq));
        if (member != null) {
            return bool(member, "inLecture");
        }
        return learnsSubject(student, intOf(lecture, "subjectId"));
    }

    /** GET R/getLectureAttList: batchLectureScheduleDailyId, [instituteId] -> LectureAttendanceDataAndSettingDto. */
    static Response getLectureAttList(Request req) {
        LectureRef ref = lecture(req.param("batchLectureScheduleDailyId"));
        if (ref == null) {
            return Response.error("Lecture not found");
        }
        final Integer lid = intOf(ref.lecture, "lectureId");
        Integer batchId = batchOfSchedule(ref.schedule);
        ObjectNode out = obj();
        ArrayNode list = out.putArray("attendanceDtos");
        for (ObjectNode st : studentsOfBatch(batchId)) {
            final Long enq = longOf(st, "enquiryId");
            ObjectNode mark = db().first("lectureAttendance", r -> is(r, "batchLectureScheduleDailyId", lid) && is(r, "enquiryId", enq));
            ObjectNode d = list.addObject();
            d.put("batchLectureScheduleDailyId", lid);
            d.put("enquiryId", enq);
            d.put("name", text(st, "name"));
            d.put("attendance", mark != null ? text(mark, "attendance") : null);
            d.put("isNotInSubject", !inLecture(st, ref.lecture));
        }
        out.put("subjectsInBatch", subjectsInBatch(batchId));
        return Response.json(out);
    }

    /** POST R/saveLectureAttendance: jsonAttendanceList = JSON list of LectureAttendanceDto. */
    static Response saveLectureAttendance(Request req) throws Exception {
        JsonNode list = Store.MAPPER.readTree(req.has("jsonAttendanceList") ? req.param("jsonAttendanceList") : "[]");
        if (!list.isArray() || list.size() == 0) {
            return Response.error("Students not found in this lecture");
        }
        int saved = 0;
        for (JsonNode a : list) {
            if (a.path("isNotInSubject").asBoolean(false)) {
                continue;
            }
            final Integer lid = intOf(a, "batchLectureScheduleDailyId");
            final Long enq = longOf(a, "enquiryId");
            LectureRef ref = lecture(lid);
            if (ref == null) {
                return Response.error("Lecture not found");
            }
            String att = text(a, "attendance");
            if (!"P".equals(att) && !"A".equals(att) && !"L".equals(att)) {
                return Response.error("Invalid attendance value " + att);
            }
            ObjectNode mark = db().first("lectureAttendance", r -> is(r, "batchLectureScheduleDailyId", lid) && is(r, "enquiryId", enq));
            if (mark == null) {
                mark = obj();
                mark.put("batchLectureScheduleDailyId", lid);
                mark.put("enquiryId", enq);
                mark.put("instituteId", intOf(ref.schedule, "instituteId"));
                db().insert("lectureAttendance", "lectureAttendanceId", mark);
            }
            mark.put("attendance", att);
            ref.lecture.put("status", MARKED);
            saved++;
        }
        return Response.text("Attendance saved for " + saved + " student(s)");
    }

    /** POST R/moveMultiStudentToNotInLect: batchLectureScheduleDailyId, instituteId, removeFromLectureDtos (JSON). */
    static Response moveStudents(Request req) throws Exception {
        LectureRef ref = lecture(req.param("batchLectureScheduleDailyId"));
        if (ref == null) {
            return Response.error("Lecture not found");
        }
        JsonNode list = Store.MAPPER.readTree(req.has("removeFromLectureDtos") ? req.param("removeFromLectureDtos") : "[]");
        if (list.size() == 0) {
            return Response.error("No Student selected to move");
        }
        final Integer lid = intOf(ref.lecture, "lectureId");
        int moved = 0;
        for (JsonNode d : list) {
            final Long enq = longOf(d, "enquiryId");
            String action = text(d, "action");
            boolean in;
            if ("removeFromLecture".equals(action)) {
                in = false;
            } else if ("addToLecture".equals(action)) {
                in = true;
            } else {
                return Response.error("Unknown action " + action);
            }
            ObjectNode member = db().first("lectureMembers", r -> is(r, "batchLectureScheduleDailyId", lid) && is(r, "enquiryId", enq));
            if (member == null) {
                member = obj();
                member.put("batchLectureScheduleDailyId", lid);
                member.put("enquiryId", enq);
                db().insert("lectureMembers", "lectureMemberId", member);
            }
            member.put("inLecture", in);
            if (!in) {
                db().deleteWhere("lectureAttendance", r -> is(r, "batchLectureScheduleDailyId", lid) && is(r, "enquiryId", enq));
            }
            moved++;
        }
        return Response.text("SUCCESS: " + moved + " student(s) moved");
    }

    // =================================================================== cancel / re-schedule / notify

    /** POST R/cancelBatchScheduleRest (toggles OnSchedule/Cancel) or R/notifyBatchSchedule -> "true". */
    static Response scheduleAction(Request req, boolean cancelOrSchedule) {
        Integer id = req.intParam("attBatchId");
        if (id == null) {
            id = req.intParam("batchLectureScheduleDailyId");
        }
        boolean isLecture = flag(req, "isLecture");
        ObjectNode schedule;
        ObjectNode target;
        if (isLecture) {
            LectureRef ref = lecture(id);
            if (ref == null) {
                return Response.error("Lecture not found");
            }
            schedule = ref.schedule;
            target = ref.lecture;
        } else {
            schedule = db().byId("schedules", "scheduleId", id);
            if (schedule == null) {
                return Response.error("Schedule not found");
            }
            target = schedule;
        }
        String what = isLecture ? "Lecture " + text(target, "lectureName") : "Schedule of batch " + batchName(batchOfSchedule(schedule));
        String when = dmy(date(schedule, "date"));
        String notice;
        if (cancelOrSchedule) {
            String current = text(target, "status");
            if (MARKED.equals(current)) {
                return Response.error("Attendance is already marked");
            }
            String next = CANCEL.equals(current) ? ON_SCHEDULE : CANCEL;
            target.put("status", next);
            if (!isLecture) {
                // the lectures of the day follow the day
                for (JsonNode l : schedule.path("lectures")) {
                    if (!MARKED.equals(text(l, "status"))) {
                        ((ObjectNode) l).put("status", next);
                    }
                }
            }
            if (CANCEL.equals(next)) {
                target.put("cancelReason", req.param("reason"));
                notice = what + " on " + when + " is cancelled" + (req.has("reason") ? ": " + req.param("reason") : ".");
            } else {
                target.remove("cancelReason");
                notice = what + " on " + when + " is scheduled again.";
            }
            if (!flag(req, "isSendNotif")) {
                return Response.text("true");
            }
        } else {
            notice = what + " on " + when + " is " + (CANCEL.equals(text(target, "status")) ? "cancelled." : "as per schedule.");
        }
        if (!(flag(req, "isStudent") || flag(req, "isParents") || flag(req, "isFaculty"))
                || !(flag(req, "sms") || flag(req, "email") || flag(req, "mobileNotif"))) {
            return Response.error("Select whom to notify and how");
        }
        List<Integer> users = new ArrayList<>();
        List<ObjectNode> contacts = new ArrayList<>();
        if (flag(req, "isStudent") || flag(req, "isParents")) {
            contacts.addAll(studentsOfBatch(batchOfSchedule(schedule)));
        }
        if (flag(req, "isFaculty")) {
            Iterable<JsonNode> lectures = isLecture ? java.util.Collections.<JsonNode>singletonList(target) : schedule.path("lectures");
            for (JsonNode l : lectures) {
                ObjectNode u = db().byId("users", "userId", intOf(l, "facultyUserId"));
                if (u != null && !users.contains(intOf(u, "userId"))) {
                    users.add(intOf(u, "userId"));
                    contacts.add(u);
                }
            }
        }
        for (ObjectNode c : contacts) {
            Integer userId = intOf(c, "userId");
            if (flag(req, "sms") && text(c, "mobile") != null) {
                message(userId, "SMS", text(c, "mobile"), notice);
            }
            if (flag(req, "email") && text(c, "email") != null) {
                message(userId, "Email", text(c, "email"), notice);
            }
            if (flag(req, "mobileNotif") && userId != null) {
                message(userId, "App", String.valueOf(userId), notice);
            }
        }
        return Response.text("true");
    }

    // =================================================================== weekly schedule

    static ArrayNode degreeWiseSubjectsOf(Integer batchId, Integer inst) {
        ArrayNode out = arr();
        ObjectNode b = db().byId("batches", "batchId", batchId);
        ObjectNode c = b != null ? db().byId("courses", "courseId", intOf(b, "courseId")) : null;
        ObjectNode g = obj();
        ArrayNode subjects = g.putArray("otsubjects");
        if (c != null && c.path("courseSubjects").size() > 0) {
            g.putObject("degree").put("degreeId", intOf(c, "courseId")).put("name", text(c, "name"));
            for (JsonNode sid : c.path("courseSubjects")) {
                subjects.add(otsubject(sid.asInt()));
            }
        } else {
            g.putObject("degree").put("degreeId", 0).put("name", "All Subjects");
            for (ObjectNode s : db().find("subjects", CommonEndpoints.ofInst(inst))) {
                subjects.add(otsubject(intOf(s, "subjectId")));
            }
        }
        if (subjects.size() > 0) {
            out.add(g);
        }
        return out;
    }

    /** POST R/getDegreeWiseSubjects: batchId -> List<DegreeWiseSubjectDTO{degree, otsubjects}>. */
    static Response degreeWiseSubjects(Request req) {
        Integer batchId = req.intParam("batchId");
        ObjectNode b = db().byId("batches", "batchId", batchId);
        if (b == null) {
            return Response.error("Batch not found");
        }
        return Response.json(degreeWiseSubjectsOf(batchId, intOf(b, "instituteId")));
    }

    /** POST R/getScheduleCommand: batchId -> ScheduleFormRestCommand (the saved weekly schedule or an empty one). */
    static Response getScheduleCommand(Request req) {
        final Integer batchId = req.intParam("batchId");
        ObjectNode b = db().byId("batches", "batchId", batchId);
        if (b == null) {
            return Response.error("Batch not found");
        }
        ObjectNode w = db().first("weeklySchedules", r -> is(r, "batchId", batchId));
        ObjectNode out = obj();
        out.put("batchId", batchId);
        out.put("dateFrom", dmy(w != null ? date(w, "dateFrom") : date(b, "dateFrom")));
        out.put("dateTo", dmy(w != null ? date(w, "dateTo") : date(b, "dateTo")));
        ArrayNode schedules = out.putArray("schedules");
        if (w != null) {
            for (JsonNode s : w.path("schedules")) {
                ObjectNode o = schedules.addObject();
                o.put("day", text(s, "day"));
                o.put("tmFrom", text(s, "tmFrom"));
                o.put("tmTo", text(s, "tmTo"));
                ArrayNode lectures = o.putArray("batchLectures");
                for (JsonNode l : s.path("batchLectures")) {
                    Integer subjectId = intOf(l, "subjectId");
                    ObjectNode fs = db().byId("facultySubjects", "facultySubjectId", intOf(l, "facultySubjectId"));
                    ObjectNode lo = lectures.addObject();
                    ObjectNode bl = lo.putObject("batchlecture");
                    bl.put("lectureName", text(otsubject(subjectId), "subject"));
                    bl.set("otsubject", otsubject(subjectId));
                    if (fs != null) {
                        lo.set("employee", employeeJson(intOf(fs, "userId")));
                    }
                    lo.put("facultySubjectId", intOf(l, "facultySubjectId"));
                    lo.put("subjectId", subjectId);
                    lo.put("strTimeFrom", text(l, "strTimeFrom"));
                    lo.put("strTimeTo", text(l, "strTimeTo"));
                }
            }
        }
        return Response.json(out);
    }

    /** POST R/getSubjectFaculties: subjectId, forDate -> List<Facultysubject>. */
    static Response subjectFaculties(Request req) {
        Integer subjectId = req.intParam("subjectId");
        if (subjectId == null) {
            return Response.error("Subject is required");
        }
        ArrayNode out = arr();
        for (ObjectNode fs : facultySubjectsOf(subjectId)) {
            out.add(facultySubjectJson(fs));
        }
        return Response.json(out);
    }

    static ObjectNode newLecture(long lectureId, Integer subjectId, Integer facultySubjectId, String from, String to) {
        ObjectNode fs = db().byId("facultySubjects", "facultySubjectId", facultySubjectId);
        ObjectNode l = obj();
        l.put("lectureId", lectureId);
        l.put("lectureName", text(otsubject(subjectId), "subject"));
        l.put("subjectId", subjectId);
        l.put("facultySubjectId", facultySubjectId);
        l.put("facultyUserId", fs != null ? intOf(fs, "userId") : null);
        l.put("timeFrom", from);
        l.put("timeTo", to);
        l.put("status", ON_SCHEDULE);
        return l;
    }

    static boolean hasMarked(ObjectNode schedule) {
        for (JsonNode l : schedule.path("lectures")) {
            if (MARKED.equals(text(l, "status"))) {
                return true;
            }
        }
        return false;
    }

    /** POST R/saveBatchScheduleRest: commandJson = ScheduleFormRestCommand; stores it and lays out the days from today. */
    static Response saveBatchSchedule(Request req) throws Exception {
        JsonNode cmd = Store.MAPPER.readTree(req.has("commandJson") ? req.param("commandJson") : "{}");
        final Integer batchId = intOf(cmd, "batchId");
        ObjectNode batch = db().byId("batches", "batchId", batchId);
        if (batch == null) {
            return Response.error("Please Select Batch");
        }
        LocalDate from = Store.parseDate(text(cmd, "dateFrom"));
        LocalDate to = Store.parseDate(text(cmd, "dateTo"));
        if (from == null || to == null) {
            return Response.error("Date From and Date To are required");
        }
        if (from.isAfter(to)) {
            return Response.error("Date From must less than Date To");
        }
        if (cmd.path("schedules").size() == 0) {
            return Response.error("Please select days");
        }
        ObjectNode weekly = obj();
        weekly.put("batchId", batchId);
        weekly.put("instituteId", intOf(batch, "instituteId"));
        weekly.put("dateFrom", iso(from));
        weekly.put("dateTo", iso(to));
        ArrayNode days = weekly.putArray("schedules");
        for (JsonNode s : cmd.path("schedules")) {
            LocalTime tf = time(text(s, "tmFrom"));
            LocalTime tt = time(text(s, "tmTo"));
            if (tf != null && tt != null && !tf.isBefore(tt)) {
                return Response.error("Time-From must be less than Time-To for " + text(s, "day"));
            }
            ObjectNode d = days.addObject();
            d.put("day", text(s, "day"));
            d.put("tmFrom", text(s, "tmFrom"));
            d.put("tmTo", text(s, "tmTo"));
            ArrayNode lectures = d.putArray("batchLectures");
            for (JsonNode l : s.path("batchLectures")) {
                Integer subjectId = intOf(l, "subjectId");
                if (subjectId == null) {
                    subjectId = intOf(l.path("batchlecture").path("otsubject"), "otSubjectId");
                }
                if (subjectId == null || intOf(l, "facultySubjectId") == null) {
                    return Response.error("Subject and faculty are required for " + text(s, "day"));
                }
                lectures.addObject().put("subjectId", subjectId)
                        .put("facultySubjectId", intOf(l, "facultySubjectId"))
                        .put("strTimeFrom", text(l, "strTimeFrom"))
                        .put("strTimeTo", text(l, "strTimeTo"));
            }
        }
        db().deleteWhere("weeklySchedules", r -> is(r, "batchId", batchId));
        db().insert("weeklySchedules", "weeklyScheduleId", weekly);

        // lay out the days: future days of the range follow the weekly schedule, marked days stay
        LocalDate start = from.isBefore(today()) ? today() : from;
        int laidOut = 0;
        long lectureId = nextLectureId();
        for (LocalDate d = start; !d.isAfter(to); d = d.plusDays(1)) {
            JsonNode daySchedule = null;
            for (JsonNode s : days) {
                if (compareDayName(text(s, "day"), d.getDayOfWeek()) == 0 && time(text(s, "tmFrom")) != null
                        && time(text(s, "tmTo")) != null) {
                    daySchedule = s;
                }
            }
            ObjectNode existing = scheduleOn(batchId, d);
            if (existing != null && hasMarked(existing)) {
                continue;
            }
            if (daySchedule == null) {
                if (existing != null) {
                    db().table("schedules").remove(existing);
                }
                continue;
            }
            ObjectNode row = existing != null ? existing : obj();
            row.put("instituteId", intOf(batch, "instituteId"));
            row.put("batchId", batchId);
            row.put("date", iso(d));
            row.put("timeFrom", text(daySchedule, "tmFrom"));
            row.put("timeTo", text(daySchedule, "tmTo"));
            row.put("status", ON_SCHEDULE);
            row.put("description", "Weekly schedule");
            ArrayNode lectures = row.putArray("lectures");
            for (JsonNode l : daySchedule.path("batchLectures")) {
                lectures.add(newLecture(lectureId++, intOf(l, "subjectId"), intOf(l, "facultySubjectId"),
                        text(l, "strTimeFrom"), text(l, "strTimeTo")));
            }
            if (existing == null) {
                db().insert("schedules", "scheduleId", row);
            }
            laidOut++;
        }
        return Response.text("SUCCESS: Schedule saved for " + laidOut + " day(s)");
    }

    // =================================================================== calendar and one day

    /** POST R/getScheduleCalendarDetails: batchId -> ScheduleCalendarDetailRest{batch, years, months ("MMM yyyy")}. */
    static Response calendarDetails(Request req) {
        final Integer batchId = req.intParam("batchId");
        ObjectNode b = db().byId("batches", "batchId", batchId);
        if (b == null) {
            return Response.error(req.has("empShiftId") ? "Shift schedules are not available" : "Batch not found");
        }
        Set<YearMonth> months = new java.util.TreeSet<>();
        months.add(YearMonth.from(today()));
        LocalDate from = date(b, "dateFrom");
        LocalDate to = date(b, "dateTo");
        if (from != null && to != null && !from.isAfter(to)) {
            for (YearMonth m = YearMonth.from(from); !m.isAfter(YearMonth.from(to)); m = m.plusMonths(1)) {
                months.add(m);
            }
        }
        for (ObjectNode s : db().find("schedules", r -> is(r, "batchId", batchId))) {
            months.add(YearMonth.from(date(s, "date")));
        }
        ObjectNode out = obj();
        out.putObject("batch").put("batchId", batchId).put("batchName", text(b, "batchName"));
        Set<String> years = new LinkedHashSet<>();
        ArrayNode monthList = out.putArray("months");
        for (YearMonth m : months) {
            years.add(String.valueOf(m.getYear()));
            monthList.add(m.format(MONTH_YEAR));
        }
        ArrayNode yearList = out.putArray("years");
        for (String y : years) {
            yearList.add(y);
        }
        return Response.json(out);
    }

    static ObjectNode dailyLectureJson(JsonNode l) {
        Integer subjectId = intOf(l, "subjectId");
        final Integer lid = intOf(l, "lectureId");
        ObjectNode o = obj();
        o.put("batchLectureScheduleDailyId", lid);
        ObjectNode bl = o.putObject("batchlecture");
        bl.put("lectureName", text(l, "lectureName"));
        bl.set("otsubject", otsubject(subjectId));
        ObjectNode fs = facultySubjectFor(subjectId, intOf(l, "facultyUserId"));
        if (fs != null) {
            o.set("facultysubject", facultySubjectJson(fs));
        }
        o.put("facultyName", userName(intOf(l, "facultyUserId")));
        o.put("strStimeFrom", text(l, "timeFrom"));
        o.put("strStimeTo", text(l, "timeTo"));
        o.put("strActualTimeFrom", text(l, "actualTimeFrom"));
        o.put("strActualTimeTo", text(l, "actualTimeTo"));
        o.put("status", text(l, "status"));
        o.put("attendanceLecturesCount", db().count("lectureAttendance", r -> is(r, "batchLectureScheduleDailyId", lid)));
        o.put("description", text(l, "description"));
        return o;
    }

    /** POST R/calenderScheduleDataRest: batchId, byMonth ("Jan"), byYear -> one ScheduleCalenderDTO per day of the month. */
    static Response calendarData(Request req) {
        final Integer batchId = req.intParam("batchId");
        if (db().byId("batches", "batchId", batchId) == null) {
            return Response.error(req.has("empShiftId") ? "Shift schedules are not available" : "Batch not found");
        }
        YearMonth month;
        try {
            month = YearMonth.parse(req.param("byMonth").trim() + " " + req.param("byYear").trim(), MONTH_YEAR);
        } catch (Exception e) {
            return Response.error("Invalid month or year");
        }
        ArrayNode out = arr();
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            LocalDate d = month.atDay(i);
            ObjectNode dto = out.addObject();
            dto.put("date", d.format(CAL_DATE));
            dto.put("day", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            ObjectNode s = scheduleOn(batchId, d);
            if (s == null) {
                continue;
            }
            dto.put("attendanceBatchId", intOf(s, "scheduleId"));
            dto.put("timeFrom", text(s, "timeFrom"));
            dto.put("timeTo", text(s, "timeTo"));
            dto.put("scheduleStatus", text(s, "status"));
            ArrayNode lectures = dto.putArray("batchLectures");
            for (JsonNode l : s.path("lectures")) {
                lectures.add(dailyLectureJson(l));
            }
        }
        return Response.json(out);
    }

    /** POST R/getOneDayScheduleCommand: batchId, date, [attendanceBatchId] -> AddScheduleCommand. */
    static Response oneDayCommand(Request req) {
        final Integer batchId = req.intParam("batchId");
        ObjectNode b = db().byId("batches", "batchId", batchId);
        if (b == null) {
            return Response.error(req.has("empShiftId") ? "Shift schedules are not available" : "Batch not found");
        }
        LocalDate day = Store.parseDate(req.param("date"));
        ObjectNode s = req.has("attendanceBatchId") ? db().byId("schedules", "scheduleId", req.param("attendanceBatchId"))
                : (day != null ? scheduleOn(batchId, day) : null);
        if (day == null && s == null) {
            return Response.error("Date is required");
        }
        if (s != null) {
            day = date(s, "date");
        }
        ObjectNode out = obj();
        out.put("batchId", batchId);
        out.put("batchName", text(b, "batchName"));
        out.put("date", dmy(day));
        out.put("day", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        out.put("timeFrom", s != null ? text(s, "timeFrom") : null);
        out.put("timeTo", s != null ? text(s, "timeTo") : null);
        ArrayNode lectures = out.putArray("batchLectureScheduleDailies");
        if (s != null) {
            for (JsonNode l : s.path("lectures")) {
                lectures.add(dailyLectureJson(l));
            }
        }
        out.set("degreeWiseSubjectDTOs", degreeWiseSubjectsOf(batchId, intOf(b, "instituteId")));
        return Response.json(out);
    }

    /** POST R/saveOneDaySchedule: commandJSON = AddScheduleCommand -> "true". */
    static Response saveOneDay(Request req) throws Exception {
        JsonNode cmd = Store.MAPPER.readTree(req.has("commandJSON") ? req.param("commandJSON") : "{}");
        final Integer batchId = intOf(cmd, "batchId");
        ObjectNode batch = db().byId("batches", "batchId", batchId);
        LocalDate day = Store.parseDate(text(cmd, "date"));
        if (batch == null || day == null) {
            return Response.error("Batch and date are required");
        }
        LocalTime tf = time(text(cmd, "timeFrom"));
        LocalTime tt = time(text(cmd, "timeTo"));
        if (tf == null || tt == null) {
            return Response.error("Time-From and Time-To are required");
        }
        if (!tf.isBefore(tt)) {
            return Response.error("Time-From must be less than Time-To");
        }
        ObjectNode s = scheduleOn(batchId, day);
        List<JsonNode> kept = new ArrayList<>();
        if (s != null) {
            for (JsonNode l : s.path("lectures")) {
                kept.add(l);
            }
        }
        ArrayNode lectures = arr();
        long nextId = nextLectureId();
        for (JsonNode bls : cmd.path("batchLectureScheduleDailies")) {
            Integer id = intOf(bls, "batchLectureScheduleDailyId");
            JsonNode old = null;
            for (JsonNode l : kept) {
                if (id != null && is(l, "lectureId", id)) {
                    old = l;
                }
            }
            if (old != null && MARKED.equals(text(old, "status"))) {
                lectures.add(old.deepCopy());
                continue;
            }
            Integer subjectId = intOf(bls.path("batchlecture").path("otsubject"), "otSubjectId");
            Integer fsId = intOf(bls.path("facultysubject"), "facultySubjectId");
            LocalTime lf = time(text(bls, "strStimeFrom"));
            LocalTime lt = time(text(bls, "strStimeTo"));
            if (subjectId == null || fsId == null || lf == null || lt == null) {
                return Response.error("Subject, faculty and times are required for every lecture");
            }
            if (!lf.isBefore(lt)) {
                return Response.error("Time-From must be less than Time-To");
            }
            ObjectNode l = newLecture(old != null ? id : nextId++, subjectId, fsId, text(bls, "strStimeFrom"), text(bls, "strStimeTo"));
            if (old != null) {
                l.put("status", text(old, "status"));
            }
            lectures.add(l);
        }
        // marked lectures stay even when the app left them out
        for (JsonNode l : kept) {
            if (MARKED.equals(text(l, "status"))) {
                boolean present = false;
                for (JsonNode n : lectures) {
                    if (is(n, "lectureId", intOf(l, "lectureId"))) {
                        present = true;
                    }
                }
                if (!present) {
                    lectures.add(l.deepCopy());
                }
            }
        }
        if (s == null) {
            s = obj();
            s.put("instituteId", intOf(batch, "instituteId"));
            s.put("batchId", batchId);
            s.put("date", iso(day));
            s.put("status", ON_SCHEDULE);
            s.put("description", "One day schedule");
            db().insert("schedules", "scheduleId", s);
        }
        s.put("timeFrom", text(cmd, "timeFrom"));
        s.put("timeTo", text(cmd, "timeTo"));
        s.set("lectures", lectures);
        return Response.text("true");
    }

    // =================================================================== attendance summary

    static List<ObjectNode> marksOf(final ObjectNode student, final ArrayNode batchIds, final LocalDate from, final LocalDate to) {
        List<ObjectNode> rows = db().find("batchAttendance", r -> is(r, "studentId", intOf(student, "studentId"))
                && (batchIds.size() == 0 || contains(batchIdsHolder(batchIds), "ids", intOf(r, "batchId")))
                && Store.between(r, "date", from, to));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "date")).reversed());
        return rows;
    }

    private static ObjectNode batchIdsHolder(ArrayNode ids) {
        ObjectNode h = obj();
        h.set("ids", ids);
        return h;
    }

    static int countOf(List<ObjectNode> rows, String att) {
        int n = 0;
        for (ObjectNode r : rows) {
            if (att.equals(text(r, "attendance"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * The students a summary covers: the one of the enquiryId (or the Student's own); staff send no enquiryId,
     * so theirs covers the institute's students that the batch and dates select. Null when no student is found.
     */
    static List<ObjectNode> summaryStudents(Request req, ObjectNode st) {
        if (st == null && (req.has("enquiryId") || "Student".equals(req.role()))) {
            return null;
        }
        return st != null ? java.util.Collections.singletonList(st)
                : db().find("students", r -> is(r, "instituteId", req.instituteId()));
    }

    /** The marks of the given students in the batches and dates, latest first. */
    static List<ObjectNode> marksOf(List<ObjectNode> students, ArrayNode batchIds, LocalDate from, LocalDate to) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode s : students) {
            rows.addAll(marksOf(s, batchIds, from, to));
        }
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "date")).reversed());
        return rows;
    }

    /** POST R/getAttSummaryGraphDto: [enquiryId], [batchIds], [dateFrom], [dateTo], isBatchesNeeded -> AttSummaryDto. */
    static Response attSummaryGraph(Request req) {
        ObjectNode st = studentFor(req);
        List<ObjectNode> students = summaryStudents(req, st);
        if (students == null) {
            return Response.error("Student not found");
        }
        List<ObjectNode> rows = marksOf(students, batchIdsParam(req), CommonEndpoints.dateParam(req, "dateFrom", null),
                CommonEndpoints.dateParam(req, "dateTo", null));
        Set<String> batchIds = new LinkedHashSet<>();
        for (ObjectNode s : students) {
            s.path("batchIds").forEach(id -> batchIds.add(id.asText()));
        }
        ObjectNode out = obj();
        out.put("enquiryId", longOf(st, "enquiryId"));
        out.put("studentName", text(st, "name"));
        out.put("studentPhotoPath", text(st, "photo"));
        out.put("totalClasses", rows.size());
        out.put("presentCount", countOf(rows, "P"));
        out.put("absentCount", countOf(rows, "A"));
        out.put("leaveCount", countOf(rows, "L"));
        if (flag(req, "isBatchesNeeded")) {
            ArrayNode batches = out.putArray("studentBatches");
            for (String id : batchIds) {
                ObjectNode b = db().byId("batches", "batchId", id);
                if (b != null) {
                    batches.add(CommonEndpoints.batchDto(b));
                }
            }
        }
        return Response.json(out);
    }

    /** Start [0] and end [1] of the batch on the mark's day: that day's schedule, else the batch timing ("Mon-Fri 10:00-12:00"). */
    static LocalTime[] batchTimes(ObjectNode mark) {
        ObjectNode s = scheduleOn(intOf(mark, "batchId"), date(mark, "date"));
        if (s != null) {
            return new LocalTime[]{time(text(s, "timeFrom")), time(text(s, "timeTo"))};
        }
        ObjectNode b = db().byId("batches", "batchId", intOf(mark, "batchId"));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}:\\d{2})\\s*-\\s*(\\d{1,2}:\\d{2})")
                .matcher(b != null && text(b, "schedule") != null ? text(b, "schedule") : "");
        return m.find() ? new LocalTime[]{time(m.group(1)), time(m.group(2))} : new LocalTime[]{null, null};
    }

    static boolean isLate(ObjectNode mark) {
        LocalTime in = time(text(mark, "inTime"));
        LocalTime start = batchTimes(mark)[0];
        return in != null && start != null && in.isAfter(start);
    }

    static boolean isEarly(ObjectNode mark) {
        LocalTime out = time(text(mark, "outTime"));
        LocalTime end = batchTimes(mark)[1];
        return out != null && end != null && out.isBefore(end);
    }

    /** POST R/getPresentGraphDto: [enquiryId], [batchIds], [dateFrom], [dateTo] -> AttSummaryPresentDto. */
    static Response presentGraph(Request req) {
        List<ObjectNode> students = summaryStudents(req, studentFor(req));
        if (students == null) {
            return Response.error("Student not found");
        }
        List<ObjectNode> rows = marksOf(students, batchIdsParam(req), CommonEndpoints.dateParam(req, "dateFrom", null),
                CommonEndpoints.dateParam(req, "dateTo", null));
        int onTime = 0;
        int late = 0;
        int early = 0;
        for (ObjectNode r : rows) {
            if (!"P".equals(text(r, "attendance"))) {
                continue;
            }
            if (isLate(r)) {
                late++;
            } else if (isEarly(r)) {
                early++;
            } else {
                onTime++;
            }
        }
        ObjectNode out = obj();
        out.put("presentCount", onTime);
        out.put("lateCount", late);
        out.put("earlyDepartureCount", early);
        return Response.json(out);
    }

    /** POST R/getAttSummaryReportList (or the WS variant: punches on days without a schedule) -> List<PunchMonitorDto>. */
    static Response attReportList(Request req, boolean withoutSchedule) {
        List<ObjectNode> students = summaryStudents(req, studentFor(req));
        if (students == null) {
            return Response.error("Student not found");
        }
        String kind = req.has("attendance") ? req.param("attendance").trim() : "All";
        String code = "Present".equalsIgnoreCase(kind) ? "P" : "Absent".equalsIgnoreCase(kind) ? "A"
                : "Leave".equalsIgnoreCase(kind) ? "L" : null;
        List<ObjectNode> rows = marksOf(students, withoutSchedule ? arr() : batchIdsParam(req),
                CommonEndpoints.dateParam(req, "dateFrom", null), CommonEndpoints.dateParam(req, "dateTo", null));
        ArrayNode out = arr();
        for (ObjectNode r : rows) {
            if (code != null && !code.equals(text(r, "attendance"))) {
                continue;
            }
            boolean scheduled = scheduleOn(intOf(r, "batchId"), date(r, "date")) != null;
            if (withoutSchedule && scheduled) {
                continue;
            }
            LocalTime in = time(text(r, "inTime"));
            LocalTime outTime = time(text(r, "outTime"));
            ObjectNode d = out.addObject();
            d.put("date", dmy(date(r, "date")));
            d.put("batchName", withoutSchedule ? "N/A" : batchName(intOf(r, "batchId")));
            d.put("attStatus", text(r, "attendance"));
            d.put("inTime", in != null ? timeText(in) : "N/A");
            d.put("outTime", outTime != null ? timeText(outTime) : "N/A");
            if (in != null && outTime != null && in.isBefore(outTime)) {
                long minutes = ChronoUnit.MINUTES.between(in, outTime);
                d.put("presentTime", String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60));
                d.put("allMarks", timeText(in) + ", " + timeText(outTime));
            } else {
                d.put("presentTime", "00:00");
            }
        }
        return Response.json(out);
    }

    /** POST R/attendanceSummary: moredate, limit, [enquiryId] -> [{batchDispName, totalPresent, totalAbsent, totalLeave, lastPresentDate}]. */
    static Response attendanceSummary(Request req) {
        ObjectNode st = studentFor(req);
        if (st == null) {
            return Response.error("Student not found");
        }
        Integer limit = req.intParam("limit");
        ArrayNode out = arr();
        for (JsonNode id : st.path("batchIds")) {
            if (limit != null && out.size() >= limit) {
                break;
            }
            ObjectNode b = db().byId("batches", "batchId", id.asText());
            if (b == null) {
                continue;
            }
            List<ObjectNode> rows = marksOf(st, (ArrayNode) arr().add(id.asInt()), null, null);
            LocalDate lastPresent = null;
            for (ObjectNode r : rows) {
                if ("P".equals(text(r, "attendance")) && (lastPresent == null || date(r, "date").isAfter(lastPresent))) {
                    lastPresent = date(r, "date");
                }
            }
            ObjectNode o = out.addObject();
            o.put("batchDispName", b.hasNonNull("displayBatchName") ? text(b, "displayBatchName") : text(b, "batchName"));
            o.put("totalPresent", countOf(rows, "P"));
            o.put("totalAbsent", countOf(rows, "A"));
            o.put("totalLeave", countOf(rows, "L"));
            o.put("lastPresentDate", dmy(lastPresent));
        }
        return Response.json(out);
    }

    // =================================================================== leave and staff

    static Response saveLeave(Request req, ObjectNode leave) {
        LocalDate from = Store.parseDate(req.param("dateFrom"));
        LocalDate to = req.has("dateTo") ? Store.parseDate(req.param("dateTo")) : from;
        if (from == null) {
            return Response.error("Date From is mandatory");
        }
        if (to == null || to.isBefore(from)) {
            return Response.error("Date To must not be before Date From");
        }
        if (!req.has("reason")) {
            return Response.error("Reason is mandatory");
        }
        leave.put("instituteId", req.instituteId());
        leave.put("userId", req.userId());
        leave.put("dateFrom", iso(from));
        leave.put("dateTo", iso(to));
        leave.put("reason", req.param("reason").trim());
        leave.put("status", "Pending");
        leave.put("doe", iso(today()));
        db().insert("leaves", "leaveId", leave);
        return Response.text("SUCCESS: Leave applied from " + dmy(from) + " to " + dmy(to));
    }

    /** POST R/applyLeave (student): batchIds, dateFrom, dateTo, reason -> "SUCCESS...". */
    static Response applyLeave(Request req) {
        ArrayNode ids = batchIdsParam(req);
        if (ids.size() == 0) {
            return Response.error("Batch required");
        }
        ObjectNode leave = obj();
        leave.set("batchIds", ids);
        return saveLeave(req, leave);
    }

    /** POST R/saveEmpLeave (staff): leaveTypeId, dateFrom, dateTo, reason -> "SUCCESS...". */
    static Response saveEmpLeave(Request req) {
        Integer typeId = req.intParam("leaveTypeId");
        if (typeId == null || db().byId("leaveTypes", "leaveTypeId", typeId) == null) {
            return Response.error("Leave type is mandatory");
        }
        ObjectNode leave = obj();
        leave.put("leaveTypeId", typeId);
        return saveLeave(req, leave);
    }

    /** POST R/getLeaveTypes -> List<Leavetype{leaveTypeId, name}>. */
    static Response leaveTypes(Request req) {
        ArrayNode out = arr();
        for (ObjectNode t : db().find("leaveTypes", CommonEndpoints.ofInst(req.instituteId()))) {
            out.addObject().put("leaveTypeId", intOf(t, "leaveTypeId")).put("name", text(t, "name"));
        }
        return Response.json(out);
    }

    /** POST R/getMyLeaves -> List<LeaveDto{batchName, dateFrom, dateTo, doe, reason, status}>, latest first. */
    static Response myLeaves(Request req) {
        final Integer userId = req.userId();
        List<ObjectNode> rows = db().find("leaves", r -> is(r, "userId", userId));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "doe")).thenComparing(r -> dbl(r, "leaveId")).reversed());
        ArrayNode out = arr();
        for (ObjectNode r : rows) {
            StringBuilder batches = new StringBuilder();
            for (JsonNode id : r.path("batchIds")) {
                String n = batchName(id.asInt());
                if (n != null) {
                    batches.append(batches.length() > 0 ? ", " : "").append(n);
                }
            }
            if (batches.length() == 0 && r.hasNonNull("leaveTypeId")) {
                ObjectNode t = db().byId("leaveTypes", "leaveTypeId", intOf(r, "leaveTypeId"));
                batches.append(t != null ? text(t, "name") : "");
            }
            ObjectNode o = out.addObject();
            o.put("batchName", batches.toString());
            o.put("dateFrom", dmy(date(r, "dateFrom")));
            o.put("dateTo", dmy(date(r, "dateTo")));
            o.put("doe", dmy(date(r, "doe")));
            o.put("reason", text(r, "reason"));
            o.put("status", text(r, "status"));
        }
        return Response.json(out);
    }

    /** GET R/getEmpFullview: [userId] -> RestEmployeeFullviewDto of that user or of the caller. */
    static Response empFullview(Request req) {
        final Integer userId = req.has("userId") ? req.intParam("userId") : req.userId();
        ObjectNode u = db().byId("users", "userId", userId);
        ObjectNode emp = db().first("employees", r -> is(r, "userId", userId));
        if (u == null || emp == null) {
            return Response.error("Employee not found");
        }
        ObjectNode inst = CommonEndpoints.institute(intOf(emp, "instituteId"));
        ObjectNode out = obj();
        out.put("empCode", text(emp, "empCode"));
        out.put("empName", text(emp, "name"));
        out.put("role", text(u, "role"));
        out.put("gender", text(emp, "gender"));
        out.put("dob", dmy(date(emp, "dob")));
        out.put("contactNo", text(u, "mobile"));
        out.put("email", text(u, "email"));
        out.put("address", text(emp, "address"));
        StringBuilder place = new StringBuilder();
        for (String f : new String[]{"city", "state", "country"}) {
            if (text(emp, f) != null) {
                place.append(place.length() > 0 ? ", " : "").append(text(emp, f));
            }
        }
        out.put("cityCountryState", place.toString());
        out.put("relationWith", text(emp, "relationWith"));
        out.put("contactPersonName", text(emp, "contactPersonName"));
        out.put("contactPersonNo", text(emp, "contactPersonNo"));
        out.put("imagePath", text(u, "photo") != null && inst != null
                ? StubServer.UPLOADS + "/" + text(inst, "instCode") + "/" + text(u, "photo") : null);
        return Response.json(out);
    }

    // =================================================================== library, store, testimonials

    static ObjectNode itemJson(ObjectNode item) {
        ObjectNode o = obj();
        o.put("name", text(item, "name"));
        o.put("itemCode", text(item, "itemCode"));
        o.put("description", text(item, "description"));
        o.put("itemCoverPath", text(item, "itemCoverPath"));
        return o;
    }

    /** GET R/libIssuedItems -> List<IssueRecordDto> of the caller's library issues, penalty for late days. */
    static Response libIssuedItems(Request req) {
        final Integer userId = req.userId();
        List<ObjectNode> rows = db().find("libraryIssues", r -> is(r, "userId", userId));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "issueDate")).reversed());
        ArrayNode out = arr();
        for (ObjectNode r : rows) {
            ObjectNode item = db().byId("libraryItems", "itemId", intOf(r, "itemId"));
            if (item == null) {
                continue;
            }
            LocalDate expected = date(r, "expectedReturnDate");
            LocalDate returned = date(r, "returnDate");
            long lateDays = expected == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(expected, returned != null ? returned : today()));
            int perDay = intOf(r, "lateChargesPerDay") != null ? intOf(r, "lateChargesPerDay") : 0;
            ObjectNode o = out.addObject();
            o.set("item", itemJson(item));
            o.put("issueDate", dmy(date(r, "issueDate")));
            o.put("expectedReturnDate", dmy(expected));
            o.put("returnDate", dmy(returned));
            o.put("lateChargesPerDay", perDay);
            o.put("diffDays", (int) lateDays);
            o.put("todaysDate", dmy(today()));
            o.putObject("libraryissue").put("penalityAmount", (int) (lateDays * perDay));
        }
        return Response.json(out);
    }

    /** GET R/storeIssuedItems -> List<IssueRecordDto> of the caller's store issues with courier tracking. */
    static Response storeIssuedItems(Request req) {
        final Integer userId = req.userId();
        List<ObjectNode> rows = db().find("storeIssues", r -> is(r, "userId", userId));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "issueDate")).reversed());
        ArrayNode out = arr();
        for (ObjectNode r : rows) {
            ObjectNode item = db().byId("libraryItems", "itemId", intOf(r, "itemId"));
            if (item == null) {
                continue;
            }
            ObjectNode o = out.addObject();
            o.set("item", itemJson(item));
            o.put("issueDate", dmy(date(r, "issueDate")));
            o.put("trackingId", text(r, "trackingId"));
            o.put("trackUrl", text(r, "trackUrl"));
            o.put("trackingStatus", text(r, "trackingStatus"));
            o.putObject("storeissue");
        }
        return Response.json(out);
    }

    static boolean has(ObjectNode row, String field, String needle) {
        String v = text(row, field);
        return v != null && v.toLowerCase(Locale.ENGLISH).contains(needle);
    }

    /** GET R/getLibraryItemsAvailability: start, noOfRows, [freeText], [bookName], [categoryIds] -> List<LibraryBookSearchDto>. */
    static Response libraryItemsAvailability(Request req) {
        final Integer inst = req.instituteId();
        final String free = req.has("freeText") ? req.param("freeText").trim().toLowerCase(Locale.ENGLISH) : null;
        final String book = req.has("bookName") ? req.param("bookName").trim().toLowerCase(Locale.ENGLISH) : null;
        final ArrayNode cats = arr();
        if (req.has("categoryIds")) {
            for (String p : req.param("categoryIds").split(",")) {
                if (p.trim().matches("\\d+")) {
                    cats.add(Integer.parseInt(p.trim()));
                }
            }
        }
        final ObjectNode catHolder = batchIdsHolder(cats);
        List<ObjectNode> rows = db().find("libraryItems", r -> is(r, "instituteId", inst) && !bool(r, "store")
                && (free == null || has(r, "name", free) || has(r, "itemCode", free) || has(r, "description", free) || has(r, "author", free))
                && (book == null || has(r, "name", book))
                && (cats.size() == 0 || contains(catHolder, "ids", intOf(r, "itemcategoryId"))));
        rows.sort(Comparator.comparing((ObjectNode r) -> String.valueOf(text(r, "name"))));
        ArrayNode out = arr();
        for (ObjectNode item : CommonEndpoints.page(rows, req.intParam("start"), req.intParam("noOfRows"))) {
            final Integer itemId = intOf(item, "itemId");
            int issued = db().count("libraryIssues", r -> is(r, "itemId", itemId) && !r.hasNonNull("returnDate"));
            int total = intOf(item, "totalCopies") != null ? intOf(item, "totalCopies") : 0;
            ObjectNode o = out.addObject();
            o.set("item", itemJson(item));
            o.put("availBook", Math.max(0, total - issued));
        }
        return Response.json(out);
    }

    /** GET R/getItemsCategory -> List<ItemCategory{itemcategoryId, category}>. */
    static Response itemsCategory(Request req) {
        ArrayNode out = arr();
        for (ObjectNode c : db().find("itemCategories", CommonEndpoints.ofInst(req.instituteId()))) {
            out.addObject().put("itemcategoryId", intOf(c, "itemcategoryId")).put("category", text(c, "category"));
        }
        return Response.json(out);
    }

    /** GET R/getTestimonialsItems: start, noOfRecords, [freeText], [studentName] -> List<StudentFeedbackDto>, latest first. */
    static Response testimonials(Request req) {
        final Integer inst = req.instituteId();
        final String free = req.has("freeText") ? req.param("freeText").trim().toLowerCase(Locale.ENGLISH) : null;
        final String name = req.has("studentName") ? req.param("studentName").trim().toLowerCase(Locale.ENGLISH) : null;
        List<ObjectNode> rows = db().find("testimonials", r -> is(r, "instituteId", inst)
                && (free == null || has(r, "feedback", free) || has(r, "studentName", free) || has(r, "batches", free)
                || has(r, "quickFeedback", free))
                && (name == null || has(r, "studentName", name)));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "dateTime")).reversed());
        ArrayNode out = arr();
        for (ObjectNode r : CommonEndpoints.page(rows, req.intParam("start"), req.intParam("noOfRecords"))) {
            ObjectNode o = out.addObject();
            o.put("studentFeedbackId", intOf(r, "studentFeedbackId"));
            o.put("studentId", intOf(r, "studentId"));
            o.put("studentName", text(r, "studentName"));
            o.put("batches", text(r, "batches"));
            o.put("feedback", text(r, "feedback"));
            o.put("quickFeedback", text(r, "quickFeedback"));
            o.put("rating", dbl(r, "rating"));
            o.put("reply", text(r, "reply"));
            o.put("dateTime", dmy(date(r, "dateTime")));
            o.put("profilePhotoPath", text(r, "profilePhotoPath"));
            o.put("filePath", text(r, "filePath"));
        }
        return Response.json(out);
    }
}
