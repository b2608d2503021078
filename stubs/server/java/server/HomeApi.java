// Stand-in for the app's backend: the app's pages (home, find, topic tabs, "my" page, plugin).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * android/*. Page content comes from the seed files home.json, topic_tabs.json, find.json and
 * my.json; the "my" page adds the token's user.
 */
final class HomeApi {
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
     * The plugin of data/plugin.json ({"path","md5"}) if there is one. Without one the request is
     * refused, and the app (HomePresenter.getPlugin) then downloads nothing.
     */
    private Reply getPingDex(ApiCall call) {
        if (server.seed.file("plugin.json") == null) {
            BackendServer.log("no plugin published");
            throw new Refusal("暂无插件");
        }
        JsonElement plugin = server.seed.json("plugin.json");
        return Reply.ok(plugin);
    }
}
