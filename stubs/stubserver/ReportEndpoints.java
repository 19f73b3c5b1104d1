/*
 * Answers the app's expense, post-dated cheque, today's income and period summary calls from the
 * Store tables, with one handler registered per path. Handlers read plain request parameters or a
 * JSON command and keep to rows of the caller's institute, or of the institute or branches the
 * request names. They reply with JSON built from those rows, with plain text for the save and
 * change calls, or with an error message. Deleting an expense or changing its verified status also
 * adds a row to expenseLogs.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import static stubserver.CommonEndpoints.institute;
import static stubserver.CommonEndpoints.instParam;
import static stubserver.CommonEndpoints.ofInst;
import static stubserver.CommonEndpoints.page;
import static stubserver.Store.arr;
import static stubserver.Store.bool;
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
 * Accounts (expenses, post-dated cheques) and the reports of the screens that had no
 * server call in the repository: today's income (TodayIncome) and the period summaries (MBSummary*).
 * The dashboards and the other reports are answered by CommonEndpoints.
 * Tables: expenses, pdcs, incomes, students, enquiries expensesTypes, expensesFors, taxes,
 * taxBifurcations (seed.json); expenseLogs keeps the log texts
 * the app sends with verify / delete.
 */
public final class ReportEndpoints {

    /** Payment modes as the app names them (PaymentMode.getName()). */
    static final String[] PAYMENT_MODES = {"Cash", "Swipe", "CashDeposit", "DemandDraft", "InternetBanking", "Cheque", "Paytm", "OnlineGateway"};

    private ReportEndpoints() {
    }

    public static void register(StubServer s) {
        // accounts
        s.registerRole("/newExpense", ReportEndpoints::newExpense);
        s.registerRole("/saveExpense", ReportEndpoints::saveExpense);
        s.registerRole("/findExpenses", ReportEndpoints::findExpenses);
        s.registerRole("/getExpenseDetails", ReportEndpoints::expenseDetails);
        s.registerRole("/changeExPaymentdate", ReportEndpoints::changePaymentDate);
        s.registerRole("/deleteExpense", ReportEndpoints::deleteExpense);
        s.registerRole("/changeVerifiedStatus", ReportEndpoints::changeVerifiedStatus);
        s.registerRole("/pdcSearch", ReportEndpoints::pdcSearch);
        // today's income and period summaries (A/...)
        s.registerRole("/getTodaysIncome", ReportEndpoints::todaysIncome);
        s.registerRole("/getSummaryReport", ReportEndpoints::summaryReport);
    }

    static Store db() {
        return Store.get();
    }

    static JsonNode jsonParam(Request req, String name) throws Exception {
        return Store.MAPPER.readTree(req.has(name) ? req.param(name) : "{}");
    }

    static Double dblOrNull(JsonNode n, String field) {
        JsonNode v = n.get(field);
        return v == null || v.isNull() || v.asText().trim().isEmpty() ? null : v.asDouble();
    }

    /** The app sends the ids as "(3,7,12)". */
    static boolean inCsv(String csv, Integer value) {
        if (csv == null || csv.trim().isEmpty()) {
            return true;
        }
        for (String part : csv.replace("(", "").replace(")", "").split(",")) {
            if (value != null && part.trim().equals(value.toString())) {
                return true;
            }
        }
        return false;
    }

    // =================================================================== expenses

    /** Rows of the seed carry no transactionId; the expense id stands for it. */
    static Integer txId(ObjectNode x) {
        Integer t = intOf(x, "transactionId");
        return t != null ? t : intOf(x, "expensesId");
    }

    static LocalDate billDate(ObjectNode x) {
        LocalDate d = date(x, "billDate");
        return d != null ? d : date(x, "date");
    }

    static boolean paid(ObjectNode x) {
        return bool(x, "paymentStatus");
    }

    static ObjectNode expenseOf(Request req, String param) {
        Integer id = req.intParam(param);
        ObjectNode x = id == null ? null : db().byId("expenses", "expensesId", id);
        return x != null && is(x, "instituteId", req.instituteId()) ? x : null;
    }

    static ArrayNode expensesTypes(Integer inst) {
        ArrayNode out = arr();
        for (ObjectNode t : db().find("expensesTypes", ofInst(inst))) {
            out.addObject().put("expensesTypeId", intOf(t, "expensesTypeId")).put("name", text(t, "name"));
        }
        return out;
    }

    static ArrayNode expensesFors(Integer inst) {
        ArrayNode out = arr();
        for (ObjectNode t : db().find("expensesFors", ofInst(inst))) {
            out.addObject().put("expensesForId", intOf(t, "expensesForId")).put("name", text(t, "name"));
        }
        return out;
    }

    /** The institute's taxes followed by the free-form "Other" tax (id -1), which the form expects last. */
    static ArrayNode taxes(Integer inst) {
        ArrayNode out = arr();
        for (ObjectNode t : db().find("taxes", ofInst(inst))) {
            out.addObject().put("taxId", intOf(t, "taxId")).put("name", text(t, "name"))
                    .put("displayName", text(t, "displayName")).put("isDefault", bool(t, "isDefault"));
        }
        out.addObject().put("taxId", -1).put("name", "Other").put("displayName", "Other").put("isDefault", false);
        return out;
    }

    static ArrayNode taxBifurcations(Integer taxId) {
        ArrayNode out = arr();
        for (ObjectNode b : db().find("taxBifurcations", r -> is(r, "taxId", taxId))) {
            out.addObject().put("name", text(b, "name")).put("displayName", text(b, "displayName"))
                    .put("type", text(b, "type")).put("taxAmtPer", dbl(b, "taxAmtPer"));
        }
        return out;
    }

    /** GET R/newExpense [expensesId] -> RestExpenseCommand (the stored expense when editing). */
    static Response newExpense(Request req) {
        Integer inst = req.instituteId();
        ObjectNode out = obj();
        ObjectNode cmd = out.putObject("expensesCommand");
        if (req.has("expensesId")) {
            ObjectNode x = expenseOf(req, "expensesId");
            if (x == null) {
                return Response.error("Expense not found");
            }
            cmd.put("expensesId", intOf(x, "expensesId"));
            cmd.put("expensesTypeId", intOf(x, "expensesTypeId"));
            cmd.put("expensesTypeName", text(x, "expensesType"));
            cmd.put("expensesforId", intOf(x, "expensesForId"));
            cmd.put("expensesForName", text(x, "expensesFor"));
            cmd.put("billNo", text(x, "billNo"));
            cmd.put("billDate", dmy(billDate(x)));
            cmd.put("expensesAmt", dbl(x, "amount"));
            cmd.put("dueDate", dmy(date(x, "dueDate")));
            cmd.put("paymentStatus", paid(x));
            cmd.put("paymentDate", dmy(date(x, "paymentDate")));
            cmd.put("paymentMode", text(x, "paymentMode"));
            for (String f : new String[]{"chequeDDDetailNo", "chequeDDDated", "chequeDDBankName", "chequeDDBranch", "chequeDDCity", "remark"}) {
                cmd.put(f, text(x, f));
            }
            cmd.put("taxStatus", bool(x, "taxStatus"));
            if (x.hasNonNull("taxId")) {
                cmd.put("taxId", intOf(x, "taxId"));
                cmd.put("taxAmount", dbl(x, "taxAmount"));
                ObjectNode tt = cmd.putObject("transactionTax");
                tt.put("taxName", text(x, "taxName"));
                tt.put("amount", dbl(x, "taxAmount"));
                tt.putObject("tax").put("taxId", intOf(x, "taxId")).put("displayName", text(x, "taxName"));
                ArrayNode bifs = cmd.putArray("transactionTaxBifurcations");
                for (JsonNode b : x.path("transactionTaxBifurcations")) {
                    bifs.addObject().put("taxBifurcationName", text(b, "taxBifurcationName")).put("amount", dbl(b, "amount"));
                }
            }
        } else {
            cmd.put("paymentMode", PAYMENT_MODES[0]);
        }
        out.set("expensesTypeList", expensesTypes(inst));
        out.set("expensesForList", expensesFors(inst));
        ArrayNode modes = out.putArray("paymentModesNew");
        for (int i = 0; i < PAYMENT_MODES.length; i++) {
            modes.addObject().put("id", i + 1).put("name", PAYMENT_MODES[i]);
        }
        ArrayNode taxes = taxes(inst);
        out.set("taxes", taxes);
        out.set("taxBifurcations", taxes.size() > 1 ? taxBifurcations(intOf(taxes.get(0), "taxId")) : arr());
        return Response.json(out);
    }

    /** POST R/saveExpense jsonExpenseCommand -> the expense id (text); updates the row when expensesId is set. */
    static Response saveExpense(Request req) throws Exception {
        JsonNode c = jsonParam(req, "jsonExpenseCommand");
        Integer inst = req.instituteId();
        ObjectNode type = db().byId("expensesTypes", "expensesTypeId", intOf(c, "expensesTypeId"));
        ObjectNode forRow = db().byId("expensesFors", "expensesForId", intOf(c, "expensesforId"));
        Double amount = dblOrNull(c, "expensesAmt");
        LocalDate bill = Store.parseDate(text(c, "billDate"));
        if (type == null || forRow == null) {
            return Response.error("Expense type and expense for are required");
        }
        if (amount == null || amount <= 0) {
            return Response.error("Amount must be greater than 0");
        }
        if (bill == null) {
            return Response.error("Bill date is required");
        }
        ObjectNode x;
        Integer id = intOf(c, "expensesId");
        if (id != null) {
            x = db().byId("expenses", "expensesId", id);
            if (x == null || !is(x, "instituteId", inst)) {
                return Response.error("Expense not found");
            }
        } else {
            x = obj();
            x.put("instituteId", inst);
            x.put("byUserId", req.userId());
            x.put("verified", false);
        }
        x.put("date", iso(bill));
        x.put("billDate", iso(bill));
        x.put("billNo", text(c, "billNo"));
        x.put("amount", amount);
        x.put("expensesTypeId", intOf(type, "expensesTypeId"));
        x.put("expensesType", text(type, "name"));
        x.put("expensesForId", intOf(forRow, "expensesForId"));
        x.put("expensesFor", text(forRow, "name"));
        x.put("dueDate", iso(Store.parseDate(text(c, "dueDate"))));
        boolean isPaid = bool(c, "paymentStatus");
        x.put("paymentStatus", isPaid ? 1 : 0);
        x.put("paymentDate", isPaid ? iso(Store.parseDate(text(c, "paymentDate"))) : null);
        x.put("paymentMode", text(c, "paymentMode"));
        for (String f : new String[]{"chequeDDDetailNo", "chequeDDBankName", "chequeDDBranch", "chequeDDCity", "remark"}) {
            x.put(f, text(c, f));
        }
        x.put("chequeDDDated", iso(Store.parseDate(text(c, "chequeDDDated"))));
        boolean taxStatus = bool(c, "taxStatus");
        x.put("taxStatus", taxStatus);
        x.remove("taxId");
        x.remove("taxName");
        x.remove("taxAmount");
        x.remove("transactionTaxBifurcations");
        JsonNode tt = c.get("transactionTax");
        if (taxStatus && tt != null && !tt.isNull()) {
            Integer taxId = intOf(tt.path("tax"), "taxId");
            x.put("taxId", taxId != null ? taxId : -1);
            x.put("taxName", text(tt, "taxName") != null ? text(tt, "taxName") : text(tt.path("tax"), "displayName"));
            x.put("taxAmount", dbl(tt, "amount"));
            ArrayNode bifs = x.putArray("transactionTaxBifurcations");
            for (JsonNode b : c.path("transactionTaxBifurcations")) {
                bifs.addObject().put("taxBifurcationName", text(b, "taxBifurcationName")).put("amount", dbl(b, "amount"));
            }
        }
        if (id == null) {
            db().insert("expenses", "expensesId", x);
            x.put("transactionId", intOf(x, "expensesId"));
        }
        return Response.text(String.valueOf(intOf(x, "expensesId")));
    }

    static ObjectNode expenseDetailDto(ObjectNode x) {
        ObjectNode o = obj();
        o.put("expensesId", intOf(x, "expensesId"));
        o.put("transactionId", txId(x));
        o.put("expensesType", text(x, "expensesType"));
        o.put("expensesFor", text(x, "expensesFor"));
        o.put("billNo", text(x, "billNo"));
        o.put("billDate", dmy(billDate(x)));
        o.put("amount", dbl(x, "amount"));
        o.put("taxName", text(x, "taxName"));
        if (x.hasNonNull("taxAmount")) {
            o.put("taxAmount", dbl(x, "taxAmount"));
        }
        o.put("remark", text(x, "remark"));
        o.put("path", text(x, "path"));
        o.put("paymentStatus", paid(x));
        o.put("paymentDate", dmy(date(x, "paymentDate")));
        o.put("verified", bool(x, "verified"));
        return o;
    }

    /**
     * GET R/findExpenses jsonSearchCommand = ExpenseSearchCommand -> ExpenseDetailRecordAndCountDto.
     * durationDay: null all, 0 custom dateFrom..dateTo, n the last n days; payment: dates apply to the
     * payment date instead of the bill date; expensesType / expensesFor: comma separated ids.
     */
    static Response findExpenses(Request req) throws Exception {
        final JsonNode c = jsonParam(req, "jsonSearchCommand");
        final Integer inst = req.instituteId();
        Integer duration = intOf(c, "durationDay");
        LocalDate from = null;
        LocalDate to = null;
        if (duration != null && duration == 0) {
            from = Store.parseDate(text(c, "dateFrom"));
            to = Store.parseDate(text(c, "dateTo"));
        } else if (duration != null && duration > 0) {
            to = today();
            from = today().minusDays(duration - 1);
        }
        final LocalDate dFrom = from;
        final LocalDate dTo = to;
        final boolean byPayment = bool(c, "payment");
        final Double amountFrom = dblOrNull(c, "amountFrom");
        final Double amountTo = dblOrNull(c, "amountTo");
        final String billNo = text(c, "billNo");
        final String status = text(c, "paymentStatus");
        final String verified = text(c, "verifiedStatus");
        final String taxType = text(c, "taxType");
        Predicate<ObjectNode> where = ofInst(inst).and(x -> {
            if (dFrom != null || dTo != null) {
                LocalDate d = byPayment ? date(x, "paymentDate") : billDate(x);
                if (d == null || (dFrom != null && d.isBefore(dFrom)) || (dTo != null && d.isAfter(dTo))) {
                    return false;
                }
            }
            double amt = dbl(x, "amount");
            if ((amountFrom != null && amt < amountFrom) || (amountTo != null && amt > amountTo)) {
                return false;
            }
            if (billNo != null && !billNo.trim().isEmpty()
                    && !String.valueOf(text(x, "billNo")).toLowerCase().contains(billNo.trim().toLowerCase())) {
                return false;
            }
            if (status != null && !status.isEmpty() && !status.equals(paid(x) ? "1" : "0")) {
                return false;
            }
            if (verified != null && !verified.isEmpty() && !verified.equals(bool(x, "verified") ? "1" : "0")) {
                return false;
            }
            if (taxType != null && !taxType.isEmpty() && !is(x, "taxId", taxType)) {
                return false;
            }
            return inCsv(text(c, "expensesType"), intOf(x, "expensesTypeId"))
                    && inCsv(text(c, "expensesFor"), intOf(x, "expensesForId"));
        });
        List<ObjectNode> rows = db().find("expenses", where);
        rows.sort(Comparator.comparing((ObjectNode x) -> billDate(x), Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(x -> intOf(x, "expensesId")).reversed());

        ObjectNode out = obj();
        out.put("totalRecords", rows.size());
        ArrayNode list = out.putArray("expensesDetailDTOS");
        for (ObjectNode x : page(rows, intOf(c, "start"), intOf(c, "noOfRows"))) {
            list.add(expenseDetailDto(x));
        }
        out.set("expensesTypes", expensesTypes(inst));
        out.set("expensesForList", expensesFors(inst));
        out.set("taxes", taxes(inst));
        out.putObject("paymentStatus").put("1", "Paid").put("0", "Unpaid");
        out.putObject("verifiedStatusList").put("1", "Verified").put("0", "Not Verified");
        out.putObject("expenseDuration").put("1", "Today").put("7", "Last 7 Days").put("30", "Last 30 Days").put("0", "Custom");
        return Response.json(out);
    }

    /** GET R/getExpenseDetails expensesId -> ExpenseFullViewDto. */
    static Response expenseDetails(Request req) {
        ObjectNode x = expenseOf(req, "expensesId");
        if (x == null) {
            return Response.error("Expense not found");
        }
        ObjectNode o = obj();
        o.put("transactionId", txId(x));
        o.put("expenseType", text(x, "expensesType"));
        o.put("expenseFor", text(x, "expensesFor"));
        o.put("billNo", text(x, "billNo"));
        o.put("billDate", dmy(billDate(x)));
        o.put("dueDate", dmy(date(x, "dueDate")));
        o.put("amount", dbl(x, "amount"));
        ObjectNode by = db().byId("users", "userId", intOf(x, "byUserId"));
        o.put("byUserName", by != null ? text(by, "name") : null);
        o.put("taxName", text(x, "taxName"));
        if (x.hasNonNull("taxAmount")) {
            o.put("taxAmount", dbl(x, "taxAmount"));
            StringBuilder sb = new StringBuilder();
            for (JsonNode b : x.path("transactionTaxBifurcations")) {
                sb.append(sb.length() > 0 ? ", " : "").append(text(b, "taxBifurcationName")).append(" ").append(Math.round(dbl(b, "amount")));
            }
            o.put("taxBifurcationStr", sb.toString());
        }
        o.put("remark", text(x, "remark"));
        o.put("paymentStatus", paid(x));
        o.put("paymentDate", dmy(date(x, "paymentDate")));
        // the screen compares the mode with equals, so it is never null
        o.put("paymentMode", text(x, "paymentMode") != null ? text(x, "paymentMode") : "");
        o.put("detailNumber", text(x, "chequeDDDetailNo"));
        o.put("dated", dmy(date(x, "chequeDDDated")));
        o.put("bankName", text(x, "chequeDDBankName"));
        o.put("branch", text(x, "chequeDDBranch"));
        o.put("city", text(x, "chequeDDCity"));
        o.put("verified", bool(x, "verified"));
        return Response.json(o);
    }

    static void log(Request req, Integer expensesId, String action) {
        ObjectNode l = obj();
        l.put("expensesId", expensesId);
        l.put("instituteId", req.instituteId());
        l.put("byUserId", req.userId());
        l.put("date", iso(today()));
        l.put("action", action);
        l.put("shortDesc", req.param("shortDesc"));
        l.put("longDesc", req.param("longDesc"));
        db().insert("expenseLogs", "expenseLogId", l);
    }

    /** POST R/changeExPaymentdate expensesId, paymentDate -> "true"; the expense becomes paid. */
    static Response changePaymentDate(Request req) {
        ObjectNode x = expenseOf(req, "expensesId");
        LocalDate d = Store.parseDate(req.param("paymentDate"));
        if (x == null) {
            return Response.error("Expense not found");
        }
        if (d == null) {
            return Response.error("Payment date is required");
        }
        x.put("paymentDate", iso(d));
        x.put("paymentStatus", 1);
        return Response.text("true");
    }

    /** POST R/deleteExpense expensesId, shortDesc, longDesc -> "true". */
    static Response deleteExpense(Request req) {
        ObjectNode x = expenseOf(req, "expensesId");
        if (x == null) {
            return Response.error("Expense not found");
        }
        db().delete("expenses", "expensesId", intOf(x, "expensesId"));
        log(req, intOf(x, "expensesId"), "delete");
        return Response.text("true");
    }

    /** POST R/changeVerifiedStatus txId, status (1/0), statusName, shortDesc, longDesc -> "true". */
    static Response changeVerifiedStatus(Request req) {
        final Integer tx = req.intParam("txId");
        final Integer inst = req.instituteId();
        ObjectNode x = tx == null ? null : db().first("expenses", r -> is(r, "instituteId", inst) && tx.equals(txId(r)));
        if (x == null) {
            return Response.error("Transaction not found");
        }
        x.put("verified", "1".equals(req.param("status")));
        log(req, intOf(x, "expensesId"), String.valueOf(req.param("statusName")));
        return Response.text("true");
    }

    // =================================================================== post-dated cheques

    /** GET R/pdcSearch jsonSearchCommand = PdcSearchCommand{dateFrom, dateTo, instituteId, start, noOfRows} -> PDCListAndCountDto. */
    static Response pdcSearch(Request req) throws Exception {
        JsonNode c = jsonParam(req, "jsonSearchCommand");
        Integer inst = intOf(c, "instituteId") != null ? intOf(c, "instituteId") : req.instituteId();
        final LocalDate from = Store.parseDate(text(c, "dateFrom"));
        final LocalDate to = Store.parseDate(text(c, "dateTo"));
        List<ObjectNode> rows = db().find("pdcs", ofInst(inst).and(r -> Store.between(r, "pdcDate", from, to)));
        rows.sort(Comparator.comparing((ObjectNode r) -> date(r, "pdcDate")));
        ObjectNode out = obj();
        out.put("totalPDCCount", rows.size());
        ArrayNode list = out.putArray("pdcList");
        for (ObjectNode r : page(rows, intOf(c, "start"), intOf(c, "noOfRows"))) {
            ObjectNode st = db().byId("students", "studentId", intOf(r, "studentId"));
            ObjectNode o = list.addObject();
            o.put("uniqueId", "PDC-" + intOf(r, "pdcId"));
            o.put("name", st != null ? text(st, "name") : null);
            o.put("receiptNo", text(r, "receiptNo"));
            o.put("dateOfReciept", dmy(date(r, r.hasNonNull("receiptDate") ? "receiptDate" : "pdcDate")));
            o.put("chequeNo", text(r, "chequeNo"));
            o.put("pdcDate", dmy(date(r, "pdcDate")));
            o.put("amount", dbl(r, "amount"));
            o.put("pdcStatus", text(r, "status"));
            o.put("finalStatus", text(r, "finalStatus") != null ? text(r, "finalStatus") : "");
        }
        return Response.json(out);
    }

    // =================================================================== reports of TodayIncome and MBSummary*

    /** POST A/getTodaysIncome [instituteId], [selectedDate] -> List<SingleReportDTO> of the day's income rows. */
    static Response todaysIncome(Request req) {
        Integer inst = instParam(req, "instituteId");
        LocalDate day = CommonEndpoints.dateParam(req, "selectedDate", today());
        ArrayNode out = arr();
        for (ObjectNode r : db().find("incomes", ofInst(inst).and(x -> day.equals(date(x, "date"))))) {
            ObjectNode st = db().byId("students", "studentId", intOf(r, "studentId"));
            String source = text(r, "source") != null ? text(r, "source") : "Income";
            out.addObject().put("id", intOf(r, "incomeId"))
                    .put("labelName", st != null ? text(st, "name") : source)
                    .put("labelValue", source + (r.hasNonNull("receiptNo") ? " (Receipt " + text(r, "receiptNo") + ")" : ""))
                    .put("date", iso(date(r, "date")))
                    .put("amount", (int) Math.round(dbl(r, "amount")))
                    .put("paymentStatus", 1)
                    .put("transactionDetailType", text(r, "paymentMode"));
        }
        return Response.json(out);
    }

    /**
     * POST A/getSummaryReport dateFrom, dateTo, isMultiBranchReport, [instituteId] -> List<TwoValueLabelReportDTO>,
     * one per branch (all branches of the user when isMultiBranchReport): labelName branch, value1 enquiries,
     * value2 registrations, value4 expenses, value5 income of the period.
     */
    static Response summaryReport(Request req) {
        final LocalDate from = CommonEndpoints.dateParam(req, "dateFrom", today());
        final LocalDate to = CommonEndpoints.dateParam(req, "dateTo", today());
        List<Integer> branches = new ArrayList<>();
        if ("true".equalsIgnoreCase(req.param("isMultiBranchReport"))) {
            for (JsonNode id : req.user.path("branchIds")) {
                branches.add(id.asInt());
            }
        }
        if (branches.isEmpty()) {
            branches.add(instParam(req, "instituteId"));
        }
        ArrayNode out = arr();
        for (Integer inst : branches) {
            Predicate<ObjectNode> of = ofInst(inst);
            out.addObject().put("labelName", text(institute(inst), "name"))
                    .put("value1", db().count("enquiries", of.and(r -> !bool(r, "lead") && Store.between(r, "date", from, to))))
                    .put("value2", db().count("students", of.and(r -> Store.between(r, "regDate", from, to))))
                    .put("value4", db().sum("expenses", "amount", of.and(r -> Store.between(r, "date", from, to))))
                    .put("value5", db().sum("incomes", "amount", of.and(r -> Store.between(r, "date", from, to))));
        }
        return Response.json(out);
    }
}
