package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * In-memory data of the stand-in server, seeded from one file (seed.json).
 * Every array of objects at the top level of the seed is a table (a list of ObjectNode rows);
 * every other top-level value is kept as configuration (see config()). The top-level object
 * "files" maps upload paths ("DEMO/static/aboutus/index.html") to text, or to "base64:..." bytes.
 * String values "$today", "$today-3", "$today+2" become ISO dates (yyyy-MM-dd) when loading.
 */
public final class Store {

    public static final ObjectMapper MAPPER = new ObjectMapper();
    static final String SEED_FILE = "stubs/stubserver/seed.json";
    static final String SEED_RESOURCE = "/stubserver/seed.json";

    private static Store instance;

    private final Map<String, List<ObjectNode>> tables = new LinkedHashMap<>();
    private final Map<String, JsonNode> config = new LinkedHashMap<>();
    private final Map<String, Long> counters = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
            instance.load(readSeed());
        }
        return instance;
    }

    /** Drops everything saved so far and reloads the seed. */
    public static synchronized void reset() {
        instance = null;
        get();
    }

    private static JsonNode readSeed() {
        try {
            File f = new File(SEED_FILE);
            if (f.isFile()) {
                return MAPPER.readTree(f);
            }
            InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
            if (in == null) {
                throw new IllegalStateException("seed not found: " + f.getAbsolutePath() + " or classpath " + SEED_RESOURCE);
            }
            try {
                return MAPPER.readTree(in);
            } finally {
                in.close();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed: " + e, e);
        }
    }

    private void load(JsonNode seed) {
        resolveDates(seed);
        Iterator<Map.Entry<String, JsonNode>> it = seed.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            JsonNode v = e.getValue();
            if ("files".equals(e.getKey()) && v.isObject()) {
                Iterator<Map.Entry<String, JsonNode>> fit = v.fields();
                while (fit.hasNext()) {
                    Map.Entry<String, JsonNode> fe = fit.next();
                    String s = fe.getValue().asText();
                    files.put(fe.getKey(), s.startsWith("base64:")
                            ? Base64.getDecoder().decode(s.substring(7))
                            : s.getBytes(StandardCharsets.UTF_8));
                }
            } else if (v.isArray() && (v.size() == 0 || v.get(0).isObject())) {
                List<ObjectNode> rows = new ArrayList<>();
                for (JsonNode row : v) {
                    rows.add((ObjectNode) row);
                }
                tables.put(e.getKey(), rows);
            } else {
                config.put(e.getKey(), v);
            }
        }
    }

    private static void resolveDates(JsonNode node) {
        if (node.isObject()) {
            ObjectNode o = (ObjectNode) node;
            List<String> names = new ArrayList<>();
            o.fieldNames().forEachRemaining(names::add);
            for (String n : names) {
                JsonNode v = o.get(n);
                if (v.isTextual() && v.asText().startsWith("$today")) {
                    o.put(n, relativeDate(v.asText()));
                } else {
                    resolveDates(v);
                }
            }
        } else if (node.isArray()) {
            ArrayNode a = (ArrayNode) node;
            for (int i = 0; i < a.size(); i++) {
                JsonNode v = a.get(i);
                if (v.isTextual() && v.asText().startsWith("$today")) {
                    a.set(i, a.textNode(relativeDate(v.asText())));
                } else {
                    resolveDates(v);
                }
            }
        }
    }

    private static String relativeDate(String token) {
        String rest = token.substring("$today".length()).trim();
        long days = rest.isEmpty() ? 0 : Long.parseLong(rest.startsWith("+") ? rest.substring(1) : rest);
        return iso(today().plusDays(days));
    }

    // ------------------------------------------------------------------ tables

    /** The live rows of a table (created empty when missing). Callers hold the Store lock while iterating. */
    public synchronized List<ObjectNode> table(String name) {
        List<ObjectNode> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** A copy of the rows that match. */
    public synchronized List<ObjectNode> find(String table, Predicate<ObjectNode> where) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : table(table)) {
            if (where == null || where.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized ObjectNode first(String table, Predicate<ObjectNode> where) {
        for (ObjectNode row : table(table)) {
            if (where.test(row)) {
                return row;
            }
        }
        return null;
    }

    public synchronized ObjectNode byId(String table, String idField, Object id) {
        if (id == null) {
            return null;
        }
        String key = id.toString();
        for (ObjectNode row : table(table)) {
            if (row.hasNonNull(idField) && row.get(idField).asText().equals(key)) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row; when it has no value in idField it gets the next number. Returns the row. */
    public synchronized ObjectNode insert(String table, String idField, ObjectNode row) {
        List<ObjectNode> rows = table(table);
        if (idField != null && !row.hasNonNull(idField)) {
            row.put(idField, nextId(table, idField));
        }
        rows.add(row);
        return row;
    }

    public synchronized long nextId(String table, String idField) {
        long max = counters.containsKey(table) ? counters.get(table) : 0L;
        for (ObjectNode r : table(table)) {
            if (r.hasNonNull(idField)) {
                max = Math.max(max, r.get(idField).asLong());
            }
        }
        counters.put(table, max + 1);
        return max + 1;
    }

    public synchronized boolean delete(String table, String idField, Object id) {
        ObjectNode row = byId(table, idField, id);
        return row != null && table(table).remove(row);
    }

    public synchronized int deleteWhere(String table, Predicate<ObjectNode> where) {
        List<ObjectNode> rows = table(table);
        int before = rows.size();
        rows.removeIf(where);
        return before - rows.size();
    }

    public synchronized int count(String table, Predicate<ObjectNode> where) {
        return find(table, where).size();
    }

    public synchronized double sum(String table, String field, Predicate<ObjectNode> where) {
        double total = 0;
        for (ObjectNode row : find(table, where)) {
            total += dbl(row, field);
        }
        return total;
    }

    // ------------------------------------------------------------------ config and files

    /** A non-table value of the seed (e.g. "modules", "genericForms"); a missing node when absent. */
    public synchronized JsonNode config(String key) {
        JsonNode v = config.get(key);
        return v != null ? v : MAPPER.missingNode();
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    // ------------------------------------------------------------------ JSON helpers

    public static ObjectNode obj() {
        return MAPPER.createObjectNode();
    }

    public static ArrayNode arr() {
        return MAPPER.createArrayNode();
    }

    /** A new object with only the listed fields of src that are present (in the listed order). */
    public static ObjectNode pick(ObjectNode src, String... fields) {
        ObjectNode out = obj();
        for (String f : fields) {
            if (src.has(f)) {
                out.set(f, src.get(f).deepCopy());
            }
        }
        return out;
    }

    public static String text(JsonNode row, String field) {
        JsonNode v = row == null ? null : row.get(field);
        return v == null || v.isNull() ? null : v.asText();
    }

    public static Integer intOf(JsonNode row, String field) {
        JsonNode v = row == null ? null : row.get(field);
        if (v == null || v.isNull() || v.asText().trim().isEmpty()) {
            return null;
        }
        return v.isNumber() ? v.asInt() : Integer.valueOf(v.asText().trim());
    }

    public static double dbl(JsonNode row, String field) {
        JsonNode v = row == null ? null : row.get(field);
        if (v == null || v.isNull() || v.asText().trim().isEmpty()) {
            return 0;
        }
        return v.isNumber() ? v.asDouble() : Double.parseDouble(v.asText().trim());
    }

    public static boolean bool(JsonNode row, String field) {
        JsonNode v = row == null ? null : row.get(field);
        return v != null && (v.asBoolean() || "true".equalsIgnoreCase(v.asText()));
    }

    /** True when the field equals value (compared as text). */
    public static boolean is(JsonNode row, String field, Object value) {
        String t = text(row, field);
        return t != null && value != null && t.equals(value.toString());
    }

    /** True when the field is an array holding value, or a comma separated text holding it. */
    public static boolean contains(JsonNode row, String field, Object value) {
        JsonNode v = row == null ? null : row.get(field);
        if (v == null || v.isNull() || value == null) {
            return false;
        }
        String key = value.toString();
        if (v.isArray()) {
            for (JsonNode e : v) {
                if (e.asText().equals(key)) {
                    return true;
                }
            }
            return false;
        }
        for (String part : v.asText().split(",")) {
            if (part.trim().equals(key)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ dates

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    public static LocalDate today() {
        return LocalDate.now();
    }

    public static String iso(LocalDate d) {
        return d == null ? null : d.toString();
    }

    public static String dmy(LocalDate d) {
        return d == null ? null : d.format(DMY);
    }

    public static Long millis(LocalDate d) {
        return d == null ? null : d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The date of a row field (any format parseDate knows), or null. */
    public static LocalDate date(JsonNode row, String field) {
        JsonNode v = row == null ? null : row.get(field);
        if (v == null || v.isNull()) {
            return null;
        }
        return parseDate(v.asText());
    }

    private static final String[] PATTERNS = {"yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy", "yyyy/MM/dd",
            "dd-MMM-yyyy", "dd MMM yyyy", "dd-MMM-yy", "d/M/yyyy", "d-M-yyyy", "yyyy/M/d"};

    /** Reads the date formats the app sends (yyyy-MM-dd, dd/MM/yyyy, dd-MMM-yyyy, epoch ms, ...); null when none fits. */
    public static LocalDate parseDate(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String t = s.trim();
        if (t.matches("\\d{11,}")) {
            return Instant.ofEpochMilli(Long.parseLong(t)).atZone(ZoneId.systemDefault()).toLocalDate();
        }
        if (t.length() > 10 && t.matches("\\d{4}-\\d{2}-\\d{2}[ T].*")) {
            t = t.substring(0, 10);
        }
        for (String p : PATTERNS) {
            try {
                return LocalDate.parse(t, DateTimeFormatter.ofPattern(p, Locale.ENGLISH));
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** True when the row's date field lies in [from, to] (a null bound is open). */
    public static boolean between(JsonNode row, String field, LocalDate from, LocalDate to) {
        LocalDate d = date(row, field);
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }
}
