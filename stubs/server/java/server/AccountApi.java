// Stand-in for the app's backend: login, SMS codes, binding and the user's own data.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * login/*, sms/* and matter/*. A phone login needs a page token (login/getLoginPage) and the
 * SMS code made for that phone on that page; binding a phone works the same with the page token
 * of login/getBindTelPage.
 */
final class AccountApi {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** How far the "time" of an SMS request (seconds) may be from now. */
    private static final long POD_MAX_AGE_S = 10 * 60;

    private final BackendServer server;
    private final Store store;

    private AccountApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        AccountApi api = new AccountApi(server);
        server.route("login/getLoginPage", api::getLoginPage);
        server.route("sms/sendLoginTel", call -> api.sendCode(call, false));
        server.route("sms/sendBindTel", call -> api.sendCode(call, true));
        server.route("login/registerLoginTel", api::registerLoginTel);
        server.route("login/wechatLogin", api::wechatLogin);
        server.route("login/getBindTelPage", api::getBindTelPage);
        server.route("login/bindAccountTel", api::bindAccountTel);
        server.route("login/bindAccountWechat", api::bindAccountWechat);
        server.route("login/toZhu", api::toZhu);
        server.route("login/toLoginOut", api::toLoginOut);
        server.route("matter/updateNickName", api::updateNickName);
        server.route("matter/updateHeadPortrait", api::updateHeadPortrait);
        server.route("matter/getVipTime", api::getVipTime);
    }

    private Reply getLoginPage(ApiCall call) {
        Store.PostToken token = store.newPostToken(false, 0);
        BackendServer.log("login page token " + token.value);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("postToken", token.value);
        // No invite code is known for a visitor; the user may type one.
        page.put("inviteCode", "");
        return Reply.ok(page);
    }

    /**
     * pod = AES/CBC/PKCS5Padding, Base64, of {"tel","postToken","time"(seconds)}.
     */
    private Reply sendCode(ApiCall call, boolean bind) {
        String pod = call.required("pod", "参数错误");
        String key = System.getProperty("nativelib.getAesKey");
        String iv = System.getProperty("nativelib.getAesIv");
        if (key == null || iv == null) {
            BackendServer.log("no AES key/iv (system properties nativelib.getAesKey / nativelib.getAesIv)");
            throw new Refusal("服务器未配置密钥");
        }
        JsonObject content;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),
                    new IvParameterSpec(iv.getBytes()));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(pod));
            content = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            BackendServer.log("pod could not be decrypted: " + e);
            throw new Refusal("错误参数");
        }
        BackendServer.log("pod decrypted: " + content);
        String tel = content.has("tel") ? content.get("tel").getAsString().trim() : "";
        String postToken = content.has("postToken") && !content.get("postToken").isJsonNull()
                ? content.get("postToken").getAsString() : null;
        long time = content.has("time") ? content.get("time").getAsLong() : 0;
        long now = System.currentTimeMillis() / 1000;
        if (Math.abs(now - time) > POD_MAX_AGE_S) {
            BackendServer.log("refused: time " + time + " is " + (now - time) + " s from now");
            throw new Refusal("请求已过期，请重试");
        }
        Store.PostToken page = store.postToken(postToken);
        if (page == null || page.bind != bind) {
            BackendServer.log("refused: unknown page token " + postToken);
            throw new Refusal("页面已失效，请重新进入");
        }
        if (!MOBILE.matcher(tel).matches()) throw new Refusal("请输入正确的手机号");
        if (bind) {
            User user = call.requireUser();
            if (page.userId != user.id) throw new Refusal("页面已失效，请重新进入");
            User owner = store.userByPhone(tel);
            if (owner == user) throw new Refusal("已绑定该手机号");
            if (owner != null) throw new Refusal("该手机号已绑定其他账号");
        }
        Store.SmsCode code = store.newCode(tel, page.value);
        // No text message is sent in this stub; the code is only printed to the log, where a test
        // can read it back through BackendServer.lastSmsCode, unlike a real SMS endpoint, which
        // delivers the code to the phone.
        BackendServer.log("SMS to " + tel + ": " + code.code);
        return Reply.ok(null, "验证码已发送");
    }

    /**
     * The code last sent to tel on this page; a wrong, missing or old code is refused.
     */
    private Store.SmsCode checkCode(String tel, String code, String postToken, boolean bind) {
        Store.PostToken page = store.postToken(postToken);
        if (page == null || page.bind != bind) throw new Refusal("页面已失效，请重新进入");
        Store.SmsCode sent = store.code(tel, page.value);
        if (sent == null || !sent.code.equals(code)) {
            BackendServer.log("code " + code + " for " + tel + " refused (sent: " + (sent == null ? "none" : sent.code) + ")");
            throw new Refusal("验证码错误");
        }
        if (System.currentTimeMillis() - sent.createdAt > Store.CODE_LIFETIME_MS) {
            throw new Refusal("验证码已过期，请重新获取");
        }
        return sent;
    }

    private Reply registerLoginTel(ApiCall call) {
        String tel = call.required("tel", "请输入手机号");
        String code = call.required("code", "请输入验证码");
        String postToken = call.param("postToken");
        Store.SmsCode sent = checkCode(tel, code, postToken, false);
        store.useCode(sent);
        User user = store.userByPhone(tel);
        if (user == null) {
            user = store.createUser("用户" + tel.substring(tel.length() - 4));
            user.phone = tel;
            user.mark = call.param("mark");
            String invite = call.param("invite");
            if (invite != null && !invite.trim().isEmpty()) {
                User inviter = store.userByInvite(invite.trim());
                if (inviter != null) {
                    user.invitedBy = inviter.id;
                    BackendServer.log("invited by user " + inviter.id);
                } else {
                    BackendServer.log("invite code " + invite + " unknown, ignored");
                }
            }
            BackendServer.log("registered " + user + " invite code " + user.invite);
        }
        return loginReply(user);
    }

    private Reply wechatLogin(ApiCall call) {
        // The code stands for the WeChat account (the sign-in service is not part of this server).
        String wechat = call.required("code", "微信授权失败");
        User user = store.userByWechat(wechat);
        if (user == null) {
            user = store.createUser(null);
            user.nickname = "微信用户" + user.id;
            user.wechat = wechat;
            BackendServer.log("registered " + user + " invite code " + user.invite);
        }
        return loginReply(user);
    }

    private Reply loginReply(User user) {
        String token = store.newLoginToken(user);
        BackendServer.log("login " + user + " token " + token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("userInfo", user.toUserInfo());
        return Reply.ok(data, "登录成功");
    }

    private Reply getBindTelPage(ApiCall call) {
        User user = call.requireUser();
        Store.PostToken token = store.newPostToken(true, user.id);
        BackendServer.log("bind page token " + token.value + " for user " + user.id);
        return Reply.ok(token.value);
    }

    private Reply bindAccountTel(ApiCall call) {
        User user = call.requireUser();
        String tel = call.required("tel", "请输入手机号");
        String code = call.required("code", "请输入验证码");
        String postToken = call.param("postToken");
        Store.PostToken page = store.postToken(postToken);
        if (page != null && page.userId != user.id) throw new Refusal("页面已失效，请重新进入");
        Store.SmsCode sent = checkCode(tel, code, postToken, true);
        User owner = store.userByPhone(tel);
        if (owner != null && owner != user) throw new Refusal("该手机号已绑定其他账号");
        store.useCode(sent);
        synchronized (store) {
            user.phone = tel;
        }
        BackendServer.log("phone " + tel + " bound to " + user);
        return Reply.ok(null, "绑定成功");
    }

    private Reply bindAccountWechat(ApiCall call) {
        User user = call.requireUser();
        String wechat = call.required("code", "微信授权失败");
        User owner = store.userByWechat(wechat);
        if (owner != null && owner != user) throw new Refusal("该微信已绑定其他账号");
        synchronized (store) {
            user.wechat = wechat;
        }
        BackendServer.log("wechat " + wechat + " bound to " + user);
        return Reply.ok(null, "绑定成功");
    }

    /**
     * Account cancellation request: the account is marked for review by customer service.
     */
    private Reply toZhu(ApiCall call) {
        User user = call.requireUser();
        synchronized (store) {
            if (user.cancelRequestedAt == 0) user.cancelRequestedAt = System.currentTimeMillis();
        }
        BackendServer.log("cancellation requested for " + user + ", waiting for review");
        return Reply.ok(null, "等待客服审核");
    }

    private Reply toLoginOut(ApiCall call) {
        String token = call.token();
        boolean dropped = token != null && store.dropToken(token);
        BackendServer.log(dropped ? "logout: token " + token + " dropped" : "logout: no valid token");
        return Reply.ok(null, "已退出登录");
    }

    private Reply updateNickName(ApiCall call) {
        User user = call.requireUser();
        String nickname = call.required("nickname", "昵称不能为空");
        if (nickname.codePointCount(0, nickname.length()) > 20) throw new Refusal("昵称不能超过20个字");
        synchronized (store) {
            user.nickname = nickname;
        }
        BackendServer.log("nickname of user " + user.id + " is now " + nickname);
        return Reply.ok(null, "修改成功");
    }

    /**
     * url is an uploaded file's path (from common/upload) or a full http(s) address.
     */
    private Reply updateHeadPortrait(ApiCall call) {
        User user = call.requireUser();
        String url = call.required("url", "头像地址不能为空");
        boolean web = url.startsWith("http://") || url.startsWith("https://");
        if (!web && store.file(url) == null && server.seed.file("images/" + url) == null) {
            throw new Refusal("头像文件不存在");
        }
        synchronized (store) {
            user.avatar = url;
        }
        BackendServer.log("avatar of user " + user.id + " is now " + url);
        return Reply.ok(null, "修改成功");
    }

    private Reply getVipTime(ApiCall call) {
        User user = call.requireUser();
        return Reply.ok(user.vip);
    }
}
