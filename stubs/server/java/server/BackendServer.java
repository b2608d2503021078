// Stand-in for the app's backend: a small in-memory HTTP server started inside the test JVM.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend, one per JVM, on 127.0.0.1 and a free port. Requests are dispatched by path
 * (without the leading "/"): first an exact entry of the route table, then the longest prefix
 * entry. Every request and every decision is printed as a "[server] " line.
 */
public final class BackendServer {

    private static BackendServer instance;

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    /** Every PUT, as the object store takes it: /<bucket>/<key>. */
    Handler objectStore;

    final Store store = new Store();
    final SeedData seed;

    /**
     * One endpoint. Throw a Refusal to answer {"status":0,"msg":...}.
     */
    interface Handler {
        Reply handle(ApiCall call) throws Exception;
    }

    public static synchronized BackendServer get() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return instance;
    }

    /**
     * Starts the server and points the app at it. AppConfig reads these properties once, when it
     * is first loaded, so this must run before the app touches AppConfig.
     */
    public static void configureApp() {
        String base = get().baseUrl();
        System.setProperty("cicloud.apiDomain", base);
        System.setProperty("cicloud.imageDomain", base + "images/");
        System.setProperty("cicloud.webHost", base + "appweb/");
        System.setProperty("cicloud.socketDomain", MessageApi.socketDomain());
        // The object store (OSS) the app uploads to: this server, the bucket in the path.
        System.setProperty("cicloud.ossEndpoint", base.substring(0, base.length() - 1));
        // Where the ad network stand-in reports a reward video watched to the end (its console setting).
        System.setProperty("openadsdk.rewardCallback", base + "advertise/rewardCallback");
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed = new SeedData(baseUrl);
        AccountApi.register(this);
        CommonApi.register(this);
        HomeApi.register(this);
        MessageApi.register(this);
        WebApi.register(this);
        TopicApi.register(this);
        OfficeApi.register(this);
        RewardApi.register(this);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        // The dispatcher thread takes the daemon flag of the thread that starts the server, so
        // start it from a daemon thread: the server never keeps the JVM alive.
        Thread starter = new Thread(http::start, "backend-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("started at " + baseUrl + " (data " + seed.dir() + ")");
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * The last SMS code made for this phone number, or null.
     */
    public String lastSmsCode(String tel) {
        return store.lastSmsCode(tel);
    }

    /**
     * What a VIP purchase in the web pages leaves: the token's user is VIP until the given time
     * (seconds).
     */
    public void setVip(String token, long until) {
        synchronized (store) {
            store.userByToken(token).vip = until;
        }
        log("user of token " + token + " is VIP until " + until);
    }

    /**
     * The crash reports received (common/wrongReception), oldest first, as JSON.
     */
    public java.util.List<String> crashReports() {
        return store.crashReports();
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /**
     * Handles every path that starts with prefix (e.g. "images/").
     */
    void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    private Handler find(String path) {
        Handler handler = routes.get(path);
        if (handler != null) return handler;
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        ApiCall call = null;
        try {
            call = new ApiCall(exchange, store);
            Handler handler = call.method().equals("PUT") ? objectStore : find(call.path());
            if (handler == null) {
                reply = Reply.httpError(404, "接口不存在: " + call.path());
            } else {
                try {
                    reply = handler.handle(call);
                } catch (Refusal refusal) {
                    reply = Reply.refuse(refusal.status, refusal.getMessage());
                }
            }
        } catch (Exception e) {
            log("error: " + e);
            reply = Reply.httpError(500, "服务器错误: " + e.getMessage());
        }
        String who = call == null ? "" : call.describe();
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + who + " -> " + reply.describe());
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.httpStatus(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
