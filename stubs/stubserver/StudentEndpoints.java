/*
 * Answers the back office's student, registration, fee, EMI, study-data and notification calls
 * from the tables of the shared Store, reading and changing its rows in place, and register maps
 * each path to its handler. A registration inserts the student, splits the committed fee over
 * course subscriptions and adds installments before it applies any payment, so the payment can
 * mark an installment that was just created as paid. sendNotification writes log rows with
 * delivery status SUBMITTED and a balance counted down from at most 1000; it sends no message out.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.BaseEndpoints.Part;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import static stubserver.BaseEndpoints.parseMultipart;
import static stubserver.CommonEndpoints.branchesOf;
import static stubserver.CommonEndpoints.institute;
import static stubserver.CommonEndpoints.instParam;
import static stubserver.CommonEndpoints.ofInst;
import static stubserver.CommonEndpoints.page;
import static stubserver.CommonEndpoints.studentOf;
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
 * Students, registration, fees and payments of the back office and the
 * share screen of one-to-one uploads (/shareUploadData).
 *
 * Tables of seed.json: students (admissions), enquiries, installments (unpaid/paid EMIs), incomes (payments),
 * courses, batches, employees, users, formConfig, brncmpgrps, branchCompanies, paymentCategories, degrees,
 * universities, regFormSettings, notificationTemplates, shortCodes, smsRoutes, shifts, studentFeedbacks. Tables written here: courseSubscriptions, uploadBatchData
 * (study data; a one-to-one row lists its students in sharedEnquiryIds), sentNotifications (plus smsLogs rows
 * and an smsBatchLogs row for SMS). The online fee payment (invoices, gateway) is not answered here.
 */
public final class StudentEndpoints {

    private StudentEndpoints() {
    }

    public static void register(StubServer s) {
        // student list and profile
        s.registerRole("/studentList", StudentEndpoints::studentList);
        s.registerRole("/studentProfileData", StudentEndpoints::studentProfileData);
        // registration
        s.registerRole("/restStudentRegistration", StudentEndpoints::restStudentRegistration);
        s.registerRole("/getProgramListAndPermission", StudentEndpoints::programListAndPermission);
        s.registerRole("/getBatchListFromCourse", StudentEndpoints::batchListFromCourse);
        s.registerRole("/restCourseView", StudentEndpoints::restCourseView);
        s.registerRole("/restRegisterStudent", StudentEndpoints::restRegisterStudent);
        // payments
        s.registerRole("/preparePaymentCommandForRegistration", StudentEndpoints::preparePaymentCommandForRegistration);
        s.registerRole("/preparePaymentCommand", StudentEndpoints::preparePaymentCommand);
        s.registerRole("/prepareCourseWisePaymentCommand", StudentEndpoints::prepareCourseWisePaymentCommand);
        s.registerRole("/savePayment", StudentEndpoints::savePayment);
        s.registerRole("/checkReceiptNo", StudentEndpoints::checkReceiptNo);
        s.registerRole("/getTaxBifurcation", StudentEndpoints::taxBifurcation);
        s.registerRole("/getDefinedEMIs", StudentEndpoints::definedEmis);
        // EMI
        s.registerRole("/defineEMI", StudentEndpoints::defineEmi);
        s.registerRole("/defineEMI_R_WP", StudentEndpoints::defineEmiRegistration);
        s.registerRole("/saveDefinedEMI", StudentEndpoints::saveDefinedEmi);
        // hub, delete, pictures
        s.registerRole("/getSubscribedCourses", StudentEndpoints::subscribedCourses);
        s.registerRole("/deleteStudent", StudentEndpoints::deleteStudent);
        s.registerRole("/updateUserProfilePictureMultipart", StudentEndpoints::updateProfilePicture);
        s.registerRole("/getCurrentBatches", StudentEndpoints::currentBatches);
        s.registerRole("/getActiveShifts", StudentEndpoints::activeShifts);
        s.registerRole("/searchUserForProfile", StudentEndpoints::searchUserForProfile);
        // fees schedule
        s.registerRole("/viewScheduleReport", StudentEndpoints::viewScheduleReport);
        // feedback
        s.registerRole("/findStudentFeedbacks", StudentEndpoints::findStudentFeedbacks);
        s.registerRole("/saveStudentFedbackReply", StudentEndpoints::saveFeedbackReply);
        s.registerRole("/restDeleteStudentFeeback", StudentEndpoints::deleteFeedback);
        // study data
        s.registerRole("/prepareUploadForm", StudentEndpoints::prepareUploadForm);
        s.registerRole("/studentUploadBatchData", StudentEndpoints::studentUploadBatchData);
        s.registerRole("/listUploadBatchData", StudentEndpoints::listUploadBatchData);
        s.registerRole("/copyToBatches", StudentEndpoints::copyToBatches);
        s.registerRole("/copyBatchData", StudentEndpoints::copyBatchData);
        s.registerRole("/deleteUplBatchData", StudentEndpoints::deleteUploadData);
        s.registerRole("/shareUploadData", StudentEndpoints::shareUploadData);
        // notifications
        s.registerRole("/getMultiBranch", StudentEndpoints::multiBranch);
        s.registerRole("/getStudentCount", StudentEndpoints::studentCount);
        s.registerRole("/getNotification", StudentEndpoints::notificationTemplates);
        s.registerRole("/getTemplateforSms", StudentEndpoints::templateForSms);
        s.registerRole("/sendNotification", StudentEndpoints::sendNotification);
    }

    // =================================================================== store and shared lookups

    public static Store db() {
        return Store.get();
    }

    static JsonNode jsonParam(Request req, String name) throws Exception {
        return Store.MAPPER.readTree(req.has(name) ? req.param(name) : "{}");
    }

    /** Comma separated ids ("1,2", "1, 2", "[1, 2]"); blanks and "null" are skipped. */
    static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        if (csv == null) {
            return out;
        }
        for (String part : csv.replace("[", "").replace("]", "").split(",")) {
            String p = part.trim();
            if (!p.isEmpty() && !"null".equals(p)) {
                try {
                    out.add(Integer.valueOf(p));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    static List<Integer> idsOf(JsonNode arrayOrCsv) {
        List<Integer> out = new ArrayList<>();
        if (arrayOrCsv == null || arrayOrCsv.isNull() || arrayOrCsv.isMissingNode()) {
            return out;
        }
        if (arrayOrCsv.isArray()) {
            for (JsonNode n : arrayOrCsv) {
                if (!n.isNull() && !n.asText().trim().isEmpty()) {
                    out.add(n.asInt());
                }
            }
            return out;
        }
        return ids(arrayOrCsv.asText());
    }

    static boolean containsAny(JsonNode rowIds, List<Integer> wanted) {
        for (Integer id : idsOf(rowIds)) {
            if (wanted.contains(id)) {
                return true;
            }
        }
        return false;
    }

    static String textOf(JsonNode n, String field) {
        JsonNode v = n == null ? null : n.get(field);
        if (v == null || v.isNull()) {
            return null;
        }
        String t = v.asText();
        return t.trim().isEmpty() ? null : t;
    }

    static Double dblOf(JsonNode n, String field) {
        String t = textOf(n, field);
        if (t == null) {
            return null;
        }
        try {
            return Double.valueOf(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static ArrayNode ints(List<Integer> ids) {
        ArrayNode a = arr();
        for (Integer id : ids) {
            a.add(id);
        }
        return a;
    }

    static ObjectNode student(Object studentId) {
        return db().byId("students", "studentId", studentId);
    }

    static ObjectNode studentByEnquiry(Object enquiryId) {
        if (enquiryId == null) {
            return null;
        }
        final String e = enquiryId.toString();
        return db().first("students", r -> e.equals(text(r, "enquiryId")));
    }

    /** The student a request names by studentId, enquiryId or userId, else the logged-in student. */
    static ObjectNode studentFor(Request req) {
        if (req.has("studentId")) {
            return student(req.param("studentId").trim());
        }
        if (req.has("enquiryId")) {
            return studentByEnquiry(req.param("enquiryId").trim());
        }
        if (req.has("userId")) {
            final String uid = req.param("userId").trim();
            ObjectNode st = db().first("students", r -> uid.equals(text(r, "userId")) && is(r, "instituteId", req.instituteId()));
            return st != null ? st : db().first("students", r -> uid.equals(text(r, "userId")));
        }
        return "Student".equals(req.role()) ? studentOf(req) : null;
    }

    static String instCode(Integer instId) {
        return text(institute(instId), "instCode");
    }

    /** Fee payments (incomes of source Fees or without a source) of a student, optionally of one course subscription. */
    static double paidFees(ObjectNode st, Integer courseSubscriptionId) {
        final Integer sid = intOf(st, "studentId");
        // with a single course subscription, payments made without one count for it
        final boolean single = courseSubscriptionId != null && db().count("courseSubscriptions", r -> is(r, "studentId", sid)) == 1;
        return db().sum("incomes", "amount", r -> is(r, "studentId", sid) && isFees(r)
                && (courseSubscriptionId == null || is(r, "courseSubscriptionId", courseSubscriptionId)
                    || (single && !r.hasNonNull("courseSubscriptionId"))));
    }

    static boolean isFees(ObjectNode income) {
        String src = text(income, "source");
        return src == null || "Fees".equalsIgnoreCase(src);
    }

    static double remaining(ObjectNode st) {
        return dbl(st, "committedFee") - paidFees(st, null);
    }

    static String batchNames(JsonNode ids, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : idsOf(ids)) {
            ObjectNode b = db().byId("batches", "batchId", id);
            if (b != null) {
                sb.append(sb.length() > 0 ? separator : "").append(text(b, "batchName"));
            }
        }
        return sb.toString();
    }

    static String[] splitName(String name) {
        String n = name == null ? "" : name.trim();
        int sp = n.indexOf(' ');
        return sp < 0 ? new String[]{n, null} : new String[]{n.substring(0, sp), n.substring(sp + 1).trim()};
    }

    static ObjectNode regSetting(Integer instId) {
        ObjectNode s = db().first("regFormSettings", ofInst(instId));
        return s != null ? s : obj();
    }

    static ObjectNode courseDto(ObjectNode c) {
        return c == null ? null : pick(c, CommonEndpoints.COURSE_FIELDS);
    }

    static long nextNumber(String table, String field, Predicate<ObjectNode> where) {
        long max = 0;
        for (ObjectNode r : db().find(table, where)) {
            String t = text(r, field);
            if (t != null && t.matches("\\d+")) {
                max = Math.max(max, Long.parseLong(t));
            }
        }
        return max + 1;
    }

    // =================================================================== list and profile

    /** StudentDetailDTO of an admission. contactId is the person (the same person may have several admissions). */
    static ObjectNode studentDetailDto(ObjectNode st) {
        ObjectNode d = obj();
        d.put("contactId", intOf(st, "personId"));
        d.put("enquiryNo", intOf(st, "enquiryId"));
        d.put("name", text(st, "name"));
        d.put("contact", text(st, "mobile"));
        d.put("batch", batchNames(st.get("batchIds"), "<br/>"));
        d.put("regDate", dmy(date(st, "regDate")));
        return d;
    }

    /** POST studentList: studParam = StudSearchParamDto -> StudCountAndRecordDto{total, searchParamDtos}. */
    static Response studentList(Request req) throws Exception {
        JsonNode p = jsonParam(req, "studParam");
        Integer instId = intOf(p, "instituteId") != null ? intOf(p, "instituteId") : req.instituteId();
        final String name = lower(textOf(p, "name"));
        final String phone = textOf(p, "phone");
        final String regNo = lower(textOf(p, "enquiryNo"));
        final List<Integer> batches = ids(textOf(p, "batches"));
        final List<Integer> courses = ids(textOf(p, "courses"));
        final LocalDate from = Store.parseDate(textOf(p, "dateFrom"));
        final LocalDate to = Store.parseDate(textOf(p, "dateTo"));
        final Integer status = intOf(p, "accountStatusId");
        final boolean children = bool(p, "showChildStudent");
        List<ObjectNode> rows = db().find("students", ofInst(instId).and(st ->
                (name == null || lower(text(st, "name")).contains(name))
                        && (phone == null || String.valueOf(text(st, "mobile")).contains(phone))
                        && (regNo == null || lower(text(st, "regNo")).contains(regNo) || regNo.equals(text(st, "enquiryId")))
                        && (batches.isEmpty() || containsAny(st.get("batchIds"), batches))
                        && (courses.isEmpty() || containsAny(st.get("courseIds"), courses))
                        && ((from == null && to == null) || Store.between(st, "regDate", from, to))
                        && (status == null || is(st, "status", status))
                        && (children || !st.hasNonNull("parentStudentId"))));
        rows.sort(Comparator.comparing((ObjectNode r) -> intOf(r, "studentId")).reversed());
        ObjectNode out = obj();
        out.put("total", rows.size());
        ArrayNode list = out.putArray("searchParamDtos");
        for (ObjectNode st : page(rows, intOf(p, "start"), intOf(p, "noOfRows"))) {
            list.add(studentDetailDto(st));
        }
        return Response.json(out);
    }

    static String lower(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    /** StudentProfileBasicDetails of an admission. */
    static ObjectNode profileDto(ObjectNode st) {
        ObjectNode d = obj();
        d.put("studentId", intOf(st, "studentId"));
        d.put("enquiryId", intOf(st, "enquiryId"));
        if (st.hasNonNull("parentStudentId")) {
            d.put("parentStudentId", intOf(st, "parentStudentId"));
        }
        d.put("name", text(st, "name"));
        d.put("regDate", dmy(date(st, "regDate")));
        d.put("gender", text(st, "gender"));
        d.put("contactNo", text(st, "mobile"));
        d.put("contactNoType", text(st, "contactNoType"));
        d.put("email", text(st, "email"));
        d.put("dob", text(st, "dob"));
        d.put("retationWith", text(st, "relationWith"));
        d.put("guardianName", text(st, "guardianName"));
        d.put("guardianNo", text(st, "guardianNo"));
        d.put("locAddress", text(st, "address"));
        d.put("isPaymentEmi", bool(st, "isEmiPayment"));
        return d;
    }

    /** POST studentProfileData: studentId or enquiryId [, instituteId, instituteCode] -> StudentProfileBasicDetails. */
    static Response studentProfileData(Request req) {
        ObjectNode st = studentFor(req);
        if (st == null) {
            return Response.error("Student not found");
        }
        return Response.json(profileDto(st));
    }

    // =================================================================== registration

    /** GET restStudentRegistration [enquiryId] -> RestStudentRegistrationCommand (blank or filled from the enquiry). */
    static Response restStudentRegistration(Request req) {
        Integer instId = req.instituteId();
        ObjectNode set = regSetting(instId);
        ObjectNode cmd = obj();
        ObjectNode reg = cmd.putObject("studentRegCommand");
        reg.put("registrationNo", "-2");
        reg.put("registrationDate", dmy(today()));
        reg.put("sendSms", true);
        reg.put("sendMail", true);
        reg.put("isEmiPayment", false);
        if (req.has("enquiryId")) {
            ObjectNode enq = db().byId("enquiries", "enquiryId", req.param("enquiryId").trim());
            if (enq == null) {
                return Response.error("Enquiry not found");
            }
            if (studentByEnquiry(intOf(enq, "enquiryId")) != null) {
                return Response.error("Student of this enquiry is already registered");
            }
            String[] n = splitName(text(enq, "name"));
            reg.put("enquiryNo", intOf(enq, "enquiryId"));
            reg.put("enquiryDate", dmy(date(enq, "date")));
            reg.put("firstName", n[0]);
            reg.put("lastName", n[1]);
            reg.put("mobileNo", text(enq, "mobile"));
            reg.put("email", text(enq, "email"));
            reg.put("gender", text(enq, "gender"));
            reg.put("referedBy", text(enq, "enquirySource"));
            reg.put("medium", text(enq, "medium"));
            reg.put("address", text(enq, "address"));
            if (enq.hasNonNull("collegeId")) {
                reg.put("collegeId", intOf(enq, "collegeId"));
            }
            reg.set("courseId", ints(idsOf(enq.get("courseIds"))));
        }
        ObjectNode form = cmd.putObject("configEnqStdFormCommand");
        for (String f : new String[]{"hideCollege", "hideDegree", "hideUniversity", "hideMedium", "emailNotRequired",
                "regDateNonEditable", "courseWithDuration", "hideRegisterWithoutPaymentOnWeb"}) {
            form.put(f, bool(set, f));
        }
        cmd.putObject("empSalarySettingCommand").put("salaryPercentageBasisStatus", bool(set, "salaryPercentageBasisStatus"));
        cmd.put("courseWiseEMI", bool(set, "courseWiseEMI"));
        cmd.put("companySelection", bool(set, "companySelection"));
        ArrayNode groups = cmd.putArray("brnCmpGrpList");
        for (ObjectNode g : db().find("brncmpgrps", ofInst(instId))) {
            groups.add(pick(g, "brncmpgrpId", "name"));
        }
        ArrayNode types = cmd.putArray("contactNoTypes");
        for (JsonNode t : set.path("contactNoTypes")) {
            types.add(t.asText());
        }
        ArrayNode streams = cmd.putArray("streams");
        for (ObjectNode d : db().find("degrees", ofInst(instId))) {
            streams.add(pick(d, "degreeId", "name"));
        }
        ArrayNode universities = cmd.putArray("universityList");
        for (ObjectNode u : db().find("universities", ofInst(instId))) {
            universities.add(pick(u, "universityId", "name"));
        }
        ArrayNode employees = cmd.putArray("incentiveEmployeeDtos");
        for (ObjectNode e : db().find("employees", ofInst(instId).and(r -> "Active".equals(text(r, "status"))))) {
            employees.addObject().put("empId", intOf(e, "employeeId")).put("empName", text(e, "name"));
        }
        return Response.json(cmd);
    }

    /** POST getProgramListAndPermission -> MoreDataCommand{showProgram, courseDependsOnProgram, batchDependsOnCourse, programList}. */
    static Response programListAndPermission(Request req) {
        ObjectNode out = obj();
        out.put("showProgram", false);
        out.put("programRequired", false);
        out.put("courseDependsOnProgram", false);
        out.put("batchDependsOnCourse", true);
        ArrayNode list = out.putArray("programList");
        for (ObjectNode p : db().find("programs", ofInst(req.instituteId()))) {
            list.addObject().put("id", intOf(p, "programId")).put("name", text(p, "name"));
        }
        return Response.json(out);
    }

    /** POST getBatchListFromCourse: courseIds -> List<Batch> of those courses. */
    static Response batchListFromCourse(Request req) {
        final List<Integer> courses = ids(req.param("courseIds"));
        ArrayNode out = arr();
        for (ObjectNode b : db().find("batches", ofInst(req.instituteId()))) {
            if (courses.isEmpty() || courses.contains(intOf(b, "courseId"))) {
                out.add(CommonEndpoints.batchDto(b));
            }
        }
        return Response.json(out);
    }

    /**
     * POST restCourseView: courseId (comma ids), enquiryId -> CourseBifurcationDto; one list of fee heads per course.
     * The courses have no fee bifurcation here, so each list holds the course's plain fee.
     */
    static Response restCourseView(Request req) {
        List<Integer> courses = ids(req.has("courseId") ? req.param("courseId") : req.param("courseIds"));
        ObjectNode out = obj();
        ArrayNode all = out.putArray("feesCatDTOs");
        for (Integer id : courses) {
            ObjectNode c = db().byId("courses", "courseId", id);
            if (c == null) {
                continue;
            }
            ArrayNode heads = all.addArray();
            ObjectNode h = heads.addObject();
            h.put("cId", id);
            h.put("name", text(c, "name"));
            h.put("amount", dbl(c, "fees"));
            h.put("commitedFees", dbl(c, "fees"));
            h.put("disPrec", 0.0);
        }
        return Response.json(out);
    }

    /**
     * POST restRegisterStudent: jsonRegCommand [, brncmpgrpId]; with payment also jsonPaymentCommand
     * [, installmentsJson] -> StudentRegResponseCommand{errorMsg, enquiryNo, studentId, contactId}.
     */
    static synchronized Response restRegisterStudent(Request req) throws Exception {
        JsonNode cmd = jsonParam(req, "jsonRegCommand");
        JsonNode reg = cmd.path("studentRegCommand");
        Integer instId = req.instituteId();
        ObjectNode res = obj();
        String firstName = textOf(reg, "firstName");
        String mobile = textOf(reg, "mobileNo");
        List<Integer> courseIds = idsOf(reg.get("courseId"));
        String error = null;
        if (firstName == null) {
            error = "First name is required";
        } else if (mobile == null) {
            error = "Mobile number is required";
        } else if (courseIds.isEmpty()) {
            error = "Course not selected";
        }
        String regNo = textOf(reg, "registrationNo");
        if (error == null && regNo != null && !"-2".equals(regNo)) {
            final String rn = regNo;
            if (db().first("students", r -> rn.equalsIgnoreCase(text(r, "regNo"))) != null) {
                error = "Registration No. " + regNo + " is already present";
            }
        }
        JsonNode payCmd = req.has("jsonPaymentCommand") ? jsonParam(req, "jsonPaymentCommand") : null;
        JsonNode fee = payCmd != null ? payCmd.path("feePaymentCommand") : null;
        Double committed = dblOf(reg, "committedFee");
        if (error == null && fee != null) {
            error = checkPayment(fee, committed == null ? 0 : committed, instId);
        }
        if (error != null) {
            res.put("errorMsg", error);
            return Response.json(res);
        }

        // the enquiry becomes registered; a registration without enquiry gets one
        String name = firstName + (textOf(reg, "lastName") != null ? " " + textOf(reg, "lastName") : "");
        ObjectNode enq = reg.hasNonNull("enquiryNo") ? db().byId("enquiries", "enquiryId", textOf(reg, "enquiryNo")) : null;
        if (enq == null) {
            enq = obj();
            enq.put("instituteId", instId);
            enq.put("date", iso(today()));
            enq.put("name", name);
            enq.put("mobile", mobile);
            enq.put("email", textOf(reg, "email"));
            enq.put("gender", textOf(reg, "gender"));
            enq.set("courseIds", ints(courseIds));
            enq.put("lead", false);
            enq.put("byUserId", req.userId());
            db().insert("enquiries", "enquiryId", enq);
            enq.put("enquiryNo", intOf(enq, "enquiryId"));
        }
        enq.put("status", "Registered");

        ObjectNode parent = reg.hasNonNull("parentStudentId") ? student(textOf(reg, "parentStudentId")) : null;
        ObjectNode st = obj();
        st.put("personId", parent != null ? intOf(parent, "personId") : nextNumber("students", "personId", r -> true));
        st.put("enquiryId", intOf(enq, "enquiryId"));
        st.put("instituteId", instId);
        ObjectNode firstCourse = db().byId("courses", "courseId", courseIds.get(0));
        if (regNo == null || "-2".equals(regNo)) {
            final String prefix = instCode(instId) + "-" + text(firstCourse, "studRegPrefix") + "-";
            long n = db().count("students", r -> String.valueOf(text(r, "regNo")).startsWith(prefix)) + 1;
            regNo = prefix + String.format(Locale.ROOT, "%04d", n);
        }
        st.put("regNo", regNo);
        LocalDate regDate = Store.parseDate(textOf(reg, "registrationDate"));
        st.put("regDate", iso(regDate != null ? regDate : today()));
        st.put("name", name);
        st.put("firstName", firstName);
        st.put("lastName", textOf(reg, "lastName"));
        st.put("mobile", mobile);
        st.put("contactNoType", textOf(reg, "contactNoType"));
        st.put("email", textOf(reg, "email"));
        st.put("gender", textOf(reg, "gender"));
        st.put("dob", textOf(reg, "dob"));
        st.put("relationWith", textOf(reg, "relationWith"));
        st.put("guardianName", textOf(reg, "contactPersonName"));
        st.put("guardianNo", textOf(reg, "contactPersonNo"));
        st.put("address", textOf(reg, "address"));
        st.put("referedBy", textOf(reg, "referedBy"));
        st.put("medium", textOf(reg, "medium"));
        st.put("remark", textOf(reg, "studentRegRemark"));
        for (String f : new String[]{"collegeId", "stream", "universityId"}) {
            if (reg.hasNonNull(f)) {
                st.put(f, reg.get(f).asInt());
            }
        }
        st.set("courseIds", ints(courseIds));
        st.set("batchIds", ints(idsOf(reg.get("batchId"))));
        st.put("grossFee", dblOf(reg, "grossAmt") != null ? dblOf(reg, "grossAmt") : 0.0);
        st.put("committedFee", committed != null ? committed : 0.0);
        st.put("isEmiPayment", bool(reg, "isEmiPayment"));
        Integer group = req.has("brncmpgrpId") ? req.intParam("brncmpgrpId") : intOf(reg, "brncmpgrpId");
        if (group != null) {
            st.put("brncmpgrpId", group);
        }
        if (parent != null) {
            st.put("parentStudentId", intOf(parent, "studentId"));
        }
        st.put("status", "1");
        st.put("byUserId", req.userId());
        db().insert("students", "studentId", st);
        ensureSubscriptions(st);
        // the per-course committed amounts the app sends (its fee bifurcation) replace the split
        for (JsonNode b : cmd.path("saveCourseBifDtos")) {
            ObjectNode cs = db().first("courseSubscriptions", r -> is(r, "studentId", intOf(st, "studentId")) && is(r, "courseId", intOf(b, "courseId")));
            if (cs != null && dblOf(b, "committedAmount") != null) {
                cs.put("committedFees", dblOf(b, "committedAmount"));
            }
        }

        // installments: those defined before payment, else the next installment of the form
        JsonNode insts = req.has("installmentsJson") ? jsonParam(req, "installmentsJson") : null;
        if (insts != null && insts.isArray() && insts.size() > 0) {
            for (JsonNode i : insts) {
                ObjectNode added = addInstallment(st, Store.parseDate(textOf(i, "date")), dblOf(i, "amount"), null);
                // the one the payment covers comes marked Completed; the fee command has no id for it yet
                if (fee instanceof ObjectNode && added != null && "Completed".equals(textOf(i, "status"))) {
                    ((ObjectNode) fee).put("installmentId", intOf(added, "instalmentId"));
                }
            }
        } else if (dblOf(reg, "nextInstallmentAmount") != null && Store.parseDate(textOf(reg, "nextInstallmentDate")) != null) {
            addInstallment(st, Store.parseDate(textOf(reg, "nextInstallmentDate")), dblOf(reg, "nextInstallmentAmount"), null);
        }
        if (fee != null) {
            applyPayment(req, st, fee);
        }

        res.putNull("errorMsg");
        res.put("enquiryNo", intOf(st, "enquiryId"));
        res.put("studentId", intOf(st, "studentId"));
        res.put("contactId", intOf(st, "personId"));
        return Response.json(res);
    }

    /** One course subscription per course of the admission; the committed fee is split in the ratio of the course fees. */
    static void ensureSubscriptions(ObjectNode st) {
        final Integer sid = intOf(st, "studentId");
        if (db().count("courseSubscriptions", r -> is(r, "studentId", sid)) > 0) {
            return;
        }
        List<Integer> courses = idsOf(st.get("courseIds"));
        double totalFees = 0;
        for (Integer c : courses) {
            totalFees += dbl(db().byId("courses", "courseId", c), "fees");
        }
        double committed = dbl(st, "committedFee");
        double assigned = 0;
        for (int i = 0; i < courses.size(); i++) {
            double fees = dbl(db().byId("courses", "courseId", courses.get(i)), "fees");
            double share = i == courses.size() - 1 ? committed - assigned
                    : (totalFees > 0 ? Math.round(committed * fees / totalFees) : 0);
            assigned += share;
            ObjectNode cs = obj();
            cs.put("studentId", sid);
            cs.put("courseId", courses.get(i));
            cs.put("instituteId", intOf(st, "instituteId"));
            cs.put("grossFees", fees);
            cs.put("committedFees", share);
            db().insert("courseSubscriptions", "courseSubscriptionId", cs);
        }
    }

    static ObjectNode subscriptionDto(ObjectNode cs) {
        ObjectNode d = obj();
        d.put("courseSubscriptionId", intOf(cs, "courseSubscriptionId"));
        d.set("course", courseDto(db().byId("courses", "courseId", intOf(cs, "courseId"))));
        d.put("grossFees", dbl(cs, "grossFees"));
        d.put("committedFees", dbl(cs, "committedFees"));
        ObjectNode st = student(intOf(cs, "studentId"));
        d.put("remainingFees", dbl(cs, "committedFees") - paidFees(st, intOf(cs, "courseSubscriptionId")));
        return d;
    }

    static ObjectNode addInstallment(ObjectNode st, LocalDate day, Double amount, Integer courseSubscriptionId) {
        if (day == null || amount == null || amount <= 0) {
            return null;
        }
        ObjectNode i = obj();
        i.put("studentId", intOf(st, "studentId"));
        i.put("instituteId", intOf(st, "instituteId"));
        i.put("date", iso(day));
        i.put("amount", amount);
        i.put("paid", false);
        if (courseSubscriptionId != null) {
            i.put("courseSubscriptionId", courseSubscriptionId);
        }
        return db().insert("installments", "instalmentId", i);
    }

    // =================================================================== payments

    /** A PaymentCommand for an admission (null) or a registration, with the branch companies of the group. */
    static ObjectNode paymentCommand(Integer instId, ObjectNode st, Integer groupId) {
        ObjectNode pc = obj();
        ObjectNode fee = pc.putObject("feePaymentCommand");
        fee.put("sendSms", true);
        fee.put("sendMail", true);
        fee.put("notif_feesPayment_student", true);
        if (st != null) {
            fee.put("enquiryNo", intOf(st, "enquiryId"));
            fee.put("committedFee", dbl(st, "committedFee"));
            fee.put("remainingFee", remaining(st));
            fee.put("registrationDate", dmy(date(st, "regDate")));
        } else {
            fee.put("registrationDate", dmy(today()));
        }
        ArrayNode cats = pc.putArray("paymentCategorys");
        for (ObjectNode c : db().find("paymentCategories", ofInst(instId))) {
            cats.add(pick(c, "paymentCategoryId", "name"));
        }
        ArrayNode taxes = pc.putArray("taxes");
        Integer defaultTax = null;
        for (ObjectNode t : db().find("taxes", ofInst(instId))) {
            taxes.add(pick(t, "taxId", "name", "displayName", "isDefault"));
            if (bool(t, "isDefault")) {
                defaultTax = intOf(t, "taxId");
            }
        }
        pc.set("taxBifurcations", bifurcations(defaultTax));
        final Integer g = groupId != null ? groupId : (st != null && st.hasNonNull("brncmpgrpId") ? intOf(st, "brncmpgrpId") : null);
        List<ObjectNode> companies = db().find("branchCompanies", ofInst(instId).and(r -> g == null || is(r, "brncmpgrpId", g)));
        if (g == null && !companies.isEmpty()) {
            // no group: the companies of the institute's first group
            final Integer first = intOf(companies.get(0), "brncmpgrpId");
            companies = db().find("branchCompanies", ofInst(instId).and(r -> is(r, "brncmpgrpId", first)));
        }
        ArrayNode pers = pc.putArray("brncmppers");
        for (ObjectNode c : companies) {
            ObjectNode per = pers.addObject();
            per.putObject("brncmp").put("brncmpId", intOf(c, "brncmpId")).put("companyName", text(c, "companyName"));
            per.put("cmpPercentage", dbl(c, "cmpPercentage"));
        }
        ArrayNode types = pc.putArray("paymentTypes");
        types.add("Fees").add("Penalty").add("Additional");
        pc.put("notRestrictNIA", false);
        pc.put("notif_status", true);
        pc.put("notif_feesPayment_student", true);
        return pc;
    }

    static ArrayNode bifurcations(Integer taxId) {
        ArrayNode out = arr();
        if (taxId == null) {
            return out;
        }
        for (ObjectNode b : db().find("taxBifurcations", r -> is(r, "taxId", taxId))) {
            out.add(pick(b, "name", "displayName", "type", "taxAmtPer"));
        }
        return out;
    }

    /** POST preparePaymentCommandForRegistration: brncmpgrpId -> PaymentCommand. */
    static Response preparePaymentCommandForRegistration(Request req) {
        Integer instId = req.instituteId();
        ObjectNode pc = paymentCommand(instId, null, req.intParam("brncmpgrpId"));
        if (pc.path("brncmppers").size() == 0) {
            pc.put("error", "No company is defined for the selected company group");
        }
        return Response.json(pc);
    }

    /** POST preparePaymentCommand: studentId -> PaymentCommand of the admission. */
    static Response preparePaymentCommand(Request req) {
        ObjectNode st = student(req.param("studentId"));
        if (st == null) {
            ObjectNode pc = obj();
            pc.put("error", "Student not found");
            return Response.json(pc);
        }
        return Response.json(paymentCommand(intOf(st, "instituteId"), st, null));
    }

    /** POST prepareCourseWisePaymentCommand: studentId -> PaymentCommand with the course subscriptions. */
    static Response prepareCourseWisePaymentCommand(Request req) {
        ObjectNode st = student(req.param("studentId"));
        if (st == null) {
            ObjectNode pc = obj();
            pc.put("error", "Student not found");
            return Response.json(pc);
        }
        ensureSubscriptions(st);
        ObjectNode pc = paymentCommand(intOf(st, "instituteId"), st, null);
        ArrayNode subs = pc.putArray("subscribedCourses");
        long total = 0;
        final Integer sid = intOf(st, "studentId");
        for (ObjectNode cs : db().find("courseSubscriptions", r -> is(r, "studentId", sid))) {
            subs.add(subscriptionDto(cs));
            total += Math.round(dbl(cs, "committedFees"));
        }
        pc.put("courseSubCommitedTot", total);
        return Response.json(pc);
    }

    /** Business checks of a payment (amount, remaining fee, receipt numbers); null when it may be saved. */
    static String checkPayment(JsonNode fee, double remainingFee, final Integer instId) {
        Double paid = dblOf(fee, "paidAmount");
        if (paid == null || paid < 1) {
            return "Amount must be greater than 0";
        }
        String type = textOf(fee, "paymentType");
        if ((type == null || "Fees".equalsIgnoreCase(type)) && paid > remainingFee + 0.5) {
            return "Amount can not be greater than Remaining Amount";
        }
        for (JsonNode ctd : fee.path("companyTransactionDetails")) {
            String receipt = textOf(ctd, "receiptNo");
            if (receipt != null && !"-1".equals(receipt) && db().first("incomes", r -> is(r, "instituteId", instId) && receipt.equals(text(r, "receiptNo"))) != null) {
                return "Receipt No " + receipt + " is already present.";
            }
        }
        return null;
    }

    /** Stores the payment as incomes (one per company), settles the chosen instalment and adds the next one. Returns the receipt numbers. */
    static List<String> applyPayment(Request req, ObjectNode st, JsonNode fee) {
        final Integer instId = intOf(st, "instituteId");
        String type = textOf(fee, "paymentType") != null ? textOf(fee, "paymentType") : "Fees";
        LocalDate day = Store.parseDate(textOf(fee, "paymentDate"));
        Integer subscription = intOf(fee, "installmentsCourseSubscriptionId");
        List<ObjectNode> parts = new ArrayList<>();
        for (JsonNode ctd : fee.path("companyTransactionDetails")) {
            ObjectNode part = obj();
            part.put("brncmpId", intOf(ctd, "branchCompanyId"));
            part.put("amount", dbl(ctd, "branchCompanyAmount"));
            part.put("receiptNo", textOf(ctd, "receiptNo"));
            part.put("chequeNo", textOf(ctd, "chequeDDDetailNo"));
            part.put("chequeDate", textOf(ctd, "chequeDDDated"));
            part.put("bankName", textOf(ctd, "chequeDDBankName"));
            part.put("bankBranch", textOf(ctd, "chequeDDBranch"));
            part.put("bankCity", textOf(ctd, "chequeDDCity"));
            if (ctd.path("transactionTax").hasNonNull("amount")) {
                part.put("taxAmount", ctd.path("transactionTax").get("amount").asDouble());
                part.put("taxPercentage", ctd.path("transactionTax").path("taxPer").asDouble());
            }
            parts.add(part);
        }
        if (parts.isEmpty()) {
            ObjectNode part = obj();
            part.put("amount", dbl(fee, "paidAmount"));
            part.put("receiptNo", textOf(fee, "receiptNo"));
            parts.add(part);
        }
        List<String> receipts = new ArrayList<>();
        for (ObjectNode part : parts) {
            String receipt = text(part, "receiptNo");
            if (receipt == null || "-1".equals(receipt)) {
                receipt = String.valueOf(nextNumber("incomes", "receiptNo", ofInst(instId)));
            }
            ObjectNode income = part.deepCopy();
            income.put("instituteId", instId);
            income.put("studentId", intOf(st, "studentId"));
            income.put("date", iso(day != null ? day : today()));
            income.put("source", type);
            income.put("paymentMode", textOf(fee, "paymentMode"));
            if (fee.hasNonNull("paymentCategoryId")) {
                income.put("paymentCategoryId", intOf(fee, "paymentCategoryId"));
            }
            if (subscription != null) {
                income.put("courseSubscriptionId", subscription);
            }
            income.put("remark", textOf(fee, "paymentRemark"));
            // the notify choices the payment came with (SMS, e-mail, the student's app notification)
            income.put("sendSms", bool(fee, "sendSms"));
            income.put("sendMail", bool(fee, "sendMail"));
            income.put("notif_feesPayment_student", bool(fee, "notif_feesPayment_student"));
            if (receipt.matches("\\d+")) {
                income.put("receiptNo", Long.parseLong(receipt));
            } else {
                income.put("receiptNo", receipt);
            }
            income.put("byUserId", req.userId());
            db().insert("incomes", "incomeId", income);
            receipts.add(receipt);
        }
        if ("Fees".equalsIgnoreCase(type)) {
            Integer instalmentId = intOf(fee, "installmentId");
            ObjectNode inst = instalmentId != null ? db().byId("installments", "instalmentId", instalmentId) : null;
            if (inst != null && !"Yes".equalsIgnoreCase(textOf(fee, "isPaidAmountChanged"))) {
                inst.put("paid", true);
                inst.put("paidDate", iso(day != null ? day : today()));
            }
            LocalDate nid = Store.parseDate(textOf(fee, "nextIntallDate"));
            Double nia = dblOf(fee, "nextIntallAmt");
            final Integer sid = intOf(st, "studentId");
            if (nid != null && nia != null && db().first("installments",
                    r -> is(r, "studentId", sid) && !bool(r, "paid") && nid.equals(date(r, "date"))) == null) {
                addInstallment(st, nid, nia, subscription);
            }
        }
        return receipts;
    }

    /** POST savePayment: jsonPaymentCommand = FeePaymentCommand -> text. */
    static synchronized Response savePayment(Request req) throws Exception {
        JsonNode fee = jsonParam(req, "jsonPaymentCommand");
        ObjectNode st = studentByEnquiry(textOf(fee, "enquiryNo"));
        if (st == null) {
            return Response.error("Student not found");
        }
        Integer subscription = intOf(fee, "installmentsCourseSubscriptionId");
        double rem = remaining(st);
        if (subscription != null) {
            ObjectNode cs = db().byId("courseSubscriptions", "courseSubscriptionId", subscription);
            if (cs != null) {
                rem = dbl(cs, "committedFees") - paidFees(st, subscription);
            }
        }
        String error = checkPayment(fee, rem, intOf(st, "instituteId"));
        if (error != null) {
            return Response.error(error);
        }
        List<String> receipts = applyPayment(req, st, fee);
        return Response.text("Payment saved successfully. Receipt No. " + String.join(", ", receipts));
    }

    /** POST checkReceiptNo: receiptNo -> "true" when an income of the branch has it. */
    static Response checkReceiptNo(Request req) {
        final String receipt = req.has("receiptNo") ? req.param("receiptNo").trim() : "";
        final Integer instId = req.instituteId();
        boolean taken = db().first("incomes", r -> is(r, "instituteId", instId) && receipt.equals(text(r, "receiptNo"))) != null;
        return Response.text(String.valueOf(taken));
    }

    /** GET getTaxBifurcation: taxId -> List<TaxBifurcation>. */
    static Response taxBifurcation(Request req) {
        return Response.json(bifurcations(req.intParam("taxId")));
    }

    static ObjectNode installmentDto(ObjectNode i) {
        ObjectNode d = obj();
        d.put("instalmentId", intOf(i, "instalmentId"));
        d.put("date", dmy(date(i, "date")));
        d.put("amount", dbl(i, "amount"));
        d.put("status", bool(i, "paid") ? "Completed" : "Pending");
        Integer cs = intOf(i, "courseSubscriptionId");
        if (cs != null) {
            ObjectNode sub = db().byId("courseSubscriptions", "courseSubscriptionId", cs);
            d.put("courseName", text(db().byId("courses", "courseId", intOf(sub, "courseId")), "name"));
        }
        return d;
    }

    static List<ObjectNode> unpaidInstallments(ObjectNode st, Integer courseSubscriptionId) {
        final Integer sid = intOf(st, "studentId");
        List<ObjectNode> rows = db().find("installments", r -> is(r, "studentId", sid) && !bool(r, "paid")
                && (courseSubscriptionId == null || is(r, "courseSubscriptionId", courseSubscriptionId)));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "date")));
        return rows;
    }

    /** GET getDefinedEMIs: enquiryId [, installmentsCourseSubscriptionId] -> unpaid Installments. */
    static Response definedEmis(Request req) {
        ObjectNode st = studentByEnquiry(req.param("enquiryId"));
        ArrayNode out = arr();
        if (st != null) {
            for (ObjectNode i : unpaidInstallments(st, req.intParam("installmentsCourseSubscriptionId"))) {
                out.add(installmentDto(i));
            }
        }
        return Response.json(out);
    }

    // =================================================================== EMI

    /** GET defineEMI: enquiryId [, installmentsCourseSubscriptionId, selectedCourseIds] -> EMICommand. */
    static Response defineEmi(Request req) {
        ObjectNode st = studentByEnquiry(req.param("enquiryId"));
        if (st == null) {
            return Response.error("Student not found");
        }
        Integer subscription = req.intParam("installmentsCourseSubscriptionId");
        double rem = remaining(st);
        if (subscription != null) {
            ObjectNode cs = db().byId("courseSubscriptions", "courseSubscriptionId", subscription);
            if (cs != null) {
                rem = dbl(cs, "committedFees") - paidFees(st, subscription);
            }
        }
        ObjectNode c = obj();
        c.put("studentName", text(st, "name"));
        c.put("enqDate", dmy(date(st, "regDate")));
        c.put("todayDateStr", dmy(today()));
        c.put("enquiryId", intOf(st, "enquiryId"));
        if (subscription != null) {
            c.put("installmentsCourseSubscriptionId", subscription);
        }
        c.put("remainingFees", rem);
        ArrayNode list = c.putArray("instList");
        for (ObjectNode i : unpaidInstallments(st, subscription)) {
            list.add(installmentDto(i));
        }
        c.put("count", list.size());
        // predefined EMI: the selected courses that carry their own instalment amounts (courseInstallment)
        ArrayNode courses = arr();
        for (Integer id : ids(req.param("selectedCourseIds"))) {
            ObjectNode course = db().byId("courses", "courseId", id);
            if (course != null && course.has("courseInstallment")) {
                courses.add(pick(course, "courseId", "name", "fees", "feesEMI", "repeat", "noOfEMI", "courseInstallment"));
            }
        }
        if (courses.size() > 0) {
            c.set("selectedCourses", courses);
        }
        return Response.json(c);
    }

    /** GET defineEMI_R_WP: selectedCourseIds [, installmentsCourseSubscriptionId] -> EMICommand of a registration (nothing defined yet). */
    static Response defineEmiRegistration(Request req) {
        ObjectNode c = obj();
        c.put("todayDateStr", dmy(today()));
        double fees = 0;
        for (Integer id : ids(req.param("selectedCourseIds"))) {
            fees += dbl(db().byId("courses", "courseId", id), "fees");
        }
        c.put("remainingFees", fees);
        c.putArray("instList");
        return Response.json(c);
    }

    /** POST saveDefinedEMI: jsonEMICommand -> text; the unpaid instalments are replaced by the sent list. */
    static synchronized Response saveDefinedEmi(Request req) throws Exception {
        JsonNode c = jsonParam(req, "jsonEMICommand");
        Object enquiryId = textOf(c, "enquiryId") != null ? textOf(c, "enquiryId") : req.param("enquiryId");
        ObjectNode st = studentByEnquiry(enquiryId);
        if (st == null) {
            return Response.error("Student not found");
        }
        final Integer subscription = intOf(c, "installmentsCourseSubscriptionId");
        final Integer sid = intOf(st, "studentId");
        double total = 0;
        for (JsonNode i : c.path("instList")) {
            total += dbl(i, "amount");
        }
        double rem = remaining(st);
        if (subscription != null) {
            ObjectNode cs = db().byId("courseSubscriptions", "courseSubscriptionId", subscription);
            if (cs != null) {
                rem = dbl(cs, "committedFees") - paidFees(st, subscription);
            }
        }
        if (c.path("instList").size() > 0 && Math.round(total) != Math.round(rem)) {
            return Response.error("Total Installment must be equal to remaining amount (" + Math.round(rem) + ")");
        }
        db().deleteWhere("installments", r -> is(r, "studentId", sid) && !bool(r, "paid")
                && (subscription == null || is(r, "courseSubscriptionId", subscription)));
        int n = 0;
        for (JsonNode i : c.path("instList")) {
            if (addInstallment(st, Store.parseDate(textOf(i, "date")), dblOf(i, "amount"), subscription) != null) {
                n++;
            }
        }
        st.put("isEmiPayment", n > 0 || bool(st, "isEmiPayment"));
        return Response.text(n > 0 ? "EMI saved successfully (" + n + " installments)" : "Unpaid EMI removed");
    }

    // =================================================================== hub, delete, pictures

    /** POST getSubscribedCourses: studentId -> List<Coursesubscription>. */
    static Response subscribedCourses(Request req) {
        ObjectNode st = student(req.param("studentId"));
        ArrayNode out = arr();
        if (st != null) {
            ensureSubscriptions(st);
            final Integer sid = intOf(st, "studentId");
            for (ObjectNode cs : db().find("courseSubscriptions", r -> is(r, "studentId", sid))) {
                out.add(subscriptionDto(cs));
            }
        }
        return Response.json(out);
    }

    /** GET deleteStudent: studentId -> "true"; the admission, its subscriptions and unpaid instalments go. */
    static synchronized Response deleteStudent(Request req) {
        final Integer sid = req.intParam("studentId");
        if (sid == null || !db().delete("students", "studentId", sid)) {
            return Response.text("false");
        }
        db().deleteWhere("courseSubscriptions", r -> is(r, "studentId", sid));
        db().deleteWhere("installments", r -> is(r, "studentId", sid) && !bool(r, "paid"));
        return Response.text("true");
    }

    static String field(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? null : p.text().trim();
    }

    /**
     * multipart updateUserProfilePictureMultipart: imageUpload, role, userId -> text. For role Student the id is
     * the studentId (as the student actions screen sends it) and the picture becomes the admission's profPic
     * ("/uploads/<icode>/profile/student_<id>.jpeg", relative to the upload root); other roles are staff users,
     * handled by BaseEndpoints.
     */
    static Response updateProfilePicture(Request req) {
        Map<String, Part> parts = parseMultipart(req.contentType, req.body);
        if (!"Student".equalsIgnoreCase(field(parts, "role"))) {
            return BaseEndpoints.updateUserProfilePicture(req);
        }
        Part image = parts.get("imageUpload");
        if (image == null || image.data.length == 0) {
            return Response.error("Image not received");
        }
        ObjectNode st = student(field(parts, "userId"));
        if (st == null) {
            return Response.error("Student not found");
        }
        String rel = instCode(intOf(st, "instituteId")) + "/profile/student_" + intOf(st, "studentId") + ".jpeg";
        db().putFile(rel, image.data);
        synchronized (db()) {
            st.put("profPic", StubServer.UPLOADS + "/" + rel);
        }
        return Response.text("SUCCESS: Profile picture updated");
    }

    /** The picture of a user row as a path below the upload root ("/uploads/..."), or null. */
    static String picture(ObjectNode row, Integer instId) {
        if (text(row, "profPic") != null) {
            return text(row, "profPic");
        }
        return text(row, "photo") == null ? null : StubServer.UPLOADS + "/" + instCode(instId) + "/" + text(row, "photo");
    }

    /** POST getCurrentBatches -> List<BatchShiftRest{id, name}> of the running batches of the branch. */
    static Response currentBatches(Request req) {
        ArrayNode out = arr();
        LocalDate t = today();
        for (ObjectNode b : db().find("batches", ofInst(req.instituteId()))) {
            LocalDate to = date(b, "dateTo");
            if (to == null || !to.isBefore(t)) {
                out.addObject().put("id", intOf(b, "batchId")).put("name", text(b, "batchName"));
            }
        }
        return Response.json(out);
    }

    /** POST getActiveShifts -> List<BatchShiftRest{id, name}> of the branch's staff shifts. */
    static Response activeShifts(Request req) {
        ArrayNode out = arr();
        for (ObjectNode s : db().find("shifts", ofInst(req.instituteId()))) {
            out.addObject().put("id", intOf(s, "shiftId")).put("name", text(s, "name"));
        }
        return Response.json(out);
    }

    /** POST searchUserForProfile: freetext, batchShiftId, role -> List<UserProfileRest>. */
    static Response searchUserForProfile(Request req) {
        final String free = lower(req.param("freetext"));
        final Integer groupId = req.intParam("batchShiftId");
        final Integer instId = req.instituteId();
        ArrayNode out = arr();
        if ("Student".equalsIgnoreCase(req.param("role"))) {
            for (ObjectNode st : db().find("students", ofInst(instId).and(r -> groupId == null || contains(r, "batchIds", groupId)))) {
                if (free == null || lower(text(st, "name")).contains(free) || String.valueOf(text(st, "mobile")).contains(free)) {
                    ObjectNode u = out.addObject();
                    u.put("userId", intOf(st, "studentId"));
                    u.put("role", "Student");
                    u.put("name", text(st, "name"));
                    u.put("mobile", text(st, "mobile"));
                    u.put("profPic", picture(st, instId));
                }
            }
        } else {
            ObjectNode shift = groupId == null ? null : db().byId("shifts", "shiftId", groupId);
            for (ObjectNode user : db().find("users", CommonEndpoints.inBranch(instId).and(CommonEndpoints::isStaff))) {
                if (shift != null && !contains(shift, "userIds", intOf(user, "userId"))) {
                    continue;
                }
                if (free == null || lower(text(user, "name")).contains(free) || String.valueOf(text(user, "mobile")).contains(free)) {
                    ObjectNode u = out.addObject();
                    u.put("userId", intOf(user, "userId"));
                    u.put("role", text(user, "role"));
                    u.put("name", text(user, "name"));
                    u.put("mobile", text(user, "mobile"));
                    u.put("profPic", picture(user, instId));
                }
            }
        }
        return Response.json(out);
    }

    // =================================================================== fees schedule

    /** POST viewScheduleReport: [studentId | enquiryId | userId] (none: the logged-in student) -> RestFeesScheduleReportDTO. */
    static Response viewScheduleReport(Request req) {
        ObjectNode st = studentFor(req);
        if (st == null) {
            return Response.error("Student not found");
        }
        ensureSubscriptions(st);
        final Integer sid = intOf(st, "studentId");
        Integer instId = intOf(st, "instituteId");
        ObjectNode r = obj();
        ObjectNode s = r.putObject("student");
        s.put("studentId", sid);
        s.put("regNo", text(st, "regNo"));
        s.put("regDate", millis(date(st, "regDate")));
        s.put("committedFee", dbl(st, "committedFee"));
        s.put("remainingFee", remaining(st));
        s.put("isEmiPayment", bool(st, "isEmiPayment"));
        String[] n = splitName(text(st, "name"));
        r.putObject("studentDetails").put("firstName", text(st, "firstName") != null ? text(st, "firstName") : n[0])
                .put("lastName", text(st, "firstName") != null ? text(st, "lastName") : n[1]);
        ObjectNode contact = r.putObject("contact");
        contact.put("contactName", text(st, "name"));
        contact.put("mobileNo", text(st, "mobile"));
        contact.put("email", text(st, "email"));
        contact.put("ralationWith", text(st, "relationWith"));
        contact.put("contactPerson", text(st, "guardianName"));
        contact.put("contactPersonNo", text(st, "guardianNo"));
        String photo = picture(st, instId);
        if (photo != null) {
            r.put("stdPhoto", photo.substring(1));
        }
        r.put("batches", batchNames(st.get("batchIds"), ", "));
        double gross = st.hasNonNull("grossFee") ? dbl(st, "grossFee") : 0;
        if (gross > dbl(st, "committedFee")) {
            r.put("discount", (int) Math.round(gross - dbl(st, "committedFee")));
        }
        r.put("configcourse_wise_emi", bool(regSetting(instId), "courseWiseEMI"));
        ArrayNode subs = r.putArray("subCourses");
        for (ObjectNode cs : db().find("courseSubscriptions", x -> is(x, "studentId", sid))) {
            subs.add(subscriptionDto(cs));
        }
        ArrayNode sched = r.putArray("scheduleCommandList");
        List<ObjectNode> incomes = db().find("incomes", x -> is(x, "studentId", sid));
        incomes.sort(Comparator.comparing((ObjectNode x) -> date(x, "date")));
        for (ObjectNode in : incomes) {
            ObjectNode c = sched.addObject();
            c.put("installmentDate", millis(date(in, "date")));
            c.put("installmentAmount", dbl(in, "amount"));
            c.put("incomeType", text(in, "source"));
            c.put("recieptId", text(in, "receiptNo"));
            c.put("paymentyStatus", "Paid");
            c.put("paymentMode", text(in, "paymentMode"));
            if (text(in, "chequeNo") != null) {
                c.put("details", text(in, "paymentMode") + " No. " + text(in, "chequeNo")
                        + (text(in, "bankName") != null ? ", " + text(in, "bankName") : ""));
            }
            if (in.hasNonNull("taxAmount")) {
                c.put("taxAmount", dbl(in, "taxAmount"));
                c.put("taxPercentage", dbl(in, "taxPercentage"));
            }
        }
        // post-dated cheques with their own status; a pending (uncleared) one goes without, as the app reads it
        for (ObjectNode p : db().find("pdcs", x -> is(x, "studentId", sid))) {
            ObjectNode c = sched.addObject();
            c.put("installmentDate", millis(date(p, "pdcDate")));
            c.put("installmentAmount", dbl(p, "amount"));
            c.put("incomeType", "Fees");
            c.put("paymentyStatus", "Pending".equals(text(p, "status")) ? null : text(p, "status"));
            c.put("paymentMode", "Cheque");
            c.put("details", "Cheque No. " + text(p, "chequeNo") + (text(p, "bankName") != null ? ", " + text(p, "bankName") : ""));
        }
        for (ObjectNode i : unpaidInstallments(st, null)) {
            ObjectNode c = sched.addObject();
            c.put("installmentId", intOf(i, "instalmentId"));
            c.put("installmentDate", millis(date(i, "date")));
            c.put("installmentAmount", dbl(i, "amount"));
            c.put("incomeType", "Student");
            c.put("paymentyStatus", "Unpaid (EMI)");
        }
        return Response.json(r);
    }

    // =================================================================== feedback

    static ObjectNode feedbackDto(ObjectNode f) {
        ObjectNode st = student(intOf(f, "studentId"));
        ObjectNode d = obj();
        d.put("studentFeedbackId", intOf(f, "studentFeedbackId"));
        d.put("studentId", intOf(f, "studentId"));
        d.put("studentName", text(st, "name"));
        d.put("batches", st == null ? null : batchNames(st.get("batchIds"), ", "));
        d.put("dateTime", dmy(date(f, "date")) + (text(f, "time") != null ? " " + text(f, "time") : ""));
        d.put("feedback", text(f, "feedback"));
        d.put("quickFeedback", text(f, "quickFeedback"));
        d.put("rating", (float) dbl(f, "rating"));
        d.put("reply", text(f, "reply"));
        d.put("filePath", text(f, "filePath"));
        if (st != null && picture(st, intOf(st, "instituteId")) != null) {
            d.put("profilePhotoPath", picture(st, intOf(st, "instituteId")));
        }
        return d;
    }

    /** GET findStudentFeedbacks: searchParam = StudentFeedbackSearchParam -> FeedbackDataAndCountDTO. */
    static Response findStudentFeedbacks(Request req) throws Exception {
        JsonNode p = jsonParam(req, "searchParam");
        final Integer instId = intOf(p, "instituteId") != null ? intOf(p, "instituteId") : req.instituteId();
        final Integer studentId = intOf(p, "studentId");
        final String regNo = lower(textOf(p, "studRegNo"));
        final String free = lower(textOf(p, "freeText"));
        final String reply = lower(textOf(p, "replyStatus"));
        final LocalDate from = Store.parseDate(textOf(p, "dateFrom"));
        final LocalDate to = Store.parseDate(textOf(p, "dateTo"));
        List<ObjectNode> rows = db().find("studentFeedbacks", ofInst(instId).and(f -> {
            ObjectNode st = student(intOf(f, "studentId"));
            boolean replied = text(f, "reply") != null && !text(f, "reply").trim().isEmpty();
            return (studentId == null || is(f, "studentId", studentId))
                    && (regNo == null || (st != null && lower(text(st, "regNo")).contains(regNo)))
                    && (free == null || lower(text(f, "feedback")).contains(free)
                        || (st != null && lower(text(st, "name")).contains(free)))
                    && (reply == null || reply.startsWith("select")
                        || ((reply.contains("not") || reply.contains("pending") || reply.startsWith("un")) ? !replied : replied))
                    && ((from == null && to == null) || Store.between(f, "date", from, to));
        }));
        rows.sort(Comparator.comparing((ObjectNode f) -> date(f, "date")).reversed());
        ObjectNode out = obj();
        out.put("totalRecords", rows.size());
        ArrayNode list = out.putArray("studentFeedbacks");
        for (ObjectNode f : page(rows, intOf(p, "start"), intOf(p, "noOfRecords"))) {
            list.add(feedbackDto(f));
        }
        return Response.json(out);
    }

    /** GET saveStudentFedbackReply: feedbackId, reply, studentId, shortDesc, longDesc -> "true". */
    static Response saveFeedbackReply(Request req) {
        ObjectNode f = db().byId("studentFeedbacks", "studentFeedbackId", req.param("feedbackId"));
        if (f == null || !req.has("reply")) {
            return Response.text("false");
        }
        f.put("reply", req.param("reply").trim());
        f.put("replyDate", iso(today()));
        f.put("replyByUserId", req.userId());
        return Response.text("true");
    }

    /** GET restDeleteStudentFeeback: feedbackId, studentId, shortDesc, longDesc -> "true". */
    static Response deleteFeedback(Request req) {
        return Response.text(String.valueOf(db().delete("studentFeedbacks", "studentFeedbackId", req.param("feedbackId"))));
    }

    // =================================================================== study data

    static ObjectNode branchContext(Request req) {
        ObjectNode bsc = obj();
        bsc.set("empBranches", branchesOf(req.user));
        bsc.putNull("errorMsg");
        return bsc;
    }

    /** GET prepareUploadForm -> UploadDataDto{branchSwitchContext, date}. */
    static Response prepareUploadForm(Request req) {
        ObjectNode out = obj();
        out.set("branchSwitchContext", branchContext(req));
        out.put("date", millis(today()));
        return Response.json(out);
    }

    /**
     * multipart studentUploadBatchData: fupload1..N, jsonData = StudentUploadCommand. One row per batch and file;
     * oneToOne answers the id of its row (then shared with chosen students), batchWise a text.
     */
    static synchronized Response studentUploadBatchData(Request req) throws Exception {
        Map<String, Part> parts = parseMultipart(req.contentType, req.body);
        String json = field(parts, "jsonData");
        JsonNode cmd = Store.MAPPER.readTree(json == null ? "{}" : json);
        Integer instId = intOf(cmd, "instituteId") != null ? intOf(cmd, "instituteId") : req.instituteId();
        String type = textOf(cmd, "uploadType");
        boolean oneToOne = "oneToOne".equalsIgnoreCase(type);
        List<Integer> batches = idsOf(cmd.get("batchId"));
        if (textOf(cmd, "topic") == null) {
            return Response.error("Topic is required");
        }
        if (!oneToOne && batches.isEmpty()) {
            return Response.error("Batch is required");
        }
        List<Part> files = new ArrayList<>();
        for (Map.Entry<String, Part> e : parts.entrySet()) {
            if (e.getKey().startsWith("fupload") && e.getValue().fileName != null) {
                files.add(e.getValue());
            }
        }
        if (files.isEmpty()) {
            files.add(new Part(null, null));
        }
        LocalDate day = Store.parseDate(textOf(cmd, "date"));
        List<Integer> targets = oneToOne ? new ArrayList<>() : batches;
        if (oneToOne) {
            targets.add(null);
        }
        Integer firstId = null;
        for (Part file : files) {
            for (Integer batchId : targets) {
                ObjectNode row = obj();
                row.put("instituteId", instId);
                row.put("date", iso(day != null ? day : today()));
                row.put("topic", textOf(cmd, "topic"));
                row.put("description", textOf(cmd, "description"));
                row.put("uploadType", oneToOne ? "oneToOne" : "batchWise");
                if (batchId != null) {
                    row.put("batchId", batchId);
                }
                row.put("byUserId", req.userId());
                db().insert("uploadBatchData", "studentShareDataId", row);
                Integer id = intOf(row, "studentShareDataId");
                if (file.fileName != null) {
                    String name = file.fileName.replace('/', '_');
                    String path = "uploadData/" + id + "/" + name;
                    db().putFile(instCode(instId) + "/" + path, file.data);
                    row.put("fileName", name);
                    row.put("uploadPath", path);
                }
                if (firstId == null) {
                    firstId = id;
                }
            }
        }
        return Response.text(oneToOne ? String.valueOf(firstId) : "Data uploaded for " + batches.size() + " batch(es)");
    }

    static ObjectNode uploadDto(ObjectNode u) {
        ObjectNode d = obj();
        d.put("studentShareDataId", intOf(u, "studentShareDataId"));
        if (u.hasNonNull("batchId")) {
            d.put("batchId", intOf(u, "batchId"));
            d.put("batch", text(db().byId("batches", "batchId", intOf(u, "batchId")), "batchName"));
        }
        d.put("date", dmy(date(u, "date")));
        d.put("topic", text(u, "topic"));
        d.put("description", text(u, "description"));
        d.put("fileName", text(u, "fileName"));
        d.put("uploadPath", text(u, "uploadPath"));
        d.put("notDownloadable", u.hasNonNull("notDownloadable") ? bool(u, "notDownloadable") : text(u, "uploadPath") == null);
        return d;
    }

    /** GET listUploadBatchData: searchParam = UploadBatchDataSearchParam -> UploadDataCountAndRecordDto. */
    static Response listUploadBatchData(Request req) throws Exception {
        JsonNode p = jsonParam(req, "searchParam");
        Integer instId = intOf(p, "instituteId") != null ? intOf(p, "instituteId") : req.instituteId();
        final List<Integer> batches = ids(textOf(p, "batches"));
        batches.addAll(idsOf(p.get("batchId")));
        final LocalDate from = Store.parseDate(textOf(p, "dateFrom"));
        final LocalDate to = Store.parseDate(textOf(p, "dateTo"));
        List<ObjectNode> rows = db().find("uploadBatchData", ofInst(instId).and(u ->
                (batches.isEmpty() || batches.contains(intOf(u, "batchId")))
                        && ((from == null && to == null) || Store.between(u, "date", from, to))));
        rows.sort(Comparator.comparing((ObjectNode u) -> intOf(u, "studentShareDataId")).reversed());
        ObjectNode out = obj();
        out.put("totalRecords", rows.size());
        ArrayNode list = out.putArray("uploadBatchDataDTOList");
        for (ObjectNode u : page(rows, intOf(p, "start"), intOf(p, "noOfRows"))) {
            list.add(uploadDto(u));
        }
        out.set("branchSwitchContext", branchContext(req));
        return Response.json(out);
    }

    /** GET copyToBatches: batchId, instituteId -> the other batches of the branch. */
    static Response copyToBatches(Request req) {
        final Integer batchId = req.intParam("batchId");
        ArrayNode out = arr();
        for (ObjectNode b : db().find("batches", ofInst(instParam(req, "instituteId")))) {
            if (!is(b, "batchId", batchId)) {
                out.add(CommonEndpoints.batchDto(b));
            }
        }
        return Response.json(out);
    }

    /** POST copyBatchData: sSharedId, copyBatchIds -> text; the data is added to the batches that lack it. */
    static synchronized Response copyBatchData(Request req) {
        ObjectNode src = db().byId("uploadBatchData", "studentShareDataId", req.param("sSharedId"));
        if (src == null) {
            return Response.error("Upload data not found");
        }
        int n = 0;
        for (Integer batchId : ids(req.param("copyBatchIds"))) {
            final String path = text(src, "uploadPath");
            final String topic = text(src, "topic");
            boolean present = db().first("uploadBatchData", r -> is(r, "batchId", batchId)
                    && String.valueOf(topic).equals(text(r, "topic")) && String.valueOf(path).equals(String.valueOf(text(r, "uploadPath")))) != null;
            if (!present) {
                ObjectNode copy = src.deepCopy();
                copy.remove("studentShareDataId");
                copy.remove("sharedEnquiryIds");
                copy.put("batchId", batchId);
                copy.put("uploadType", "batchWise");
                copy.put("byUserId", req.userId());
                db().insert("uploadBatchData", "studentShareDataId", copy);
                n++;
            }
        }
        return n == 0 ? Response.error("No batch selected to copy upload data.") : Response.text("Data copied to " + n + " batch(es)");
    }

    /** POST deleteUplBatchData: ubdId, instituteId -> text. */
    static Response deleteUploadData(Request req) {
        boolean done = db().delete("uploadBatchData", "studentShareDataId", req.param("ubdId"));
        return done ? Response.text("Uploaded data deleted successfully") : Response.error("Upload data not found");
    }

    /** POST shareUploadData: sSharedId, enquiryIds [, instituteId] -> text; the students are added to the data's share list. */
    static synchronized Response shareUploadData(Request req) {
        ObjectNode data = db().byId("uploadBatchData", "studentShareDataId", req.param("sSharedId"));
        if (data == null) {
            return Response.error("Upload data not found");
        }
        List<Integer> wanted = ids(req.param("enquiryIds"));
        if (wanted.isEmpty()) {
            return Response.error("Student not selected");
        }
        Set<Integer> shared = new LinkedHashSet<>(idsOf(data.get("sharedEnquiryIds")));
        int added = 0;
        for (Integer e : wanted) {
            if (studentByEnquiry(e) != null && shared.add(e)) {
                added++;
            }
        }
        data.set("sharedEnquiryIds", ints(new ArrayList<>(shared)));
        return Response.text("Data shared with " + added + " student(s)");
    }

    // =================================================================== notifications

    /** GET getMultiBranch -> BranchSwitchContext of the user. */
    static Response multiBranch(Request req) {
        return Response.json(branchContext(req));
    }

    static List<ObjectNode> recipients(Integer instId, List<Integer> batches, List<Integer> courses, List<Integer> contacts) {
        return db().find("students", ofInst(instId).and(st -> "1".equals(text(st, "status"))
                && (contacts.isEmpty() ? ((!batches.isEmpty() && containsAny(st.get("batchIds"), batches))
                        || (!courses.isEmpty() && containsAny(st.get("courseIds"), courses)))
                    : contacts.contains(intOf(st, "personId")))));
    }

    /** GET getStudentCount: batchIds, courseIds, instituteId -> number of active students in them. */
    static Response studentCount(Request req) {
        List<ObjectNode> rows = recipients(instParam(req, "instituteId"), ids(req.param("batchIds")), ids(req.param("courseIds")), new ArrayList<>());
        return Response.text(String.valueOf(rows.size()));
    }

    /** GET getNotification: templateFor [, instituteId] -> SMSCommand{templateTypes, routeTypes, shortCodes}. */
    static Response notificationTemplates(Request req) {
        final String via = req.param("templateFor");
        Integer instId = instParam(req, "instituteId");
        ObjectNode out = obj();
        ArrayNode types = out.putArray("templateTypes");
        for (ObjectNode t : db().find("notificationTemplates", ofInst(instId).and(r -> String.valueOf(via).equalsIgnoreCase(text(r, "templateFor"))))) {
            types.add(pick(t, "notificationId", "notification"));
        }
        if ("SMS".equalsIgnoreCase(via)) {
            ArrayNode routes = out.putArray("routeTypes");
            for (ObjectNode r : db().find("smsRoutes", null)) {
                routes.add(text(r, "name"));
            }
            ArrayNode codes = out.putArray("shortCodes");
            for (ObjectNode c : db().find("shortCodes", ofInst(instId))) {
                codes.add(pick(c, "shortCodeId", "shortCode"));
            }
        }
        return Response.json(out);
    }

    /** GET getTemplateforSms: templateType (notificationId), templateFor -> [subject, text, templateMasterId, templateId]. */
    static Response templateForSms(Request req) {
        ObjectNode t = db().byId("notificationTemplates", "notificationId", req.param("templateType"));
        if (t == null) {
            return Response.error("Template not found");
        }
        ArrayNode out = arr();
        out.add(String.valueOf(text(t, "subject")));
        out.add(String.valueOf(text(t, "text")));
        out.add(String.valueOf(text(t, "templateMasterId")));
        out.add(String.valueOf(text(t, "templateId")));
        return Response.json(out);
    }

    /** POST sendNotification: content, title, notifVia, notificationId, senderId, routeType, batchIds, courseIds, contactIds, instituteId. */
    static synchronized Response sendNotification(Request req) {
        Integer instId = instParam(req, "instituteId");
        String via = req.param("notifVia");
        if (!req.has("content")) {
            return Response.error("Message is required.");
        }
        List<ObjectNode> to = recipients(instId, ids(req.param("batchIds")), ids(req.param("courseIds")), ids(req.param("contactIds")));
        if (to.isEmpty()) {
            return Response.error("No student found to send the notification");
        }
        ObjectNode log = obj();
        log.put("instituteId", instId);
        log.put("date", iso(today()));
        log.put("notifVia", via);
        log.put("title", req.param("title"));
        log.put("content", req.param("content"));
        log.put("notificationId", req.param("notificationId"));
        log.put("senderId", req.param("senderId"));
        log.put("routeType", req.param("routeType"));
        ArrayNode ids = log.putArray("studentIds");
        for (ObjectNode st : to) {
            ids.add(intOf(st, "studentId"));
        }
        log.put("byUserId", req.userId());
        db().insert("sentNotifications", "sentNotificationId", log);
        if ("SMS".equalsIgnoreCase(via)) {
            ObjectNode code = db().byId("shortCodes", "shortCodeId", req.param("senderId"));
            String gw = "GW-" + (2000 + intOf(log, "sentNotificationId"));
            for (ObjectNode st : to) {
                ObjectNode sms = obj();
                sms.put("instituteId", instId);
                sms.put("gatewayRequestId", gw);
                sms.put("mobile", text(st, "mobile"));
                sms.put("smsText", req.param("content"));
                sms.put("sendDate", iso(today()));
                sms.put("senderId", text(code, "shortCode"));
                sms.put("route", req.param("routeType"));
                sms.put("deliveryStatus", "SUBMITTED");
                db().insert("smsLogs", "smsLogId", sms);
            }
            int balance = 1000;
            for (ObjectNode b : db().find("smsBatchLogs", ofInst(instId))) {
                balance = Math.min(balance, intOf(b, "remainingBalance"));
            }
            int consumed = to.size() * Math.max(1, (req.param("content").length() + 159) / 160);
            ObjectNode batch = obj();
            batch.put("instituteId", instId);
            batch.put("dos", iso(today()));
            batch.put("route", req.param("routeType"));
            batch.put("gatewayRequestId", gw);
            batch.put("totalSend", to.size());
            batch.put("balanceConsumed", consumed);
            batch.put("remainingBalance", balance - consumed);
            batch.put("remark", text(code, "shortCode") + "<br/>" + req.param("content"));
            batch.put("deliveryReportGenAttempt1", false);
            db().insert("smsBatchLogs", "smsBatchLogId", batch);
        }
        return Response.text("Notification sent to " + to.size() + " student(s)");
    }
}
