// Stand-in for the app's backend: uploads, images, rule pages, web pages, crash reports, upgrades.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * common/*, images/* (uploaded files, then seed images from data/images) and appweb/* (the web
 * app's pages).
 */
final class CommonApi {
    private static final Pattern RULE_NAME = Pattern.compile("^[a-z0-9_]+$");
    private static final int MAX_UPLOAD = 50 * 1024 * 1024;

    private final BackendServer server;
    private final Store store;

    private CommonApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        CommonApi api = new CommonApi(server);
        server.route("common/getOssToken", api::getOssToken);
        server.route("common/upload", api::upload);
        server.routePrefix("images/", api::image);
        server.route("common/wrongReception", api::wrongReception);
        server.route("common/textRules", api::textRules);
        server.route("common/upgrade", api::upgrade);
        server.route("appweb", api::appWeb);
        server.routePrefix("appweb/", api::appWeb);
    }

    /**
     * Short-lived upload credentials; common/upload takes a file only with a pair made here for
     * the same user and not yet expired.
     */
    private Reply getOssToken(ApiCall call) {
        User user = call.requireUser();
        Instant expiration = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS);
        Store.UploadKey key = new Store.UploadKey("STS." + Store.randomHex(8), Store.randomHex(32), user.id,
                expiration.toEpochMilli());
        store.putUploadKey(key);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessKeyId", key.accessKeyId);
        data.put("accessKeySecret", Store.randomHex(16));
        data.put("securityToken", key.securityToken);
        data.put("expiration", expiration.toString());
        BackendServer.log("upload credentials for user " + user.id + " until " + data.get("expiration"));
        return Reply.ok(data);
    }

    /**
     * Multipart "accessKeyId" + "securityToken" (from common/getOssToken), "dir" + "file"; the
     * file is kept in memory and its path (dir/name) is answered, served at images/<path>.
     */
    private Reply upload(ApiCall call) {
        User user = call.requireUser();
        Store.UploadKey pass = store.uploadKey(call.param("accessKeyId"));
        if (pass == null || pass.userId != user.id || !pass.securityToken.equals(call.param("securityToken"))) {
            throw new Refusal("上传凭证无效");
        }
        if (System.currentTimeMillis() > pass.expiresAt) throw new Refusal("上传凭证已过期");
        ApiCall.FilePart file = call.file("file");
        if (file == null) throw new Refusal("请选择文件");
        if (file.bytes.length == 0) throw new Refusal("文件为空");
        if (file.bytes.length > MAX_UPLOAD) throw new Refusal("文件过大");
        String dir = call.param("dir");
        dir = dir == null ? "" : dir.replaceAll("[^A-Za-z0-9_\\-/]", "").replaceAll("/+", "/")
                .replaceAll("^/|/$", "");
        if (dir.isEmpty()) dir = "upload";
        String ext = "";
        String original = file.fileName == null ? "" : file.fileName;
        int dot = original.lastIndexOf('.');
        if (dot >= 0) {
            String e = original.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (e.matches("[a-z0-9]{1,5}")) ext = "." + e;
        }
        String key = dir + "/" + System.currentTimeMillis() + Store.randomHex(4) + ext;
        String type = file.contentType;
        if (type == null || type.isEmpty() || type.startsWith("multipart/") || type.equals("application/octet-stream")) {
            String guessed = URLConnection.guessContentTypeFromName(original);
            type = guessed != null ? guessed : "application/octet-stream";
        }
        store.putFile(key, new Store.StoredFile(type, file.bytes, user.id));
        BackendServer.log("stored " + original + " (" + file.bytes.length + " bytes, " + type + ") as images/" + key);
        return Reply.ok(key);
    }

    private Reply image(ApiCall call) {
        String key = call.path().substring("images/".length());
        Store.StoredFile stored = store.file(key);
        if (stored != null) return Reply.bytes(stored.contentType, stored.bytes);
        byte[] seed = server.seed.bytes("images/" + key);
        if (seed != null) {
            String type = URLConnection.guessContentTypeFromName(key);
            return Reply.bytes(type != null ? type : "application/octet-stream", seed);
        }
        return Reply.httpError(404, "图片不存在: " + key);
    }

    private Reply wrongReception(ApiCall call) {
        JsonElement report = call.json();
        if (report == null || !report.isJsonObject()) throw new Refusal("参数错误");
        int n = store.addCrashReport(report.toString());
        JsonObject o = report.getAsJsonObject();
        BackendServer.log("crash report #" + n + ": " + o);
        return Reply.ok(null, "已收到");
    }

    /**
     * common/textRules?name=X: data/rules/X.txt as a page; its first line is the title.
     */
    private Reply textRules(ApiCall call) {
        String name = call.param("name");
        String text = name != null && RULE_NAME.matcher(name).matches() ? server.seed.text("rules/" + name + ".txt") : null;
        if (text == null) {
            return Reply.html(404, page("未找到", "<p>未找到该规则：" + Reply.escapeHtml(String.valueOf(name)) + "</p>"));
        }
        String[] lines = text.replace("\r", "").split("\n");
        String title = lines[0].trim();
        StringBuilder body = new StringBuilder("<h2>").append(Reply.escapeHtml(title)).append("</h2>\n");
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (!line.isEmpty()) body.append("<p>").append(Reply.escapeHtml(line)).append("</p>\n");
        }
        return Reply.html(200, page(title, body.toString()));
    }

    /**
     * A web app page. The page name sits in the url fragment (#/pages/...), which the browser
     * does not send, so the page shows it with a script as well.
     */
    private Reply appWeb(ApiCall call) {
        String asked = call.path();
        String body = "<h2 id=\"page\">" + Reply.escapeHtml(asked) + "</h2>\n"
                + "<p>网页应用页面：<span id=\"name\">" + Reply.escapeHtml(asked) + "</span></p>\n"
                + "<script>if(location.hash){var n=decodeURIComponent(location.hash.substring(1));"
                + "document.getElementById('name').textContent=n;document.getElementById('page').textContent=n;"
                + "document.title=n;}</script>\n";
        return Reply.html(200, page(asked, body));
    }

    /**
     * The current version for the device type (1 iOS, 2 Android) from data/upgrade.json.
     */
    private Reply upgrade(ApiCall call) {
        int type = call.intParam("type", 0);
        String device = type == 2 ? "android" : type == 1 ? "ios" : null;
        if (device == null) throw new Refusal("设备类型错误");
        JsonObject all = server.seed.json("upgrade.json").getAsJsonObject();
        if (!all.has(device)) throw new Refusal("暂无版本信息");
        JsonObject info = all.getAsJsonObject(device);
        BackendServer.log("current " + device + " version " + info.get("versionCode"));
        return Reply.ok(info);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + Reply.escapeHtml(title) + "</title></head>\n<body>\n" + body + "</body></html>\n";
    }
}
