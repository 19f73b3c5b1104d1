/*
 * Answers the student and parent app's requests from rows of the shared Store, reached through
 * db(). register binds each handler to the student role paths, and testRoute also binds the
 * online-test handlers under open_lms. An online test is taken in this order. checkAssignTestCount
 * and startTest check the assignment and config. beginTest stores a Running result with one
 * question row per test question, or returns the stored rows on resume. finishTest writes the
 * answers onto those rows, grades them with grade and marks the result Completed. The result,
 * revision and report endpoints then read only Completed results. Writes to stored rows are made
 * while holding the Store's monitor.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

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
import static stubserver.Store.millis;
import static stubserver.Store.obj;
import static stubserver.Store.pick;
import static stubserver.Store.text;
import static stubserver.Store.today;

/**
 * Student / parent app: student home, study links, download centre, courses, payment
 * summary and gateway orders, online tests, news, feedback and rewards,
 * and the student's own profile. S paths (/rest/student/...) are role paths of the
 * student role, so everything is registered with registerRole.
 * Gateway stand-in: orders are created as UNPAID invoices and nothing here ever marks one paid.
 */
public final class StudentAppEndpoints {

    /** Values of the app's string-array questionType / answerStatus. */
    static final String MCQ_MULTI = "Multiple Correct MCQ";
    static final String FILL_BLANK = "Fill In The Blanks";
    static final String TRUE_FALSE = "True False";
    static final String MCQ_SINGLE = "Single Correct MCQ";
    static final String NOT_VISITED = "Not_Visited";

    static final String COMPLETED = "Completed";
    static final String RUNNING = "Running";
    static final String PAUSED = "Paused";

    private static final DateTimeFormatter DT_DUR = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final String[] OPTION_KEYS = {"opA", "opB", "opC", "opD", "opE", "opF", "opG", "opH", "opI", "opJ"};

    private StudentAppEndpoints() {
    }

    public static void register(StubServer s) {
        // news, feedback, rewards
        s.registerRole("/newsEvent", StudentAppEndpoints::newsEvent);
        s.registerRole("/feedback", StudentAppEndpoints::feedbackForm);
        s.registerRole("/saveFeedback", StudentAppEndpoints::saveFeedback);
        s.registerRole("/getInviteAndEarnData", StudentAppEndpoints::inviteAndEarn);
        s.registerRole("/getInviteAndEarnDataLoadMore", StudentAppEndpoints::inviteAndEarnMore);
        // home, study material, courses, payments
        s.registerRole("/getStudSubscribedLabel", StudentAppEndpoints::subscribedLabels);
        s.registerRole("/dashContentTypes", StudentAppEndpoints::dashContentTypes);
        s.registerRole("/getDashboardData", StudentAppEndpoints::dashboardData);
        s.registerRole("/shareLink", StudentAppEndpoints::shareLink);
        s.registerRole("/searchShareLinksLabels", StudentAppEndpoints::searchShareLinksLabels);
        // S path only: the back office's R/listUploadBatchData (StudentEndpoints) keeps the other roles
        s.register(StubServer.CONTEXT + "/rest/student/listUploadBatchData", StudentAppEndpoints::listUploadBatchData, true);
        s.registerRole("/searchShareDataLabels", StudentAppEndpoints::searchShareDataLabels);
        s.registerRole("/courseSubscription", StudentAppEndpoints::courseSubscription);
        s.registerRole("/getStudentSubscribedLecture", StudentAppEndpoints::subscribedLectures);
        s.registerRole("/paymentSummary", StudentAppEndpoints::paymentSummary);
        s.registerRole("/createInstInvoiceOrderStud", StudentAppEndpoints::createInvoiceOrder);
        s.registerRole("/invPostPaymentHandler", req -> invoiceStatus(req, "iiid"));
        s.registerRole("/invPostPaymentHandlerPaytm", req -> invoiceStatus(req, "instInvoiceId"));
        // own profile (screen missing from the sources; this is the call it makes)
        s.registerRole("/studentSelfProfile", StudentAppEndpoints::selfProfile);
        // online tests (testRoute: a public user takes them at /open_lms too)
        s.registerRole("/getAssignedTest", StudentAppEndpoints::assignedTests);
        s.registerRole("/searchTestLabels", StudentAppEndpoints::searchTestLabels);
        s.registerRole("/getTestResultListWithPaging", StudentAppEndpoints::resultList);
        testRoute(s, "/getTestResultJson", StudentAppEndpoints::resultJson);
        testRoute(s, "/checkAssignTestCount", StudentAppEndpoints::checkAssignTestCount);
        testRoute(s, "/assignTestFromLMS", StudentAppEndpoints::assignTestFromLms);
        testRoute(s, "/startTest", StudentAppEndpoints::startTest);
        testRoute(s, "/beginTest", req -> beginTest(req, false));
        testRoute(s, "/beginTestSection", req -> beginTest(req, true));
        testRoute(s, "/changeResultStatusToRunning", StudentAppEndpoints::resultRunning);
        testRoute(s, "/finishTest", req -> finishTest(req, false));
        testRoute(s, "/finishTestSection", req -> finishTest(req, true));
        testRoute(s, "/questionPaperReview", StudentAppEndpoints::questionPaperReview);
        testRoute(s, "/testRevision", StudentAppEndpoints::testRevision);
        testRoute(s, "/getRevisionOneQuestionData", req -> revisionOneQuestion(req, false));
        testRoute(s, "/reportWrongAnsweredQuestion", StudentAppEndpoints::reportQuestion);
        testRoute(s, "/getSectionWiseGeneralInstruction", StudentAppEndpoints::generalInstruction);
        testRoute(s, "/loadAllInstructionPreview", StudentAppEndpoints::instructionPreview);
        testRoute(s, "/testRevisionSection", StudentAppEndpoints::testRevisionSection);
        testRoute(s, "/getRevisionOneQuestionDataSection", req -> revisionOneQuestion(req, true));
    }

    /** The same handler under every role prefix and at /eis/open_lms{suffix}. */
    private static void testRoute(StubServer s, String suffix, Handler h) {
        s.registerRole(suffix, h);
        s.registerOpenLms(suffix, h);
    }

    private static Store db() {
        return Store.get();
    }

    // =================================================================== shared helpers

    static int intParam(Request req, String name, int def) {
        Integer v = null;
        try {
            v = req.intParam(name);
        } catch (NumberFormatException e) {
            // keep the default
        }
        return v != null ? v : def;
    }

    /** One page of rows: start = offset, rows = page size (<= 0 means all). */
    static <T> List<T> page(List<T> rows, int start, int size) {
        if (start >= rows.size()) {
            return new ArrayList<>();
        }
        int end = size <= 0 ? rows.size() : Math.min(rows.size(), start + size);
        return new ArrayList<>(rows.subList(Math.max(0, start), end));
    }

    static boolean matches(String freeText, String... values) {
        if (freeText == null || freeText.trim().isEmpty()) {
            return true;
        }
        String f = freeText.trim().toLowerCase();
        for (String v : values) {
            if (v != null && v.toLowerCase().contains(f)) {
                return true;
            }
        }
        return false;
    }

    /** The batch ids of the logged-in student's admission (empty when the user is no student). */
    static Set<Integer> studentBatchIds(Request req) {
        Set<Integer> ids = new TreeSet<>();
        ObjectNode st = CommonEndpoints.studentOf(req);
        if (st != null) {
            for (JsonNode id : st.path("batchIds")) {
                ids.add(id.asInt());
            }
        }
        return ids;
    }

    static boolean anyIn(JsonNode row, String field, Set<Integer> ids) {
        for (Integer id : ids) {
            if (contains(row, field, id)) {
                return true;
            }
        }
        return false;
    }

    static String batchName(Integer batchId) {
        ObjectNode b = db().byId("batches", "batchId", batchId);
        return b == null ? null : text(b, "batchName");
    }

    static String instCode(Request req) {
        ObjectNode inst = CommonEndpoints.institute(req.instituteId());
        return inst == null ? null : text(inst, "instCode");
    }

    static Comparator<ObjectNode> byDateDesc(final String field, final String idField) {
        return (a, b) -> {
            LocalDate da = date(a, field);
            LocalDate dbb = date(b, field);
            int c = (dbb == null ? LocalDate.MIN : dbb).compareTo(da == null ? LocalDate.MIN : da);
            return c != 0 ? c : Double.compare(dbl(b, idField), dbl(a, idField));
        };
    }

    static Float fl(JsonNode row, String field) {
        return row != null && row.hasNonNull(field) ? (float) dbl(row, field) : null;
    }

    static float round2(double v) {
        return (float) (Math.round(v * 100.0) / 100.0);
    }

    // =================================================================== news, feedback, rewards

    /** POST R/newsEvent: moredate (days back), limit -> [{nneId, date, subject, news}], latest first. */
    static Response newsEvent(Request req) {
        final LocalDate from = today().minusDays(intParam(req, "moredate", 180));
        final Integer inst = req.instituteId();
        List<ObjectNode> rows = db().find("newsEvents", r -> is(r, "instituteId", inst)
                && Store.between(r, "date", from, null));
        rows.sort(byDateDesc("date", "nneId"));
        ArrayNode out = arr();
        for (ObjectNode r : page(rows, 0, intParam(req, "limit", 30))) {
            out.add(newsDto(r));
        }
        return Response.json(out);
    }

    static ObjectNode newsDto(ObjectNode r) {
        ObjectNode o = obj();
        o.put("nneId", intOf(r, "nneId"));
        o.put("date", dmy(date(r, "date")));
        o.put("subject", r.hasNonNull("subject") ? text(r, "subject") : "");
        o.put("news", r.hasNonNull("news") ? text(r, "news") : "");
        return o;
    }

    /** GET R/feedback -> FeedbackCommand{quickFeedbacks}. */
    static Response feedbackForm(Request req) {
        ArrayNode quick = arr();
        for (ObjectNode r : db().find("quickFeedbacks", CommonEndpoints.ofInst(req.instituteId()))) {
            quick.add(text(r, "text"));
        }
        ObjectNode o = obj();
        o.set("quickFeedbacks", quick);
        return Response.json(o);
    }

    /** multipart R/saveFeedback: [feedbackAttachment], studentName, feedback, quickFeedback -> "SUCCESS ...". */
    static Response saveFeedback(Request req) {
        Map<String, BaseEndpoints.Part> parts = BaseEndpoints.parseMultipart(req.contentType, req.body);
        String feedback = partText(parts, "feedback");
        String quick = partText(parts, "quickFeedback");
        if ((feedback == null || feedback.trim().isEmpty()) && (quick == null || quick.trim().isEmpty())) {
            return Response.error("Please enter feedback");
        }
        ObjectNode st = CommonEndpoints.studentOf(req);
        if (st == null) {
            return Response.error("Only students can give feedback");
        }
        // the row layout of the back office's feedback list (StudentEndpoints.feedbackDto)
        ObjectNode row = obj();
        row.put("studentId", intOf(st, "studentId"));
        row.put("instituteId", req.instituteId());
        row.put("userId", req.userId());
        row.put("date", iso(today()));
        row.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.ENGLISH)));
        row.put("feedback", feedback);
        row.put("quickFeedback", quick);
        row.put("rating", 0.0);
        db().insert("studentFeedbacks", "studentFeedbackId", row);
        BaseEndpoints.Part file = parts.get("feedbackAttachment");
        if (file != null && file.data.length > 0) {
            String rel = "feedback/" + intOf(row, "studentFeedbackId") + "_"
                    + (file.fileName != null ? file.fileName.replaceAll("[^A-Za-z0-9._-]", "_") : "attachment");
            db().putFile(instCode(req) + "/" + rel, file.data);
            synchronized (db()) {
                row.put("filePath", rel);
            }
        }
        return Response.text("SUCCESS: Feedback saved");
    }

    static String partText(Map<String, BaseEndpoints.Part> parts, String name) {
        BaseEndpoints.Part p = parts.get(name);
        return p == null ? null : p.text();
    }

    static List<ObjectNode> referCoinRows(Request req) {
        final Integer uid = req.userId();
        List<ObjectNode> rows = db().find("referCoins", r -> is(r, "userId", uid));
        rows.sort(byDateDesc("date", "referCoinId"));
        return rows;
    }

    static ObjectNode referCoinDto(ObjectNode r, int runningTotal) {
        ObjectNode o = pick(r, "referCoinId", "earnedCoin", "personName", "profilePath");
        o.put("enquiryId", r.hasNonNull("enquiryId") ? r.get("enquiryId").asLong() : null);
        o.put("refEnqId", r.hasNonNull("refEnqId") ? r.get("refEnqId").asLong() : null);
        o.put("totalCoin", runningTotal);
        o.put("dateTimeStr", dmy(date(r, "date")));
        return o;
    }

    /** GET R/getInviteAndEarnData -> InviteAndEarnDtoRest; totals are sums of earned and spent coins. */
    static Response inviteAndEarn(Request req) {
        final Integer uid = req.userId();
        List<ObjectNode> rows = referCoinRows(req);
        int total = (int) db().sum("referCoins", "earnedCoin", r -> is(r, "userId", uid));
        int spent = (int) db().sum("coinSpends", "coins", r -> is(r, "userId", uid));
        ObjectNode o = obj();
        o.put("totalReward", total);
        o.put("availableReward", Math.max(0, total - spent));
        o.put("referralCode", CommonEndpoints.referralCode(req));
        o.set("referCoinDtos", referCoinPage(rows, 0, 25));
        return Response.json(o);
    }

    /** POST R/getInviteAndEarnDataLoadMore: start, noOfRecord -> List<ReferCoinDto>. */
    static Response inviteAndEarnMore(Request req) {
        return Response.json(referCoinPage(referCoinRows(req), intParam(req, "start", 0), intParam(req, "noOfRecord", 25)));
    }

    static ArrayNode referCoinPage(List<ObjectNode> rowsLatestFirst, int start, int size) {
        // running total in date order, shown per row
        Map<ObjectNode, Integer> totals = new LinkedHashMap<>();
        int running = 0;
        for (int i = rowsLatestFirst.size() - 1; i >= 0; i--) {
            running += (int) dbl(rowsLatestFirst.get(i), "earnedCoin");
            totals.put(rowsLatestFirst.get(i), running);
        }
        ArrayNode out = arr();
        for (ObjectNode r : page(rowsLatestFirst, start, size)) {
            out.add(referCoinDto(r, totals.get(r)));
        }
        return out;
    }

    // =================================================================== home

    static ObjectNode labelDto(ObjectNode l, boolean withChildren) {
        ObjectNode o = pick(l, "lmsLabelId", "labelName", "thumbnailPath");
        StringBuilder supers = new StringBuilder();
        Integer sup = intOf(l, "superLabelId");
        int guard = 0;
        while (sup != null && guard++ < 20) {
            ObjectNode s = db().byId("lmsLabels", "lmsLabelId", sup);
            if (s == null) {
                break;
            }
            supers.insert(0, supers.length() > 0 ? text(s, "labelName") + " > " : text(s, "labelName"));
            sup = intOf(s, "superLabelId");
        }
        if (supers.length() > 0) {
            o.put("superLabelNames", supers.toString());
        }
        if (withChildren) {
            ArrayNode children = arr();
            for (ObjectNode c : childLabels(intOf(l, "lmsLabelId"))) {
                children.add(labelDto(c, true));
            }
            o.set("childLabels", children);
        }
        return o;
    }

    static List<ObjectNode> childLabels(final Integer parentId) {
        return db().find("lmsLabels", r -> parentId == null ? !r.hasNonNull("superLabelId") : is(r, "superLabelId", parentId));
    }

    /** The label and all labels below it. */
    static Set<Integer> labelSubtree(Integer labelId) {
        Set<Integer> ids = new HashSet<>();
        List<Integer> todo = new ArrayList<>();
        todo.add(labelId);
        while (!todo.isEmpty()) {
            Integer id = todo.remove(0);
            if (ids.add(id)) {
                for (ObjectNode c : childLabels(id)) {
                    todo.add(intOf(c, "lmsLabelId"));
                }
            }
        }
        return ids;
    }

    /** GET S/getStudSubscribedLabel -> LmsLabelDashboardDto: the top labels of the student's batches. */
    static Response subscribedLabels(Request req) {
        final Set<Integer> batches = studentBatchIds(req);
        final Integer inst = req.instituteId();
        ArrayNode labels = arr();
        for (ObjectNode l : db().find("lmsLabels", r -> is(r, "instituteId", inst) && !r.hasNonNull("superLabelId")
                && anyIn(r, "batchIds", batches))) {
            labels.add(labelDto(l, true));
        }
        ObjectNode o = obj();
        o.put("lmsTitle", CommonEndpoints.formValue(inst, "lms_module_setting", "lms_title"));
        o.set("lmsLabelDtoRestList", labels);
        return Response.json(o);
    }

    /** GET R/dashContentTypes -> [{id, value = ContentType}] of the institute's home blocks, in order. */
    static Response dashContentTypes(Request req) {
        List<ObjectNode> rows = db().find("dashContents", CommonEndpoints.ofInst(req.instituteId()));
        rows.sort(Comparator.comparingDouble(r -> dbl(r, "seq")));
        ArrayNode out = arr();
        for (ObjectNode r : rows) {
            out.addObject().put("id", text(r, "dashContentId")).put("value", text(r, "contentType"));
        }
        return Response.json(out);
    }

    /** GET R/getDashboardData: id -> OpenLmsDashContent{contentType, title, items}. */
    static Response dashboardData(Request req) {
        final Integer inst = req.instituteId();
        final String id = req.param("id");
        ObjectNode c = db().first("dashContents", r -> is(r, "dashContentId", id) && is(r, "instituteId", inst));
        if (c == null) {
            return Response.error("Content not found");
        }
        ObjectNode o = obj();
        o.put("contentType", text(c, "contentType"));
        o.put("title", text(c, "title"));
        ArrayNode items = o.putArray("items");
        for (JsonNode it : c.path("items")) {
            ObjectNode item = pick((ObjectNode) it, "title", "imagePath", "contentAction", "isDefaultIcon", "browserLink", "otTestAsignId");
            if (it.hasNonNull("newsNEventsId")) {
                ObjectNode n = db().byId("newsEvents", "nneId", it.get("newsNEventsId").asInt());
                if (n != null) {
                    item.set("newsNEventsDTO", newsDto(n));
                }
            }
            items.add(item);
        }
        return Response.json(o);
    }

    // =================================================================== study links and material

    static ObjectNode shareLinkDto(ObjectNode r) {
        ObjectNode o = pick(r, "rbId", "topic", "whyblog", "bloglink", "isDrivePdf", "isYoutubeVideo", "isDownloadable");
        o.put("date", dmy(date(r, "date")));
        StringBuilder batches = new StringBuilder();
        for (JsonNode b : r.path("batchIds")) {
            String n = batchName(b.asInt());
            if (n != null) {
                batches.append(batches.length() > 0 ? ", " : "").append(n);
            }
        }
        o.put("batch", batches.toString());
        StringBuilder labels = new StringBuilder();
        for (JsonNode l : r.path("lmsLabelIds")) {
            ObjectNode lr = db().byId("lmsLabels", "lmsLabelId", l.asInt());
            if (lr != null) {
                labels.append(labels.length() > 0 ? ", " : "").append(text(lr, "labelName"));
            }
        }
        o.put("labelNamesCommaStr", labels.toString());
        return o;
    }

    static List<ObjectNode> studentLinks(Request req, String freeText) {
        final Set<Integer> batches = studentBatchIds(req);
        final Integer inst = req.instituteId();
        List<ObjectNode> rows = db().find("shareLinks", r -> is(r, "instituteId", inst) && anyIn(r, "batchIds", batches)
                && matches(freeText, text(r, "topic"), text(r, "whyblog")));
        rows.sort(byDateDesc("date", "rbId"));
        return rows;
    }

    /** POST S/shareLink: moredate, start, noOfRows -> List<RecommendBlogsDTO> of the last moredate days. */
    static Response shareLink(Request req) {
        final LocalDate from = today().minusDays(intParam(req, "moredate", 7));
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode r : studentLinks(req, null)) {
            if (Store.between(r, "date", from, null)) {
                rows.add(r);
            }
        }
        ArrayNode out = arr();
        for (ObjectNode r : page(rows, intParam(req, "start", 0), intParam(req, "noOfRows", 20))) {
            out.add(shareLinkDto(r));
        }
        return Response.json(out);
    }

    /**
     * Topic-based search over content rows that carry lmsLabelIds: the labels under superLabelId
     * (the top labels without it) whose subtree holds content, and the content of superLabelId's
     * subtree (without it: the content matching freeText, none when there is no text).
     */
    static List<ObjectNode> labelSearch(Request req, List<ObjectNode> content, Predicate<ObjectNode> textMatch,
                                        ArrayNode labelsOut, boolean loadLabels, boolean loadData) {
        Integer superId = req.intParam("superLabelId");
        String freeText = req.param("freeText");
        boolean hasText = freeText != null && !freeText.trim().isEmpty();
        if (loadLabels) {
            final Integer inst = req.instituteId();
            for (ObjectNode l : childLabels(superId)) {
                if (!is(l, "instituteId", inst) || (superId == null && hasText && !matches(freeText, text(l, "labelName")))) {
                    continue;
                }
                Set<Integer> sub = labelSubtree(intOf(l, "lmsLabelId"));
                for (ObjectNode c : content) {
                    if (anyIn(c, "lmsLabelIds", sub)) {
                        labelsOut.add(labelDto(l, false));
                        break;
                    }
                }
            }
        }
        List<ObjectNode> items = new ArrayList<>();
        if (loadData && (superId != null || hasText)) {
            Set<Integer> sub = superId != null ? labelSubtree(superId) : null;
            for (ObjectNode c : content) {
                if ((sub == null || anyIn(c, "lmsLabelIds", sub)) && textMatch.test(c)) {
                    items.add(c);
                }
            }
        }
        return page(items, intParam(req, "start", 0), intParam(req, "noOfRows", 0));
    }

    /** POST S/searchShareLinksLabels: [freeText], start, noOfRows, [superLabelId] -> LmsSearchResponse. */
    static Response searchShareLinksLabels(Request req) {
        final String freeText = req.param("freeText");
        ObjectNode o = obj();
        ArrayNode labels = o.putArray("lmsLabelDtoRestList");
        ArrayNode links = o.putArray("recommendBlogsDtoList");
        for (ObjectNode r : labelSearch(req, studentLinks(req, null),
                r -> matches(freeText, text(r, "topic"), text(r, "whyblog")), labels, true, true)) {
            links.add(shareLinkDto(r));
        }
        return Response.json(o);
    }

    static ObjectNode uploadDataDto(ObjectNode r) {
        ObjectNode o = pick(r, "studentShareDataId", "batchId", "topic", "description", "fileName", "uploadPath",
                "thumbnailPath", "notDownloadable");
        o.put("batch", batchName(intOf(r, "batchId")));
        o.put("date", dmy(date(r, "date")));
        return o;
    }

    static List<ObjectNode> studentUploads(Request req, final Integer batchId, String freeText) {
        final Set<Integer> batches = studentBatchIds(req);
        final Integer inst = req.instituteId();
        List<ObjectNode> rows = db().find("uploadBatchData", r -> is(r, "instituteId", inst)
                && (batchId != null ? is(r, "batchId", batchId) && batches.contains(batchId) : batches.contains(intOf(r, "batchId")))
                && matches(freeText, text(r, "topic"), text(r, "description"), text(r, "fileName")));
        rows.sort(byDateDesc("date", "studentShareDataId"));
        return rows;
    }

    /** POST S/listUploadBatchData: [batchId], [freeText], start, noOfRows -> List<UploadBatchDataDTO>. */
    static Response listUploadBatchData(Request req) throws Exception {
        if (req.has("searchParam")) {
            // the back office's form of this path
            return StudentEndpoints.listUploadBatchData(req);
        }
        ArrayNode out = arr();
        for (ObjectNode r : page(studentUploads(req, req.intParam("batchId"), req.param("freeText")),
                intParam(req, "start", 0), intParam(req, "noOfRows", 20))) {
            out.add(uploadDataDto(r));
        }
        return Response.json(out);
    }

    /** GET S/searchShareDataLabels: as listUploadBatchData + [superLabelId], isLoadData, isLoadLabel. */
    static Response searchShareDataLabels(Request req) {
        boolean loadLabel = !req.has("isLoadLabel") || Boolean.parseBoolean(req.param("isLoadLabel"));
        boolean loadData = !req.has("isLoadData") || Boolean.parseBoolean(req.param("isLoadData"));
        final String freeText = req.param("freeText");
        ObjectNode o = obj();
        ArrayNode labels = o.putArray("lmsLabelDtoRestList");
        ArrayNode data = o.putArray("uploadBatchDataDtoList");
        for (ObjectNode r : labelSearch(req, studentUploads(req, null, null),
                r -> matches(freeText, text(r, "topic"), text(r, "description"), text(r, "fileName")), labels, loadLabel, loadData)) {
            data.add(uploadDataDto(r));
        }
        return Response.json(o);
    }

    // =================================================================== courses, payments, profile

    /** POST S/courseSubscription -> CourseBatchDTO{courses} of the student's admission. */
    static Response courseSubscription(Request req) {
        ObjectNode st = CommonEndpoints.studentOf(req);
        ArrayNode courses = arr();
        if (st != null) {
            for (JsonNode id : st.path("courseIds")) {
                ObjectNode c = db().byId("courses", "courseId", id.asInt());
                if (c != null) {
                    courses.add(pick(c, CommonEndpoints.COURSE_FIELDS));
                }
            }
        }
        ObjectNode o = obj();
        o.set("courses", courses);
        return Response.json(o);
    }

    /** POST S/getStudentSubscribedLecture -> List<LectureSubscriptionDto>, latest first. */
    static Response subscribedLectures(Request req) {
        final Integer uid = req.userId();
        List<ObjectNode> rows = db().find("lectureSubscriptions", r -> is(r, "userId", uid));
        rows.sort(byDateDesc("date", "lectureSubscriptionId"));
        ArrayNode out = arr();
        for (ObjectNode r : rows) {
            out.add(pick(r, "lectureName", "photoPath", "paidCharges", "paidCoins", "status"));
        }
        return Response.json(out);
    }

    static double paidFees(ObjectNode st) {
        final Integer sid = intOf(st, "studentId");
        return db().sum("incomes", "amount", r -> is(r, "studentId", sid) && is(r, "instituteId", intOf(st, "instituteId"))
                && (!r.hasNonNull("source") || "Fees".equalsIgnoreCase(text(r, "source"))));
    }

    static ObjectNode nextInstallment(ObjectNode st) {
        final Integer sid = intOf(st, "studentId");
        List<ObjectNode> rows = db().find("installments", r -> is(r, "studentId", sid) && !bool(r, "paid"));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "date"), Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparingDouble(r -> dbl(r, "instalmentId")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** POST S/paymentSummary -> StudPaymentSummryDto from the admission, its instalments and fee incomes. */
    static Response paymentSummary(Request req) {
        ObjectNode st = CommonEndpoints.studentOf(req);
        if (st == null) {
            return Response.error("Admission not found");
        }
        double committed = dbl(st, "committedFee");
        double paid = paidFees(st);
        ObjectNode next = nextInstallment(st);
        ObjectNode o = obj();
        o.put("committedFees", committed);
        o.put("remainFees", Math.max(0, committed - paid));
        o.put("course_wise_emi", bool(st, "courseWiseEmi"));
        if (next != null) {
            o.put("nextInstallmentId", intOf(next, "instalmentId"));
            o.put("nextInstallAmt", dbl(next, "amount"));
            o.put("nextInstallDate", dmy(date(next, "date")));
        }
        ArrayNode extra = o.putArray("parameterValueBeans");
        extra.addObject().put("id", "Paid Fees").put("value", String.format("%.2f", paid));
        final Integer sid = intOf(st, "studentId");
        extra.addObject().put("id", "Pending Installments")
                .put("value", String.valueOf(db().count("installments", r -> is(r, "studentId", sid) && !bool(r, "paid"))));
        return Response.json(o);
    }

    static ObjectNode invoiceDto(ObjectNode inv) {
        ObjectNode o = pick(inv, "instituteInvoiceId", "invoiceNo", "invoiceDesc", "amount", "netPayable", "invoiceStatus",
                "userName", "email", "mobile", "gatewayOrderId", "paytmMerchantId", "txnToken");
        if (date(inv, "paymentDate") != null) {
            o.put("invoicePaymentDate", millis(date(inv, "paymentDate")));
        }
        return o;
    }

    /**
     * POST S/createInstInvoiceOrderStud: one of installmentId / nextInstallmentId, lmsLectureId,
     * courseIds, courseSubscriptionId (+ studentId, admissionUserId) -> InstituteInvoiceRestDto. The
     * invoice is stored UNPAID with a gateway order id; the stand-in gateway never pays it.
     */
    static Response createInvoiceOrder(Request req) {
        ObjectNode st = CommonEndpoints.studentOf(req);
        Integer admissionUser = req.intParam("admissionUserId");
        if (admissionUser != null && !admissionUser.equals(req.userId())) {
            final Integer au = admissionUser;
            st = db().first("students", r -> is(r, "userId", au));
        }
        String desc;
        double amount;
        ObjectNode inv = obj();
        Integer instalmentId = req.has("installmentId") ? req.intParam("installmentId") : req.intParam("nextInstallmentId");
        if (instalmentId != null) {
            ObjectNode ins = db().byId("installments", "instalmentId", instalmentId);
            if (ins == null || st == null || !is(ins, "studentId", intOf(st, "studentId"))) {
                return Response.error("Installment not found");
            }
            if (bool(ins, "paid")) {
                return Response.error("Installment is already paid");
            }
            amount = dbl(ins, "amount");
            desc = "Installment due on " + dmy(date(ins, "date"));
            inv.put("installmentId", instalmentId);
        } else if (req.has("lmsLectureId")) {
            ObjectNode lec = db().byId("lmsLectures", "lmsLectureId", req.intParam("lmsLectureId"));
            if (lec == null) {
                return Response.error("Lecture not found");
            }
            amount = dbl(lec, "charges");
            desc = "Lecture: " + text(lec, "lectureName");
            inv.put("lmsLectureId", req.intParam("lmsLectureId"));
        } else if (req.has("courseIds")) {
            amount = 0;
            StringBuilder names = new StringBuilder();
            for (String id : req.param("courseIds").replace("[", "").replace("]", "").split(",")) {
                ObjectNode c = id.trim().isEmpty() ? null : db().byId("courses", "courseId", id.trim());
                if (c == null) {
                    return Response.error("Course not found");
                }
                amount += dbl(c, "fees");
                names.append(names.length() > 0 ? ", " : "").append(text(c, "name"));
            }
            desc = "Course: " + names;
            inv.put("courseIds", req.param("courseIds"));
        } else if (req.has("courseSubscriptionId") && req.intParam("courseSubscriptionId") > 0) {
            ObjectNode cs = db().byId("courseSubscriptions", "courseSubscriptionId", req.intParam("courseSubscriptionId"));
            if (cs == null || st == null || !is(cs, "studentId", intOf(st, "studentId"))) {
                return Response.error("Course subscription not found");
            }
            amount = dbl(cs, "committedFees") - StudentEndpoints.paidFees(st, intOf(cs, "courseSubscriptionId"));
            desc = "Course subscription " + req.intParam("courseSubscriptionId");
            inv.put("courseSubscriptionId", req.intParam("courseSubscriptionId"));
        } else if (st != null) {
            // no target (the app sends courseSubscriptionId=0): the remaining fees of the admission
            amount = dbl(st, "committedFee") - paidFees(st);
            desc = "Remaining fees";
        } else {
            return Response.error("Nothing to pay");
        }
        if (amount < 1) {
            return Response.error("Invalid amount");
        }
        long no = db().nextId("instituteInvoices", "instituteInvoiceId");
        inv.put("instituteInvoiceId", no);
        inv.put("invoiceNo", "INV-" + instCode(req) + "-" + no);
        inv.put("instituteId", req.instituteId());
        inv.put("userId", req.userId());
        if (st != null) {
            inv.put("studentId", intOf(st, "studentId"));
        }
        inv.put("invoiceDesc", desc);
        inv.put("amount", amount);
        inv.put("netPayable", amount);
        inv.put("invoiceStatus", "UNPAID");
        inv.put("userName", text(req.user, "name"));
        inv.put("email", text(req.user, "email"));
        inv.put("mobile", text(req.user, "mobile"));
        // The gateway order id, merchant id and transaction token are fixed strings built from the
        // invoice number rather than values issued by a payment gateway, so no real payment can be
        // made against them.
        inv.put("gatewayOrderId", "order_stub" + no);
        inv.put("paytmMerchantId", "STUBMERCHANT");
        inv.put("txnToken", "stub-txn-" + no);
        inv.put("date", iso(today()));
        db().insert("instituteInvoices", "instituteInvoiceId", inv);
        ObjectNode o = obj();
        o.set("instituteInvoice", invoiceDto(inv));
        o.put("msg", "Invoice created");
        return Response.json(o);
    }

    /**
     * POST S/invPostPaymentHandler (iiid) / ...Paytm (instInvoiceId) -> InvoicePaymentStatusResponse
     * with the invoice as stored: no gateway confirms payments here, so it stays as it is.
     */
    static Response invoiceStatus(Request req, String idParam) {
        final Integer uid = req.userId();
        ObjectNode inv = db().byId("instituteInvoices", "instituteInvoiceId", req.intParam(idParam));
        if (inv == null || !is(inv, "userId", uid)) {
            return Response.error("Invoice not found");
        }
        ObjectNode o = obj();
        o.set("instituteInvoice", invoiceDto(inv));
        boolean paid = "PAID".equalsIgnoreCase(text(inv, "invoiceStatus"));
        o.put("msg", paid ? "Payment received" : "Payment not received for invoice " + text(inv, "invoiceNo"));
        o.put("receiptNo", text(inv, "receiptNo"));
        return Response.json(o);
    }

    /** POST R/studentSelfProfile: [instituteId, instituteCode] -> StudentProfileBasicDetails of the session's student. */
    static Response selfProfile(Request req) {
        ObjectNode st = CommonEndpoints.studentOf(req);
        if (st == null) {
            return Response.error("Profile not found");
        }
        ObjectNode enq = db().byId("enquiries", "enquiryId", intOf(st, "enquiryId"));
        ObjectNode o = obj();
        o.put("studentId", intOf(st, "studentId"));
        o.put("enquiryId", st.hasNonNull("enquiryId") ? st.get("enquiryId").asLong() : null);
        o.put("name", text(st, "name"));
        o.put("regDate", dmy(date(st, "regDate")));
        o.put("gender", text(st, "gender"));
        o.put("contactNo", text(st, "mobile"));
        o.put("contactNoType", "Mobile");
        o.put("email", text(st, "email"));
        o.put("dob", dmy(date(st, "dob")));
        String guardian = text(st, "guardianName") != null ? text(st, "guardianName") : text(enq, "guardianName");
        o.put("guardianName", guardian);
        o.put("guardianNo", text(st, "guardianNo") != null ? text(st, "guardianNo") : text(enq, "guardianContactNo"));
        o.put("retationWith", text(st, "relationWith"));
        o.put("locAddress", text(st, "address") != null ? text(st, "address") : text(enq, "address"));
        return Response.json(o);
    }

    // =================================================================== online tests: lookups

    static ObjectNode test(Integer otTestId) {
        return db().byId("otTests", "otTestId", otTestId);
    }

    static ObjectNode config(Integer configId) {
        return db().byId("otTestConfigs", "ottestConfigId", configId);
    }

    static ObjectNode assign(Integer assignId) {
        return db().byId("otTestAssigns", "otTestAssignId", assignId);
    }

    static boolean assignedTo(ObjectNode a, Request req, Set<Integer> batches) {
        return a != null && is(a, "instituteId", req.instituteId())
                && (anyIn(a, "batchIds", batches) || contains(a, "userIds", req.userId()));
    }

    static boolean sectionWise(ObjectNode t) {
        return t != null && "Section-Wise".equalsIgnoreCase(text(t, "testType"));
    }

    /** A result row of the session's user, or null. */
    static ObjectNode ownResult(Request req, Integer resultId) {
        ObjectNode r = db().byId("otTestResults", "ottestResultId", resultId);
        return r != null && is(r, "userId", req.userId()) ? r : null;
    }

    static List<ObjectNode> results(final Integer assignId, final Integer userId, final String status) {
        return db().find("otTestResults", r -> is(r, "otTestAssignId", assignId) && is(r, "userId", userId)
                && (status == null || status.equals(text(r, "status"))));
    }

    static List<ObjectNode> testQuestions(final Integer otTestId) {
        List<ObjectNode> rows = db().find("otTestQuestions", r -> is(r, "otTestId", otTestId));
        rows.sort(Comparator.comparingDouble((ObjectNode r) -> dbl(r, "otTestSectionSeqId"))
                .thenComparingDouble(r -> dbl(r, "seqNo")).thenComparingDouble(r -> dbl(r, "otTestQuestionId")));
        return rows;
    }

    static List<ObjectNode> questionResults(final Integer resultId) {
        List<ObjectNode> rows = db().find("otTestQuestionResults", r -> is(r, "ottestResultId", resultId));
        rows.sort(Comparator.comparingDouble((ObjectNode r) -> dbl(r, "otTestSectionSeqId"))
                .thenComparingDouble(r -> dbl(r, "ottestQuestionResultId")));
        return rows;
    }

    static ObjectNode question(Integer id) {
        return db().byId("otQuestions", "otQuestionId", id);
    }

    static ObjectNode testDto(ObjectNode t) {
        ObjectNode o = pick(t, "otTestId", "name", "description", "testMode", "totalQuestion", "totalMarks", "totalDuration",
                "instituteId", "testType", "languageIds");
        o.put("dot", dmy(date(t, "dot")));
        if (date(t, "dot") != null) {
            o.put("dateOfTest", millis(date(t, "dot")));
        }
        return o;
    }

    static final String[] CONFIG_FIELDS = {"ottestConfigId", "availability", "attempt", "testInstruction", "displayQuePerPage",
            "ansMandatory", "ansInstantReview", "overallTestSetting", "overallTestTime", "overallTestQueCorrect",
            "overallTestQueNegative", "perQuestionSetting", "perQuestionMin", "perQuestionCorrect", "perQuestionNegative",
            "randomize", "ansChange", "ansRandom", "categoryWiseDisplay", "resultScorePoints", "resultScrorePercentage",
            "feedback", "questiongraded", "resultQuestionCorrect", "resultQuestionIncorrect", "resultCategoryWise",
            "passFeedback", "questionLimit", "resume", "questionPaperPreview", "notBackOnPrevSection", "sectionWiseTiming",
            "startTime", "endTime", "startDateTime", "endDateTime"};

    static ObjectNode configDto(ObjectNode c) {
        ObjectNode o = pick(c, CONFIG_FIELDS);
        o.set("ottest", testDto(test(intOf(c, "otTestId"))));
        for (String b : new String[]{"questionPaperPreview", "notBackOnPrevSection", "sectionWiseTiming"}) {
            if (!o.hasNonNull(b)) {
                o.put(b, false);
            }
        }
        return o;
    }

    static ObjectNode questionDto(ObjectNode q) {
        ObjectNode o = pick(q, "otQuestionId", "question", "questionType", "selectionType", "otAns", "opA", "opB", "opC", "opD",
                "opE", "opF", "opG", "opH", "opI", "opJ", "hinttext", "explainationText", "difficultyLevel", "otLanguageId",
                "parentOtQuestionId");
        if (q.hasNonNull("otTopicId")) {
            ObjectNode topic = o.putObject("ottopic");
            topic.put("otTopicId", intOf(q, "otTopicId"));
            topic.put("topic", text(q, "topic"));
            if (q.hasNonNull("subjectId")) {
                ObjectNode subj = topic.putObject("otsubject");
                subj.put("otSubjectId", intOf(q, "subjectId"));
                ObjectNode s = db().byId("subjects", "subjectId", intOf(q, "subjectId"));
                subj.put("subject", s != null ? text(s, "name") : null);
            }
        }
        return o;
    }

    static String subjectName(ObjectNode q) {
        ObjectNode s = q == null ? null : db().byId("subjects", "subjectId", intOf(q, "subjectId"));
        return s != null ? text(s, "name") : "General";
    }

    /** "#opA#opB#..." over the options the question has (MCQ); "#" for the other types. */
    static String optionSequence(ObjectNode q) {
        if (!isMcq(q)) {
            return "#";
        }
        StringBuilder sb = new StringBuilder("#");
        for (String k : OPTION_KEYS) {
            if (q.hasNonNull(k) && !text(q, k).isEmpty()) {
                sb.append(k).append('#');
            }
        }
        return sb.toString();
    }

    static boolean isMcq(ObjectNode q) {
        String t = text(q, "questionType");
        return t == null || MCQ_MULTI.equals(t) || MCQ_SINGLE.equals(t);
    }

    static Set<String> tokens(String s) {
        Set<String> out = new TreeSet<>();
        if (s != null) {
            for (String p : s.split("#")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }

    /** 1 right, 2 wrong, 3 not answered (the app's codes). */
    static int grade(ObjectNode q, String answer) {
        if (answer == null || answer.trim().isEmpty() || (isMcq(q) && tokens(answer).isEmpty())) {
            return 3;
        }
        String type = text(q, "questionType");
        if (isMcq(q)) {
            return tokens(answer).equals(tokens(text(q, "otAns"))) ? 1 : 2;
        }
        if (FILL_BLANK.equals(type)) {
            try {
                return Math.abs(Double.parseDouble(answer.trim()) - Double.parseDouble(text(q, "opA").trim())) <= 0.01 ? 1 : 2;
            } catch (Exception e) {
                return answer.trim().equalsIgnoreCase(text(q, "opA")) ? 1 : 2;
            }
        }
        if (TRUE_FALSE.equals(type)) {
            return answer.equals(text(q, "opA")) ? 1 : 2;
        }
        return 2;
    }

    static String durDate(LocalDateTime t) {
        return t == null ? null : t.format(DT_DUR);
    }

    static LocalDateTime dateTimeOf(ObjectNode row, String field) {
        JsonNode v = row.get(field);
        if (v == null || v.isNull()) {
            return null;
        }
        if (v.isNumber()) {
            return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(v.asLong()), ZoneId.systemDefault());
        }
        try {
            return LocalDateTime.parse(v.asText());
        } catch (Exception e) {
            LocalDate d = Store.parseDate(v.asText());
            return d == null ? null : d.atTime(10, 0);
        }
    }

    static Long epoch(LocalDateTime t) {
        return t == null ? null : t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Ottestresult as the app stores it locally (ids, times, status). */
    static ObjectNode resultDto(ObjectNode r) {
        ObjectNode o = obj();
        o.put("ottestResultId", intOf(r, "ottestResultId"));
        o.putObject("ottestassign").put("otTestAssignId", intOf(r, "otTestAssignId"));
        LocalDateTime start = dateTimeOf(r, "startTest");
        LocalDateTime end = dateTimeOf(r, "endTest");
        if (start != null && r.hasNonNull("durationMin") && !r.hasNonNull("endTestDTDur")) {
            // time already spent on a paused attempt
            end = start.plusSeconds((long) (dbl(r, "durationMin") * 60));
        }
        o.put("startTest", epoch(start));
        o.put("endTest", epoch(end));
        o.put("startTestDTDur", r.hasNonNull("startTestDTDur") ? text(r, "startTestDTDur") : durDate(start));
        o.put("endTestDTDur", r.hasNonNull("endTestDTDur") ? text(r, "endTestDTDur") : durDate(end));
        o.put("status", text(r, "status"));
        o.put("totalQuestion", questionResults(intOf(r, "ottestResultId")).size());
        return o;
    }

    static ObjectNode questionResultDto(ObjectNode qr) {
        ObjectNode o = obj();
        o.put("ottestQuestionResultId", intOf(qr, "ottestQuestionResultId"));
        o.putObject("otquestion").put("otQuestionId", intOf(qr, "otQuestionId"));
        o.putObject("ottestresult").put("ottestResultId", intOf(qr, "ottestResultId"));
        o.put("otAnsByUser", text(qr, "otAnsByUser"));
        if (qr.hasNonNull("otCorrect")) {
            o.put("otCorrect", intOf(qr, "otCorrect"));
        }
        o.put("optSequesnce", text(qr, "optSequesnce"));
        o.put("queStartTime", text(qr, "queStartTime"));
        o.put("queEndTime", text(qr, "queEndTime"));
        o.put("answerStatus", qr.hasNonNull("answerStatus") ? text(qr, "answerStatus") : NOT_VISITED);
        return o;
    }

    static ObjectNode sectionResultDto(ObjectNode qr, ObjectNode cfg) {
        ObjectNode o = questionResultDto(qr);
        o.set("ottestQuestionResultSectionId", o.remove("ottestQuestionResultId"));
        o.put("otTestSectionSeqId", intOf(qr, "otTestSectionSeqId"));
        ObjectNode seq = db().byId("otTestSectionSeqs", "otTestSectionSeqId", intOf(qr, "otTestSectionSeqId"));
        o.put("perQuestMarks", seq != null && seq.hasNonNull("perQuestionMarks") ? (float) dbl(seq, "perQuestionMarks")
                : (float) dbl(cfg, "overallTestQueCorrect"));
        o.put("negativeMarks", (float) dbl(cfg, "overallTestQueNegative"));
        o.put("partialMarkingStatus", false);
        o.put("partialMarksPerOption", 0f);
        if (qr.hasNonNull("marks")) {
            o.put("marks", (float) dbl(qr, "marks"));
        }
        return o;
    }

    static String hms(double minutes) {
        long s = Math.round(minutes * 60);
        return String.format("%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }

    // =================================================================== lists

    /** OTTestAssignDTO of one assignment for the session's user. */
    static ObjectNode assignDto(ObjectNode a, Request req) {
        Integer aid = intOf(a, "otTestAssignId");
        ObjectNode o = obj();
        o.set("ottest", testDto(test(intOf(a, "otTestId"))));
        o.putObject("ottestassign").put("otTestAssignId", aid);
        o.put("configId", intOf(a, "ottestConfigId"));
        o.put("assignTime", dmy(date(a, "assignTime")));
        Integer recent = null;
        for (ObjectNode r : results(aid, req.userId(), COMPLETED)) {
            Integer id = intOf(r, "ottestResultId");
            recent = recent == null || id > recent ? id : recent;
        }
        o.put("recentResultId", recent);
        List<ObjectNode> paused = results(aid, req.userId(), PAUSED);
        o.put("ottestResultId", paused.isEmpty() ? null : intOf(paused.get(0), "ottestResultId"));
        return o;
    }

    /** Attempts left under the config (attempt 0 = unlimited); running and finished results count. */
    static boolean attemptsLeft(ObjectNode a, ObjectNode cfg, Integer userId) {
        int allowed = cfg == null ? 0 : (int) dbl(cfg, "attempt");
        if (allowed == 0) {
            return true;
        }
        Integer aid = intOf(a, "otTestAssignId");
        int used = results(aid, userId, COMPLETED).size() + results(aid, userId, RUNNING).size();
        return used < allowed;
    }

    static boolean inTab(ObjectNode a, Request req, String status) {
        Integer aid = intOf(a, "otTestAssignId");
        boolean paused = !results(aid, req.userId(), PAUSED).isEmpty();
        if ("attempted".equalsIgnoreCase(status)) {
            return !results(aid, req.userId(), COMPLETED).isEmpty();
        }
        if ("pending".equalsIgnoreCase(status)) {
            return paused;
        }
        // upcoming: may still be taken
        return !paused && attemptsLeft(a, config(intOf(a, "ottestConfigId")), req.userId());
    }

    static List<ObjectNode> studentAssigns(Request req, String status, String freeText) {
        final Set<Integer> batches = studentBatchIds(req);
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode a : db().find("otTestAssigns", r -> assignedTo(r, req, batches))) {
            ObjectNode t = test(intOf(a, "otTestId"));
            if (t != null && matches(freeText, text(t, "name"), text(t, "description")) && inTab(a, req, status)) {
                rows.add(a);
            }
        }
        rows.sort(byDateDesc("assignTime", "otTestAssignId"));
        return rows;
    }

    /** POST S/getAssignedTest: start, noOfRows, status (upcoming/attempted/pending), [freeText] -> List<OTTestAssignDTO>. */
    static Response assignedTests(Request req) {
        ArrayNode out = arr();
        for (ObjectNode a : page(studentAssigns(req, req.param("status"), req.param("freeText")),
                intParam(req, "start", 0), intParam(req, "noOfRows", 25))) {
            out.add(assignDto(a, req));
        }
        return Response.json(out);
    }

    /** POST S/searchTestLabels: [freeText], start, noOfRows, [superLabelId], status -> LmsSearchResponse. */
    static Response searchTestLabels(Request req) {
        final String freeText = req.param("freeText");
        List<ObjectNode> tests = new ArrayList<>();
        Map<ObjectNode, ObjectNode> assignOf = new LinkedHashMap<>();
        for (ObjectNode a : studentAssigns(req, req.param("status"), null)) {
            ObjectNode t = test(intOf(a, "otTestId"));
            if (!assignOf.containsKey(t)) {
                tests.add(t);
                assignOf.put(t, a);
            }
        }
        ObjectNode o = obj();
        ArrayNode labels = o.putArray("lmsLabelDtoRestList");
        ArrayNode out = o.putArray("otTestAssignDtoList");
        for (ObjectNode t : labelSearch(req, tests, r -> matches(freeText, text(r, "name"), text(r, "description")), labels, true, true)) {
            out.add(assignDto(assignOf.get(t), req));
        }
        return Response.json(o);
    }

    // =================================================================== results

    /** Marks and counts of a result, graded from its question rows. */
    static final class Score {
        int total;
        int correct;
        int wrong;
        int notAttempt;
        double point;
        double outOf;
    }

    static Score score(List<ObjectNode> qrs, ObjectNode cfg, Integer noOfQue) {
        Score s = new Score();
        double plus = dbl(cfg, "overallTestQueCorrect");
        double minus = dbl(cfg, "overallTestQueNegative");
        for (ObjectNode qr : qrs) {
            ObjectNode seq = qr.hasNonNull("otTestSectionSeqId")
                    ? db().byId("otTestSectionSeqs", "otTestSectionSeqId", intOf(qr, "otTestSectionSeqId")) : null;
            double marks = seq != null && seq.hasNonNull("perQuestionMarks") ? dbl(seq, "perQuestionMarks") : plus;
            int g = qr.hasNonNull("otCorrect") ? intOf(qr, "otCorrect") : grade(question(intOf(qr, "otQuestionId")), text(qr, "otAnsByUser"));
            s.total++;
            s.outOf += marks;
            if (g == 1) {
                s.correct++;
                s.point += marks;
            } else if (g == 3) {
                s.notAttempt++;
            } else {
                s.wrong++;
                s.point -= minus;
            }
        }
        if (noOfQue != null && noOfQue > 0 && noOfQue < s.total) {
            s.outOf = s.outOf * noOfQue / s.total;
        }
        return s;
    }

    static double percentOf(double point, double outOf) {
        return outOf <= 0 ? 0 : Math.max(0, point) * 100.0 / outOf;
    }

    /** Points of the completed results of one test, for the rank. */
    static int rankOf(ObjectNode r, double point) {
        final Integer testId = intOf(r, "otTestId");
        int rank = 1;
        for (ObjectNode other : db().find("otTestResults", x -> is(x, "otTestId", testId) && COMPLETED.equals(text(x, "status"))
                && !is(x, "ottestResultId", intOf(r, "ottestResultId")))) {
            ObjectNode a = assign(intOf(other, "otTestAssignId"));
            ObjectNode cfg = a != null ? config(intOf(a, "ottestConfigId")) : null;
            if (cfg != null && score(questionResults(intOf(other, "ottestResultId")), cfg, null).point > point) {
                rank++;
            }
        }
        return rank;
    }

    /** TestResultDtoRest of a stored result (graded from its question rows; offline rows carry their marks). */
    static ObjectNode testResultDto(ObjectNode r, Request req) {
        ObjectNode o = obj();
        Integer rid = intOf(r, "ottestResultId");
        o.put("otTestResultId", rid);
        o.put("contactName", text(req.user, "name"));
        o.put("attendance", text(r, "attendance"));
        o.put("comment", text(r, "comment"));
        o.put("testMode", text(r, "testMode") != null ? text(r, "testMode") : "Online");
        if ("Offline".equalsIgnoreCase(text(r, "testMode"))) {
            double point = dbl(r, "point");
            double outOf = dbl(r, "outofPoint");
            double pct = percentOf(point, outOf);
            o.put("testName", text(r, "testName"));
            o.put("dot", dmy(date(r, "dot")));
            o.put("point", round2(point));
            o.put("outOfPoint", round2(outOf));
            o.put("percentage", round2(pct));
            o.put("totalCurrect", 0);
            o.put("totalWrong", 0);
            o.put("result", "A".equalsIgnoreCase(text(r, "attendance")) ? "Absent" : (pct >= 40 ? "Pass" : "Fail"));
            o.put("msg", "A".equalsIgnoreCase(text(r, "attendance")) ? "" : (pct >= 40 ? "Pass" : "Fail"));
            return o;
        }
        ObjectNode t = test(intOf(r, "otTestId"));
        ObjectNode a = assign(intOf(r, "otTestAssignId"));
        ObjectNode cfg = config(a != null ? intOf(a, "ottestConfigId") : null);
        List<ObjectNode> qrs = questionResults(rid);
        Score s = score(qrs, cfg, null);
        double pct = percentOf(s.point, s.outOf);
        double pass = cfg != null && cfg.hasNonNull("passPercentage") ? dbl(cfg, "passPercentage") : 40;
        o.put("testName", text(t, "name"));
        LocalDateTime end = dateTimeOf(r, "endTest");
        o.put("dot", end != null ? dmy(end.toLocalDate()) : dmy(date(t, "dot")));
        o.put("totalQuestion", s.total);
        o.put("totalCurrect", s.correct);
        o.put("totalWrong", s.wrong);
        o.put("notAttempt", s.notAttempt);
        o.put("partialCorrect", 0);
        o.put("point", round2(s.point));
        o.put("outOfPoint", round2(s.outOf));
        o.put("percentage", round2(pct));
        o.put("rank", rankOf(r, s.point));
        o.put("result", pct >= pass ? "Pass" : "Fail");
        o.put("msg", pct >= pass ? "Congratulations, you passed" : "Fail, keep practising");
        o.put("strTestDuration", hms(dbl(r, "durationMin")));
        // subject-wise
        Map<String, List<ObjectNode>> bySubject = new LinkedHashMap<>();
        Map<Integer, List<ObjectNode>> bySeq = new LinkedHashMap<>();
        for (ObjectNode qr : qrs) {
            bySubject.computeIfAbsent(subjectName(question(intOf(qr, "otQuestionId"))), k -> new ArrayList<>()).add(qr);
            if (qr.hasNonNull("otTestSectionSeqId")) {
                bySeq.computeIfAbsent(intOf(qr, "otTestSectionSeqId"), k -> new ArrayList<>()).add(qr);
            }
        }
        ArrayNode subjects = o.putArray("testResultSubjectDtoRests");
        for (Map.Entry<String, List<ObjectNode>> e : bySubject.entrySet()) {
            Score ss = score(e.getValue(), cfg, null);
            ObjectNode so = subjects.addObject();
            so.put("subjectName", e.getKey());
            so.put("totalQuestion", ss.total);
            so.put("totalCorrect", ss.correct);
            so.put("totalWrong", ss.wrong);
            so.put("notAttempt", ss.notAttempt);
            so.put("point", round2(ss.point));
            so.put("totalMarks", round2(ss.outOf));
            so.put("percentage", round2(percentOf(ss.point, ss.outOf)));
        }
        if (sectionWise(t)) {
            ArrayNode sections = o.putArray("sectionWiseResultDtos");
            for (ObjectNode sec : db().find("otTestSections", x -> is(x, "otTestId", intOf(t, "otTestId")))) {
                List<ObjectNode> secRows = new ArrayList<>();
                ArrayNode subs = arr();
                for (ObjectNode seq : db().find("otTestSectionSeqs", x -> is(x, "otTestSectionId", intOf(sec, "otTestSectionId")))) {
                    List<ObjectNode> rows = bySeq.get(intOf(seq, "otTestSectionSeqId"));
                    if (rows == null) {
                        continue;
                    }
                    secRows.addAll(rows);
                    Score ss = score(rows, cfg, null);
                    ObjectNode so = subs.addObject();
                    so.put("subSectionName", text(seq, "name"));
                    so.put("noOfQuestions", ss.total);
                    so.put("totalCorrect", ss.correct);
                    so.put("totalWrong", ss.wrong);
                    so.put("notAttempt", ss.notAttempt);
                    so.put("partialCorrect", 0);
                    so.put("totalMarks", round2(ss.outOf));
                    so.put("obtainMarks", round2(ss.point));
                    so.put("percentage", round2(percentOf(ss.point, ss.outOf)));
                }
                Score ss = score(secRows, cfg, null);
                ObjectNode so = sections.addObject();
                so.put("sectionName", text(sec, "name"));
                so.put("noOfQuestions", ss.total);
                so.put("totalCorrect", ss.correct);
                so.put("totalWrong", ss.wrong);
                so.put("notAttempt", ss.notAttempt);
                so.put("totalMarks", round2(ss.outOf));
                so.put("obtainMarks", round2(ss.point));
                so.put("percentage", round2(percentOf(ss.point, ss.outOf)));
                so.set("subSectionWiseResultDtos", subs);
            }
        }
        return o;
    }

    /** POST S/getTestResultListWithPaging: start, noOfRows, testType (Online/Offline) -> List<TestResultDtoRest>. */
    static Response resultList(Request req) {
        final Integer uid = req.userId();
        final Integer inst = req.instituteId();
        final String type = req.has("testType") ? req.param("testType") : "Online";
        List<ObjectNode> rows = db().find("otTestResults", r -> is(r, "userId", uid) && is(r, "instituteId", inst)
                && COMPLETED.equals(text(r, "status"))
                && type.equalsIgnoreCase(text(r, "testMode") != null ? text(r, "testMode") : "Online"));
        rows.sort((a, b) -> {
            LocalDate da = date(a, "Offline".equalsIgnoreCase(text(a, "testMode")) ? "dot" : "endTest");
            LocalDate dbb = date(b, "Offline".equalsIgnoreCase(text(b, "testMode")) ? "dot" : "endTest");
            int c = (dbb == null ? LocalDate.MIN : dbb).compareTo(da == null ? LocalDate.MIN : da);
            return c != 0 ? c : Double.compare(dbl(b, "ottestResultId"), dbl(a, "ottestResultId"));
        });
        ArrayNode out = arr();
        for (ObjectNode r : page(rows, intParam(req, "start", 0), intParam(req, "noOfRows", 25))) {
            out.add(testResultDto(r, req));
        }
        return Response.json(out);
    }

    /** POST S/getTestResultJson: otResultId, openLms -> TestResultDtoRest. */
    static Response resultJson(Request req) {
        ObjectNode r = ownResult(req, req.intParam("otResultId"));
        if (r == null) {
            return Response.error("Result not found");
        }
        if (!COMPLETED.equals(text(r, "status"))) {
            return Response.error("Result is not available yet, the test is not finished");
        }
        return Response.json(testResultDto(r, req));
    }

    // =================================================================== taking a test

    /** POST S/checkAssignTestCount: otassigntestId, configId -> "" when the test may be started, else the reason. */
    static Response checkAssignTestCount(Request req) {
        ObjectNode a = assign(req.intParam("otassigntestId"));
        if (!assignedTo(a, req, studentBatchIds(req))) {
            return Response.text("This test is not assigned to you.");
        }
        ObjectNode cfg = config(req.has("configId") ? req.intParam("configId") : intOf(a, "ottestConfigId"));
        if (!attemptsLeft(a, cfg, req.userId())) {
            return Response.text("You have already used all " + (int) dbl(cfg, "attempt") + " attempt(s) of this test.");
        }
        return Response.text("");
    }

    /** GET S/assignTestFromLMS: ottestId -> OTTestAssignDTO (the user's assignment, made when missing). */
    static Response assignTestFromLms(Request req) {
        final Integer testId = req.intParam("ottestId");
        ObjectNode t = test(testId);
        if (t == null) {
            return Response.error("Test not found");
        }
        final Set<Integer> batches = studentBatchIds(req);
        ObjectNode a = db().first("otTestAssigns", r -> is(r, "otTestId", testId) && assignedTo(r, req, batches));
        if (a == null) {
            ObjectNode cfg = db().first("otTestConfigs", r -> is(r, "otTestId", testId));
            if (cfg == null) {
                return Response.error("Test is not configured");
            }
            a = obj();
            a.put("otTestId", testId);
            a.put("ottestConfigId", intOf(cfg, "ottestConfigId"));
            a.put("instituteId", req.instituteId());
            a.putArray("userIds").add(req.userId());
            a.put("assignTime", iso(today()));
            db().insert("otTestAssigns", "otTestAssignId", a);
        }
        return Response.json(assignDto(a, req));
    }

    /** Assignment and config of a start/resume request: (assign id, config id) or a result id. */
    static ObjectNode[] assignAndConfig(Request req, String assignParam, String configParam) {
        ObjectNode a;
        Integer cfgId;
        if (req.has(assignParam)) {
            a = assign(req.intParam(assignParam));
            cfgId = req.has(configParam) ? req.intParam(configParam) : (a != null ? intOf(a, "ottestConfigId") : null);
        } else {
            ObjectNode r = ownResult(req, req.intParam("ottestResultId"));
            a = r != null ? assign(intOf(r, "otTestAssignId")) : null;
            cfgId = a != null ? intOf(a, "ottestConfigId") : null;
        }
        if (a == null || !assignedTo(a, req, studentBatchIds(req))) {
            return null;
        }
        ObjectNode cfg = config(cfgId);
        return cfg == null ? null : new ObjectNode[]{a, cfg};
    }

    /** POST S/startTest: otAssignTestId, otConfigId | ottestResultId -> [time, name, noOfQuestions, config JSON, cat displays JSON]. */
    static Response startTest(Request req) throws Exception {
        ObjectNode[] ac = assignAndConfig(req, "otAssignTestId", "otConfigId");
        if (ac == null) {
            return Response.error("Test not found");
        }
        ObjectNode t = test(intOf(ac[0], "otTestId"));
        ObjectNode cfg = ac[1];
        int count = testQuestions(intOf(t, "otTestId")).size();
        if (cfg.hasNonNull("questionLimit") && intOf(cfg, "questionLimit") > 0) {
            count = Math.min(count, intOf(cfg, "questionLimit"));
        }
        ArrayNode out = arr();
        out.add(hms(dbl(cfg, "overallTestTime")));
        out.add(text(t, "name"));
        out.add(count);
        out.add(Store.MAPPER.writeValueAsString(configDto(cfg)));
        out.add(Store.MAPPER.writeValueAsString(catDisplays(cfg)));
        return Response.json(out);
    }

    static ArrayNode catDisplays(ObjectNode cfg) {
        ArrayNode out = arr();
        for (ObjectNode d : db().find("otTestCatDisplays", r -> is(r, "ottestConfigId", intOf(cfg, "ottestConfigId")))) {
            ObjectNode o = pick(d, "ottestCatDisplayId", "timePerQuestion", "sequence", "correctAnsPerQuestion", "negativeAnsPerQuestion");
            o.put("timePerQuesHms", hms(dbl(d, "timePerQuestion")));
            o.putObject("ottestconfig").put("ottestConfigId", intOf(cfg, "ottestConfigId"));
            ObjectNode s = db().byId("subjects", "subjectId", intOf(d, "subjectId"));
            o.putObject("otsubject").put("otSubjectId", intOf(d, "subjectId")).put("subject", s != null ? text(s, "name") : null);
            out.add(o);
        }
        return out;
    }

    /**
     * POST S/beginTest (otTAssignId, otTConfigId | ottestResultId) -> TestQuestionDataRest;
     * POST S/beginTestSection (same) -> SectionTestQuestionDataRest. A fresh start stores a Running
     * result with one question row per test question; a resume returns the stored rows.
     */
    static Response beginTest(Request req, boolean sectionWise) {
        ObjectNode[] ac = assignAndConfig(req, "otTAssignId", "otTConfigId");
        if (ac == null) {
            return Response.error("Test not found");
        }
        ObjectNode a = ac[0];
        ObjectNode cfg = ac[1];
        ObjectNode t = test(intOf(a, "otTestId"));
        ObjectNode result;
        if (req.has("ottestResultId")) {
            result = ownResult(req, req.intParam("ottestResultId"));
            if (result == null || COMPLETED.equals(text(result, "status"))) {
                return Response.error("Test result not found or already finished");
            }
        } else {
            if (!attemptsLeft(a, cfg, req.userId())) {
                return Response.error("You have already used all attempts of this test.");
            }
            LocalDateTime now = LocalDateTime.now().withNano(0);
            result = obj();
            result.put("otTestAssignId", intOf(a, "otTestAssignId"));
            result.put("otTestId", intOf(t, "otTestId"));
            result.put("userId", req.userId());
            result.put("instituteId", req.instituteId());
            result.put("testMode", "Online");
            result.put("status", RUNNING);
            result.put("startTest", now.toString());
            result.put("startTestDTDur", durDate(now));
            db().insert("otTestResults", "ottestResultId", result);
            List<ObjectNode> tqs = testQuestions(intOf(t, "otTestId"));
            int limit = cfg.hasNonNull("questionLimit") && intOf(cfg, "questionLimit") > 0 ? intOf(cfg, "questionLimit") : tqs.size();
            for (ObjectNode tq : page(tqs, 0, limit)) {
                ObjectNode q = question(intOf(tq, "otQuestionId"));
                ObjectNode qr = obj();
                qr.put("ottestResultId", intOf(result, "ottestResultId"));
                qr.put("otQuestionId", intOf(tq, "otQuestionId"));
                if (tq.hasNonNull("otTestSectionSeqId")) {
                    qr.put("otTestSectionSeqId", intOf(tq, "otTestSectionSeqId"));
                }
                qr.put("optSequesnce", optionSequence(q));
                qr.put("answerStatus", NOT_VISITED);
                db().insert("otTestQuestionResults", "ottestQuestionResultId", qr);
            }
        }
        Integer rid = intOf(result, "ottestResultId");
        ObjectNode o = obj();
        o.set("ottest", testDto(t));
        o.set("ottestConfig", configDto(cfg));
        o.set("ottestResult", resultDto(result));
        ArrayNode questions = o.putArray("otQuestions");
        ArrayNode testQuestions = o.putArray("ottestQuestions");
        for (ObjectNode tq : testQuestions(intOf(t, "otTestId"))) {
            ObjectNode q = question(intOf(tq, "otQuestionId"));
            if (q == null) {
                continue;
            }
            questions.add(questionDto(q));
            if (sectionWise) {
                // translated copies of the question
                for (ObjectNode tr : db().find("otQuestions", x -> is(x, "parentOtQuestionId", intOf(q, "otQuestionId"))
                        && !is(x, "otQuestionId", intOf(q, "otQuestionId")))) {
                    questions.add(questionDto(tr));
                }
            }
            ObjectNode tqo = testQuestions.addObject();
            tqo.put("otTestQuestionId", intOf(tq, "otTestQuestionId"));
            tqo.putObject("ottest").put("otTestId", intOf(t, "otTestId"));
            tqo.putObject("otquestion").put("otQuestionId", intOf(q, "otQuestionId"));
            tqo.put("seqNo", intOf(tq, "seqNo"));
            if (tq.hasNonNull("otTestSectionSeqId")) {
                tqo.put("otTestSectionSeqId", intOf(tq, "otTestSectionSeqId"));
            }
        }
        List<ObjectNode> qrs = questionResults(rid);
        if (!sectionWise) {
            ArrayNode results = o.putArray("ottestQuestionResults");
            for (ObjectNode qr : qrs) {
                results.add(questionResultDto(qr));
            }
            o.set("ottestCatDisplays", catDisplays(cfg));
            return Response.json(o);
        }
        ArrayNode results = o.putArray("otTestQuestionResultSections");
        for (ObjectNode qr : qrs) {
            results.add(sectionResultDto(qr, cfg));
        }
        final Integer testId = intOf(t, "otTestId");
        ArrayNode sections = o.putArray("otTestSections");
        ArrayNode seqs = o.putArray("otTestSectionSeqs");
        ArrayNode instr = o.putArray("otTestSubSectionInstructions");
        ArrayNode remain = o.putArray("ottestResultSectionList");
        List<ObjectNode> seqRows = new ArrayList<>();
        for (ObjectNode sec : db().find("otTestSections", x -> is(x, "otTestId", testId))) {
            ObjectNode so = pick(sec, "otTestSectionId", "name", "marks", "otTestId");
            sections.add(so);
            seqRows.addAll(db().find("otTestSectionSeqs", x -> is(x, "otTestSectionId", intOf(sec, "otTestSectionId"))));
        }
        seqRows.sort(Comparator.comparingDouble(x -> dbl(x, "seqNo")));
        for (ObjectNode seq : seqRows) {
            ObjectNode so = pick(seq, "otTestSectionSeqId", "name", "otTestSectionId", "seqNo", "perQuestionMarks");
            ObjectNode sec = db().byId("otTestSections", "otTestSectionId", intOf(seq, "otTestSectionId"));
            so.put("sectionName", text(sec, "name"));
            seqs.add(so);
            for (ObjectNode in : db().find("otTestSubSectionInstructions", x -> is(x, "otTestSectionSeqId", intOf(seq, "otTestSectionSeqId")))) {
                ObjectNode io = pick(in, "otTestSubSectionInstructionId", "instruction", "otLanguageId", "otTestSectionSeqId");
                io.put("sectionName", text(sec, "name"));
                io.put("subSectionName", text(seq, "name"));
                instr.add(io);
            }
            ObjectNode ro = remain.addObject();
            ro.put("ottestResultSectionId", intOf(seq, "otTestSectionSeqId"));
            ro.put("ottestResultId", rid);
            ro.put("ottestSectionSeqId", intOf(seq, "otTestSectionSeqId"));
            ro.put("remainTime", hms(dbl(seq, "minutes")));
            ro.put("visited", false);
        }
        ArrayNode langs = o.putArray("otLanguages");
        for (ObjectNode l : testLanguages(t)) {
            langs.add(pick(l, "otLanguageId", "name", "shortCode", "instituteId"));
        }
        return Response.json(o);
    }

    static List<ObjectNode> testLanguages(ObjectNode t) {
        List<ObjectNode> out = new ArrayList<>();
        String ids = text(t, "languageIds");
        if (ids != null) {
            for (String id : ids.split(",")) {
                ObjectNode l = id.trim().isEmpty() ? null : db().byId("otLanguages", "otLanguageId", id.trim());
                if (l != null) {
                    out.add(l);
                }
            }
        }
        return out;
    }

    /** POST S/changeResultStatusToRunning: otResultId -> "SUCCESS". */
    static Response resultRunning(Request req) {
        ObjectNode r = ownResult(req, req.intParam("otResultId"));
        if (r == null) {
            return Response.error("Result not found");
        }
        if (!COMPLETED.equals(text(r, "status"))) {
            synchronized (db()) {
                r.put("status", RUNNING);
            }
        }
        return Response.text("SUCCESS");
    }

    /**
     * POST S/finishTest | S/finishTestSection: finishTestDtoJSON = FinishTestDto -> TestResultDtoRest.
     * The answers are stored on the result's question rows and graded here; the result becomes Completed.
     */
    static Response finishTest(Request req, boolean sectionWise) throws Exception {
        if (!req.has("finishTestDtoJSON")) {
            return Response.error("Test data not received");
        }
        JsonNode dto = Store.MAPPER.readTree(req.param("finishTestDtoJSON"));
        Integer rid = intOf(dto.path("ottestResult"), "ottestResultId");
        ObjectNode r = ownResult(req, rid);
        if (r == null) {
            return Response.error("Test result not found");
        }
        if (COMPLETED.equals(text(r, "status"))) {
            return Response.error("Test is already submitted");
        }
        JsonNode list = sectionWise || dto.path("ottestQuestionResultList").size() == 0
                ? dto.path("otTestQuestionResultSectionList") : dto.path("ottestQuestionResultList");
        String idField = list == dto.path("otTestQuestionResultSectionList") ? "ottestQuestionResultSectionId" : "ottestQuestionResultId";
        synchronized (db()) {
            for (JsonNode sent : list) {
                ObjectNode qr = db().byId("otTestQuestionResults", "ottestQuestionResultId", intOf(sent, idField));
                if (qr == null || !is(qr, "ottestResultId", rid)) {
                    continue;
                }
                String ans = text(sent, "otAnsByUser");
                qr.put("otAnsByUser", ans);
                qr.put("answerStatus", text(sent, "answerStatus"));
                qr.put("queStartTime", text(sent, "queStartTime"));
                qr.put("queEndTime", text(sent, "queEndTime"));
                qr.put("otCorrect", grade(question(intOf(qr, "otQuestionId")), ans));
            }
            // questions never sent stay unanswered
            for (ObjectNode qr : questionResults(rid)) {
                if (!qr.hasNonNull("otCorrect")) {
                    qr.put("otCorrect", 3);
                }
            }
            LocalDateTime end = LocalDateTime.now().withNano(0);
            LocalDateTime start = dateTimeOf(r, "startTest");
            r.put("endTest", end.toString());
            r.put("endTestDTDur", durDate(end));
            if (start != null) {
                r.put("durationMin", Math.max(0, java.time.Duration.between(start, end).getSeconds()) / 60.0);
            }
            r.put("status", COMPLETED);
        }
        return Response.json(testResultDto(r, req));
    }

    /** POST S/questionPaperReview: otassigntestId -> List<Otquestion> of the test. */
    static Response questionPaperReview(Request req) {
        ObjectNode a = assign(req.intParam("otassigntestId"));
        if (!assignedTo(a, req, studentBatchIds(req))) {
            return Response.error("Test not found");
        }
        ArrayNode out = arr();
        for (ObjectNode tq : testQuestions(intOf(a, "otTestId"))) {
            ObjectNode q = question(intOf(tq, "otQuestionId"));
            if (q != null) {
                ObjectNode qo = questionDto(q);
                qo.remove("otAns");
                out.add(qo);
            }
        }
        return Response.json(out);
    }

    // =================================================================== revision

    static ObjectNode finishedResult(Request req, Integer rid) {
        ObjectNode r = ownResult(req, rid);
        return r != null && COMPLETED.equals(text(r, "status")) && !"Offline".equalsIgnoreCase(text(r, "testMode")) ? r : null;
    }

    /** POST S/testRevision: otTestResultId -> List<Ottestquestionresult> of a finished test. */
    static Response testRevision(Request req) {
        ObjectNode r = finishedResult(req, req.intParam("otTestResultId"));
        if (r == null) {
            return Response.error("Result not found");
        }
        ArrayNode out = arr();
        for (ObjectNode qr : questionResults(intOf(r, "ottestResultId"))) {
            ObjectNode o = questionResultDto(qr);
            o.put("otCorrect", qr.hasNonNull("otCorrect") ? intOf(qr, "otCorrect")
                    : grade(question(intOf(qr, "otQuestionId")), text(qr, "otAnsByUser")));
            out.add(o);
        }
        return Response.json(out);
    }

    /** POST S/testRevisionSection: otTestResultId -> SectionTestResultDtoRestResponse. */
    static Response testRevisionSection(Request req) {
        ObjectNode r = finishedResult(req, req.intParam("otTestResultId"));
        if (r == null) {
            return Response.error("Result not found");
        }
        ObjectNode a = assign(intOf(r, "otTestAssignId"));
        ObjectNode cfg = config(a != null ? intOf(a, "ottestConfigId") : null);
        Map<Integer, ArrayNode> bySeq = new LinkedHashMap<>();
        for (ObjectNode qr : questionResults(intOf(r, "ottestResultId"))) {
            ObjectNode o = sectionResultDto(qr, cfg);
            o.put("otCorrect", qr.hasNonNull("otCorrect") ? intOf(qr, "otCorrect")
                    : grade(question(intOf(qr, "otQuestionId")), text(qr, "otAnsByUser")));
            bySeq.computeIfAbsent(intOf(qr, "otTestSectionSeqId"), k -> arr()).add(o);
        }
        ObjectNode out = obj();
        ArrayNode list = out.putArray("sectionTestResultDtoRestList");
        for (Map.Entry<Integer, ArrayNode> e : bySeq.entrySet()) {
            ObjectNode seq = db().byId("otTestSectionSeqs", "otTestSectionSeqId", e.getKey());
            ObjectNode sec = seq != null ? db().byId("otTestSections", "otTestSectionId", intOf(seq, "otTestSectionId")) : null;
            ObjectNode so = list.addObject();
            so.put("ottestSectionSeqId", e.getKey());
            so.put("sectionName", text(sec, "name"));
            so.put("subSectionName", text(seq, "name"));
            so.set("otTestQuestionResultSections", e.getValue());
        }
        return Response.json(out);
    }

    /**
     * POST S/getRevisionOneQuestionData (ottestQuestionResultId) |
     * S/getRevisionOneQuestionDataSection (ottestQuestionResultSectionId) -> OTTestQuestionNResultDTO.
     */
    static Response revisionOneQuestion(Request req, boolean sectionWise) {
        Integer qrId = req.intParam(sectionWise ? "ottestQuestionResultSectionId" : "ottestQuestionResultId");
        ObjectNode qr = db().byId("otTestQuestionResults", "ottestQuestionResultId", qrId);
        ObjectNode r = qr == null ? null : finishedResult(req, intOf(qr, "ottestResultId"));
        if (r == null) {
            return Response.text("");
        }
        ObjectNode q = question(intOf(qr, "otQuestionId"));
        ObjectNode a = assign(intOf(r, "otTestAssignId"));
        ObjectNode cfg = config(a != null ? intOf(a, "ottestConfigId") : null);
        int g = qr.hasNonNull("otCorrect") ? intOf(qr, "otCorrect") : grade(q, text(qr, "otAnsByUser"));
        ObjectNode o = obj();
        o.set("otquestion", questionDto(q));
        ObjectNode qro = sectionWise ? sectionResultDto(qr, cfg) : questionResultDto(qr);
        qro.put("otCorrect", g);
        if (sectionWise) {
            if (g == 1) {
                qro.put("marks", qro.path("perQuestMarks").floatValue());
            }
            o.set("otTestQuestionResultSection", qro);
            ObjectNode seq = db().byId("otTestSectionSeqs", "otTestSectionSeqId", intOf(qr, "otTestSectionSeqId"));
            ObjectNode sec = seq != null ? db().byId("otTestSections", "otTestSectionId", intOf(seq, "otTestSectionId")) : null;
            o.put("sectionName", text(sec, "name"));
            o.put("subSectionName", text(seq, "name"));
        } else {
            o.set("ottestquestionresult", qro);
        }
        List<ObjectNode> all = questionResults(intOf(r, "ottestResultId"));
        o.put("currentQUestion", all.indexOf(qr) + 1);
        // options in display order
        ArrayNode answerList = o.putArray("answerList");
        for (String p : String.valueOf(text(qr, "optSequesnce")).split("#")) {
            if (!p.trim().isEmpty()) {
                answerList.add(p.trim());
            }
        }
        o.put("finalAns", text(q, "otAns"));
        o.put("answerType", text(q, "selectionType"));
        o.put("ottqresultId", intOf(qr, "ottestQuestionResultId"));
        o.put("hint", text(q, "hinttext"));
        o.put("explainationText", text(q, "explainationText"));
        if (qr.hasNonNull("reportStatus")) {
            o.put("questionResultStatusValue", intOf(qr, "reportStatus"));
        }
        return Response.json(o);
    }

    /** POST S/reportWrongAnsweredQuestion: ottestQuestionResultId, isReportQuestion -> "SUCCESS ..." (status 1 = reported). */
    static Response reportQuestion(Request req) {
        ObjectNode qr = db().byId("otTestQuestionResults", "ottestQuestionResultId", req.intParam("ottestQuestionResultId"));
        if (qr == null || finishedResult(req, intOf(qr, "ottestResultId")) == null) {
            return Response.error("Question not found");
        }
        if (!"true".equalsIgnoreCase(req.param("isReportQuestion"))) {
            return Response.error("Nothing to report");
        }
        synchronized (db()) {
            qr.put("reportStatus", 1);
            qr.put("reportDate", iso(today()));
        }
        return Response.text("SUCCESS: Question reported");
    }

    // =================================================================== section-wise instructions

    /** POST R/getSectionWiseGeneralInstruction: otAssignTestId, otConfigId | ottestResultId -> GeneralInstructionResponseDto. */
    static Response generalInstruction(Request req) {
        ObjectNode[] ac = assignAndConfig(req, "otAssignTestId", "otConfigId");
        if (ac == null) {
            return Response.error("Test not found");
        }
        ObjectNode t = test(intOf(ac[0], "otTestId"));
        ObjectNode o = obj();
        o.set("ottestconfig", configDto(ac[1]));
        ArrayNode langs = o.putArray("languageInstructionDtos");
        for (ObjectNode l : testLanguages(t)) {
            final Integer lid = intOf(l, "otLanguageId");
            ObjectNode in = db().first("otTestInstructions", x -> is(x, "otTestId", intOf(t, "otTestId")) && is(x, "otLanguageId", lid));
            ObjectNode lo = langs.addObject();
            lo.put("otLanguage", text(l, "name"));
            lo.put("otLanguageId", lid);
            lo.put("instruction", in != null ? text(in, "instruction") : null);
            lo.put("termsAndCondition", in != null ? text(in, "termsAndCondition") : null);
            ArrayNode secs = lo.putArray("sectionInstructions");
            for (String s : subSectionInstructions(t, lid)) {
                secs.add(s);
            }
        }
        return Response.json(o);
    }

    static List<String> subSectionInstructions(ObjectNode t, Integer languageId) {
        List<String> out = new ArrayList<>();
        List<ObjectNode> seqs = new ArrayList<>();
        for (ObjectNode sec : db().find("otTestSections", x -> is(x, "otTestId", intOf(t, "otTestId")))) {
            seqs.addAll(db().find("otTestSectionSeqs", x -> is(x, "otTestSectionId", intOf(sec, "otTestSectionId"))));
        }
        seqs.sort(Comparator.comparingDouble(x -> dbl(x, "seqNo")));
        for (ObjectNode seq : seqs) {
            for (ObjectNode in : db().find("otTestSubSectionInstructions", x -> is(x, "otTestSectionSeqId", intOf(seq, "otTestSectionSeqId"))
                    && is(x, "otLanguageId", languageId))) {
                out.add("<b>" + text(seq, "name") + "</b>: " + text(in, "instruction"));
            }
        }
        return out;
    }

    /** POST S/loadAllInstructionPreview: ottestId, otLanguageId -> List<String> (general, then sub-section instructions). */
    static Response instructionPreview(Request req) {
        final Integer testId = req.intParam("ottestId");
        final Integer lid = req.intParam("otLanguageId");
        ObjectNode t = test(testId);
        if (t == null) {
            return Response.error("Test not found");
        }
        ArrayNode out = arr();
        ObjectNode in = db().first("otTestInstructions", x -> is(x, "otTestId", testId) && is(x, "otLanguageId", lid));
        if (in != null) {
            out.add(text(in, "instruction"));
        }
        for (String s : subSectionInstructions(t, lid)) {
            out.add(s);
        }
        return Response.json(out);
    }
}
