// Stand-in for the app's backend: applet packages (android/getAppletDetail) and files to download.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * android/getAppletDetail: the applet of that name is the folder data/applets/NAME; the server
 * zips it (fixed entry times, so the same files give the same zip and md5), answers its md5 and
 * download URL applets/NAME.zip, and serves that zip. files/* serves data/files/* as downloads.
 */
final class WebApi {
    private static final Pattern NAME = Pattern.compile("^[a-z0-9_]+$");
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    private final BackendServer server;

    private WebApi(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        WebApi api = new WebApi(server);
        server.route("android/getAppletDetail", api::appletDetail);
        server.routePrefix("applets/", api::appletZip);
        server.routePrefix("files/", api::file);
    }

    private Reply appletDetail(ApiCall call) throws IOException {
        String name = call.param("name");
        File dir = appletDir(name);
        if (dir == null) throw new Refusal("小程序不存在");
        byte[] zip = zip(dir);
        String index = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "UTF-8");
        Matcher title = TITLE.matcher(index);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", name);
        data.put("aliasName", title.find() ? title.group(1).trim() : name);
        data.put("md5", md5(zip));
        data.put("uploadPath", server.baseUrl() + "applets/" + name + ".zip");
        data.put("href", "index.html");
        BackendServer.log("applet " + name + ": " + zip.length + " bytes zipped, md5 " + data.get("md5"));
        return Reply.ok(data);
    }

    private Reply appletZip(ApiCall call) throws IOException {
        String file = call.path().substring("applets/".length());
        File dir = file.endsWith(".zip") ? appletDir(file.substring(0, file.length() - 4)) : null;
        if (dir == null) return Reply.httpError(404, "小程序包不存在: " + file);
        return Reply.bytes("application/zip", zip(dir));
    }

    private Reply file(ApiCall call) {
        String name = call.path().substring("files/".length());
        byte[] bytes = server.seed.bytes("files/" + name);
        if (bytes == null) return Reply.httpError(404, "文件不存在: " + name);
        return Reply.bytes("application/octet-stream", bytes);
    }

    private File appletDir(String name) {
        if (name == null || !NAME.matcher(name).matches()) return null;
        File dir = new File(server.seed.dir(), "applets/" + name);
        return new File(dir, "index.html").isFile() ? dir : null;
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            add(out, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                add(out, child, prefix + child.getName() + "/");
                continue;
            }
            ZipEntry entry = new ZipEntry(prefix + child.getName());
            entry.setTime(0);
            out.putNextEntry(entry);
            out.write(Files.readAllBytes(child.toPath()));
            out.closeEntry();
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
