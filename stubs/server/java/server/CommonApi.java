// Stand-in for the app's backend and its object store: uploads, images, rule pages, web pages,
// crash reports, upgrades.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * common/*, the object store (PUT), images/* (uploaded objects, then seed images from
 * data/images) and appweb/* (the web app's pages).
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
        server.objectStore = api::putObject;
        server.routePrefix("images/", api::image);
        server.route("common/wrongReception", api::wrongReception);
        server.route("common/textRules", api::textRules);
        server.route("common/upgrade", api::upgrade);
        server.route("appweb", api::appWeb);
        server.routePrefix("appweb/", api::appWeb);
    }

    /**
     * Short-lived upload credentials (STS); the object store takes a file only when signed with a
     * pair made here and not yet expired. Their lifetime is the system property
     * server.ossTokenSeconds (an hour when not set).
     */
    private Reply getOssToken(ApiCall call) {
        User user = call.requireUser();
        Instant expiration = Instant.now().plusSeconds(Long.getLong("server.ossTokenSeconds", 3600))
                .truncatedTo(ChronoUnit.SECONDS);
        Store.UploadKey key = new Store.UploadKey("STS." + Store.randomHex(8), Store.randomHex(16),
                Store.randomHex(32), user.id, expiration.toEpochMilli());
        store.putUploadKey(key);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessKeyId", key.accessKeyId);
        data.put("accessKeySecret", key.accessKeySecret);
        data.put("securityToken", key.securityToken);
        data.put("expiration", expiration.toString());
        BackendServer.log("upload credentials for user " + user.id + " until " + data.get("expiration"));
        return Reply.ok(data);
    }

    /**
     * The object store (OSS): PUT /<bucket>/<key> with the file as the body, signed as OSS's REST
     * API asks ("Authorization: OSS <AccessKeyId>:<Signature>", the HMAC-SHA1 with the pair's
     * secret over the verb, Content-MD5, Content-Type, Date, the security token and the resource).
     * The object is served at images/<key>.
     */
    private Reply putObject(ApiCall call) throws Exception {
        String authorization = call.header("Authorization");
        Store.UploadKey pass = authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":")
                ? null : store.uploadKey(authorization.substring(4, authorization.lastIndexOf(':')));
        if (pass == null || !pass.securityToken.equals(call.header("x-oss-security-token"))) {
            return Reply.httpError(403, "InvalidAccessKeyId");
        }
        if (System.currentTimeMillis() > pass.expiresAt) return Reply.httpError(403, "SecurityTokenExpired");
        String md5 = String.valueOf(call.header("Content-MD5"));
        String type = String.valueOf(call.header("Content-Type"));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(pass.accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(("PUT\n" + md5 + "\n" + type + "\n"
                + call.header("Date") + "\nx-oss-security-token:" + pass.securityToken + "\n/" + call.path())
                .getBytes(StandardCharsets.UTF_8)));
        if (!authorization.endsWith(":" + signature)) return Reply.httpError(403, "SignatureDoesNotMatch");
        byte[] bytes = call.body();
        if (!md5.equals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes)))) {
            return Reply.httpError(400, "InvalidDigest");
        }
        String[] bucketAndKey = call.path().split("/", 2);
        if (bucketAndKey.length < 2 || bytes.length == 0 || bytes.length > MAX_UPLOAD) {
            return Reply.httpError(400, "InvalidArgument");
        }
        String bucket = bucketAndKey[0];
        String key = bucketAndKey[1];
        store.putFile(key, new Store.StoredFile(type, bytes, pass.userId));
        BackendServer.log("bucket " + bucket + " stored " + key + " (" + bytes.length + " bytes, " + type
                + ") for user " + pass.userId + ", signature good; served as images/" + key);
        return Reply.bytes("application/xml", new byte[0]);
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
        BackendServer.log("crash report #" + n + ": " + report);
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
