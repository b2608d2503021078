// Stand-in for the app's backend: a registered user.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user account, created at the first phone or WeChat login.
 */
final class User {
    final long id;
    /** The user's own invite code. */
    final String invite;
    /** The shown user number. */
    final String faceId;
    final long createdAt;
    String phone = "";
    String wechat;
    String nickname;
    String avatar = "";
    /** VIP expiry in seconds, 0 for none. */
    long vip;
    long coin;
    long earn;
    /** Id of the user whose invite code was given at registration, 0 for none. */
    long invitedBy;
    /** The "mark" sent at registration (where the login came from). */
    String mark;
    /** Time (ms) of the cancellation request, 0 for none. */
    long cancelRequestedAt;
    final List<String> tokens = new ArrayList<>();

    User(long id, String invite, long createdAt) {
        this.id = id;
        this.invite = invite;
        this.faceId = String.valueOf(id);
        this.createdAt = createdAt;
    }

    /**
     * The JSON of the app's UserInfo.
     */
    Map<String, Object> toUserInfo() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("invite", invite);
        map.put("faceId", faceId);
        map.put("avatar", avatar);
        map.put("nickname", nickname);
        map.put("phone", phone);
        map.put("vip", vip);
        return map;
    }

    @Override
    public String toString() {
        return "user " + id + " (" + nickname + ", tel=" + phone + ", wechat=" + wechat + ")";
    }
}
