package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.Store.contains;
import static stubserver.Store.intOf;
import static stubserver.Store.text;

/**
 * Endpoints of the start/login part that CommonEndpoints does not answer: the profile-picture upload
 * of ProfileUpdateActivity (a multipart request, which StubServer does not parse).
 */
public final class BaseEndpoints {

    private BaseEndpoints() {
    }

    public static void register(StubServer s) {
        s.registerRole("/updateUserProfilePictureMultipart", BaseEndpoints::updateUserProfilePicture);
    }

    private static Store db() {
        return Store.get();
    }

    /**
     * multipart: imageUpload (file), role, userId -> "SUCCESS ..."; the picture is kept under
     * U/&lt;icode&gt;/profile/ and its path becomes the user's profPic (as "/uploads/...", since the app
     * prefixes only the upload root).
     */
    static StubServer.Response updateUserProfilePicture(StubServer.Request req) {
        Map<String, Part> parts = parseMultipart(req.contentType, req.body);
        Part image = parts.get("imageUpload");
        if (image == null || image.data.length == 0) {
            return StubServer.Response.error("Image not received");
        }
        Part userIdPart = parts.get("userId");
        final Integer instId = req.instituteId();
        final Integer userId = userIdPart != null ? Integer.valueOf(userIdPart.text().trim()) : req.userId();
        ObjectNode user = db().first("users", u -> userId.equals(intOf(u, "userId")) && contains(u, "branchIds", instId));
        if (user == null) {
            return StubServer.Response.error("User not found");
        }
        ObjectNode inst = db().byId("institutes", "instituteId", instId);
        String rel = text(inst, "instCode") + "/profile/user_" + userId + ".jpeg";
        db().putFile(rel, image.data);
        synchronized (db()) {
            user.put("profPic", StubServer.UPLOADS + "/" + rel);
        }
        return StubServer.Response.text("SUCCESS: Profile picture updated");
    }

    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Parts of a multipart/form-data body by field name. */
    static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        if (contentType == null || body == null) {
            return parts;
        }
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            if (name != null) {
                parts.put(name, new Part(headerValue(headers, "filename"), data));
            }
            pos = next;
        }
        return parts;
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int s = i + marker.length();
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int skipLine(byte[] body, int from) {
        int i = from;
        while (i < body.length && body[i] != '\n') {
            i++;
        }
        return Math.min(body.length, i + 1);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
