// Stand-in for the app's backend: the app's pages (home, find, topic tabs, "my" page, plugin).
package server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * android/*. Page content comes from the seed files home.json, topic_tabs.json, find.json and
 * my.json; the "my" page adds the token's user. download/* serves the files of data/download (the
 * plugin, app packages).
 */
final class HomeApi {
    private static final String PLUGIN = "dexjava.apk";

    private final BackendServer server;

    private HomeApi(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        HomeApi api = new HomeApi(server);
        server.route("android/getAndroidMain", api::getAndroidMain);
        server.route("android/getUserMy", api::getUserMy);
        server.route("android/getAndroidFind", api::getAndroidFind);
        server.route("android/getTopicTabPage", api::getTopicTabPage);
        server.route("android/getPingDex", api::getPingDex);
        server.routePrefix("download/", api::download);
    }

    /**
     * HomeModel: lastCode, notify, banner, tabs, hots from home.json; topicTabModels from
     * topic_tabs.json.
     */
    private Reply getAndroidMain(ApiCall call) {
        JsonObject home = server.seed.json("home.json").getAsJsonObject();
        home.add("topicTabModels", server.seed.json("topic_tabs.json"));
        return Reply.ok(home);
    }

    private Reply getUserMy(ApiCall call) {
        User user = call.requireUser();
        JsonObject my = server.seed.json("my.json").getAsJsonObject();
        Map<String, Object> page = new LinkedHashMap<>();
        synchronized (server.store) {
            page.put("vip", user.vip);
            page.put("coin", user.coin);
            page.put("version", my.get("version").getAsInt());
            page.put("avatar", user.avatar);
            page.put("nickname", user.nickname);
            page.put("earn", user.earn);
        }
        page.put("menus", my.get("menus"));
        return Reply.ok(page);
    }

    private Reply getAndroidFind(ApiCall call) {
        return Reply.ok(server.seed.json("find.json"));
    }

    private Reply getTopicTabPage(ApiCall call) {
        return Reply.ok(server.seed.json("topic_tabs.json"));
    }

    /**
     * The plugin data/download/dexjava.apk, if there is one: its address and the md5 of its
     * bytes. Without one the request is refused, and the app (HomePresenter.getPlugin) then
     * downloads nothing.
     */
    private Reply getPingDex(ApiCall call) throws NoSuchAlgorithmException {
        byte[] plugin = server.seed.bytes("download/" + PLUGIN);
        if (plugin == null) {
            BackendServer.log("no plugin published");
            throw new Refusal("暂无插件");
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(plugin)) md5.append(String.format("%02x", b));
        BackendServer.log("plugin " + PLUGIN + " (" + plugin.length + " bytes) md5 " + md5);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("md5", md5.toString());
        data.put("path", server.baseUrl() + "download/" + PLUGIN);
        return Reply.ok(data);
    }

    private Reply download(ApiCall call) {
        byte[] bytes = server.seed.bytes(call.path());
        if (bytes == null) return Reply.httpError(404, "文件不存在: " + call.path());
        return Reply.bytes("application/vnd.android.package-archive", bytes);
    }
}
