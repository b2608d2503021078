// Stand-in for the app's backend: the question bank, answers, comments, answer history and ad orders.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * topic/* and advertise/*. The questions and their categories come from data/topics.json (the
 * answer as letters, e.g. "AC"; "peoples"/"right" are the counts before this run). A user has
 * DAILY_VIGOR vigor a day; each answer uses one, and a right answer earns the question's coins
 * only while some was left. A reward video watched to the end is reported by the ad network
 * (advertise/rewardCallback, as a server-to-server callback) and its order then gives
 * VIDEO_VIGOR once a day through advertise/checkAdOrder.
 */
final class TopicApi {
    static final int DAILY_VIGOR = 5;
    static final int VIDEO_VIGOR = 5;
    static final int PAGE = 20;
    static final int MAX_COMMENT = 200;

    private static final class Question {
        long id;
        int type;
        int level;
        int answerType;
        String title;
        String img;
        List<String> options;
        int answer;
        long coin;
        String parse;
        int peoples;
        int right;
        long uid;
        String nickname;
    }

    /** A question served to a user, until it is answered. */
    private static final class Session {
        final long startTime;
        final String postToken;

        Session(long startTime, String postToken) {
            this.startTime = startTime;
            this.postToken = postToken;
        }
    }

    private static final class Player {
        int vigor;
        LocalDate vigorDay;
        LocalDate videoDay;
        final Map<Long, Session> sessions = new HashMap<>();
    }

    private static final class Answer {
        long id;
        long uid;
        long topicId;
        int solution;
        int result;
        long coin;
        int workTime;
        long createTime;
    }

    private static final class Comment {
        long id;
        long topicId;
        /** 0 for a comment on the question, else the comment the reply sits under. */
        long mainId;
        long replyId;
        int type;
        long uid;
        String nickname;
        String avatar;
        String content;
        long createTime;
        long aiId;
        String aiNickname;
    }

    private static final class AdOrder {
        String invite;
        String extra;
        boolean used;
    }

    private final BackendServer server;
    private final Random random = new Random();
    private final List<String> categoryNames = new ArrayList<>();
    private final List<Integer> categoryTypes = new ArrayList<>();
    private final Map<Long, Question> questions = new LinkedHashMap<>();
    private final Map<Long, Player> players = new HashMap<>();
    private final List<Answer> answers = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, AdOrder> adOrders = new HashMap<>();
    private long nextAnswerId = 1;
    private long nextCommentId = 1;

    private TopicApi(BackendServer server) {
        this.server = server;
        JsonObject bank = server.seed.json("topics.json").getAsJsonObject();
        for (JsonElement e : bank.getAsJsonArray("categories")) {
            categoryTypes.add(e.getAsJsonObject().get("type").getAsInt());
            categoryNames.add(e.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement e : bank.getAsJsonArray("questions")) {
            JsonObject o = e.getAsJsonObject();
            Question q = new Question();
            q.id = o.get("id").getAsLong();
            q.type = o.get("type").getAsInt();
            q.level = o.get("level").getAsInt();
            q.answerType = o.get("answerType").getAsInt();
            q.title = o.get("title").getAsString();
            q.img = o.get("img").getAsString();
            q.options = new ArrayList<>();
            for (JsonElement option : o.getAsJsonArray("options")) q.options.add(option.getAsString());
            for (char letter : o.get("answer").getAsString().toCharArray()) q.answer |= 1 << (letter - 'A');
            q.coin = o.get("coin").getAsLong();
            q.parse = o.get("parse").getAsString();
            q.peoples = o.get("peoples").getAsInt();
            q.right = o.get("right").getAsInt();
            q.uid = o.get("uid").getAsLong();
            q.nickname = o.get("nickname").getAsString();
            questions.put(q.id, q);
        }
    }

    static void register(BackendServer server) {
        TopicApi api = new TopicApi(server);
        server.route("topic/getTopicNew", api::getTopicNew);
        server.route("topic/toAnswerTopic", api::toAnswerTopic);
        server.route("topic/getAnswerTopic", api::getAnswerTopic);
        server.route("topic/getHaveTopicNew", api::getHaveTopicNew);
        server.route("topic/getTopicComments", api::getTopicComments);
        server.route("topic/toCommentTopic", api::toCommentTopic);
        server.route("topic/getTypeList", api::getTypeList);
        server.route("topic/getAnswerHistory", api::getAnswerHistory);
        server.route("advertise/rewardCallback", api::rewardCallback);
        server.route("advertise/checkAdOrder", api::checkAdOrder);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user's game state, with the vigor refilled on a new day. */
    private Player player(User user) {
        Player p = players.computeIfAbsent(user.id, k -> new Player());
        LocalDate today = LocalDate.now();
        if (!today.equals(p.vigorDay)) {
            p.vigorDay = today;
            p.vigor = DAILY_VIGOR;
        }
        return p;
    }

    private Question question(long id) {
        Question q = questions.get(id);
        if (q == null) throw new Refusal("题目不存在");
        return q;
    }

    private String categoryName(int type) {
        int index = categoryTypes.indexOf(type);
        return index < 0 ? "" : categoryNames.get(index);
    }

    private Map<String, Object> topicJson(Question q, boolean withAnswer, String postToken) {
        int peoples = q.peoples;
        int right = q.right;
        for (Answer a : answers) {
            if (a.topicId != q.id) continue;
            peoples++;
            right += a.result;
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", q.id);
        t.put("uid", q.uid);
        t.put("title", q.title);
        t.put("img", q.img);
        t.put("avatar", "");
        t.put("nickname", q.nickname);
        t.put("peoples", peoples);
        t.put("percentage", peoples == 0 ? 0 : (int) (right * 10000L / peoples));
        t.put("parse", q.parse);
        t.put("answerType", q.answerType);
        t.put("level", q.level);
        List<Map<String, String>> options = new ArrayList<>();
        for (String value : q.options) {
            Map<String, String> option = new LinkedHashMap<>();
            option.put("value", value);
            options.add(option);
        }
        t.put("options", options);
        t.put("shareUrl", server.baseUrl() + "appweb/share/topic/" + q.id);
        if (postToken != null) t.put("postToken", postToken);
        if (withAnswer) t.put("answer", q.answer);
        return t;
    }

    /**
     * A question of the category "type" (0: any category whose index in getTypeList is not in
     * types[]) and of "level" (above 0: that level, else any), one the user has not answered when
     * there is one. None left to ask gives a page without "topic".
     */
    private synchronized Reply getTopicNew(ApiCall call) {
        User user = call.requireUser();
        int type = call.intParam("type", 0);
        int level = call.intParam("level", 0);
        Set<Integer> excluded = new HashSet<>();
        for (String index : call.params("types[]")) {
            try {
                int i = Integer.parseInt(index.trim());
                if (i >= 0 && i < categoryTypes.size()) excluded.add(categoryTypes.get(i));
            } catch (NumberFormatException e) {
                throw new Refusal("参数错误: types");
            }
        }
        if (type != 0 && !categoryTypes.contains(type)) throw new Refusal("题目类型不存在");
        Set<Long> answered = new HashSet<>();
        for (Answer a : answers) {
            if (a.uid == user.id) answered.add(a.topicId);
        }
        List<Question> fresh = new ArrayList<>();
        List<Question> all = new ArrayList<>();
        for (Question q : questions.values()) {
            if (type != 0 ? q.type != type : excluded.contains(q.type)) continue;
            if (level > 0 && q.level != level) continue;
            all.add(q);
            if (!answered.contains(q.id)) fresh.add(q);
        }
        List<Question> pool = fresh.isEmpty() ? all : fresh;
        Player p = player(user);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("name", type == 0 ? "每日答题" : categoryName(type));
        synchronized (server.store) {
            page.put("coin", user.coin);
        }
        page.put("vigor", p.vigor);
        page.put("altVigor", VIDEO_VIGOR);
        long time = now();
        page.put("time", time);
        if (pool.isEmpty()) {
            BackendServer.log("no question for user " + user.id + " (type " + type + ", level " + level
                    + ", excluded " + excluded + ")");
            page.put("earn", 0);
            return Reply.ok(page);
        }
        Question q = pool.get(random.nextInt(pool.size()));
        String postToken = Store.randomHex(8);
        p.sessions.put(q.id, new Session(time, postToken));
        page.put("earn", q.coin);
        page.put("topic", topicJson(q, false, postToken));
        BackendServer.log("question " + q.id + " for user " + user.id + " (" + fresh.size() + " unanswered of "
                + all.size() + ")");
        return Reply.ok(page);
    }

    /**
     * The answer "ans" (bit i = option i) to the question served at "startTime". Answering uses
     * one vigor; a right answer earns the question's coins while vigor was left.
     */
    private synchronized Reply toAnswerTopic(ApiCall call) {
        User user = call.requireUser();
        Question q = question(call.intParam("id", 0));
        int ans = call.intParam("ans", 0);
        long startTime = Long.parseLong(call.required("startTime", "参数错误: startTime"));
        Player p = player(user);
        Session session = p.sessions.get(q.id);
        if (session == null || session.startTime != startTime) throw new Refusal("题目已失效，请重新获取");
        if (ans <= 0 || ans >= 1 << q.options.size()) throw new Refusal("请选择答案");
        if (q.answerType != 1 && Integer.bitCount(ans) > 1) throw new Refusal("单选题只能选一个答案");
        p.sessions.remove(q.id);
        Answer a = new Answer();
        a.id = nextAnswerId++;
        a.uid = user.id;
        a.topicId = q.id;
        a.solution = ans;
        a.result = ans == q.answer ? 1 : 0;
        a.coin = a.result == 1 && p.vigor > 0 ? q.coin : 0;
        a.createTime = now();
        a.workTime = (int) Math.max(0, a.createTime - startTime);
        answers.add(a);
        p.vigor = Math.max(0, p.vigor - 1);
        synchronized (server.store) {
            user.coin += a.coin;
        }
        BackendServer.log("user " + user.id + " answered " + q.id + ": " + (a.result == 1 ? "right" : "wrong")
                + ", +" + a.coin + " coins, vigor " + p.vigor);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isRight", a.result);
        data.put("coin", a.coin);
        data.put("ans", q.answer);
        return Reply.ok(data);
    }

    /**
     * The right options of a question being answered (after the app's interstitial), for the
     * serving it was given with: id, startTime and postToken.
     */
    private synchronized Reply getAnswerTopic(ApiCall call) {
        User user = call.requireUser();
        Question q = question(call.intParam("id", 0));
        Session session = player(user).sessions.get(q.id);
        String startTime = call.param("startTime");
        if (session == null || !String.valueOf(session.startTime).equals(startTime)
                || !session.postToken.equals(call.param("postToken"))) {
            throw new Refusal("题目已失效，请重新获取");
        }
        BackendServer.log("user " + user.id + " looked up the answer of " + q.id);
        return Reply.ok(q.answer);
    }

    /** The user's last answer to question "tid", with the question and its right options. */
    private synchronized Reply getHaveTopicNew(ApiCall call) {
        User user = call.requireUser();
        Question q = question(call.intParam("tid", 0));
        Answer last = null;
        for (Answer a : answers) {
            if (a.uid == user.id && a.topicId == q.id) last = a;
        }
        if (last == null) throw new Refusal("没有该题的答题记录");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", categoryName(q.type));
        data.put("topic", topicJson(q, true, null));
        data.put("solution", last.solution);
        data.put("result", last.result);
        data.put("coin", last.coin);
        return Reply.ok(data);
    }

    /** Comments of "topicId", newest first, PAGE of them below the comment "id" (0: from the newest). */
    private synchronized Reply getTopicComments(ApiCall call) {
        Question q = question(call.intParam("topicId", 0));
        long below = call.intParam("id", 0);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Comment c = comments.get(i);
            if (c.topicId != q.id || c.mainId != 0 || (below > 0 && c.id >= below)) continue;
            Map<String, Object> row = commentJson(c);
            List<Map<String, Object>> child = new ArrayList<>();
            for (int j = comments.size() - 1; j >= 0; j--) {
                Comment r = comments.get(j);
                if (r.mainId != c.id) continue;
                Map<String, Object> reply = commentJson(r);
                reply.put("type", r.type);
                reply.put("aiId", r.aiId);
                reply.put("aiNickname", r.aiNickname);
                reply.put("mainId", r.mainId);
                reply.put("replyId", r.replyId);
                child.add(reply);
            }
            row.put("child", child);
            page.add(row);
        }
        return Reply.ok(page);
    }

    private static Map<String, Object> commentJson(Comment c) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", c.id);
        row.put("topicId", c.topicId);
        row.put("uid", c.uid);
        row.put("nickname", c.nickname);
        row.put("avatar", c.avatar);
        row.put("content", c.content);
        row.put("createTime", c.createTime);
        return row;
    }

    /**
     * "type" 0: a comment on the question "topicId"; 1: a reply to its comment "rId"; 2: a reply
     * to its reply "rId" (shown as "@name"). Answers the new id.
     */
    private synchronized Reply toCommentTopic(ApiCall call) {
        User user = call.requireUser();
        int type = call.intParam("type", -1);
        Question q = question(call.intParam("topicId", 0));
        long rId = call.intParam("rId", 0);
        String content = call.required("content", "请输入评论内容");
        if (content.length() > MAX_COMMENT) throw new Refusal("评论最多" + MAX_COMMENT + "字");
        Comment c = new Comment();
        if (type == 1 || type == 2) {
            Comment target = null;
            for (Comment t : comments) {
                if (t.id == rId && t.topicId == q.id && (type == 1) == (t.mainId == 0)) target = t;
            }
            if (target == null) throw new Refusal("评论不存在");
            c.mainId = type == 1 ? target.id : target.mainId;
            c.replyId = target.id;
            c.type = type == 1 ? 0 : 1;
            c.aiId = target.uid;
            c.aiNickname = target.nickname;
        } else if (type != 0) {
            throw new Refusal("评论类型错误");
        }
        c.id = nextCommentId++;
        c.topicId = q.id;
        c.uid = user.id;
        synchronized (server.store) {
            c.nickname = user.nickname;
            c.avatar = user.avatar;
        }
        c.content = content;
        c.createTime = now();
        comments.add(c);
        BackendServer.log("comment " + c.id + " by user " + user.id + " on question " + q.id
                + (c.mainId == 0 ? "" : " under comment " + c.mainId));
        return Reply.ok(c.id);
    }

    /** The category names; an index of this list is what getTopicNew's types[] excludes. */
    private Reply getTypeList(ApiCall call) {
        return Reply.ok(categoryNames);
    }

    /** The user's answers, newest first, PAGE of them below the record "id" (0: from the newest). */
    private synchronized Reply getAnswerHistory(ApiCall call) {
        User user = call.requireUser();
        long below = call.intParam("id", 0);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = answers.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Answer a = answers.get(i);
            if (a.uid != user.id || (below > 0 && a.id >= below)) continue;
            Question q = questions.get(a.topicId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", a.id);
            row.put("topicId", a.topicId);
            row.put("title", q.title);
            row.put("type", categoryName(q.type));
            row.put("result", a.result);
            row.put("workTime", a.workTime);
            row.put("createTime", a.createTime);
            page.add(row);
        }
        return Reply.ok(page);
    }

    /**
     * The ad network's report of a reward video watched to the end: user_id (the slot's user id,
     * the invite code), trans_id and extra (the slot's media extra: {"extra","order"}).
     */
    private synchronized Reply rewardCallback(ApiCall call) {
        String invite = call.param("user_id");
        String order = null;
        String extra = null;
        try {
            JsonObject media = JsonParser.parseString(String.valueOf(call.param("extra"))).getAsJsonObject();
            order = media.has("order") ? media.get("order").getAsString() : null;
            extra = media.has("extra") ? media.get("extra").getAsString() : null;
        } catch (RuntimeException e) {
            // not JSON: no order
        }
        boolean valid = invite != null && server.store.userByInvite(invite) != null && order != null
                && !adOrders.containsKey(order);
        if (valid) {
            AdOrder o = new AdOrder();
            o.invite = invite;
            o.extra = extra;
            adOrders.put(order, o);
        }
        BackendServer.log("ad network reports order " + order + " (" + extra + ") for invite " + invite
                + ", trans " + call.param("trans_id") + (valid ? "" : ": rejected"));
        return Reply.bytes("application/json; charset=utf-8",
                ("{\"isValid\":" + valid + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The reward of an order the ad network reported for this user, once: for "topic" vigor
     * +VIDEO_VIGOR, once a day. num1 is what was added, num2 the vigor now.
     */
    private synchronized Reply checkAdOrder(ApiCall call) {
        User user = call.requireUser();
        String id = call.required("id", "订单号为空");
        AdOrder order = adOrders.get(id);
        if (order == null || !order.invite.equalsIgnoreCase(user.invite)) throw new Refusal("广告订单不存在");
        if (order.used) throw new Refusal("该订单奖励已领取");
        if (!"topic".equals(order.extra)) throw new Refusal("未知的奖励类型");
        Player p = player(user);
        if (LocalDate.now().equals(p.videoDay)) throw new Refusal("今日已领取视频奖励");
        order.used = true;
        p.videoDay = LocalDate.now();
        p.vigor += VIDEO_VIGOR;
        BackendServer.log("order " + id + ": user " + user.id + " vigor +" + VIDEO_VIGOR + " = " + p.vigor);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("num1", VIDEO_VIGOR);
        data.put("num2", p.vigor);
        data.put("type", order.extra);
        return Reply.ok(data);
    }
}
