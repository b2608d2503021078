// Stand-in for the app's backend: reward tasks (publish and edit), paid with the user's coins.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * reward/getRewardFbPage and reward/rewardFb. A reward is checked as the app checks its form,
 * then stored as posted. Publishing takes price × number coins from the user; editing one of the
 * user's rewards takes (or gives back) the difference to its earlier total.
 */
public final class RewardApi {
    static final int MAX_STEPS = 5;
    static final int MAX_VERIFY = 3;

    private static final class Reward {
        long id;
        long uid;
        JsonObject post;
        long total;
    }

    private final BackendServer server;
    private final Map<Long, Reward> rewards = new HashMap<>();
    private long nextId = 1;

    private RewardApi(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        RewardApi api = new RewardApi(server);
        server.route("reward/getRewardFbPage", api::getRewardFbPage);
        server.route("reward/rewardFb", api::rewardFb);
    }

    /**
     * What a recharge in the web pages leaves: the token's user has that many more coins.
     */
    public static void recharge(String token, long coins) {
        Store store = BackendServer.get().store;
        long balance;
        synchronized (store) {
            User user = store.userByToken(token);
            user.coin += coins;
            balance = user.coin;
        }
        BackendServer.log("user of token " + token + " recharged " + coins + " coins, balance " + balance);
    }

    /**
     * The user's coins and VIP level (1 while the VIP time runs, else 0); with "id", that reward
     * of the user's as stored.
     */
    private synchronized Reply getRewardFbPage(ApiCall call) {
        User user = call.requireUser();
        String id = call.param("id");
        Map<String, Object> page = new LinkedHashMap<>();
        synchronized (server.store) {
            page.put("coin", user.coin);
            page.put("vip", user.vip > System.currentTimeMillis() / 1000 ? 1 : 0);
        }
        if (id != null && !id.isEmpty()) {
            JsonObject post = own(user, id).post;
            for (String key : new String[]{"title", "content", "price", "number", "taskTime", "auditTime", "taskSpace"}) {
                page.put(key, post.get(key));
            }
            page.put("caption", post.get("steps"));
            page.put("verify", post.get("verify"));
        }
        return Reply.ok(page);
    }

    /**
     * The JSON post of RewardFbActivity. Its fields are checked as the app checks them, the steps
     * and verifications as RewardAddStepActivity does, and each uploaded image or video must be
     * one the server holds.
     */
    private synchronized Reply rewardFb(ApiCall call) {
        User user = call.requireUser();
        JsonElement body = call.json();
        if (body == null || !body.isJsonObject()) throw new Refusal("参数错误");
        JsonObject post = body.getAsJsonObject();
        String title = text(post, "title").trim();
        if (title.length() < 5 || title.length() > 10) throw new Refusal("标题5-10个字");
        if (text(post, "content").trim().length() > 250) throw new Refusal("说明小于250字");
        long taskTime = number(post, "taskTime");
        if (taskTime < 10 || taskTime > 99999) throw new Refusal("做单时限10-99999分钟内");
        long auditTime = number(post, "auditTime");
        if (auditTime < 1 || auditTime > 168) throw new Refusal("审核时限1-168小时内");
        long price = number(post, "price");
        if (price < 1000 || price > 99999999) throw new Refusal("单价1000-99999999内");
        long count = number(post, "number");
        if (count < 1 || count > 999999) throw new Refusal("名额1-999999内");
        if (number(post, "taskSpace") < 0) throw new Refusal("接单间隔不能小于0");
        checkSteps(post, "steps", "接单步骤不能为空", MAX_STEPS, "最多5条步骤");
        checkSteps(post, "verify", "接单验证不能为空", MAX_VERIFY, "最多3条验证");
        String id = text(post, "id");
        Reward reward = id.isEmpty() ? new Reward() : own(user, id);
        long total = price * count;
        long balance;
        synchronized (server.store) {
            if (total - reward.total > user.coin) throw new Refusal("可用元宝余额不足");
            user.coin -= total - reward.total;
            balance = user.coin;
        }
        if (id.isEmpty()) {
            reward.id = nextId++;
            reward.uid = user.id;
            rewards.put(reward.id, reward);
        }
        post.addProperty("title", title);
        reward.post = post;
        reward.total = total;
        BackendServer.log("reward " + reward.id + (id.isEmpty() ? " published" : " updated") + " by user " + user.id
                + ": " + title + ", " + price + " x " + count + " = " + total + " coins, balance " + balance);
        return Reply.ok(String.valueOf(reward.id));
    }

    private Reward own(User user, String id) {
        Reward reward = null;
        try {
            reward = rewards.get(Long.parseLong(id));
        } catch (NumberFormatException ignored) {
        }
        if (reward == null || reward.uid != user.id) throw new Refusal("悬赏不存在");
        return reward;
    }

    /**
     * Each item: a title of at least 5 characters; a kind 1 (image) needs its image, a kind 2
     * (video) its thumbnail and video.
     */
    private void checkSteps(JsonObject post, String key, String empty, int max, String tooMany) {
        JsonElement list = post.get(key);
        JsonArray items = list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
        if (items.size() == 0) throw new Refusal(empty);
        if (items.size() > max) throw new Refusal(tooMany);
        for (JsonElement e : items) {
            if (!e.isJsonObject()) throw new Refusal("参数错误");
            JsonObject step = e.getAsJsonObject();
            if (text(step, "title").trim().length() < 5) throw new Refusal("请填写(5-50字)说明");
            long type = number(step, "type");
            if (type == 1 && text(step, "src").isEmpty()) throw new Refusal("请选择示例图片");
            if (type == 2 && (text(step, "src").isEmpty() || text(step, "videoPath").isEmpty())) {
                throw new Refusal("请选择示例视频");
            }
            for (String file : new String[]{"src", "videoPath"}) {
                String path = text(step, file);
                if (!path.isEmpty() && !path.startsWith("http") && server.store.file(path) == null
                        && server.seed.bytes("images/" + path) == null) {
                    throw new Refusal("文件不存在: " + path);
                }
            }
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonPrimitive()) throw new Refusal("参数错误: " + key);
        return e.getAsString();
    }

    private static long number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (RuntimeException x) {
            throw new Refusal("参数错误: " + key);
        }
    }
}
