// Stand-in for the app's backend: one parsed request.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request with its parameters gathered from the query string, a url-encoded form or a
 * multipart form; a JSON body is kept as JSON; the "token" header names the user.
 */
final class ApiCall {

    /**
     * A file part of a multipart form.
     */
    static final class FilePart {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        FilePart(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String method;
    private final String path;
    private final String token;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, FilePart> files = new LinkedHashMap<>();
    private final Store store;
    private final com.sun.net.httpserver.Headers headers;
    private final byte[] body;
    private JsonElement json;
    private User user;

    ApiCall(HttpExchange exchange, Store store) throws IOException {
        this.store = store;
        method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String p = exchange.getRequestURI().getRawPath();
        while (p.startsWith("/")) p = p.substring(1);
        path = decode(p);
        token = exchange.getRequestHeaders().getFirst("token");
        parseForm(exchange.getRequestURI().getRawQuery());
        headers = exchange.getRequestHeaders();
        body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.ROOT);
        if (body.length > 0) {
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(type, body);
            } else if (lower.startsWith("application/json")) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            }
        }
        if (token != null && !token.isEmpty()) {
            user = store.userByToken(token);
        }
    }

    String method() {
        return method;
    }

    String path() {
        return path;
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    /** The request's body as sent. */
    byte[] body() {
        return body;
    }

    /**
     * First value of a parameter, or null.
     */
    String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.emptyList() : values;
    }

    /**
     * A parameter that must be present and not blank, else the request is refused with msg.
     */
    String required(String name, String msg) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) throw new Refusal(msg);
        return value.trim();
    }

    int intParam(String name, int def) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal("参数错误: " + name);
        }
    }

    FilePart file(String name) {
        return files.get(name);
    }

    JsonElement json() {
        return json;
    }

    String token() {
        return token;
    }

    /**
     * The user of the "token" header, or null.
     */
    User user() {
        return user;
    }

    /**
     * The user of the "token" header; without a valid token the request is refused.
     */
    User requireUser() {
        if (user == null) throw new Refusal("请先登录");
        return user;
    }

    /**
     * For the log: the user and the parameters (long values shortened, files by size).
     */
    String describe() {
        StringBuilder sb = new StringBuilder();
        if (user != null) {
            sb.append(" user=").append(user.id);
        } else if (token != null && !token.isEmpty()) {
            sb.append(" token=unknown");
        }
        if (!params.isEmpty()) {
            sb.append(" {");
            boolean first = true;
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String v : e.getValue()) {
                    if (!first) sb.append(", ");
                    first = false;
                    String shown = v.length() > 60 ? v.substring(0, 60) + "..." : v;
                    sb.append(e.getKey()).append('=').append(shown);
                }
            }
            sb.append('}');
        }
        for (Map.Entry<String, FilePart> e : files.entrySet()) {
            sb.append(" file ").append(e.getKey()).append('=').append(e.getValue().fileName)
                    .append(" (").append(e.getValue().bytes.length).append(" bytes)");
        }
        if (json != null) {
            String text = json.toString();
            sb.append(" json=").append(text.length() > 200 ? text.substring(0, 200) + "..." : text);
        }
        return sb.toString();
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            add(name, value);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) throw new Refusal("参数错误: multipart");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next delimiter
            readPart(body, start, Math.max(start, end));
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, headerEnd, start);
        if (split < 0 || split > end) return;
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        byte[] content = new byte[end - (split + 4)];
        System.arraycopy(body, split + 4, content, 0, content.length);
        String name = null;
        String fileName = null;
        String type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = headerValue(line, "name");
                fileName = headerValue(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) return;
        if (fileName != null) {
            files.put(name, new FilePart(fileName, type, content));
        } else {
            add(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String headerValue(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String v = piece.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
