// Stand-in for the app's backend: the in-memory data.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server keeps: users, login tokens, page tokens, SMS codes, uploaded files and
 * crash reports. Guarded by the store's lock.
 */
final class Store {

    /** SMS codes are valid this long. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String INVITE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /**
     * A page token from login/getLoginPage (userId 0) or login/getBindTelPage (the user's id).
     */
    static final class PostToken {
        final String value;
        final boolean bind;
        final long userId;
        final long createdAt;

        PostToken(String value, boolean bind, long userId, long createdAt) {
            this.value = value;
            this.bind = bind;
            this.userId = userId;
            this.createdAt = createdAt;
        }
    }

    static final class SmsCode {
        final String tel;
        final String code;
        final String postToken;
        final long createdAt;

        SmsCode(String tel, String code, String postToken, long createdAt) {
            this.tel = tel;
            this.code = code;
            this.postToken = postToken;
            this.createdAt = createdAt;
        }
    }

    /**
     * Short-lived upload credentials from common/getOssToken.
     */
    static final class UploadKey {
        final String accessKeyId;
        final String accessKeySecret;
        final String securityToken;
        final long userId;
        final long expiresAt;

        UploadKey(String accessKeyId, String accessKeySecret, String securityToken, long userId, long expiresAt) {
            this.accessKeyId = accessKeyId;
            this.accessKeySecret = accessKeySecret;
            this.securityToken = securityToken;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    static final class StoredFile {
        final String contentType;
        final byte[] bytes;
        final long userId;

        StoredFile(String contentType, byte[] bytes, long userId) {
            this.contentType = contentType;
            this.bytes = bytes;
            this.userId = userId;
        }
    }

    private long nextUserId = 10001;
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, PostToken> postTokens = new HashMap<>();
    /** Latest code per (postToken, tel). */
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Map<String, SmsCode> lastCodeByTel = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    /** Upload credentials by access key id. */
    private final Map<String, UploadKey> uploadKeys = new HashMap<>();
    private final List<String> crashReports = new ArrayList<>();

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    // ---- users and tokens

    synchronized User createUser(String nickname) {
        String invite;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(INVITE_CHARS.charAt(RANDOM.nextInt(INVITE_CHARS.length())));
            invite = sb.toString();
        } while (userByInvite(invite) != null);
        User user = new User(nextUserId++, invite, System.currentTimeMillis());
        user.nickname = nickname;
        users.put(user.id, user);
        return user;
    }

    synchronized User userByPhone(String tel) {
        for (User u : users.values()) {
            if (tel.equals(u.phone)) return u;
        }
        return null;
    }

    synchronized User userByWechat(String wechat) {
        for (User u : users.values()) {
            if (wechat.equals(u.wechat)) return u;
        }
        return null;
    }

    synchronized User userByInvite(String invite) {
        for (User u : users.values()) {
            if (invite.equalsIgnoreCase(u.invite)) return u;
        }
        return null;
    }

    synchronized User userByToken(String token) {
        return byToken.get(token);
    }

    synchronized String newLoginToken(User user) {
        String token = randomHex(16);
        byToken.put(token, user);
        user.tokens.add(token);
        return token;
    }

    synchronized boolean dropToken(String token) {
        User user = byToken.remove(token);
        if (user == null) return false;
        user.tokens.remove(token);
        return true;
    }

    // ---- page tokens and SMS codes

    synchronized PostToken newPostToken(boolean bind, long userId) {
        PostToken token = new PostToken(randomHex(16), bind, userId, System.currentTimeMillis());
        postTokens.put(token.value, token);
        return token;
    }

    synchronized PostToken postToken(String value) {
        return value == null ? null : postTokens.get(value);
    }

    synchronized SmsCode newCode(String tel, String postToken) {
        SmsCode code = new SmsCode(tel, randomDigits(6), postToken, System.currentTimeMillis());
        codes.put(postToken + "|" + tel, code);
        lastCodeByTel.put(tel, code);
        return code;
    }

    /**
     * The code last sent to tel on this page, or null.
     */
    synchronized SmsCode code(String tel, String postToken) {
        return codes.get(postToken + "|" + tel);
    }

    synchronized void useCode(SmsCode code) {
        codes.remove(code.postToken + "|" + code.tel);
    }

    synchronized String lastSmsCode(String tel) {
        SmsCode code = lastCodeByTel.get(tel);
        return code == null ? null : code.code;
    }

    // ---- files and reports

    synchronized void putUploadKey(UploadKey key) {
        uploadKeys.put(key.accessKeyId, key);
    }

    synchronized UploadKey uploadKey(String accessKeyId) {
        return accessKeyId == null ? null : uploadKeys.get(accessKeyId);
    }

    synchronized void putFile(String key, StoredFile file) {
        files.put(key, file);
    }

    synchronized StoredFile file(String key) {
        return files.get(key);
    }

    synchronized List<String> crashReports() {
        return new ArrayList<>(crashReports);
    }

    synchronized int addCrashReport(String json) {
        crashReports.add(json);
        return crashReports.size();
    }
}
