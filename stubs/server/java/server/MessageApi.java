// Stand-in for the app's backend: push messages, over the socket domain's websocket and message/*.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

/**
 * The socket domain is a second server on its own port (Java-WebSocket): "id/<login token>"
 * opens a socket for that token's user (other paths are refused at the handshake), which answers
 * the heartbeat and carries "***message|{"name","msgId"}" for each message made for the user.
 * A message made while the user has no open socket is kept until message/getAllNotMessage hands
 * its text over. message/getCommonMessage and message/getRewardMessage give a message's fields by
 * msgId, to its own user only. Reward notices come from the sender of data/message_senders.json.
 */
public final class MessageApi {
    static final String HEART = "******PING";
    static final String MESSAGE = "***message|";
    private static final Gson GSON = new Gson();
    private static MessageApi instance;

    /** A message made for one user. */
    private static final class Held {
        final long id;
        final long userId;
        final String name;
        final Map<String, Object> data;
        boolean delivered;

        Held(long id, long userId, String name, Map<String, Object> data) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.data = data;
        }

        String text() {
            JsonObject json = new JsonObject();
            json.addProperty("name", name);
            json.addProperty("msgId", String.valueOf(id));
            return MESSAGE + json;
        }
    }

    private final BackendServer server;
    private final WebSocketServer socketServer;
    private final String socketDomain;
    private final Map<Long, Held> messages = new LinkedHashMap<>();
    private final Map<Long, List<WebSocket>> sockets = new HashMap<>();
    /** The user of each open socket. */
    private final Map<WebSocket, Long> socketUsers = new HashMap<>();
    /** Sender uid by sender name. */
    private final Map<String, String> senders = new HashMap<>();
    private long nextId = 1;

    private MessageApi(BackendServer server) throws IOException {
        this.server = server;
        CountDownLatch started = new CountDownLatch(1);
        socketServer = new WebSocketServer(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0)) {
            @Override
            public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                    ClientHandshake request) throws InvalidDataException {
                if (userOf(request.getResourceDescriptor()) == null) {
                    BackendServer.log("socket " + request.getResourceDescriptor() + " refused: no user for that token");
                    throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no user for that token");
                }
                return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                User user = userOf(handshake.getResourceDescriptor());
                if (user == null) {
                    conn.closeConnection(CloseFrame.POLICY_VALIDATION, "no user for that token");
                    return;
                }
                synchronized (MessageApi.this) {
                    sockets.computeIfAbsent(user.id, k -> new ArrayList<>()).add(conn);
                    socketUsers.put(conn, user.id);
                }
                BackendServer.log("socket opened for user " + user.id);
            }

            @Override
            public void onMessage(WebSocket conn, String text) {
                Long userId;
                synchronized (MessageApi.this) {
                    userId = socketUsers.get(conn);
                }
                BackendServer.log("socket <- user " + userId + ": " + text);
                if (text.startsWith(HEART)) conn.send(HEART);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                Long userId;
                synchronized (MessageApi.this) {
                    userId = socketUsers.remove(conn);
                    if (userId != null) sockets.get(userId).remove(conn);
                }
                if (userId != null) BackendServer.log("socket of user " + userId + " closed (" + code + ")");
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                BackendServer.log("socket error: " + ex);
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        socketServer.setDaemon(true);
        socketServer.setReuseAddr(true);
        socketServer.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        socketDomain = "http://127.0.0.1:" + socketServer.getPort() + "/";
        BackendServer.log("socket server at " + socketDomain);
    }

    /** The user of the socket path "/id/<login token>", or null. */
    private User userOf(String path) {
        return path.startsWith("/id/") ? server.store.userByToken(path.substring("/id/".length())) : null;
    }

    static void register(BackendServer server) throws IOException {
        MessageApi api = new MessageApi(server);
        instance = api;
        server.route("message/getCommonMessage", api::getCommonMessage);
        server.route("message/getRewardMessage", api::getRewardMessage);
        server.route("message/getAllNotMessage", api::getAllNotMessage);
    }

    static String socketDomain() {
        return instance.socketDomain;
    }

    /**
     * A common message from the sender called senderName to the user of token; the same name is
     * always the same sender. Returns the message's id.
     */
    public static long sendCommon(String token, String senderName, String icon, String title,
            String content, String img, String href) {
        MessageApi api = instance;
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (api) {
            String uid = api.senders.get(senderName);
            if (uid == null) {
                uid = String.valueOf(90001 + api.senders.size());
                api.senders.put(senderName, uid);
            }
            data.put("uid", uid);
        }
        data.put("icon", icon);
        data.put("name", senderName);
        data.put("title", title);
        data.put("content", content);
        data.put("img", img);
        data.put("href", href);
        return api.make(token, "common", data);
    }

    /** A reward notice to the user of token. Returns the message's id. */
    public static long sendReward(String token, String title, String content, String href) {
        MessageApi api = instance;
        JsonObject sender = api.server.seed.json("message_senders.json").getAsJsonObject()
                .getAsJsonObject("reward");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("icon", sender.get("icon").getAsString());
        data.put("name", sender.get("name").getAsString());
        data.put("title", title);
        data.put("content", content);
        data.put("href", href);
        return api.make(token, "reward", data);
    }

    private long make(String token, String name, Map<String, Object> data) {
        User user = server.store.userByToken(token);
        if (user == null) throw new IllegalArgumentException("no user is logged in with token " + token);
        data.put("time", System.currentTimeMillis() / 1000);
        Held held;
        List<WebSocket> open;
        synchronized (this) {
            held = new Held(nextId++, user.id, name, data);
            messages.put(held.id, held);
            open = new ArrayList<>(sockets.getOrDefault(user.id, new ArrayList<>()));
        }
        BackendServer.log(name + " message " + held.id + " for user " + user.id + ": " + GSON.toJson(data));
        boolean sent = false;
        for (WebSocket socket : open) {
            try {
                socket.send(held.text());
                sent = true;
            } catch (WebsocketNotConnectedException e) {
                // closed meanwhile: the message stays for getAllNotMessage
            }
        }
        synchronized (this) {
            held.delivered |= sent;
        }
        BackendServer.log(sent ? "socket -> user " + user.id + ": " + held.text()
                : "user " + user.id + " has no open socket: message " + held.id + " kept");
        return held.id;
    }

    /** Closes the open sockets of the user of token from the server's side, as a drop would. */
    public static void dropSockets(String token) {
        MessageApi api = instance;
        User user = api.server.store.userByToken(token);
        if (user == null) return;
        List<WebSocket> open;
        synchronized (api) {
            open = api.sockets.remove(user.id);
            if (open != null) api.socketUsers.keySet().removeAll(open);
        }
        if (open == null) return;
        // Without a closing handshake, as a lost connection.
        for (WebSocket socket : open) socket.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped by the server");
        BackendServer.log("sockets of user " + user.id + " dropped by the server");
    }

    // ---- message/*

    private Reply getCommonMessage(ApiCall call) {
        return Reply.ok(ownMessage(call, "common").data);
    }

    private Reply getRewardMessage(ApiCall call) {
        return Reply.ok(ownMessage(call, "reward").data);
    }

    private synchronized Held ownMessage(ApiCall call, String name) {
        User user = call.requireUser();
        String msgId = call.required("msgId", "缺少消息编号");
        Held held;
        try {
            held = messages.get(Long.parseLong(msgId));
        } catch (NumberFormatException e) {
            held = null;
        }
        if (held == null || held.userId != user.id || !held.name.equals(name)) throw new Refusal("消息不存在");
        return held;
    }

    /** The texts of the user's messages not yet delivered, which count as delivered from now. */
    private synchronized Reply getAllNotMessage(ApiCall call) {
        User user = call.requireUser();
        List<String> texts = new ArrayList<>();
        for (Held held : messages.values()) {
            if (held.userId == user.id && !held.delivered) {
                held.delivered = true;
                texts.add(held.text());
            }
        }
        return Reply.ok(texts);
    }
}
