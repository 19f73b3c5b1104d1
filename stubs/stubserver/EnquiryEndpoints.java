/*
 * Registers handlers for enquiry, follow-up, visitor and lead routes on a StubServer and answers
 * them from the shared Store reached through db(), so the handlers exist only once register has
 * been called. List handlers read request parameters or a JSON parameter, build a Predicate over
 * rows of one table, sort the matches newest first, count them and pass them through page() before
 * mapping each row to a JSON object. Save handlers insert new rows or change fetched rows in place
 * with put, and the saveFollowup and saveLeadFollowup handlers also write the chosen status back
 * onto the enquiry or lead row. Leads and enquiries share the enquiries table and are told apart
 * by the lead flag, with lead follow-ups keyed by the lead's enquiryId.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import static stubserver.CommonEndpoints.COURSE_FIELDS;
import static stubserver.CommonEndpoints.dateParam;
import static stubserver.CommonEndpoints.formValue;
import static stubserver.CommonEndpoints.instParam;
import static stubserver.CommonEndpoints.ofInst;
import static stubserver.CommonEndpoints.page;
import static stubserver.CommonEndpoints.saveEnquiry;
import static stubserver.Store.arr;
import static stubserver.Store.bool;
import static stubserver.Store.date;
import static stubserver.Store.dmy;
import static stubserver.Store.intOf;
import static stubserver.Store.is;
import static stubserver.Store.iso;
import static stubserver.Store.obj;
import static stubserver.Store.pick;
import static stubserver.Store.text;
import static stubserver.Store.today;

/**
 * Enquiries, follow-ups, visitors and leads (without
 * /enquiry/bulkSave which CommonEndpoints answers). Enquiries and leads are rows of the table
 * "enquiries" (lead=true for leads; a lead's id is its enquiryId); enquiry follow-ups are rows of
 * "followups", lead follow-ups of "leadFollowups". Follow-up reasons, visitors, programs,
 * areas and dynamic fields have tables of their own.
 */
public final class EnquiryEndpoints {

    /** Status numbers of the app's EnquiryStatus enum, and the texts the enquiries table keeps. */
    static final String[] STATUS_TEXT = {null, "Open", "Registered", "NotInterested", "JoinSomeWhere", "Fake"};

    private static final DateTimeFormatter DD_MMM_YY = DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH);
    private static final DateTimeFormatter DD_MMM_YY_TIME = DateTimeFormatter.ofPattern("dd-MMM-yy hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter VISITOR_TIME = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH);

    private EnquiryEndpoints() {
    }

    public static void register(StubServer s) {
        // detailed enquiry form, more data
        s.registerRole("/getCourseListFromProgram", EnquiryEndpoints::courseListFromProgram);
        s.registerRole("/getMoreDataWithoutEnquiryIdCommand", EnquiryEndpoints::moreDataWithoutEnquiry);
        s.registerRole("/getMoreDataCommand", EnquiryEndpoints::moreData);
        s.registerRole("/saveEnquiryAllDetail", EnquiryEndpoints::saveEnquiryAllDetail);
        s.registerRole("/getSubArea", EnquiryEndpoints::subAreas);
        s.registerRole("/saveMoreData", EnquiryEndpoints::saveMoreData);
        // enquiry lists
        s.registerRole("/enquiryList", EnquiryEndpoints::enquiryList);
        // enquiry follow-ups
        s.registerRole("/enquiryFollowupList", EnquiryEndpoints::enquiryFollowupList);
        s.registerRole("/getFollowupReasonTypes", EnquiryEndpoints::followupReasons);
        s.registerRole("/saveFollowup", EnquiryEndpoints::saveFollowup);
        // visitors
        s.registerRole("/saveVisitorDetail", EnquiryEndpoints::saveVisitor);
        s.registerRole("/searchVisitorData", EnquiryEndpoints::searchVisitors);
        s.registerRole("/saveVisitorOutMark", EnquiryEndpoints::saveVisitorOutMark);
        // 3.x leads
        s.registerRole("/getLeadList", EnquiryEndpoints::leadList);
        s.registerRole("/getLeadFollowupList", EnquiryEndpoints::leadFollowupList);
        s.registerRole("/getFollowupReasonTypesLead", EnquiryEndpoints::leadFollowupReasons);
        s.registerRole("/saveLeadFollowup", EnquiryEndpoints::saveLeadFollowup);
        s.registerRole("/deleteLeadFollowup", EnquiryEndpoints::deleteLeadFollowup);
    }

    static Store db() {
        return Store.get();
    }

    // =================================================================== shared helpers

    static String nonNull(String s) {
        return s == null ? "" : s;
    }

    static boolean containsIgnoreCase(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase().contains(needle.toLowerCase());
    }

    /** Integers in a text such as "3,7", "(3,7,9)", "1,2," or "[1, 2]". */
    static Set<Integer> ids(String s) {
        Set<Integer> out = new LinkedHashSet<>();
        if (s != null) {
            for (String part : s.split("[^0-9]+")) {
                if (!part.isEmpty()) {
                    out.add(Integer.valueOf(part));
                }
            }
        }
        return out;
    }

    /** The row's array field as integers (courseIds, batchIds). */
    static Set<Integer> idSet(JsonNode row, String field) {
        Set<Integer> out = new LinkedHashSet<>();
        JsonNode v = row == null ? null : row.get(field);
        if (v != null && v.isArray()) {
            for (JsonNode e : v) {
                if (e.canConvertToInt() || e.asText().matches("\\d+")) {
                    out.add(e.asInt());
                }
            }
        } else if (v != null && !v.isNull()) {
            out.addAll(ids(v.asText()));
        }
        return out;
    }

    static boolean overlaps(Set<Integer> a, Set<Integer> b) {
        for (Integer x : a) {
            if (b.contains(x)) {
                return true;
            }
        }
        return false;
    }

    static String userName(Integer userId) {
        ObjectNode u = userId == null ? null : db().byId("users", "userId", userId);
        return u == null ? null : text(u, "name");
    }

    static List<String> courseNameList(ObjectNode row) {
        List<String> names = new ArrayList<>();
        for (Integer id : idSet(row, "courseIds")) {
            ObjectNode c = db().byId("courses", "courseId", id);
            if (c != null) {
                names.add(text(c, "name"));
            }
        }
        return names;
    }

    /** The user who attends an enquiry/lead: attenderUserId (0 = unset), else the user who saved it. */
    static Integer attender(ObjectNode row) {
        Integer id = intOf(row, "attenderUserId");
        return id != null && id != 0 ? id : intOf(row, "byUserId");
    }

    /** The enquiry's status number (EnquiryStatus): texts of the table or numbers. */
    static int statusCode(String s) {
        if (s == null || s.trim().isEmpty()) {
            return 1;
        }
        String t = s.trim();
        if (t.matches("\\d+")) {
            return Integer.parseInt(t);
        }
        switch (t.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z]", "")) {
            case "registered":
            case "register":
                return 2;
            case "notinterested":
                return 3;
            case "joinsomewhere":
                return 4;
            case "fake":
                return 5;
            default:
                return 1;
        }
    }

    static String statusText(int code) {
        return code >= 1 && code < STATUS_TEXT.length ? STATUS_TEXT[code] : STATUS_TEXT[1];
    }

    static LocalDateTime enquiryTime(ObjectNode e) {
        JsonNode dt = e.get("dateTime");
        if (dt != null && !dt.isNull() && dt.asText().matches("\\d{11,}")) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(dt.asLong()), ZoneId.systemDefault());
        }
        LocalDate d = date(e, "date");
        return (d != null ? d : today()).atStartOfDay();
    }

    static ObjectNode collegeOf(ObjectNode e) {
        Integer id = intOf(e, "collegeId");
        if (id == null && e.hasNonNull("college")) {
            id = intOf(e.get("college"), "collegeId");
        }
        ObjectNode c = id == null ? null : db().byId("colleges", "collegeId", id);
        return c == null ? null : pick(c, "collegeId", "name", "shortName");
    }

    static List<ObjectNode> followupsOf(final ObjectNode enquiry) {
        final Integer id = intOf(enquiry, "enquiryId");
        List<ObjectNode> list = db().find("followups", f -> is(f, "enquiryId", id));
        list.sort(Comparator.comparing((ObjectNode f) -> date(f, "date"), Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(f -> intOf(f, "followupId"), Comparator.nullsFirst(Comparator.naturalOrder())));
        return list;
    }

    static List<ObjectNode> leadFollowupsOf(final Integer leadId) {
        List<ObjectNode> list = db().find("leadFollowups", f -> is(f, "leadId", leadId));
        list.sort(Comparator.comparing((ObjectNode f) -> date(f, "date"), Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(f -> intOf(f, "leadFollowupId"), Comparator.nullsFirst(Comparator.naturalOrder())));
        return list;
    }

    static boolean inRange(LocalDate d, LocalDate from, LocalDate to) {
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static Comparator<ObjectNode> newestFirst(String idField) {
        return Comparator.comparing((ObjectNode r) -> date(r, "date"), Comparator.nullsLast(Comparator.reverseOrder()))
                .thenComparing(r -> intOf(r, idField), Comparator.nullsLast(Comparator.reverseOrder()));
    }

    // =================================================================== enquiries

    /** EnquiryDetailDTO of an enquiries row. */
    static ObjectNode enquiryDto(ObjectNode e) {
        ObjectNode o = obj();
        Integer id = intOf(e, "enquiryId");
        o.put("enquiryNo", id == null ? null : id.longValue());
        o.put("enqNo", String.valueOf(intOf(e, "enquiryNo") != null ? intOf(e, "enquiryNo") : id));
        o.put("name", text(e, "name"));
        o.put("contact", text(e, "mobile"));
        o.put("emailId", text(e, "email"));
        o.put("gender", text(e, "gender"));
        List<String> courses = courseNameList(e);
        o.put("interestedIn", String.join("<br/>", courses));
        ArrayNode names = o.putArray("courseNameArray");
        courses.forEach(names::add);
        LocalDateTime when = enquiryTime(e);
        o.put("enqDate", when.format(DD_MMM_YY_TIME));
        o.put("stringDateTime", when.toLocalDate().format(DD_MMM_YY));
        int status = statusCode(text(e, "status"));
        o.put("status", status);
        o.put("statusId", status);
        List<ObjectNode> fus = followupsOf(e);
        o.put("followUpTimes", fus.size());
        ObjectNode last = fus.isEmpty() ? null : fus.get(fus.size() - 1);
        o.put("nextCallDate", last == null ? null : dmy(date(last, "nextCallDate")));
        o.put("batch", batchNames(e));
        double fee = Store.dbl(e, "committedFee");
        o.put("commitedFee", fee);
        o.put("stuCommitedFee", fee);
        o.put("address", text(e, "address"));
        o.put("remark", text(e, "remark"));
        o.put("medium", text(e, "medium"));
        o.put("enquirySource", text(e, "enquirySource"));
        o.put("enquiryType", text(e, "enquiryType"));
        o.put("contactPerson", text(e, "guardianName"));
        o.put("contactPersonNo", text(e, "guardianContactNo"));
        o.put("attenderUserId", attender(e));
        ObjectNode college = collegeOf(e);
        if (college != null) {
            o.set("college", college);
        }
        o.put("lead", bool(e, "lead"));
        ArrayNode dyn = arr();
        for (ObjectNode v : db().find("moreFieldValues", r -> is(r, "enquiryId", id))) {
            ObjectNode f = db().byId("moreFields", "moreFieldsId", intOf(v, "moreFieldsId"));
            if (f != null && text(v, "value") != null && !text(v, "value").isEmpty()) {
                dyn.add(text(f, "fieldName") + "###" + text(v, "value"));
            }
        }
        o.put("dynamicFieldsStatus", dyn.size() > 0);
        o.set("dynamicFieldsValues", dyn);
        return o;
    }

    /** Batch names of the student registered from the enquiry, joined with "<br/>" ("" when none). */
    static String batchNames(ObjectNode e) {
        final Integer id = intOf(e, "enquiryId");
        ObjectNode st = db().first("students", r -> is(r, "enquiryId", id));
        List<String> names = new ArrayList<>();
        for (Integer b : idSet(st, "batchIds")) {
            ObjectNode batch = db().byId("batches", "batchId", b);
            if (batch != null) {
                names.add(text(batch, "batchName"));
            }
        }
        return String.join("<br/>", names);
    }

    static Set<Integer> enquiryBatchIds(ObjectNode e) {
        final Integer id = intOf(e, "enquiryId");
        ObjectNode st = db().first("students", r -> is(r, "enquiryId", id));
        Set<Integer> out = idSet(e, "batchIds");
        out.addAll(idSet(st, "batchIds"));
        return out;
    }

    /**
     * POST R/enquiryList: start, noOfRows, [phone], [name], [status], courses, batches, dateFrom,
     * dateTo, archivedStatus, displayStud, [instituteId], [attenderUserId] ->
     * EnquiryCountAndRecord{totalrecords, enquiryDetailDTOs}. Leads are not listed.
     */
    static Response enquiryList(Request req) {
        final Integer inst = instParam(req, "instituteId");
        final LocalDate from = dateParam(req, "dateFrom", null);
        final LocalDate to = dateParam(req, "dateTo", null);
        final String name = req.has("name") ? req.param("name").trim() : null;
        final String phone = req.has("phone") ? req.param("phone").trim() : null;
        final Integer status = req.has("status") ? statusCode(req.param("status")) : null;
        final Set<Integer> courses = ids(req.param("courses"));
        final Set<Integer> batches = ids(req.param("batches"));
        final Integer attender = req.intParam("attenderUserId");
        final boolean archived = "true".equalsIgnoreCase(req.param("archivedStatus"));
        Predicate<ObjectNode> where = ofInst(inst).and(r -> !bool(r, "lead"))
                .and(r -> bool(r, "archived") == archived)
                .and(r -> (from == null && to == null) || inRange(date(r, "date"), from, to))
                .and(r -> name == null || containsIgnoreCase(text(r, "name"), name))
                .and(r -> phone == null || containsIgnoreCase(text(r, "mobile"), phone))
                .and(r -> status == null || statusCode(text(r, "status")) == status)
                .and(r -> courses.isEmpty() || overlaps(idSet(r, "courseIds"), courses))
                .and(r -> batches.isEmpty() || overlaps(enquiryBatchIds(r), batches))
                .and(r -> attender == null || attender.equals(attender(r)));
        List<ObjectNode> rows = db().find("enquiries", where);
        rows.sort(newestFirst("enquiryId"));
        ObjectNode out = obj();
        out.put("totalrecords", rows.size());
        ArrayNode list = out.putArray("enquiryDetailDTOs");
        for (ObjectNode r : page(rows, req.intParam("start"), req.intParam("noOfRows"))) {
            list.add(enquiryDto(r));
        }
        return Response.json(out);
    }

    // =================================================================== enquiry follow-ups

    /**
     * POST R/enquiryFollowupList: start, noOfRows, [courses "(1,2)"], [dateFrom], [dateTo],
     * [instituteId], [assignedToUserId] -> [totalCount, [FollowupDto...]]. One row per open
     * enquiry (not registered, not a lead) with its last follow-up; a date range selects the
     * enquiries whose next call date (of the last follow-up) falls in it.
     */
    static Response enquiryFollowupList(Request req) {
        final Integer inst = instParam(req, "instituteId");
        final LocalDate from = dateParam(req, "dateFrom", null);
        final LocalDate to = dateParam(req, "dateTo", null);
        final Set<Integer> courses = ids(req.param("courses"));
        final Integer assigned = req.intParam("assignedToUserId");
        List<ObjectNode[]> rows = new ArrayList<>();
        for (ObjectNode e : db().find("enquiries", ofInst(inst).and(r -> !bool(r, "lead"))
                .and(r -> statusCode(text(r, "status")) != 2))) {
            if (!courses.isEmpty() && !overlaps(idSet(e, "courseIds"), courses)) {
                continue;
            }
            if (assigned != null && !assigned.equals(attender(e))) {
                continue;
            }
            List<ObjectNode> fus = followupsOf(e);
            ObjectNode last = fus.isEmpty() ? null : fus.get(fus.size() - 1);
            if ((from != null || to != null) && (last == null || !inRange(date(last, "nextCallDate"), from, to))) {
                continue;
            }
            rows.add(new ObjectNode[]{e, last});
        }
        rows.sort(Comparator.comparing((ObjectNode[] r) -> r[1] != null ? date(r[1], "date") : date(r[0], "date"),
                Comparator.nullsLast(Comparator.reverseOrder())));
        ArrayNode out = arr();
        out.add(rows.size());
        ArrayNode list = out.addArray();
        for (ObjectNode[] r : page(rows, req.intParam("start"), req.intParam("noOfRows"))) {
            ObjectNode e = r[0];
            ObjectNode last = r[1];
            ObjectNode o = list.addObject();
            Integer id = intOf(e, "enquiryId");
            o.put("enquiryNo", id == null ? null : id.longValue());
            o.put("name", text(e, "name"));
            o.put("mobileNo", text(e, "mobile"));
            List<String> names = courseNameList(e);
            o.put("course", String.join(", ", names));
            o.put("interestedIn", String.join("<br/>", names));
            o.put("batch", batchNames(e));
            o.put("conversation", last == null ? "" : nonNull(text(last, "conversation")));
            o.put("date", dmy(last != null ? date(last, "date") : date(e, "date")));
            o.put("nextCallDate", last == null ? "" : nonNull(dmy(date(last, "nextCallDate"))));
            o.put("byUser", last == null ? null : userName(intOf(last, "byUserId")));
            o.put("status", statusCode(text(e, "status")));
            o.put("totalFollowups", followupsOf(e).size());
        }
        return Response.json(out);
    }

    /** POST R/getFollowupReasonTypes: [instituteId] -> List<FollowupReason>. */
    static Response followupReasons(Request req) {
        return reasons("followupReasons", instParam(req, "instituteId"));
    }

    /** POST R/getFollowupReasonTypesLead: [instituteId] -> List<FollowupReason>. */
    static Response leadFollowupReasons(Request req) {
        return reasons("leadFollowupReasons", instParam(req, "instituteId"));
    }

    static Response reasons(String table, Integer inst) {
        ArrayNode out = arr();
        for (ObjectNode r : db().find(table, ofInst(inst))) {
            out.add(pick(r, "followupreasonId", "reason"));
        }
        return Response.json(out);
    }

    /**
     * POST R/saveFollowup: enquiryId, nextSchDate, conversation, enquiryStatus, [followupReasonIds],
     * [instituteId] -> "true" / "false". The enquiry takes the given status.
     */
    static Response saveFollowup(Request req) {
        ObjectNode enq = db().byId("enquiries", "enquiryId", req.param("enquiryId"));
        if (enq == null || !req.has("conversation") || !req.has("enquiryStatus")) {
            return Response.text("false");
        }
        int code = statusCode(req.param("enquiryStatus"));
        ObjectNode f = obj();
        f.put("enquiryId", intOf(enq, "enquiryId"));
        f.put("instituteId", intOf(enq, "instituteId"));
        f.put("date", iso(today()));
        LocalDate ncd = dateParam(req, "nextSchDate", null);
        if (ncd != null) {
            f.put("nextCallDate", iso(ncd));
        } else {
            f.putNull("nextCallDate");
        }
        f.put("conversation", req.param("conversation").trim());
        f.put("status", "Open");
        f.put("enquiryStatus", code);
        f.put("followupReasonIds", nonNull(req.param("followupReasonIds")));
        f.put("byUserId", req.userId());
        db().insert("followups", "followupId", f);
        enq.put("status", statusText(code));
        return Response.text("true");
    }

    // =================================================================== detailed form and more data

    static ObjectNode settings(Integer inst) {
        ObjectNode s = db().first("moreDataSettings", ofInst(inst));
        return s != null ? s : obj();
    }

    /** MoreDataCommand for an enquiry or a student (owner null: a new enquiry). */
    static ObjectNode moreDataCommand(Integer inst, ObjectNode owner, String ownerField, Integer ownerId) {
        ObjectNode s = settings(inst);
        ObjectNode c = obj();
        c.put("dynamicFieldsStatus", bool(s, "dynamicFieldsStatus"));
        c.put("isShowArea", bool(s, "isShowArea"));
        c.put("isShowSubArea", bool(s, "isShowSubArea"));
        c.put("isAreaSubareaRequired", bool(s, "isAreaSubareaRequired"));
        c.put("isDobRequired", bool(s, "isDobRequired"));
        c.put("isShowAge", bool(s, "isShowAge"));
        c.put("showProgram", bool(s, "showProgram"));
        c.put("programRequired", "true".equalsIgnoreCase(formValue(inst, "enq_std_form", "program_required")));
        c.put("courseDependsOnProgram", bool(s, "courseDependsOnProgram"));
        c.put("batchDependsOnCourse", bool(s, "batchDependsOnCourse"));

        ArrayNode values = c.putArray("moreFieldsValues");
        List<ObjectNode> fields = db().find("moreFields", ofInst(inst));
        fields.sort(Comparator.comparing((ObjectNode f) -> intOf(f, "seq"), Comparator.nullsLast(Comparator.naturalOrder())));
        for (ObjectNode f : fields) {
            final Integer fid = intOf(f, "moreFieldsId");
            ObjectNode v = owner == null ? null
                    : db().first("moreFieldValues", r -> is(r, "moreFieldsId", fid) && is(r, ownerField, ownerId));
            ObjectNode o = values.addObject();
            ObjectNode mf = o.putObject("morefields");
            mf.put("moreFieldsId", fid);
            mf.put("fieldName", text(f, "fieldName"));
            mf.put("fieldType", text(f, "fieldType"));
            mf.put("fieldValue", nonNull(text(f, "fieldValue")));
            mf.put("isRequired", bool(f, "isRequired"));
            o.put("value", v == null ? "" : nonNull(text(v, "value")));
        }

        ArrayNode areas = c.putArray("areaList");
        for (ObjectNode a : db().find("areas", ofInst(inst))) {
            areas.add(pick(a, "areaId", "name"));
        }
        ArrayNode programs = c.putArray("programList");
        for (ObjectNode p : db().find("programs", ofInst(inst))) {
            programs.addObject().put("id", intOf(p, "programId")).put("name", text(p, "name"));
        }
        ArrayNode subAreas = c.putArray("subAreaList");
        if (owner != null) {
            c.put("name", text(owner, "name"));
            c.put("dob", text(owner, "dob"));
            Integer areaId = intOf(owner, "areaId");
            c.put("areaId", areaId);
            c.put("subAreaId", intOf(owner, "subAreaId"));
            if (areaId != null) {
                for (ObjectNode sa : db().find("subAreas", r -> is(r, "areaId", areaId))) {
                    subAreas.add(pick(sa, "subAreaId", "name"));
                }
            }
            if ("enquiryId".equals(ownerField)) {
                c.put("enqNo", String.valueOf(ownerId));
                c.put("enqDate", dmy(date(owner, "date")));
            } else {
                c.put("regNo", text(owner, "regNo"));
                c.put("regDate", dmy(date(owner, "regDate")));
            }
        }
        return c;
    }

    /** POST R/getMoreDataWithoutEnquiryIdCommand -> MoreDataCommand for a new enquiry. */
    static Response moreDataWithoutEnquiry(Request req) {
        return Response.json(moreDataCommand(req.instituteId(), null, null, null));
    }

    /** POST R/getMoreDataCommand: [enquiryId] or [studentId] -> MoreDataCommand with the saved values. */
    static Response moreData(Request req) {
        if (req.has("studentId") && !"0".equals(req.param("studentId").trim())) {
            ObjectNode st = db().byId("students", "studentId", req.param("studentId"));
            if (st == null) {
                return Response.error("Student not found");
            }
            return Response.json(moreDataCommand(intOf(st, "instituteId"), st, "studentId", intOf(st, "studentId")));
        }
        ObjectNode enq = db().byId("enquiries", "enquiryId", req.param("enquiryId"));
        if (enq == null) {
            return Response.error("Enquiry not found");
        }
        return Response.json(moreDataCommand(intOf(enq, "instituteId"), enq, "enquiryId", intOf(enq, "enquiryId")));
    }

    /** GET R/getSubArea: areaId -> List<LabelValueBean{id, value}>. */
    static Response subAreas(Request req) {
        final Integer areaId = req.intParam("areaId");
        ArrayNode out = arr();
        for (ObjectNode sa : db().find("subAreas", r -> is(r, "areaId", areaId))) {
            out.addObject().put("id", String.valueOf(intOf(sa, "subAreaId"))).put("value", text(sa, "name"));
        }
        return Response.json(out);
    }

    /** POST R/getCourseListFromProgram: programIds ("1,2,") -> List<Course> of those programs. */
    static Response courseListFromProgram(Request req) {
        Set<Integer> courseIds = new LinkedHashSet<>();
        for (Integer pid : ids(req.param("programIds"))) {
            courseIds.addAll(idSet(db().byId("programs", "programId", pid), "courseIds"));
        }
        ArrayNode out = arr();
        for (Integer cid : courseIds) {
            ObjectNode c = db().byId("courses", "courseId", cid);
            if (c != null) {
                out.add(pick(c, COURSE_FIELDS));
            }
        }
        return Response.json(out);
    }

    /** Stores the dynamic values, dob and area of a MoreDataCommand on the owner row. */
    static void applyMoreData(JsonNode cmd, ObjectNode owner, String ownerField, Integer ownerId) {
        if (cmd == null || cmd.isNull()) {
            return;
        }
        for (JsonNode v : cmd.path("moreFieldsValues")) {
            final Integer fid = intOf(v.path("morefields"), "moreFieldsId");
            if (fid == null) {
                continue;
            }
            ObjectNode row = db().first("moreFieldValues", r -> is(r, "moreFieldsId", fid) && is(r, ownerField, ownerId));
            if (row == null) {
                row = obj();
                row.put("moreFieldsId", fid);
                row.put(ownerField, ownerId);
                db().insert("moreFieldValues", "moreFieldsValueId", row);
            }
            row.put("value", nonNull(text(v, "value")));
        }
        if (cmd.hasNonNull("dob")) {
            owner.put("dob", text(cmd, "dob"));
        }
        if (cmd.has("areaId")) {
            owner.put("areaId", intOf(cmd, "areaId"));
        }
        if (cmd.has("subAreaId")) {
            owner.put("subAreaId", intOf(cmd, "subAreaId"));
        }
    }

    /**
     * POST R/saveEnquiryAllDetail: enquiryAllDetailDtoJSON = {enquiryRest, moreDataCommand,
     * programIds} -> success text. Saves a new enquiry of the session's institute.
     */
    static Response saveEnquiryAllDetail(Request req) throws Exception {
        if (!req.has("enquiryAllDetailDtoJSON")) {
            return Response.error("Enquiry details missing");
        }
        JsonNode dto = Store.MAPPER.readTree(req.param("enquiryAllDetailDtoJSON"));
        JsonNode rest = dto.path("enquiryRest");
        if (!rest.isObject() || text(rest, "name") == null || text(rest, "name").trim().isEmpty()
                || text(rest, "mobile") == null || text(rest, "mobile").trim().isEmpty()) {
            return Response.error("Name and mobile are required");
        }
        ObjectNode enq = ((ObjectNode) rest).deepCopy();
        enq.remove("enquiryId");
        enq.put("instituteId", req.instituteId());
        enq.put("byUserId", req.userId());
        LocalDate d = Store.parseDate(text(rest, "dateTime"));
        enq.put("date", iso(d != null ? d : today()));
        enq.put("lead", false);
        ArrayNode courseIds = enq.putArray("courseIds");
        ids(text(rest, "courses")).forEach(courseIds::add);
        JsonNode college = rest.path("college");
        if (college.isObject() && intOf(college, "collegeId") != null) {
            enq.put("collegeId", intOf(college, "collegeId"));
        }
        ArrayNode programIds = enq.putArray("programIds");
        for (JsonNode p : dto.path("programIds")) {
            programIds.add(p.asInt());
        }
        enq.put("status", "Open");
        saveEnquiry(enq);
        applyMoreData(dto.path("moreDataCommand"), enq, "enquiryId", intOf(enq, "enquiryId"));
        return Response.text("Enquiry saved successfully, Enquiry No. " + intOf(enq, "enquiryNo"));
    }

    /** POST R/saveMoreData: moreDataCommandJSON, [studentId], [enquiryId] -> success text. */
    static Response saveMoreData(Request req) throws Exception {
        JsonNode cmd = Store.MAPPER.readTree(req.has("moreDataCommandJSON") ? req.param("moreDataCommandJSON") : "null");
        if (req.has("studentId") && !"0".equals(req.param("studentId").trim())) {
            ObjectNode st = db().byId("students", "studentId", req.param("studentId"));
            if (st == null) {
                return Response.error("Student not found");
            }
            applyMoreData(cmd, st, "studentId", intOf(st, "studentId"));
            return Response.text("More details saved successfully");
        }
        ObjectNode enq = db().byId("enquiries", "enquiryId", req.param("enquiryId"));
        if (enq == null) {
            return Response.error("Enquiry not found");
        }
        applyMoreData(cmd, enq, "enquiryId", intOf(enq, "enquiryId"));
        return Response.text("More details saved successfully");
    }

    // =================================================================== visitors

    static String visitorTime(ObjectNode v, String dateField, String clockField) {
        LocalDate d = date(v, dateField);
        if (d == null) {
            return text(v, dateField);
        }
        LocalTime t = LocalTime.MIDNIGHT;
        try {
            if (text(v, clockField) != null) {
                t = LocalTime.parse(text(v, clockField).toUpperCase(Locale.ENGLISH), CLOCK);
            }
        } catch (Exception ignored) {
            // keep midnight
        }
        return d.atTime(t).format(VISITOR_TIME);
    }

    /** POST R/saveVisitorDetail: visitorName, contactNo, organization, purposeOfVisit, address -> success text. */
    static Response saveVisitor(Request req) {
        if (!req.has("visitorName")) {
            return Response.error("Visitor name is required");
        }
        ObjectNode v = obj();
        v.put("instituteId", req.instituteId());
        v.put("visitorName", req.param("visitorName").trim());
        v.put("contactNo", nonNull(req.param("contactNo")).trim());
        v.put("organization", nonNull(req.param("organization")).trim());
        v.put("purposeOfVisit", nonNull(req.param("purposeOfVisit")).trim());
        v.put("address", nonNull(req.param("address")).trim());
        LocalDateTime now = LocalDateTime.now();
        v.put("inDate", iso(now.toLocalDate()));
        v.put("inClock", now.format(CLOCK));
        v.put("byUserId", req.userId());
        db().insert("visitors", "visitorDetailId", v);
        return Response.text("Visitor details saved successfully");
    }

    /** POST R/searchVisitorData: start, noOfRecords, [freeText], [dateFrom], [dateTo] -> List<VisitorDetailDto>. */
    static Response searchVisitors(Request req) {
        final Integer inst = req.instituteId();
        final LocalDate from = dateParam(req, "dateFrom", null);
        final LocalDate to = dateParam(req, "dateTo", null);
        final String free = req.has("freeText") ? req.param("freeText").trim() : null;
        List<ObjectNode> rows = db().find("visitors", ofInst(inst)
                .and(r -> (from == null && to == null) || inRange(date(r, "inDate"), from, to))
                .and(r -> free == null || containsIgnoreCase(text(r, "visitorName"), free)
                        || containsIgnoreCase(text(r, "contactNo"), free) || containsIgnoreCase(text(r, "organization"), free)
                        || containsIgnoreCase(text(r, "purposeOfVisit"), free) || containsIgnoreCase(text(r, "address"), free)));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "inDate"), Comparator.nullsLast(Comparator.reverseOrder()))
                .thenComparing(r -> intOf(r, "visitorDetailId"), Comparator.nullsLast(Comparator.reverseOrder())));
        ArrayNode out = arr();
        for (ObjectNode r : page(rows, req.intParam("start"), req.intParam("noOfRecords"))) {
            ObjectNode o = pick(r, "visitorDetailId", "visitorName", "contactNo", "organization", "purposeOfVisit", "address");
            o.put("inTimeStr", visitorTime(r, "inDate", "inClock"));
            if (r.hasNonNull("outTimeStr")) {
                o.put("outTimeStr", text(r, "outTimeStr"));
            } else if (r.hasNonNull("outDate")) {
                o.put("outTimeStr", visitorTime(r, "outDate", "outClock"));
            }
            out.add(o);
        }
        return Response.json(out);
    }

    /** POST R/saveVisitorOutMark: visitorDetailId, outTime ("dd/MM/yyyy hh:mm AM") -> "false" or a success text. */
    static Response saveVisitorOutMark(Request req) {
        ObjectNode v = db().byId("visitors", "visitorDetailId", req.param("visitorDetailId"));
        if (v == null || !req.has("outTime") || !is(v, "instituteId", req.instituteId())) {
            return Response.text("false");
        }
        String out = req.param("outTime").trim();
        v.put("outTimeStr", out);
        int sp = out.indexOf(' ');
        LocalDate d = Store.parseDate(sp > 0 ? out.substring(0, sp) : out);
        if (d != null) {
            v.put("outDate", iso(d));
            v.put("outClock", sp > 0 ? out.substring(sp + 1).trim() : "");
        }
        return Response.text("Out time saved");
    }

    // =================================================================== leads

    static Integer leadStatusIdOf(ObjectNode lead) {
        Integer id = intOf(lead, "leadStatusId");
        return id != null ? id : intOf(lead, "statusId");
    }

    /** LeadDetailDTO of a lead row. */
    static ObjectNode leadDto(ObjectNode l) {
        ObjectNode o = obj();
        Integer id = intOf(l, "enquiryId");
        o.put("leadId", id);
        o.put("name", text(l, "name"));
        o.put("mobile", text(l, "mobile"));
        o.put("email", text(l, "email"));
        o.put("gender", text(l, "gender"));
        o.put("interestedIn", String.join("<br/>", courseNameList(l)));
        Integer statusId = leadStatusIdOf(l);
        ObjectNode st = statusId == null ? null : db().byId("leadStatuses", "leadStatusId", statusId);
        o.put("leadStatusId", statusId);
        o.put("leadStatus", text(st, "name"));
        o.put("color", text(st, "color"));
        o.put("date", dmy(date(l, "date")));
        List<ObjectNode> fus = leadFollowupsOf(id);
        ObjectNode last = fus.isEmpty() ? null : fus.get(fus.size() - 1);
        o.put("nextCallDate", last == null ? null : dmy(date(last, "nextCallDate")));
        o.put("referedBy", text(l, "enquirySource"));
        o.put("assignedTo", userName(attender(l)));
        o.put("totalFollowups", fus.size());
        if (l.hasNonNull("convertedId")) {
            o.put("convertedId", l.get("convertedId").asLong());
        }
        o.put("guardianName", text(l, "guardianName"));
        o.put("guardianContactNo", text(l, "guardianContactNo"));
        o.put("address", text(l, "address"));
        o.put("remark", text(l, "remark"));
        o.put("instituteId", intOf(l, "instituteId"));
        return o;
    }

    static LocalDate leadNextCallDate(ObjectNode l) {
        List<ObjectNode> fus = leadFollowupsOf(intOf(l, "enquiryId"));
        return fus.isEmpty() ? null : date(fus.get(fus.size() - 1), "nextCallDate");
    }

    /**
     * GET R/getLeadList: paramJson = LeadSearchCommand -> LeadCountAndRecordDto{total,
     * leadDetailDTOS}. The date range applies to the lead date, or to the next call date when
     * nextCallDate is true.
     */
    static Response leadList(Request req) throws Exception {
        JsonNode p = Store.MAPPER.readTree(req.has("paramJson") ? req.param("paramJson") : "{}");
        final Integer inst = intOf(p, "instituteId") != null ? intOf(p, "instituteId") : req.instituteId();
        final LocalDate from = Store.parseDate(text(p, "dateFrom"));
        final LocalDate to = Store.parseDate(text(p, "dateTo"));
        final boolean byNcd = bool(p, "nextCallDate");
        final String name = blankToNull(text(p, "name"));
        final String contact = blankToNull(text(p, "contact"));
        final Set<Integer> courses = ids(text(p, "courseId"));
        final Set<Integer> statuses = ids(text(p, "leadStatusId"));
        final Set<Integer> assigned = ids(text(p, "assignedToUserIds"));
        final String referedBy = blankToNull(text(p, "referedBy"));
        final String referedSource = text(db().byId("enquirySources", "enquirySourceId", referedBy), "name");
        List<ObjectNode> rows = db().find("enquiries", ofInst(inst).and(r -> bool(r, "lead"))
                .and(r -> (from == null && to == null) || inRange(byNcd ? leadNextCallDate(r) : date(r, "date"), from, to))
                .and(r -> name == null || containsIgnoreCase(text(r, "name"), name))
                .and(r -> contact == null || containsIgnoreCase(text(r, "mobile"), contact) || containsIgnoreCase(text(r, "email"), contact))
                .and(r -> courses.isEmpty() || overlaps(idSet(r, "courseIds"), courses))
                .and(r -> statuses.isEmpty() || statuses.contains(leadStatusIdOf(r)))
                .and(r -> assigned.isEmpty() || assigned.contains(attender(r)))
                .and(r -> referedBy == null || referedBy.equalsIgnoreCase(text(r, "enquirySource"))
                        || referedBy.equals(String.valueOf(intOf(r, "enquirySourceId")))
                        || is(r, "enquirySource", referedSource)));
        rows.sort(newestFirst("enquiryId"));
        ObjectNode out = obj();
        out.put("total", rows.size());
        ArrayNode list = out.putArray("leadDetailDTOS");
        for (ObjectNode r : page(rows, intOf(p, "start"), intOf(p, "noOfRows"))) {
            list.add(leadDto(r));
        }
        return Response.json(out);
    }

    static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    /**
     * POST R/getLeadFollowupList: leadSearchCommandJson = LeadFollowupSearchCommand ->
     * LeadFollowupCountAndRecord{total, leadFollowupDtos}. One row per follow-up; the date range
     * applies to its next call date.
     */
    static Response leadFollowupList(Request req) throws Exception {
        JsonNode p = Store.MAPPER.readTree(req.has("leadSearchCommandJson") ? req.param("leadSearchCommandJson") : "{}");
        final Integer inst = intOf(p, "instituteId") != null ? intOf(p, "instituteId") : req.instituteId();
        final LocalDate from = Store.parseDate(text(p, "dateFrom"));
        final LocalDate to = Store.parseDate(text(p, "dateTo"));
        final boolean withNcd = bool(p, "nextCallDate");
        final String name = blankToNull(text(p, "name"));
        final String mobile = blankToNull(text(p, "mobile"));
        final Set<Integer> courses = ids(text(p, "courseId"));
        final Set<Integer> statuses = ids(text(p, "leadStatusId"));
        final Set<Integer> assigned = ids(text(p, "assignedToUserId"));
        final Set<Integer> byUsers = ids(text(p, "followupByUserId"));
        List<ObjectNode[]> rows = new ArrayList<>();
        for (ObjectNode f : db().find("leadFollowups", ofInst(inst))) {
            ObjectNode l = db().byId("enquiries", "enquiryId", intOf(f, "leadId"));
            if (l == null) {
                continue;
            }
            LocalDate ncd = date(f, "nextCallDate");
            Integer statusId = intOf(f, "leadStatusId") != null ? intOf(f, "leadStatusId") : leadStatusIdOf(l);
            if ((withNcd && ncd == null)
                    || ((from != null || to != null) && !inRange(ncd, from, to))
                    || (name != null && !containsIgnoreCase(text(l, "name"), name))
                    || (mobile != null && !containsIgnoreCase(text(l, "mobile"), mobile))
                    || (!courses.isEmpty() && !overlaps(idSet(l, "courseIds"), courses))
                    || (!statuses.isEmpty() && !statuses.contains(statusId))
                    || (!assigned.isEmpty() && !assigned.contains(attender(l)))
                    || (!byUsers.isEmpty() && !byUsers.contains(intOf(f, "byUserId")))) {
                continue;
            }
            rows.add(new ObjectNode[]{f, l});
        }
        rows.sort(Comparator.comparing((ObjectNode[] r) -> r[0], newestFirst("leadFollowupId")));
        ObjectNode out = obj();
        out.put("total", rows.size());
        ArrayNode list = out.putArray("leadFollowupDtos");
        for (ObjectNode[] r : page(rows, intOf(p, "startPage"), intOf(p, "noOfRows"))) {
            ObjectNode f = r[0];
            ObjectNode l = r[1];
            ObjectNode o = list.addObject();
            Integer leadId = intOf(l, "enquiryId");
            o.put("leadFollowupId", intOf(f, "leadFollowupId"));
            o.put("leadId", leadId);
            o.put("name", text(l, "name"));
            o.put("mobile", text(l, "mobile"));
            o.put("interestedIn", String.join("<br/>", courseNameList(l)));
            o.put("conversation", text(f, "conversation"));
            o.put("date", dmy(date(f, "date")));
            o.put("nextCallDate", dmy(date(f, "nextCallDate")));
            o.put("byUser", userName(intOf(f, "byUserId")));
            Integer statusId = intOf(f, "leadStatusId") != null ? intOf(f, "leadStatusId") : leadStatusIdOf(l);
            ObjectNode st = statusId == null ? null : db().byId("leadStatuses", "leadStatusId", statusId);
            o.put("leadStatusId", statusId);
            o.put("color", text(st, "color"));
            if (l.hasNonNull("convertedId")) {
                o.put("convertedId", l.get("convertedId").asLong());
            }
            o.put("totalFollowups", leadFollowupsOf(leadId).size());
            o.put("instituteId", intOf(l, "instituteId"));
        }
        return Response.json(out);
    }

    /**
     * POST R/saveLeadFollowup: leadId, nextCallDate, conversation, [leadFollowupId, dateTime],
     * instituteId, leadStatusId, oldLeadStatusId, [followupSelectReason], longDesc -> "true" /
     * "false". With leadFollowupId the follow-up is edited; the lead takes the given status.
     */
    static Response saveLeadFollowup(Request req) {
        ObjectNode lead = db().byId("enquiries", "enquiryId", req.param("leadId"));
        if (lead == null || !bool(lead, "lead") || !req.has("conversation")) {
            return Response.text("false");
        }
        ObjectNode f;
        if (req.has("leadFollowupId")) {
            f = db().byId("leadFollowups", "leadFollowupId", req.param("leadFollowupId"));
            if (f == null || !is(f, "leadId", intOf(lead, "enquiryId"))) {
                return Response.text("false");
            }
        } else {
            f = obj();
            f.put("leadId", intOf(lead, "enquiryId"));
            f.put("instituteId", intOf(lead, "instituteId"));
            f.put("date", iso(dateParam(req, "dateTime", today())));
            f.put("byUserId", req.userId());
            db().insert("leadFollowups", "leadFollowupId", f);
        }
        LocalDate ncd = dateParam(req, "nextCallDate", null);
        if (ncd != null) {
            f.put("nextCallDate", iso(ncd));
        } else {
            f.putNull("nextCallDate");
        }
        f.put("conversation", req.param("conversation").trim());
        f.put("reason", nonNull(req.param("followupSelectReason")));
        Integer statusId = req.intParam("leadStatusId");
        if (statusId != null) {
            f.put("leadStatusId", statusId);
            lead.put("leadStatusId", statusId);
        }
        return Response.text("true");
    }

    /** POST R/deleteLeadFollowup: longDesc, leadFollowupId, byUser -> success text. */
    static Response deleteLeadFollowup(Request req) {
        ObjectNode f = db().byId("leadFollowups", "leadFollowupId", req.param("leadFollowupId"));
        if (f == null || !is(f, "instituteId", req.instituteId())) {
            return Response.error("Lead followup not found");
        }
        db().delete("leadFollowups", "leadFollowupId", intOf(f, "leadFollowupId"));
        return Response.text("Lead followup deleted successfully");
    }
}
