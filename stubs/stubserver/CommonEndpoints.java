package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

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
 * Start-up, login and session, masters and configuration, dashboards and reports, periodic upload
 * (/enquiry/bulkSave).
 */
public final class CommonEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] STAFF_ROLES = {"Admin", "Manager", "Operator", "Employee", "Faculty"};

    private CommonEndpoints() {
    }

    public static void register(StubServer s) {
        String e = StubServer.CONTEXT;
        // start-up and account
        s.register(e + "/rest_login", CommonEndpoints::login, false);
        s.register(e + "/rest_forgotPasswordVerification", CommonEndpoints::forgotPasswordVerification, false);
        s.register(e + "/rest_sendOTPforResetPassword", CommonEndpoints::sendOtp, false);
        s.register(e + "/rest_resetPasswordAction", CommonEndpoints::resetPassword, false);
        s.register(e + "/public_tnc", CommonEndpoints::publicTnc, false);
        s.register(e + "/widget/save", CommonEndpoints::widgetSave, false);
        s.registerPrefix(StubServer.UPLOADS + "/", CommonEndpoints::uploads, false);
        s.registerRole("/splashCallValidation", CommonEndpoints::splashValidation);
        s.registerOpenLms("/splashCallValidation", CommonEndpoints::splashValidation);
        s.registerRole("/verifUser", CommonEndpoints::verifUser);
        s.registerRole("/changePassword", CommonEndpoints::changePassword);
        s.registerRole("/fcm/deleteUserToken", CommonEndpoints::deleteUserToken);
        s.registerRole("/getBranchSwitchContext", CommonEndpoints::branchSwitchContext);
        s.registerRole("/branchSwitchAction", CommonEndpoints::branchSwitchAction);
        s.registerRole("/getAdmissionSwitchContext", CommonEndpoints::admissionSwitchContext);
        // configuration and masters
        s.registerRole("/getAllFormConfigForMobile", CommonEndpoints::formConfig);
        s.registerOpenLms("/getAllFormConfigForMobile", CommonEndpoints::formConfig);
        s.registerRole("/loadPermissionApp", CommonEndpoints::loadPermissionApp);
        s.registerRole("/getRoomsTitle", CommonEndpoints::roomsTitle);
        s.registerRole("/getUserVideoPlayingTimeList", CommonEndpoints::videoPlayingTimeList);
        s.registerOpenLms("/getUserVideoPlayingTimeList", CommonEndpoints::videoPlayingTimeList);
        s.registerRole("/saveVideoPlayingTime", CommonEndpoints::saveVideoPlayingTime);
        s.registerOpenLms("/saveVideoPlayingTime", CommonEndpoints::saveVideoPlayingTime);
        s.registerRole("/getCourseList", CommonEndpoints::courseList);
        s.registerRole("/getBatchList", CommonEndpoints::batchList);
        s.registerRole("/findBatches", CommonEndpoints::batchList);
        s.registerRole("/getStudentBatchList", CommonEndpoints::studentBatchList);
        s.registerRole("/getCollegeList", CommonEndpoints::collegeList);
        s.registerRole("/getMediumList", CommonEndpoints::mediumList);
        s.registerRole("/getEnqSourceList", CommonEndpoints::enqSourceList);
        s.registerRole("/getLeadStatusList", CommonEndpoints::leadStatusList);
        s.registerRole("/getActiveEmployees", CommonEndpoints::activeEmployees);
        s.registerRole("/getRestXmppUserLoginDetails", CommonEndpoints::xmppDetails);
        s.registerOpenLms("/getRestXmppUserLoginDetails", CommonEndpoints::xmppDetails);
        s.registerRole("/resetXmppUserLoginDetails", CommonEndpoints::resetXmpp);
        s.registerOpenLms("/resetXmppUserLoginDetails", CommonEndpoints::resetXmpp);
        s.registerRole("/getRestChatDepartments", CommonEndpoints::chatDepartments);
        s.registerRole("/getZoomConfig", CommonEndpoints::zoomConfig);
        s.registerOpenLms("/getZoomConfig", CommonEndpoints::zoomConfig);
        s.registerOpenLms("/reConfigure", CommonEndpoints::openLmsReConfigure);
        s.registerOpenLms("/videoLibLoginDetail", CommonEndpoints::videoLibLoginDetail);
        s.registerRole("/videoLibrary", CommonEndpoints::videoLibLoginDetail);
        s.registerRole("/getInviteAndEarnShareSubject", CommonEndpoints::inviteShareSubject);
        s.registerRole("/getGenericFormConfig", CommonEndpoints::genericFormConfig);
        s.registerRole("/getGenericList", CommonEndpoints::genericList);
        s.registerRole("/getRecordEditData", CommonEndpoints::genericEditData);
        s.registerRole("/saveGenericRecord", CommonEndpoints::genericSave);
        s.registerRole("/deleteGenericRecord", CommonEndpoints::genericDelete);
        s.registerRole("/getLmsDataCommonDto", CommonEndpoints::lmsDataCommon);
        s.register(e + "/getLmsDataCommonDto", CommonEndpoints::lmsDataCommon, true);
        // dashboards and reports
        s.registerRole("/getRestDataForDashboard", CommonEndpoints::adminDashboard);
        s.registerRole("/getDataForDashboard", CommonEndpoints::roleDashboard);
        s.registerRole("/getEnqRegByCourse", CommonEndpoints::enqRegByCourse);
        s.registerRole("/getTodayIncomeBySource", CommonEndpoints::todayIncomeBySource);
        s.registerRole("/getTodaysTotalIncome", CommonEndpoints::todaysTotalIncome);
        s.registerRole("/getTotalExpectedIncome", CommonEndpoints::totalExpectedIncome);
        s.registerRole("/getTomorrowTotalExpectedIncome", CommonEndpoints::tomorrowExpectedIncome);
        s.registerRole("/getTodaysExpensesHeadWise", CommonEndpoints::expensesHeadWise);
        s.registerRole("/getTodaysTotalProfitLoss", CommonEndpoints::profitLoss);
        s.registerRole("/getTodaysExpenses", CommonEndpoints::todaysExpenses);
        s.registerRole("/employeeReviewReport", CommonEndpoints::employeeReviewReport);
        s.registerRole("/getTodaysRegistration", CommonEndpoints::todaysRegistration);
        s.registerRole("/getAllSchedulesBO", CommonEndpoints::allSchedules);
        s.registerRole("/getMySchedules", CommonEndpoints::mySchedules);
        s.registerRole("/messageBatchLogSearch", CommonEndpoints::messageBatchLogSearch);
        s.registerRole("/messageSearch", CommonEndpoints::messageSearch);
        // periodic upload of offline enquiries
        s.registerRole("/enquiry/bulkSave", CommonEndpoints::enquiryBulkSave);
    }

    private static Store db() {
        return Store.get();
    }

    // =================================================================== shared lookups

    static ObjectNode institute(Object instituteId) {
        return db().byId("institutes", "instituteId", instituteId);
    }

    static ObjectNode instituteByCode(String code) {
        if (code == null) {
            return null;
        }
        final String c = code.trim();
        return db().first("institutes", r -> c.equalsIgnoreCase(text(r, "instCode")));
    }

    static boolean isStaff(ObjectNode user) {
        String role = text(user, "role");
        for (String r : STAFF_ROLES) {
            if (r.equals(role)) {
                return true;
            }
        }
        return false;
    }

    /** Users whose branch list holds the institute. */
    static Predicate<ObjectNode> inBranch(final Integer instId) {
        return u -> contains(u, "branchIds", instId);
    }

    /** Rows of the institute. */
    static Predicate<ObjectNode> ofInst(final Integer instId) {
        return r -> is(r, "instituteId", instId);
    }

    static Predicate<ObjectNode> onDay(final String field, final LocalDate day) {
        return r -> day.equals(date(r, field));
    }

    /** The admission (students row) of a Student user in the session's institute. */
    static ObjectNode studentOf(Request req) {
        final Integer uid = req.userId();
        final Integer inst = req.instituteId();
        ObjectNode st = db().first("students", r -> is(r, "userId", uid) && is(r, "instituteId", inst));
        return st != null ? st : db().first("students", r -> is(r, "userId", uid));
    }

    static String formValue(Integer instId, String form, String prop) {
        for (ObjectNode r : configRows(instId)) {
            if (form.equals(text(r, "formName")) && prop.equals(text(r, "propName"))) {
                return text(r, "propValue");
            }
        }
        return null;
    }

    /** formConfig rows of the institute (rows without instituteId apply to every institute; own rows win). */
    static List<ObjectNode> configRows(Integer instId) {
        Map<String, ObjectNode> byKey = new LinkedHashMap<>();
        for (ObjectNode r : db().find("formConfig", r -> !r.hasNonNull("instituteId"))) {
            byKey.put(text(r, "formName") + "." + text(r, "propName"), r);
        }
        for (ObjectNode r : db().find("formConfig", ofInst(instId))) {
            byKey.put(text(r, "formName") + "." + text(r, "propName"), r);
        }
        return new ArrayList<>(byKey.values());
    }

    static LocalDate dateParam(Request req, String name, LocalDate def) {
        LocalDate d = req.has(name) ? Store.parseDate(req.param(name)) : null;
        return d != null ? d : def;
    }

    static Integer instParam(Request req, String name) {
        Integer id = req.intParam(name);
        return id != null ? id : req.instituteId();
    }

    static String courseNames(JsonNode ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (JsonNode id : ids) {
                ObjectNode c = db().byId("courses", "courseId", id.asText());
                if (c != null) {
                    sb.append(sb.length() > 0 ? ", " : "").append(text(c, "name"));
                }
            }
        }
        return sb.toString();
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static <T> List<T> page(List<T> rows, Integer start, Integer count) {
        int from = Math.max(0, start == null ? 0 : start);
        int to = count == null || count <= 0 ? rows.size() : Math.min(rows.size(), from + count);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, to));
    }

    // =================================================================== login and session

    static ObjectNode newSession(ObjectNode user, Integer instId) {
        ObjectNode s = obj();
        s.put("token", UUID.randomUUID().toString().replace("-", ""));
        s.put("userId", intOf(user, "userId"));
        s.put("instituteId", instId);
        s.put("created", System.currentTimeMillis());
        return db().insert("sessions", null, s);
    }

    /** POST /rest_login: instCode, loginId, password, fcmToken. */
    static Response login(Request req) {
        ObjectNode inst = instituteByCode(req.param("instCode"));
        if (inst == null) {
            return Response.error("Invalid institute code");
        }
        final Integer instId = intOf(inst, "instituteId");
        final String login = req.has("loginId") ? req.param("loginId").trim() : "";
        ObjectNode user = db().first("users", u -> contains(u, "branchIds", instId)
                && (login.equalsIgnoreCase(text(u, "loginId")) || login.equalsIgnoreCase(text(u, "email"))
                || login.equals(text(u, "mobile"))));
        if (user == null || !String.valueOf(req.param("password")).equals(text(user, "password"))) {
            return Response.error("Invalid login id or password");
        }
        if (!"Active".equals(text(user, "status"))) {
            return Response.error("Your account is not active, please contact the institute");
        }
        ObjectNode session = newSession(user, instId);
        if (req.has("fcmToken")) {
            final String fcm = req.param("fcmToken");
            final Integer uid = intOf(user, "userId");
            db().deleteWhere("fcmTokens", r -> is(r, "userId", uid) && is(r, "fcmUserToken", fcm));
            ObjectNode t = obj();
            t.put("userId", uid);
            t.put("fcmUserToken", fcm);
            t.put("devicePlatform", "Android");
            db().insert("fcmTokens", "fcmTokenId", t);
        }
        return Response.json(loginResponse(user, inst, text(session, "token"), true));
    }

    /** A RestLoginResponseDto (only the fields that class has). */
    static ObjectNode loginResponse(ObjectNode user, ObjectNode inst, String token, boolean withModules) {
        Integer instId = intOf(inst, "instituteId");
        String role = text(user, "role");
        String name = text(user, "name");
        ObjectNode r = obj();
        r.put("loggedInUserId", intOf(user, "userId"));
        r.put("role", role);
        r.put("userName", name);
        r.put("jwtToken", token + "###" + role + "###" + name);
        r.put("loggedInInstId", instId);
        r.put("loggedInInstCode", text(inst, "instCode"));
        r.put("instituteName", text(inst, "name"));
        r.put("instituteTag", text(inst, "tag"));
        r.put("logoPath", text(inst, "logoPath"));
        r.put("instAppBGColor", text(inst, "bgColor"));
        if (withModules) {
            r.set("instModuleApps", modulesFor(role, instId));
        }
        r.put("currencyCode", text(inst, "currencyCode"));
        int branches = user.has("branchIds") ? user.get("branchIds").size() : 1;
        r.put("instBranchCount", branches > 1 ? branches : 0);
        r.put("hideStudPayments", "Student".equals(role)
                && "true".equalsIgnoreCase(formValue(instId, "student_app_setting", "hide_payment_details")));
        r.put("showAllLibStoreItems", bool(inst, "showAllLibStoreItems"));
        r.put("isPublicUser", "Public_User".equals(role));
        r.put("skipGoalSelection", bool(user, "skipGoalSelection"));
        if ("Student".equals(role)) {
            ArrayNode admissions = admissions(user);
            r.set("admissionSwitchDtos", admissions);
            r.put("isReadmissionSetting", admissions.size() > 1
                    && "true".equalsIgnoreCase(formValue(instId, "institute_common_setting", "allow_reAdmission")));
        } else {
            r.put("isReadmissionSetting", false);
        }
        return r;
    }

    /**
     * InstModuleApp list of a role, from seed "modules": {role: [{name, restAction, isMenu, menu:["action:Name"], perm:["action"]}]}.
     * Ids are numbered over all roles in seed order, so they stay the same between calls.
     */
    static ArrayNode modulesFor(String role, Integer instId) {
        ArrayNode out = arr();
        JsonNode all = db().config("modules");
        int modId = 0;
        int permId = 0;
        Iterator<String> roles = all.fieldNames();
        while (roles.hasNext()) {
            String r = roles.next();
            int seq = 0;
            for (JsonNode m : all.get(r)) {
                modId++;
                seq++;
                boolean mine = r.equals(role);
                ObjectNode app = obj();
                app.put("instModuleAppId", modId);
                app.put("name", m.path("name").asText());
                app.put("restAction", m.path("restAction").asText(null));
                app.put("isMenu", !m.has("isMenu") || m.get("isMenu").asBoolean());
                app.put("sequence", seq);
                app.put("remark", m.path("remark").asText(""));
                app.put("instituteId", instId);
                ArrayNode perms = app.putArray("permissionApps");
                int pseq = 0;
                for (String kind : new String[]{"menu", "perm"}) {
                    for (JsonNode p : m.path(kind)) {
                        permId++;
                        pseq++;
                        String[] parts = p.asText().split(":", 2);
                        ObjectNode pa = perms.addObject();
                        pa.put("permissionAppId", permId);
                        pa.put("instModuleAppId", modId);
                        pa.put("name", parts.length > 1 ? parts[1] : parts[0]);
                        pa.put("restAction", parts[0]);
                        pa.put("isMenu", "menu".equals(kind));
                        pa.put("sequence", pseq);
                        pa.put("defPermission", "true");
                    }
                }
                if (mine) {
                    out.add(app);
                }
            }
        }
        return out;
    }

    /** POST R/splashCallValidation: versionName, appBrandingCode -> SplashValidationResponseDto. */
    static Response splashValidation(Request req) {
        ObjectNode r = obj();
        if (!"Active".equals(text(req.user, "status"))) {
            r.put("responseCode", 1202);
            r.put("title", "Logged out");
            r.put("description", "Your account is not active.");
            return Response.json(r);
        }
        final String brand = req.has("appBrandingCode") ? req.param("appBrandingCode") : "";
        ObjectNode v = db().first("appVersions", a -> brand.equalsIgnoreCase(text(a, "appBrandingCode")));
        if (v == null) {
            v = db().first("appVersions", a -> "*".equals(text(a, "appBrandingCode")));
        }
        String version = req.has("versionName") ? req.param("versionName") : "0";
        int code = 1201;
        if (v != null && compareVersions(version, text(v, "minVersion")) < 0) {
            code = 1206;
        } else if (v != null && compareVersions(version, text(v, "latestVersion")) < 0) {
            code = 1205;
        }
        r.put("responseCode", code);
        r.put("title", code == 1201 ? "Welcome" : text(v, "title"));
        r.put("description", code == 1201 ? "" : text(v, "description"));
        return Response.json(r);
    }

    static int compareVersions(String a, String b) {
        if (b == null) {
            return 0;
        }
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** The user a forgot-password request names (institute code + login id, e-mail or mobile). */
    static ObjectNode forgotPasswordUser(Request req) {
        ObjectNode inst = instituteByCode(req.param("icode"));
        if (inst == null) {
            return null;
        }
        final Integer instId = intOf(inst, "instituteId");
        final String email = req.has("emailId") ? req.param("emailId").trim() : null;
        final String mobile = req.has("mobileNo") ? req.param("mobileNo").trim() : null;
        final String login = req.has("loginId") ? req.param("loginId").trim() : null;
        return db().first("users", u -> contains(u, "branchIds", instId)
                && ((email != null && email.equalsIgnoreCase(text(u, "email")))
                || (mobile != null && mobile.equals(text(u, "mobile")))
                || (login != null && login.equalsIgnoreCase(text(u, "loginId")))));
    }

    static String maskMobile(String m) {
        if (m == null || m.length() < 4) {
            return "";
        }
        return m.substring(0, 2) + "******" + m.substring(m.length() - 2);
    }

    static String maskEmail(String e) {
        if (e == null || !e.contains("@")) {
            return "";
        }
        int at = e.indexOf('@');
        return e.charAt(0) + "****" + e.substring(at);
    }

    /** POST /rest_forgotPasswordVerification: icode, emailId, mobileNo, loginId -> map of strings. */
    static Response forgotPasswordVerification(Request req) {
        Map<String, String> m = new LinkedHashMap<>();
        if (instituteByCode(req.param("icode")) == null) {
            m.put("errorMsg", "Invalid institute code");
            return Response.json(m);
        }
        ObjectNode user = forgotPasswordUser(req);
        if (user == null) {
            m.put("errorMsg", "No account found for the given details");
            return Response.json(m);
        }
        m.put("errorMsg", "");
        m.put("mobileNo", maskMobile(text(user, "mobile")));
        m.put("emailId", maskEmail(text(user, "email")));
        m.put("photo", text(user, "photo") != null ? text(user, "photo") : "");
        return Response.json(m);
    }

    /** POST /rest_sendOTPforResetPassword: fields of the verification + sendTo -> "SUCCESS..." . */
    static Response sendOtp(Request req) {
        ObjectNode user = forgotPasswordUser(req);
        if (user == null) {
            return Response.error("No account found for the given details");
        }
        String sendTo = req.has("sendTo") ? req.param("sendTo") : "";
        boolean byMail = sendTo.toLowerCase().contains("mail");
        String to = byMail ? text(user, "email") : text(user, "mobile");
        if (to == null) {
            return Response.error("No " + (byMail ? "e-mail" : "mobile number") + " registered");
        }
        String otp = randomDigits(6);
        ObjectNode o = obj();
        o.put("userId", intOf(user, "userId"));
        o.put("otp", otp);
        o.put("sendTo", byMail ? "Email" : "Mobile");
        o.put("created", System.currentTimeMillis());
        o.put("used", false);
        db().insert("otps", "otpId", o);
        ObjectNode msg = obj();
        msg.put("userId", intOf(user, "userId"));
        msg.put("channel", byMail ? "Email" : "SMS");
        msg.put("to", to);
        msg.put("text", "Your OTP to reset the password is " + otp);
        msg.put("date", iso(today()));
        db().insert("sentMessages", "messageId", msg);
        System.out.println("[stubserver] OTP for " + text(user, "loginId") + " sent to " + to + ": " + otp);
        return Response.text("SUCCESS: OTP sent to " + (byMail ? maskEmail(to) : maskMobile(to)));
    }

    /** POST /rest_resetPasswordAction: fields of the verification + otp, password -> "SUCCESS...". */
    static Response resetPassword(Request req) {
        final ObjectNode user = forgotPasswordUser(req);
        if (user == null) {
            return Response.error("No account found for the given details");
        }
        final Integer uid = intOf(user, "userId");
        List<ObjectNode> otps = db().find("otps", o -> is(o, "userId", uid) && !bool(o, "used"));
        ObjectNode last = otps.isEmpty() ? null : otps.get(otps.size() - 1);
        if (last == null || !text(last, "otp").equals(req.param("otp"))) {
            return Response.error("Invalid OTP");
        }
        if (System.currentTimeMillis() - last.get("created").asLong() > 10 * 60 * 1000L) {
            return Response.error("OTP expired, please resend");
        }
        if (!req.has("password")) {
            return Response.error("Password required");
        }
        last.put("used", true);
        user.put("password", req.param("password"));
        return Response.text("SUCCESS: Password reset");
    }

    /** POST /public_tnc: icode -> {errorMsg, htmlContent, htmlContentLink}. */
    static Response publicTnc(Request req) {
        Map<String, String> m = new LinkedHashMap<>();
        // an unbranded build sends no code: the main institute's terms
        ObjectNode inst = req.has("icode") ? instituteByCode(req.param("icode"))
                : db().first("institutes", r -> bool(r, "isMainBranch"));
        if (inst == null) {
            m.put("errorMsg", "Invalid institute code");
            return Response.json(m);
        }
        m.put("errorMsg", "");
        m.put("htmlContent", text(inst, "tncHtml"));
        m.put("htmlContentLink", text(inst, "tncLink"));
        return Response.json(m);
    }

    /** POST R/verifUser: loginId (= loggedInUserId), password -> "true"/"false". */
    static Response verifUser(Request req) {
        boolean ok = String.valueOf(req.userId()).equals(req.param("loginId"))
                && String.valueOf(req.param("password")).equals(text(req.user, "password"));
        return Response.text(ok ? "true" : "false");
    }

    /** POST R/changePassword: loginId, newPassword -> "true"/"false". */
    static Response changePassword(Request req) {
        if (!String.valueOf(req.userId()).equals(req.param("loginId")) || !req.has("newPassword")) {
            return Response.text("false");
        }
        req.user.put("password", req.param("newPassword"));
        return Response.text("true");
    }

    /** POST R/fcm/deleteUserToken: fcmUserToken, devicePlatform; ends the session (the app then logs out). */
    static Response deleteUserToken(Request req) {
        final Integer uid = req.userId();
        final String fcm = req.param("fcmUserToken");
        int n = db().deleteWhere("fcmTokens", r -> is(r, "userId", uid) && is(r, "fcmUserToken", fcm));
        final String token = req.token;
        db().deleteWhere("sessions", r -> is(r, "token", token));
        return Response.text("SUCCESS: " + n + " token(s) removed");
    }

    static ArrayNode branchesOf(ObjectNode user) {
        ArrayNode out = arr();
        for (JsonNode id : user.path("branchIds")) {
            ObjectNode inst = institute(id.asText());
            if (inst != null) {
                ObjectNode b = out.addObject();
                b.put("instituteId", intOf(inst, "instituteId"));
                b.put("instCode", text(inst, "instCode"));
                b.put("name", text(inst, "name"));
                b.put("isMainBranch", bool(inst, "isMainBranch"));
            }
        }
        return out;
    }

    /** POST R/getBranchSwitchContext (and A/): BranchSwitchContext{empBranches, errorMsg}. */
    static Response branchSwitchContext(Request req) {
        ObjectNode r = obj();
        ArrayNode branches = branchesOf(req.user);
        r.set("empBranches", branches.size() > 1 ? branches : arr());
        r.putNull("errorMsg");
        return Response.json(r);
    }

    /** POST R/branchSwitchAction: switchToInstId, isPermissionRequired, projectType -> RestLoginResponseDto. */
    static Response branchSwitchAction(Request req) {
        Integer target = req.intParam("switchToInstId");
        ObjectNode inst = institute(target);
        if (inst == null || !contains(req.user, "branchIds", target)) {
            ObjectNode r = obj();
            r.put("errorMsg", "You are not allowed to switch to this branch");
            return Response.json(r);
        }
        ObjectNode session = newSession(req.user, target);
        boolean withModules = !"false".equalsIgnoreCase(req.param("isPermissionRequired"));
        return Response.json(loginResponse(req.user, inst, text(session, "token"), withModules));
    }

    /** The admissions of the person behind a Student user (same personId), as StudentAdmissionSwitchDto. */
    static ArrayNode admissions(ObjectNode user) {
        final Integer uid = intOf(user, "userId");
        ObjectNode mine = db().first("students", r -> is(r, "userId", uid));
        ArrayNode out = arr();
        if (mine == null) {
            return out;
        }
        final String person = text(mine, "personId");
        for (ObjectNode st : db().find("students", r -> person != null ? is(r, "personId", person) : is(r, "userId", uid))) {
            ObjectNode u = db().byId("users", "userId", intOf(st, "userId"));
            ObjectNode inst = institute(intOf(st, "instituteId"));
            final Integer sid = intOf(st, "studentId");
            double committed = dbl(st, "committedFee");
            double paid = db().sum("incomes", "amount", r -> is(r, "studentId", sid));
            List<ObjectNode> due = db().find("installments", r -> is(r, "studentId", sid) && !bool(r, "paid"));
            due.sort(Comparator.comparing((ObjectNode r) -> date(r, "date")));
            double overdue = 0;
            for (ObjectNode i : due) {
                if (date(i, "date").isBefore(today())) {
                    overdue += dbl(i, "amount");
                }
            }
            ObjectNode d = out.addObject();
            d.put("studentId", String.valueOf(sid));
            d.put("regDate", dmy(date(st, "regDate")));
            d.put("status", text(st, "status"));
            d.put("loginName", text(u, "loginId"));
            d.put("password", text(u, "password"));
            d.put("committedFee", committed);
            d.put("remainingFee", committed - paid);
            d.put("paidFees", paid);
            d.put("enquiryNo", intOf(st, "enquiryId") != null ? intOf(st, "enquiryId") : 0);
            d.put("courseSubscriptionIds", joinIds(st.path("courseIds")));
            d.put("courseNames", courseNames(st.path("courseIds")));
            d.put("currInstId", intOf(st, "instituteId"));
            d.put("currInstCode", text(inst, "instCode"));
            d.put("userId", intOf(st, "userId"));
            ObjectNode ps = d.putObject("paymentSummryDto");
            if (!due.isEmpty()) {
                ps.put("nextInstallmentId", intOf(due.get(0), "instalmentId"));
                ps.put("nextInstallDate", dmy(date(due.get(0), "date")));
                ps.put("nextInstallAmt", dbl(due.get(0), "amount"));
            }
            ps.put("committedFees", committed);
            ps.put("remainFees", committed - paid);
            ps.put("course_wise_emi", false);
            if (overdue > 0) {
                d.put("paymentDueMsg", "Payment of " + overdue + " is overdue");
            } else {
                d.putNull("paymentDueMsg");
            }
        }
        return out;
    }

    static String joinIds(JsonNode ids) {
        StringBuilder sb = new StringBuilder();
        for (JsonNode id : ids) {
            sb.append(sb.length() > 0 ? "," : "").append(id.asText());
        }
        return sb.toString();
    }

    /** POST R/getAdmissionSwitchContext -> List<StudentAdmissionSwitchDto>. */
    static Response admissionSwitchContext(Request req) {
        return Response.json(admissions(req.user));
    }

    // =================================================================== public files and widget

    /** GET U/<icode>/...: enquiry_widget.js (a script holding WidgetConfData), or a stored file (static pages, logos). */
    static Response uploads(Request req) {
        String rel = req.path.substring(StubServer.UPLOADS.length() + 1);
        if (rel.endsWith("/enquiry_widget.js")) {
            ObjectNode inst = instituteByCode(rel.substring(0, rel.indexOf('/')));
            if (inst == null) {
                return null;
            }
            ObjectNode w = obj();
            w.put("field_hidden_auth_key", text(inst, "widgetAuthKey"));
            ArrayNode courses = w.putArray("courses");
            for (ObjectNode c : db().find("courses", ofInst(intOf(inst, "instituteId")))) {
                if ("Active".equals(text(c, "status"))) {
                    courses.add(pick(c, "courseId", "name"));
                }
            }
            // the widget script declares its configuration as an object literal, as the app reads it
            return new Response(200, "var enquiryWidgetConf = " + Response.json(w).body + ";\n", null,
                    "application/javascript;charset=UTF-8");
        }
        byte[] f = db().file(rel);
        if (f == null) {
            return null;
        }
        String type = rel.endsWith(".html") ? "text/html;charset=UTF-8" : rel.endsWith(".png") ? "image/png"
                : rel.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        return Response.bytes(f, type);
    }

    /** POST _eis_widget_save_url: courseId, fullName, mobile, email, remark, field_hidden_def_val, authKey, icode, s. */
    static Response widgetSave(Request req) {
        ObjectNode inst = instituteByCode(req.param("icode"));
        if (inst == null || !String.valueOf(req.param("authKey")).equals(text(inst, "widgetAuthKey"))) {
            return Response.error("Invalid enquiry form key");
        }
        if (!req.has("fullName") || !req.has("mobile")) {
            return Response.error("Name and mobile are required");
        }
        ObjectNode enq = obj();
        enq.put("instituteId", intOf(inst, "instituteId"));
        enq.put("date", iso(today()));
        enq.put("name", req.param("fullName"));
        enq.put("mobile", req.param("mobile"));
        enq.put("email", req.param("email"));
        ArrayNode courses = enq.putArray("courseIds");
        if (req.has("courseId")) {
            courses.add(req.intParam("courseId"));
        }
        enq.put("remark", req.param("remark"));
        enq.put("enquirySource", req.param("field_hidden_def_val"));
        enq.put("channel", req.param("s"));
        enq.put("lead", false);
        enq.put("status", "Open");
        saveEnquiry(enq);
        return Response.text("SUCCESS: Thank you for your enquiry");
    }

    static ObjectNode saveEnquiry(ObjectNode enq) {
        db().insert("enquiries", "enquiryId", enq);
        enq.put("enquiryNo", intOf(enq, "enquiryId"));
        return enq;
    }

    // =================================================================== configuration and masters

    /** GET R/getAllFormConfigForMobile: instituteId -> List<InstFormConfigDomain>. */
    static Response formConfig(Request req) {
        Integer instId = instParam(req, "instituteId");
        ArrayNode out = arr();
        for (ObjectNode r : configRows(instId)) {
            ObjectNode c = out.addObject();
            c.put("propName", text(r, "propName"));
            c.put("propValue", text(r, "propValue") != null ? text(r, "propValue") : "");
            c.put("formName", text(r, "formName"));
            c.put("instituteId", instId);
            c.put("remark", text(r, "remark"));
        }
        return Response.json(out);
    }

    /** GET R/loadPermissionApp: userId, instituteId -> List<InstModuleApp>. */
    static Response loadPermissionApp(Request req) {
        ObjectNode user = req.has("userId") ? db().byId("users", "userId", req.intParam("userId")) : req.user;
        if (user == null) {
            user = req.user;
        }
        return Response.json(modulesFor(text(user, "role"), instParam(req, "instituteId")));
    }

    /** GET R/getRoomsTitle: instituteId -> [{jid, title}]. */
    static Response roomsTitle(Request req) {
        ArrayNode out = arr();
        for (ObjectNode r : db().find("chatRooms", ofInst(instParam(req, "instituteId")))) {
            out.add(pick(r, "jid", "title"));
        }
        return Response.json(out);
    }

    /** GET R/getUserVideoPlayingTimeList: instituteId -> List<VideoPlayingTime> of the user. */
    static Response videoPlayingTimeList(Request req) {
        final Integer uid = req.userId();
        ArrayNode out = arr();
        for (ObjectNode r : db().find("videoPlayingTimes", r -> is(r, "userId", uid))) {
            ObjectNode v = pick(r, "videoPlayingTimeId", "videoId", "currentDuration", "totalDuration");
            v.put("Public_User".equals(req.role()) ? "publicUserId" : "eisUserId", uid);
            out.add(v);
        }
        return Response.json(out);
    }

    /** POST R/saveVideoPlayingTime: videoPlayingTimeListJson (JSON list of VideoPlayingTime); one row per user and video. */
    static Response saveVideoPlayingTime(Request req) throws Exception {
        final Integer uid = req.userId();
        JsonNode list = Store.MAPPER.readTree(req.has("videoPlayingTimeListJson") ? req.param("videoPlayingTimeListJson") : "[]");
        int n = 0;
        for (JsonNode v : list) {
            final Integer videoId = intOf(v, "videoId");
            if (videoId == null) {
                continue;
            }
            ObjectNode row = db().first("videoPlayingTimes", r -> is(r, "userId", uid) && is(r, "videoId", videoId));
            if (row == null) {
                row = obj();
                row.put("userId", uid);
                row.put("videoId", videoId);
                db().insert("videoPlayingTimes", "videoPlayingTimeId", row);
            }
            row.put("currentDuration", v.path("currentDuration").asLong());
            row.put("totalDuration", v.path("totalDuration").asLong());
            n++;
        }
        return Response.text("SUCCESS: " + n + " saved");
    }

    static final String[] COURSE_FIELDS = {"courseId", "name", "fees", "courseNotes", "instituteId", "studRegPrefix",
            "studRegCounter", "parentCourseId", "duration", "durationType", "perDayCharges", "status", "superCourseId",
            "superInstId", "imgPath", "description", "feesEMI", "repeat", "noOfEMI", "courseSubjects"};

    /** POST/GET R/getCourseList: [forInstId] -> List<Course> of the institute. */
    static Response courseList(Request req) {
        ArrayNode out = arr();
        for (ObjectNode c : db().find("courses", ofInst(instParam(req, "forInstId")))) {
            out.add(pick(c, COURSE_FIELDS));
        }
        return Response.json(out);
    }

    static ObjectNode batchDto(ObjectNode b) {
        ObjectNode o = pick(b, "batchId", "batchName", "displayBatchName", "batDisplayName", "schedule", "remark", "status", "courseId");
        if (date(b, "dateFrom") != null) {
            o.put("dateFrom", millis(date(b, "dateFrom")));
        }
        if (date(b, "dateTo") != null) {
            o.put("dateTo", millis(date(b, "dateTo")));
        }
        return o;
    }

    /** POST R/getBatchList, GET R/findBatches: [instituteId] -> List<Batch> of the institute. */
    static Response batchList(Request req) {
        ArrayNode out = arr();
        for (ObjectNode b : db().find("batches", ofInst(instParam(req, "instituteId")))) {
            out.add(batchDto(b));
        }
        return Response.json(out);
    }

    /** POST S/getStudentBatchList -> List<Batch> of the logged-in student's admission. */
    static Response studentBatchList(Request req) {
        ObjectNode st = studentOf(req);
        ArrayNode out = arr();
        if (st != null) {
            for (JsonNode id : st.path("batchIds")) {
                ObjectNode b = db().byId("batches", "batchId", id.asText());
                if (b != null) {
                    out.add(batchDto(b));
                }
            }
        }
        return Response.json(out);
    }

    /** POST R/getCollegeList -> List<College>. */
    static Response collegeList(Request req) {
        ArrayNode out = arr();
        for (ObjectNode c : db().find("colleges", ofInst(req.instituteId()))) {
            out.add(pick(c, "collegeId", "name", "shortName"));
        }
        return Response.json(out);
    }

    /** POST R/getMediumList -> JSON array of names. */
    static Response mediumList(Request req) {
        ArrayNode out = arr();
        for (ObjectNode m : db().find("mediums", ofInst(req.instituteId()))) {
            out.add(text(m, "name"));
        }
        return Response.json(out);
    }

    /** POST R/getEnqSourceList -> List<EnquirySource>. */
    static Response enqSourceList(Request req) {
        ArrayNode out = arr();
        for (ObjectNode s : db().find("enquirySources", ofInst(req.instituteId()))) {
            // the app's table holds remark NOT NULL: a source added without one goes out with an empty remark
            out.add(pick(s, "enquirySourceId", "name", "instituteId").put("remark", s.path("remark").asText("")));
        }
        return Response.json(out);
    }

    /** POST R/getLeadStatusList -> List<Leadstatus> (institute as an object). */
    static Response leadStatusList(Request req) {
        ArrayNode out = arr();
        for (ObjectNode s : db().find("leadStatuses", ofInst(req.instituteId()))) {
            ObjectNode o = pick(s, "leadStatusId", "name", "status", "color");
            o.put("isDefault", bool(s, "isDefault"));
            o.putObject("institute").put("instituteId", intOf(s, "instituteId"));
            out.add(o);
        }
        return Response.json(out);
    }

    static List<ObjectNode> activeStaff(Integer instId) {
        return db().find("users", u -> isStaff(u) && contains(u, "branchIds", instId) && "Active".equals(text(u, "status")));
    }

    /** POST R/getActiveEmployees -> List<LabelValueBean{id (userId), value (name)}>. */
    static Response activeEmployees(Request req) {
        ArrayNode out = arr();
        for (ObjectNode u : activeStaff(req.instituteId())) {
            ObjectNode o = out.addObject();
            o.put("id", intOf(u, "userId"));
            o.put("value", text(u, "name"));
        }
        return Response.json(out);
    }

    static ObjectNode configDomain(String prop, String value, Integer instId) {
        ObjectNode c = obj();
        c.put("propName", prop);
        c.put("propValue", value != null ? value : "");
        c.put("formName", "chat_setting");
        c.put("instituteId", instId);
        c.putNull("remark");
        return c;
    }

    /** GET R/getRestXmppUserLoginDetails -> chat_setting rows with the user's XMPP login. */
    static Response xmppDetails(Request req) {
        ObjectNode u = req.user;
        Integer instId = req.instituteId();
        if (!u.hasNonNull("xmppLoginId")) {
            ObjectNode inst = institute(instId);
            u.put("xmppLoginId", text(u, "loginId").toLowerCase().replaceAll("[^a-z0-9._-]", "") + "."
                    + text(inst, "instCode").toLowerCase());
            u.put("xmppPassword", randomDigits(10));
        }
        ArrayNode out = arr();
        out.add(configDomain("xmpp_user_loginId", text(u, "xmppLoginId"), instId));
        out.add(configDomain("xmpp_user_password", text(u, "xmppPassword"), instId));
        out.add(configDomain("allow_chat", formValue(instId, "chat_setting", "allow_chat"), instId));
        out.add(configDomain("chat_terms_conditions", formValue(instId, "chat_setting", "chat_terms_conditions"), instId));
        return Response.json(out);
    }

    /** GET R/resetXmppUserLoginDetails: new XMPP password for the user. */
    static Response resetXmpp(Request req) {
        req.user.put("xmppPassword", randomDigits(10));
        return Response.text("SUCCESS");
    }

    /** GET R/getRestChatDepartments -> List<ChatDepartment>. */
    static Response chatDepartments(Request req) {
        ArrayNode out = arr();
        for (ObjectNode d : db().find("chatDepartments", ofInst(req.instituteId()))) {
            out.add(pick(d, "chatDepartmentId", "name", "jid"));
        }
        return Response.json(out);
    }

    /** GET R/getZoomConfig -> List<ParameterValueBean{id, value}> with MOB_API_KEY, MOB_API_SECRET. */
    static Response zoomConfig(Request req) {
        ObjectNode inst = institute(req.instituteId());
        ArrayNode out = arr();
        out.addObject().put("id", "MOB_API_KEY").put("value", text(inst, "zoomApiKey"));
        out.addObject().put("id", "MOB_API_SECRET").put("value", text(inst, "zoomApiSecret"));
        return Response.json(out);
    }

    static ObjectNode videoLibDetail(Request req) {
        ObjectNode inst = institute(req.instituteId());
        ObjectNode st = "Student".equals(req.role()) ? studentOf(req) : null;
        ObjectNode v = obj();
        v.put("vidLibUrl", text(inst, "vidLibUrl"));
        v.put("studentId", st != null ? intOf(st, "studentId") : req.userId());
        v.put("role", req.role());
        return v;
    }

    /** POST S/videoLibrary, GET O/open_lms/videoLibLoginDetail -> VideoLibLoginDetail. */
    static Response videoLibLoginDetail(Request req) {
        return Response.json(videoLibDetail(req));
    }

    /** GET O/open_lms/reConfigure -> OpenLmsReConfigureDto{videoLibLoginDetail, restLoginResponseDto}. */
    static Response openLmsReConfigure(Request req) {
        ObjectNode r = obj();
        r.set("videoLibLoginDetail", videoLibDetail(req));
        r.set("restLoginResponseDto", loginResponse(req.user, institute(req.instituteId()), req.token, true));
        return Response.json(r);
    }

    /** GET R/getInviteAndEarnShareSubject -> [subject, body] with the user's referral code. */
    static Response inviteShareSubject(Request req) {
        ObjectNode inst = institute(req.instituteId());
        String code = referralCode(req);
        ArrayNode out = arr();
        out.add(String.valueOf(text(inst, "inviteSubject")).replace("{referralCode}", code));
        out.add(String.valueOf(text(inst, "inviteBody")).replace("{referralCode}", code));
        return Response.json(out);
    }

    /** The user's one referral code (table referralCodes), made from the institute code and user id at first use. */
    static String referralCode(Request req) {
        final Integer uid = req.userId();
        ObjectNode code = db().first("referralCodes", r -> is(r, "userId", uid));
        if (code == null) {
            code = obj().put("userId", uid).put("referralCode", text(institute(req.instituteId()), "instCode") + uid);
            db().insert("referralCodes", null, code);
        }
        return text(code, "referralCode");
    }

    /** POST R/getLmsDataCommonDto: lmsLectureDataId | videoId -> LmsDataCommonDto with the user's remaining views. */
    static Response lmsDataCommon(Request req) {
        final Integer dataId = req.intParam("lmsLectureDataId");
        final Integer videoId = req.intParam("videoId");
        ObjectNode d = db().first("lmsLectureData", r -> (dataId != null && is(r, "lectureDataId", dataId))
                || (dataId == null && videoId != null && is(r, "videoId", videoId)));
        if (d == null) {
            return Response.error("Lecture data not found");
        }
        ObjectNode o = pick(d, "dataId", "dataName", "thumbnailPath", "remark", "uploadPath", "seqNo", "lectureDataId",
                "videoId", "testId", "notesId", "tagNames", "dateStr", "isFree", "notDownloadable", "free",
                "watchCountLimit", "timeToWatch", "lectureId");
        Integer limit = intOf(d, "watchCountLimit");
        if (limit != null && limit > 0) {
            final Integer uid = req.userId();
            final Integer vid = intOf(d, "videoId");
            int watched = db().count("lmsWatchLog", r -> is(r, "userId", uid) && is(r, "videoId", vid));
            o.put("userWatchLimit", limit);
            o.put("userWatchCount", Math.max(0, limit - watched));
        }
        final Integer lid = intOf(d, "lectureDataId");
        final Integer me = req.userId();
        o.put("bookmarkAdded", db().count("lmsBookmarks", r -> is(r, "userId", me) && is(r, "lectureDataId", lid)) > 0);
        return Response.json(o);
    }

    // =================================================================== generic master lists

    /** Seed "genericForms": {tableName: {table, title, idField, nameField, descField, statusField, extra[], columns[]}}. */
    static JsonNode genericForm(Request req) {
        JsonNode f = db().config("genericForms").path(String.valueOf(req.param("tableName")));
        return f.isMissingNode() ? null : f;
    }

    static ArrayNode referenceData(JsonNode col, Integer instId) {
        ArrayNode data = arr();
        if (col.has("options")) {
            for (JsonNode o : col.get("options")) {
                data.addObject().put("label", o.asText());
            }
        } else if (col.has("refTable")) {
            for (ObjectNode r : db().find(col.get("refTable").asText(), ofInst(instId))) {
                data.addObject().put("label", text(r, col.path("refLabel").asText("name")))
                        .put("value", intOf(r, col.get("refId").asText()));
            }
        }
        return data;
    }

    /** GET R/getGenericFormConfig: tableName -> GenericFormConfig{tableName, title, columns{name: GenericColumn}}. */
    static Response genericFormConfig(Request req) {
        JsonNode f = genericForm(req);
        if (f == null) {
            return Response.error("Unknown table " + req.param("tableName"));
        }
        ObjectNode out = obj();
        out.put("tableName", req.param("tableName"));
        out.put("title", f.path("title").asText());
        ObjectNode cols = out.putObject("columns");
        int seq = 0;
        for (JsonNode c : f.path("columns")) {
            ObjectNode g = cols.putObject(c.get("name").asText());
            g.put("hidden", c.path("hidden").asBoolean(false));
            g.put("sequence", ++seq);
            g.put("displayName", c.path("displayName").asText(c.get("name").asText()));
            g.putObject("genericValidationRules").put("required", c.path("required").asBoolean(false));
            g.put("key", c.path("key").asBoolean(false));
            g.put("inputType", c.path("inputType").asInt(9));
            g.put("dataType", c.path("dataType").asInt(3));
            if (c.has("options") || c.has("refTable")) {
                g.putObject("referenceData").set("data", referenceData(c, req.instituteId()));
            }
        }
        return Response.json(out);
    }

    static String displayValue(JsonNode col, ObjectNode row, Integer instId) {
        String name = col.get("name").asText();
        JsonNode v = row.get(name);
        if (v == null || v.isNull()) {
            return null;
        }
        if (col.has("refTable")) {
            StringBuilder sb = new StringBuilder();
            for (JsonNode id : v.isArray() ? v : arr().add(v)) {
                ObjectNode ref = db().byId(col.get("refTable").asText(), col.get("refId").asText(), id.asText());
                if (ref != null) {
                    sb.append(sb.length() > 0 ? ", " : "").append(text(ref, col.path("refLabel").asText("name")));
                }
            }
            return sb.toString();
        }
        if (col.path("date").asBoolean(false)) {
            return dmy(date(row, name));
        }
        return v.asText();
    }

    static ObjectNode genericListDto(JsonNode f, ObjectNode row, Integer instId) {
        ObjectNode d = obj();
        d.put("key", intOf(row, f.get("idField").asText()));
        d.put("name", text(row, f.path("nameField").asText("name")));
        d.put("description", f.has("descField") ? text(row, f.get("descField").asText()) : null);
        d.put("status", f.has("statusField") ? text(row, f.get("statusField").asText()) : null);
        ObjectNode extra = d.putObject("extra");
        for (JsonNode x : f.path("extra")) {
            for (JsonNode col : f.path("columns")) {
                if (col.get("name").asText().equals(x.asText())) {
                    String v = displayValue(col, row, instId);
                    if (v != null) {
                        extra.put(col.path("displayName").asText(x.asText()), v);
                    }
                }
            }
        }
        return d;
    }

    /** POST R/getGenericList: tableName, start, noOfRecords, [freeText], [_more_criteria_<col>] -> List<GenericListDto>. */
    static Response genericList(Request req) {
        final JsonNode f = genericForm(req);
        if (f == null) {
            return Response.error("Unknown table " + req.param("tableName"));
        }
        final Integer instId = req.instituteId();
        final String free = req.has("freeText") ? req.param("freeText").trim().toLowerCase() : null;
        final Map<String, String> criteria = new LinkedHashMap<>();
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (p.getKey().startsWith("_more_criteria_") && !p.getValue().trim().isEmpty()) {
                criteria.put(p.getKey().substring("_more_criteria_".length()), p.getValue().trim());
            }
        }
        final String nameField = f.path("nameField").asText("name");
        List<ObjectNode> rows = db().find(f.get("table").asText(), r -> {
            if (!is(r, "instituteId", instId)) {
                return false;
            }
            if (free != null && !String.valueOf(text(r, nameField)).toLowerCase().contains(free)) {
                return false;
            }
            for (Map.Entry<String, String> c : criteria.entrySet()) {
                if (!is(r, c.getKey(), c.getValue()) && !contains(r, c.getKey(), c.getValue())) {
                    return false;
                }
            }
            return true;
        });
        final String idField = f.get("idField").asText();
        rows.sort(Comparator.comparing((ObjectNode r) -> -dbl(r, idField)));
        ArrayNode out = arr();
        for (ObjectNode r : page(rows, req.intParam("start"), req.intParam("noOfRecords"))) {
            out.add(genericListDto(f, r, instId));
        }
        return Response.json(out);
    }

    static ObjectNode genericRow(JsonNode f, Request req, Object key) {
        final Integer instId = req.instituteId();
        ObjectNode row = db().byId(f.get("table").asText(), f.get("idField").asText(), key);
        return row != null && is(row, "instituteId", instId) ? row : null;
    }

    /** POST R/getRecordEditData: tableName, pkColumnName, key -> map column -> value. */
    static Response genericEditData(Request req) {
        JsonNode f = genericForm(req);
        ObjectNode row = f == null ? null : genericRow(f, req, req.param("key"));
        if (row == null) {
            return Response.error("Record not found");
        }
        ObjectNode out = obj();
        for (JsonNode col : f.path("columns")) {
            String name = col.get("name").asText();
            JsonNode v = row.get(name);
            if (v == null || v.isNull()) {
                if (col.path("inputType").asInt(9) == 6) {
                    // a multi-select column is always a list, empty when nothing was chosen
                    out.putArray(name);
                }
                continue;
            }
            if (col.path("inputType").asInt(9) == 6) {
                ArrayNode sel = out.putArray(name);
                for (JsonNode id : v) {
                    sel.addObject().put("value", id.asInt());
                }
            } else if (col.path("date").asBoolean(false)) {
                out.put(name, dmy(date(row, name)));
            } else {
                out.set(name, v.deepCopy());
            }
        }
        return Response.json(out);
    }

    /** POST R/saveGenericRecord: tableName, _g_column_<col>..., [pkColumnName, pkColumnValue] -> GenericListDto. */
    static Response genericSave(Request req) {
        JsonNode f = genericForm(req);
        if (f == null) {
            return Response.error("Unknown table " + req.param("tableName"));
        }
        ObjectNode row;
        boolean update = req.has("pkColumnValue");
        if (update) {
            row = genericRow(f, req, req.param("pkColumnValue"));
            if (row == null) {
                return Response.error("Record not found");
            }
        } else {
            row = obj();
            row.put("instituteId", req.instituteId());
        }
        for (JsonNode col : f.path("columns")) {
            String name = col.get("name").asText();
            if (col.path("key").asBoolean(false)) {
                continue;
            }
            String v = req.param("_g_column_" + name);
            if (v == null) {
                if (col.path("required").asBoolean(false) && !update) {
                    return Response.error(col.path("displayName").asText(name) + " is required");
                }
                continue;
            }
            if (col.path("inputType").asInt(9) == 6) {
                ArrayNode ids = row.putArray(name);
                for (String part : v.split(",")) {
                    if (!part.trim().isEmpty()) {
                        ids.add(Integer.parseInt(part.trim()));
                    }
                }
            } else if (col.path("date").asBoolean(false)) {
                LocalDate d = Store.parseDate(v);
                if (d == null) {
                    return Response.error("Invalid date for " + col.path("displayName").asText(name));
                }
                row.put(name, iso(d));
            } else if (col.path("dataType").asInt(3) == 1 || col.has("refTable")) {
                row.put(name, Integer.parseInt(v.trim()));
            } else if (col.path("dataType").asInt(3) == 2) {
                row.put(name, Double.parseDouble(v.trim()));
            } else if (col.path("dataType").asInt(3) == 4) {
                row.put(name, Boolean.parseBoolean(v.trim()));
            } else {
                row.put(name, v);
            }
        }
        if (!update) {
            db().insert(f.get("table").asText(), f.get("idField").asText(), row);
        }
        return Response.json(genericListDto(f, row, req.instituteId()));
    }

    /** POST R/deleteGenericRecord: key, tableName, pkColumnName. */
    static Response genericDelete(Request req) {
        JsonNode f = genericForm(req);
        ObjectNode row = f == null ? null : genericRow(f, req, req.param("key"));
        if (row == null) {
            return Response.error("Record not found");
        }
        db().table(f.get("table").asText()).remove(row);
        return Response.text("SUCCESS: Deleted");
    }

    // =================================================================== dashboards

    static double incomeOn(Integer inst, LocalDate d) {
        return db().sum("incomes", "amount", ofInst(inst).and(onDay("date", d)));
    }

    static double expenseOn(Integer inst, LocalDate d) {
        return db().sum("expenses", "amount", ofInst(inst).and(onDay("date", d)));
    }

    static Predicate<ObjectNode> unpaidOn(Integer inst, LocalDate d) {
        return ofInst(inst).and(onDay("date", d)).and(r -> !bool(r, "paid"));
    }

    static Predicate<ObjectNode> enquiriesOn(Integer inst, LocalDate d, boolean lead) {
        return ofInst(inst).and(onDay("date", d)).and(r -> bool(r, "lead") == lead);
    }

    static ArrayNode enqRegList(Integer inst) {
        ArrayNode list = arr();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = today().minusDays(i);
            list.addObject().put("date", iso(d))
                    .put("enquiry", db().count("enquiries", enquiriesOn(inst, d, false)))
                    .put("registration", db().count("students", ofInst(inst).and(onDay("regDate", d))));
        }
        return list;
    }

    static ArrayNode expIncList(Integer inst) {
        ArrayNode list = arr();
        for (int i = 0; i < 7; i++) {
            LocalDate d = today().plusDays(i);
            list.addObject().put("date", iso(d))
                    .put("income", db().sum("installments", "amount", unpaidOn(inst, d)))
                    .put("expenses", 0);
        }
        return list;
    }

    /** AdminDashboardDTO of one branch, computed from the stored rows of today. */
    static ObjectNode dashboard(Integer inst) {
        ObjectNode i = institute(inst);
        LocalDate t = today();
        ObjectNode d = obj();
        d.put("branchName", text(i, "name"));
        d.put("instCode", text(i, "instCode"));
        d.put("instituteId", inst);
        d.put("todaysEnquiry", db().count("enquiries", enquiriesOn(inst, t, false)));
        d.put("todaysRegistration", db().count("students", ofInst(inst).and(onDay("regDate", t))));
        d.put("followupCount", db().count("followups", ofInst(inst).and(onDay("nextCallDate", t))));
        d.put("todayIncome", incomeOn(inst, t));
        d.put("todaysExpense", expenseOn(inst, t));
        d.put("totalexpectedIncome", (int) db().sum("installments", "amount", unpaidOn(inst, t)));
        d.put("todaysLeadCount", db().count("enquiries", enquiriesOn(inst, t, true)));
        d.put("todaysLeadFollowupCount", db().count("leadFollowups", ofInst(inst).and(onDay("nextCallDate", t))));
        d.put("todaysPdcCount", db().count("pdcs", ofInst(inst).and(onDay("pdcDate", t))));
        ArrayNode incExp = d.putArray("incExpList");
        for (int k = 6; k >= 0; k--) {
            LocalDate day = t.minusDays(k);
            incExp.addObject().put("date", iso(day)).put("income", incomeOn(inst, day)).put("expenses", expenseOn(inst, day));
        }
        d.set("expIncList", expIncList(inst));
        d.set("enqRegList", enqRegList(inst));
        ArrayNode trends = d.putArray("hisBizTrends");
        for (int m = 11; m >= 0; m--) {
            final YearMonth ym = YearMonth.from(t).minusMonths(m);
            Predicate<ObjectNode> inMonth = ofInst(inst).and(r -> date(r, "date") != null && YearMonth.from(date(r, "date")).equals(ym));
            double pl = db().sum("incomes", "amount", inMonth) - db().sum("expenses", "amount", inMonth);
            trends.addObject().put("labelName", ym.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + ym.getYear())
                    .put("value3", pl);
        }
        return d;
    }

    /** POST A/getRestDataForDashboard -> one AdminDashboardDTO per branch of the user. */
    static Response adminDashboard(Request req) {
        ArrayNode out = arr();
        for (JsonNode id : req.user.path("branchIds")) {
            out.add(dashboard(id.asInt()));
        }
        return Response.json(out);
    }

    /** POST R/getDataForDashboard: Manager -> [AdminDashboardDTO of the branch]; others -> OperatorDashboardDTO. */
    static Response roleDashboard(Request req) {
        Integer inst = req.instituteId();
        if ("Manager".equals(req.role()) || "Admin".equals(req.role())) {
            return Response.json(arr().add(dashboard(inst)));
        }
        ObjectNode d = obj();
        d.set("enqRegList", enqRegList(inst));
        d.set("expIncList", expIncList(inst));
        return Response.json(d);
    }

    // =================================================================== reports (A/...)

    /** POST A/getEnqRegByCourse: [instituteId] -> per course {labelName, value1 enquiries, value2 registrations} of today. */
    static Response enqRegByCourse(Request req) {
        Integer inst = instParam(req, "instituteId");
        LocalDate t = today();
        ArrayNode out = arr();
        for (ObjectNode c : db().find("courses", ofInst(inst))) {
            final Integer cid = intOf(c, "courseId");
            out.addObject().put("labelName", text(c, "name"))
                    .put("value1", db().count("enquiries", enquiriesOn(inst, t, false).and(r -> contains(r, "courseIds", cid))))
                    .put("value2", db().count("students", ofInst(inst).and(onDay("regDate", t)).and(r -> contains(r, "courseIds", cid))));
        }
        return Response.json(out);
    }

    static ArrayNode groupSum(List<ObjectNode> rows, String groupField, String amountField) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (ObjectNode r : rows) {
            String k = text(r, groupField) != null ? text(r, groupField) : "Other";
            sums.put(k, (sums.containsKey(k) ? sums.get(k) : 0) + dbl(r, amountField));
        }
        ArrayNode out = arr();
        for (Map.Entry<String, Double> e : sums.entrySet()) {
            out.addObject().put("labelName", e.getKey()).put("value3", e.getValue());
        }
        return out;
    }

    /** POST A/getTodayIncomeBySource: [instituteId] -> [{labelName source, value3 amount}]. */
    static Response todayIncomeBySource(Request req) {
        Integer inst = instParam(req, "instituteId");
        return Response.json(groupSum(db().find("incomes", ofInst(inst).and(onDay("date", today()))), "source", "amount"));
    }

    /** POST A/getTodaysTotalIncome: [instituteId] -> {labelName, value4 total}. */
    static Response todaysTotalIncome(Request req) {
        Integer inst = instParam(req, "instituteId");
        ObjectNode r = obj();
        r.put("labelName", "Today's Income");
        r.put("value4", incomeOn(inst, today()));
        return Response.json(r);
    }

    /** POST A/getTotalExpectedIncome: [instituteId] -> {boardNIADTOs[{name, instAmt, studentId}]} due today. */
    static Response totalExpectedIncome(Request req) {
        Integer inst = instParam(req, "instituteId");
        ObjectNode r = obj();
        ArrayNode list = r.putArray("boardNIADTOs");
        for (ObjectNode i : db().find("installments", unpaidOn(inst, today()))) {
            ObjectNode st = db().byId("students", "studentId", intOf(i, "studentId"));
            list.addObject().put("name", st != null ? text(st, "name") : "Student")
                    .put("instAmt", dbl(i, "amount")).put("studentId", intOf(i, "studentId"));
        }
        return Response.json(r);
    }

    /** POST A/getTomorrowTotalExpectedIncome: [instituteId] -> plain number. */
    static Response tomorrowExpectedIncome(Request req) {
        Integer inst = instParam(req, "instituteId");
        return Response.text(String.valueOf(db().sum("installments", "amount", unpaidOn(inst, today().plusDays(1)))));
    }

    /** POST A/getTodaysExpensesHeadWise: [instituteId] -> [{labelName expense type, value3 amount}]. */
    static Response expensesHeadWise(Request req) {
        Integer inst = instParam(req, "instituteId");
        return Response.json(groupSum(db().find("expenses", ofInst(inst).and(onDay("date", today()))), "expensesType", "amount"));
    }

    /** POST A/getTodaysTotalProfitLoss: [instituteId] -> {value4 expenses, value5 income}. */
    static Response profitLoss(Request req) {
        Integer inst = instParam(req, "instituteId");
        ObjectNode r = obj();
        r.put("labelName", "Today");
        r.put("value4", expenseOn(inst, today()));
        r.put("value5", incomeOn(inst, today()));
        return Response.json(r);
    }

    /** POST A/getTodaysExpenses: instituteId, selectedDate (dd/MM/yyyy) -> List<SingleReportDTO>. */
    static Response todaysExpenses(Request req) {
        Integer inst = instParam(req, "instituteId");
        LocalDate day = dateParam(req, "selectedDate", today());
        ArrayNode out = arr();
        for (ObjectNode x : db().find("expenses", ofInst(inst).and(onDay("date", day)))) {
            out.addObject().put("id", intOf(x, "expensesId"))
                    .put("amount", (int) Math.round(dbl(x, "amount")))
                    .put("date", iso(date(x, "date")))
                    .put("expenseType", text(x, "expensesType"))
                    .put("labelName", text(x, "remark"))
                    .put("paymentStatus", intOf(x, "paymentStatus") != null ? intOf(x, "paymentStatus") : 0)
                    .put("transactionDetailType", text(x, "paymentMode"));
        }
        return Response.json(out);
    }

    /** POST A/employeeReviewReport: [dateFrom, dateTo, empIds] -> ActiveEmployeesAndEmpReportDto. */
    static Response employeeReviewReport(Request req) {
        final Integer inst = req.instituteId();
        final LocalDate from = dateParam(req, "dateFrom", today());
        final LocalDate to = dateParam(req, "dateTo", today());
        List<String> ids = new ArrayList<>();
        if (req.has("empIds")) {
            for (String s : req.param("empIds").split(",")) {
                if (!s.trim().isEmpty()) {
                    ids.add(s.trim());
                }
            }
        }
        ObjectNode r = obj();
        ArrayNode active = r.putArray("activeEmplyees");
        ArrayNode report = r.putArray("employeeReviewReportList");
        for (ObjectNode u : activeStaff(inst)) {
            final Integer uid = intOf(u, "userId");
            active.addObject().put("id", uid).put("value", text(u, "name"));
            if (!ids.isEmpty() && !ids.contains(String.valueOf(uid))) {
                continue;
            }
            Predicate<ObjectNode> byUser = ofInst(inst).and(x -> is(x, "byUserId", uid));
            ObjectNode emp = db().first("employees", e -> is(e, "userId", uid));
            ObjectNode d = report.addObject();
            d.put("employeeId", emp != null ? intOf(emp, "employeeId") : null);
            d.put("userId", uid);
            d.put("employeeName", text(u, "name"));
            d.put("employeeCode", emp != null ? text(emp, "empCode") : null);
            d.put("enquiryCount", db().count("enquiries", byUser.and(x -> !bool(x, "lead") && Store.between(x, "date", from, to))));
            d.put("leadCount", db().count("enquiries", byUser.and(x -> bool(x, "lead") && Store.between(x, "date", from, to))));
            d.put("studentCount", db().count("students", byUser.and(x -> Store.between(x, "regDate", from, to))));
            d.put("followupCount", db().count("followups", byUser.and(x -> Store.between(x, "date", from, to))));
            d.put("studentNoteCount", db().count("studentNotes", byUser.and(x -> Store.between(x, "date", from, to))));
            Predicate<ObjectNode> inRange = byUser.and(x -> Store.between(x, "date", from, to));
            d.put("incomeCount", db().count("incomes", inRange));
            d.put("incometotal", db().sum("incomes", "amount", inRange));
            d.put("expenseCount", db().count("expenses", inRange));
            d.put("expensetotal", db().sum("expenses", "amount", inRange));
        }
        return Response.json(r);
    }

    /** POST R/getTodaysRegistration: instituteId -> List<SingleReportDTO{id, date, labelName, labelValue}>. */
    static Response todaysRegistration(Request req) {
        Integer inst = instParam(req, "instituteId");
        ArrayNode out = arr();
        for (ObjectNode st : db().find("students", ofInst(inst).and(onDay("regDate", today())))) {
            out.addObject().put("id", intOf(st, "studentId"))
                    .put("date", iso(date(st, "regDate")))
                    .put("labelName", text(st, "name"))
                    .put("labelValue", courseNames(st.path("courseIds")));
        }
        return Response.json(out);
    }

    // =================================================================== schedules

    static ObjectNode schedulesDto(Integer inst, LocalDate from, LocalDate to, Predicate<ObjectNode> batchFilter,
                                   final Integer facultyUserId) {
        ObjectNode out = obj();
        ArrayNode shifts = out.putArray("batchShiftSchedules");
        ObjectNode i = institute(inst);
        List<ObjectNode> schedules = db().find("schedules", ofInst(inst).and(r -> Store.between(r, "date", from, to)).and(batchFilter));
        schedules.sort(Comparator.comparing((ObjectNode r) -> date(r, "date")).thenComparing(r -> minutes(text(r, "timeFrom"))));
        for (ObjectNode s : schedules) {
            ArrayNode lectures = arr();
            for (JsonNode l : s.path("lectures")) {
                if (facultyUserId != null && !is(l, "facultyUserId", facultyUserId)) {
                    continue;
                }
                final Integer lid = intOf(l, "lectureId");
                ObjectNode fac = db().byId("users", "userId", intOf(l, "facultyUserId"));
                ObjectNode bl = lectures.addObject();
                bl.put("batchLectureScheduleDailyId", lid);
                bl.putObject("batchlecture").put("lectureName", text(l, "lectureName"));
                bl.put("facultyName", fac != null ? text(fac, "name") : null);
                bl.put("strStimeFrom", text(l, "timeFrom"));
                bl.put("strStimeTo", text(l, "timeTo"));
                bl.put("status", text(l, "status"));
                bl.put("attendanceLecturesCount", db().count("lectureAttendance", r -> is(r, "batchLectureScheduleDailyId", lid)));
                bl.put("description", text(l, "description"));
            }
            if (facultyUserId != null && lectures.size() == 0) {
                continue;
            }
            ObjectNode b = db().byId("batches", "batchId", intOf(s, "batchId"));
            ObjectNode d = shifts.addObject();
            d.put("scheduleDate", dmy(date(s, "date")));
            d.put("scheduleFor", b != null ? text(b, "batchName") : null);
            d.put("scheduleStatus", text(s, "status"));
            d.put("triggerInTime", text(s, "timeFrom"));
            d.put("triggerOutTime", text(s, "timeTo"));
            d.put("instCode", text(i, "instCode"));
            d.put("instituteId", inst);
            d.put("isFuture", date(s, "date").isAfter(today()));
            d.put("description", text(s, "description"));
            d.set("batchLectures", lectures);
        }
        out.set("offlineTests", tests("offlineTests", inst, from, to, batchFilter));
        out.set("onlineTests", tests("onlineTests", inst, from, to, batchFilter));
        return out;
    }

    /** Minutes of a time like "10:00 AM", "06:00 PM" or "18:00" (for ordering). */
    static int minutes(String time) {
        if (time == null || !time.trim().matches("\\d{1,2}:\\d{2}.*")) {
            return 0;
        }
        String t = time.trim().toUpperCase();
        int h = Integer.parseInt(t.substring(0, t.indexOf(':')));
        int m = Integer.parseInt(t.substring(t.indexOf(':') + 1, t.indexOf(':') + 3));
        if (t.endsWith("PM") && h < 12) {
            h += 12;
        } else if (t.endsWith("AM") && h == 12) {
            h = 0;
        }
        return h * 60 + m;
    }

    static ArrayNode tests(String table, Integer inst, LocalDate from, LocalDate to, Predicate<ObjectNode> batchFilter) {
        ArrayNode out = arr();
        for (ObjectNode t : db().find(table, ofInst(inst).and(r -> Store.between(r, "date", from, to)).and(batchFilter))) {
            ObjectNode b = db().byId("batches", "batchId", intOf(t, "batchId"));
            out.addObject().put("testName", text(t, "testName"))
                    .put("batchName", b != null ? text(b, "batchName") : null)
                    .put("dateStr", dmy(date(t, "date")))
                    .put("timeFrom", text(t, "timeFrom"))
                    .put("timeTo", text(t, "timeTo"))
                    .put("subjectName", text(t, "subjectNames"))
                    .put("testStatus", intOf(t, "testStatus"));
        }
        return out;
    }

    /** POST R/getAllSchedulesBO: [dateFrom, dateTo] -> SchedulesDto of the branch. */
    static Response allSchedules(Request req) {
        LocalDate from = dateParam(req, "dateFrom", today());
        LocalDate to = dateParam(req, "dateTo", from);
        return Response.json(schedulesDto(req.instituteId(), from, to, r -> true, null));
    }

    /** POST R/getMySchedules: [dateFrom, dateTo] -> SchedulesDto of the student's batches or the staff member's lectures. */
    static Response mySchedules(Request req) {
        LocalDate from = dateParam(req, "dateFrom", today());
        LocalDate to = dateParam(req, "dateTo", from);
        if ("Student".equals(req.role())) {
            final ObjectNode st = studentOf(req);
            return Response.json(schedulesDto(req.instituteId(), from, to,
                    r -> st != null && contains(st, "batchIds", intOf(r, "batchId")), null));
        }
        return Response.json(schedulesDto(req.instituteId(), from, to, r -> true, req.userId()));
    }

    // =================================================================== message logs

    static JsonNode searchParam(Request req) throws Exception {
        return Store.MAPPER.readTree(req.has("jsonSearchParameterDto") ? req.param("jsonSearchParameterDto") : "{}");
    }

    static boolean csvHas(String csv, String value) {
        for (String part : csv.split(",")) {
            if (part.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    static boolean routeMatches(String route, String wanted) {
        if (wanted == null || wanted.trim().isEmpty() || wanted.toLowerCase().contains("all") || wanted.contains("Select")) {
            return true;
        }
        return wanted.trim().equalsIgnoreCase(route);
    }

    /** GET R/messageBatchLogSearch: jsonSearchParameterDto{dateFrom, dateTo, rout, start, noOfRecords} -> List<SMSSendRequest>. */
    static Response messageBatchLogSearch(Request req) throws Exception {
        final JsonNode p = searchParam(req);
        final LocalDate from = Store.parseDate(text(p, "dateFrom"));
        final LocalDate to = Store.parseDate(text(p, "dateTo"));
        List<ObjectNode> rows = db().find("smsBatchLogs", ofInst(req.instituteId())
                .and(r -> Store.between(r, "dos", from, to) && routeMatches(text(r, "route"), text(p, "rout"))));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "dos")).reversed());
        ArrayNode out = arr();
        for (ObjectNode r : page(rows, intOf(p, "start"), intOf(p, "noOfRecords"))) {
            ObjectNode o = pick(r, "balanceConsumed", "deliveryReportGenAttempt1", "gatewayRequestId", "remainingBalance",
                    "remark", "route", "totalSend");
            o.put("dos", millis(date(r, "dos")));
            out.add(o);
        }
        return Response.json(out);
    }

    /** GET R/messageSearch: jsonSearchParameterDto{gatewayRequestId, mobileNo, deliveryStatuses, dateFrom, dateTo, rout, start, noOfRecords} -> List<SMSLog>. */
    static Response messageSearch(Request req) throws Exception {
        final JsonNode p = searchParam(req);
        final LocalDate from = Store.parseDate(text(p, "dateFrom"));
        final LocalDate to = Store.parseDate(text(p, "dateTo"));
        final String gw = text(p, "gatewayRequestId");
        final String mobile = text(p, "mobileNo");
        final String statuses = text(p, "deliveryStatuses");
        List<ObjectNode> rows = db().find("smsLogs", ofInst(req.instituteId()).and(r ->
                (gw == null || gw.isEmpty() || gw.equals(text(r, "gatewayRequestId")))
                        && (mobile == null || mobile.isEmpty() || String.valueOf(text(r, "mobile")).contains(mobile))
                        && (statuses == null || statuses.trim().isEmpty() || csvHas(statuses, text(r, "deliveryStatus")))
                        && Store.between(r, "sendDate", from, to)
                        && routeMatches(text(r, "route"), text(p, "rout"))));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "sendDate")).reversed());
        ArrayNode out = arr();
        for (ObjectNode r : page(rows, intOf(p, "start"), intOf(p, "noOfRecords"))) {
            ObjectNode o = pick(r, "deliveryStatus", "mobile", "route", "senderId", "smsText");
            o.put("sendDate", millis(date(r, "sendDate")));
            out.add(o);
        }
        return Response.json(out);
    }

    // =================================================================== periodic upload

    /** POST R/enquiry/bulkSave: enquiryList (JSON list of EnquiryRest, enquiryId = local id) -> [{id, status, message, enquiryId}]. */
    static Response enquiryBulkSave(Request req) throws Exception {
        JsonNode list = Store.MAPPER.readTree(req.has("enquiryList") ? req.param("enquiryList") : "[]");
        ArrayNode out = arr();
        for (JsonNode e : list) {
            String localId = e.path("enquiryId").asText("");
            ObjectNode st = out.addObject();
            st.put("id", localId);
            if (!e.hasNonNull("name") || e.get("name").asText().trim().isEmpty()
                    || (e.path("mobile").asText("").trim().isEmpty() && !(bool(e, "lead") && !e.path("email").asText("").trim().isEmpty()))) {
                st.put("status", false);
                st.put("message", "Name and mobile are required");
                continue;
            }
            ObjectNode enq = ((ObjectNode) e).deepCopy();
            enq.remove("enquiryId");
            enq.put("localId", localId);
            enq.put("instituteId", req.instituteId());
            enq.put("byUserId", req.userId());
            LocalDate d = Store.parseDate(text(e, "dateTime"));
            enq.put("date", iso(d != null ? d : today()));
            enq.put("lead", bool(e, "lead"));
            ArrayNode courseIds = enq.putArray("courseIds");
            if (e.hasNonNull("courses")) {
                for (String c : e.get("courses").asText().split("[,\\s]+")) {
                    if (c.matches("\\d+")) {
                        courseIds.add(Integer.parseInt(c));
                    }
                }
            }
            if (!enq.hasNonNull("status")) {
                enq.put("status", "Open");
            }
            saveEnquiry(enq);
            st.put("status", true);
            st.put("message", "Saved");
            st.put("enquiryId", intOf(enq, "enquiryId"));
        }
        return Response.json(out);
    }
}
