// Stand-in for the app's backend: what a handler answers.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * An answer: the JSON envelope {"status","msg","data"} (always HTTP 200, as the app reads the
 * status from the body), an HTML page or raw bytes.
 */
final class Reply {
    static final int OK = 200;
    private static final Gson GSON = new Gson();

    private final int httpStatus;
    private final String contentType;
    private final byte[] body;
    private final String summary;

    private Reply(int httpStatus, String contentType, byte[] body, String summary) {
        this.httpStatus = httpStatus;
        this.contentType = contentType;
        this.body = body;
        this.summary = summary;
    }

    static Reply ok(Object data) {
        return ok(data, "success");
    }

    static Reply ok(Object data, String msg) {
        return envelope(OK, msg, data);
    }

    static Reply refuse(int status, String msg) {
        return envelope(status, msg, null);
    }

    /**
     * A transport-level failure (unknown path, crash): the app reports it as a network error.
     */
    static Reply httpError(int httpStatus, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("status", httpStatus);
        json.addProperty("msg", msg);
        return new Reply(httpStatus, "application/json; charset=utf-8",
                json.toString().getBytes(StandardCharsets.UTF_8), "HTTP " + httpStatus + " " + msg);
    }

    static Reply html(int httpStatus, String html) {
        return new Reply(httpStatus, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8),
                "HTTP " + httpStatus + " html (" + html.length() + " chars)");
    }

    static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(200, contentType, bytes, "HTTP 200 " + contentType + " (" + bytes.length + " bytes)");
    }

    private static Reply envelope(int status, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", GSON.toJsonTree(data));
        }
        String text = json.toString();
        String shown = text.length() > 300 ? text.substring(0, 300) + "..." : text;
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), shown);
    }

    int httpStatus() {
        return httpStatus;
    }

    String contentType() {
        return contentType;
    }

    byte[] body() {
        return body;
    }

    String describe() {
        return summary;
    }

    static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
