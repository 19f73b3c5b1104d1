package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/**
 * Plain stand-in for the app's REST server on the JDK's HttpServer, bound to 127.0.0.1.
 * Requests are handled one at a time on the server thread.
 */
public final class StubServer {

    /** Every part of the server registers its endpoints here; add new registrars to this list. */
    static final List<Consumer<StubServer>> REGISTRARS = Arrays.<Consumer<StubServer>>asList(
            CommonEndpoints::register,
            BaseEndpoints::register,
            StudentEndpoints::register,
            StudentAppEndpoints::register,
            LmsEndpoints::register,
            ReportEndpoints::register,
            EnquiryEndpoints::register,
            AttendanceEndpoints::register
    );

    /** Context path of the app's server (resource _eis_context) and of the file host (_eis_upload_access_context). */
    public static final String CONTEXT = "/eis";
    public static final String UPLOADS = "/uploads";
    /** Role path segments the app builds from the login role (lower-cased). */
    public static final String[] ROLES = {"admin", "student", "operator", "manager", "employee", "faculty", "public_user"};

    public interface Handler {
        Response handle(Request req) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        /** Form fields from the query string and an x-www-form-urlencoded body. */
        public final Map<String, String> params;
        public final String contentType;
        public final byte[] body;
        /** Bearer token from the authorization header (or the access_token query field), or null. */
        public final String token;
        /** The session row of the token ({token, userId, instituteId}) and its user row; null when not logged in. */
        public final ObjectNode session;
        public final ObjectNode user;

        Request(String method, String path, Map<String, String> params, String contentType, byte[] body,
                String token, ObjectNode session, ObjectNode user) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.contentType = contentType;
            this.body = body;
            this.token = token;
            this.session = session;
            this.user = user;
        }

        public String param(String name) {
            return params.get(name);
        }

        public boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.trim().isEmpty() && !"null".equals(v.trim());
        }

        public Integer intParam(String name) {
            return has(name) ? Integer.valueOf(params.get(name).trim()) : null;
        }

        /** The institute (branch) the session works in. */
        public Integer instituteId() {
            return session == null ? null : Store.intOf(session, "instituteId");
        }

        public Integer userId() {
            return user == null ? null : Store.intOf(user, "userId");
        }

        public String role() {
            return user == null ? null : Store.text(user, "role");
        }
    }

    public static final class Response {
        public final int status;
        public final String body;
        public final byte[] bytes;
        public final String contentType;

        public Response(int status, String body, byte[] bytes, String contentType) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        public static Response status(int status, String body) {
            return new Response(status, body, null, null);
        }

        /** 200 with a plain body ("true", "SUCCESS ...", a number). */
        public static Response text(String body) {
            return new Response(200, body, null, "text/plain;charset=UTF-8");
        }

        /** 200 with the app's error form: a body starting with "ERROR: ". */
        public static Response error(String message) {
            return text("ERROR: " + message);
        }

        /** 200 with a JSON body written by Jackson (compact). */
        public static Response json(Object value) {
            try {
                return new Response(200, Store.MAPPER.writeValueAsString(value), null, "application/json;charset=UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static Response bytes(byte[] content, String contentType) {
            return new Response(200, null, content, contentType);
        }
    }

    private static final class Route {
        final Handler handler;
        final boolean secured;

        Route(Handler handler, boolean secured) {
            this.handler = handler;
            this.secured = secured;
        }
    }

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();

    private StubServer(HttpServer http) {
        this.http = http;
    }

    public static int port() {
        return Integer.getInteger("eis.port", 18080);
    }

    /**
     * Starts the server on 127.0.0.1:${eis.port:18080} unless it runs already; a port already bound
     * (by this server in another class loader of the JVM) is taken as running.
     */
    public static synchronized void startDefault() {
        if (running != null) {
            return;
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server: " + e, e);
        }
        StubServer server = new StubServer(http);
        Store.get();
        for (Consumer<StubServer> registrar : REGISTRARS) {
            registrar.accept(server);
        }
        http.createContext("/", server::serve);
        http.start();
        running = server;
        System.out.println("[stubserver] listening on http://127.0.0.1:" + port());
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        startDefault();
        if (running == null) {
            System.out.println("[stubserver] port " + port() + " is already in use");
            return;
        }
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ registration

    /** An exact path; paths under /eis/rest/ and /eis/open_lms/ need a valid token, others are public. */
    public void register(String path, Handler h) {
        register(path, h, path.startsWith(CONTEXT + "/rest/") || path.startsWith(CONTEXT + "/open_lms/"));
    }

    public void register(String path, Handler h, boolean secured) {
        routes.put(path, new Route(h, secured));
    }

    /** The same handler under every role prefix: /eis/rest/{role}{suffix}; suffix starts with "/". */
    public void registerRole(String suffix, Handler h) {
        for (String role : ROLES) {
            register(CONTEXT + "/rest/" + role + suffix, h, true);
        }
    }

    /** /eis/open_lms{suffix}, token required. */
    public void registerOpenLms(String suffix, Handler h) {
        register(CONTEXT + "/open_lms" + suffix, h, true);
    }

    /** Any path starting with prefix (when no exact route matches); the longest prefix wins. */
    public void registerPrefix(String prefix, Handler h, boolean secured) {
        prefixRoutes.put(prefix, new Route(h, secured));
    }

    // ------------------------------------------------------------------ serving

    private void serve(HttpExchange ex) throws IOException {
        Response res;
        String path = ex.getRequestURI().getPath();
        try {
            res = dispatch(ex, path);
        } catch (Exception e) {
            e.printStackTrace();
            res = Response.status(500, "Server failed to process request: " + e);
        }
        byte[] out = res.bytes != null ? res.bytes
                : (res.body == null ? new byte[0] : res.body.getBytes(StandardCharsets.UTF_8));
        String type = res.contentType != null ? res.contentType : "text/plain;charset=UTF-8";
        ex.getResponseHeaders().set("Content-Type", type);
        System.out.println("[stubserver] " + ex.getRequestMethod() + " " + path + " -> " + res.status);
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
        ex.close();
    }

    private Response dispatch(HttpExchange ex, String path) throws Exception {
        Route route = routes.get(path);
        if (route == null) {
            String best = null;
            for (String prefix : prefixRoutes.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            route = best == null ? null : prefixRoutes.get(best);
        }
        if (route == null) {
            return Response.status(404, "Not found: " + path);
        }

        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        boolean multipart = contentType != null && contentType.toLowerCase().startsWith("multipart/");
        if (body.length > 0 && !multipart && (contentType == null || contentType.toLowerCase().contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }

        String token = null;
        String auth = ex.getRequestHeaders().getFirst("authorization");
        if (auth != null && auth.toLowerCase().startsWith("bearer ")) {
            token = auth.substring(7).trim();
        } else if (params.containsKey("access_token")) {
            token = params.get("access_token");
        }
        ObjectNode session = null;
        ObjectNode user = null;
        if (token != null) {
            Store store = Store.get();
            session = store.byId("sessions", "token", token);
            if (session != null) {
                user = store.byId("users", "userId", Store.intOf(session, "userId"));
            }
        }
        if (route.secured && user == null) {
            return Response.status(401, "Unauthorized");
        }
        Request req = new Request(ex.getRequestMethod().toUpperCase(), path, params, contentType, body, token, session, user);
        Response res = route.handler.handle(req);
        return res != null ? res : Response.status(404, "Not found: " + path);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
