/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on this machine
 * (com.sun.net.httpserver) that does the real work on its own data files in stubs/data.
 * Actions answer {"status":"OK","data":...} or {"status":"ERROR","msg":...}; the session is a
 * cookie handed out by /user/login.action. Each part of the app registers its actions from its
 * own *Routes class.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final String PACKAGE = "/cloudquery";

    /** An action: its parameters and the caller's session (null before login) to the answer's data. */
    public interface Action {
        Object handle(Map<String, String> params, Session session) throws StubException;
    }

    /** A refusal: answered as {"status":"ERROR","msg":message}. */
    public static class StubException extends Exception {
        public StubException(String message) {
            super(message);
        }
    }

    /** A logged-in user: the login record from the data file. */
    public static class Session {
        public final JSONObject user;

        Session(JSONObject user) {
            this.user = user;
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        CoreRoutes.register(this);
        CycleRoutes.register(this);
        AssetsRoutes.register(this);
        ConfigRoutes.register(this);
        MapRoutes.register(this);
        MapScreenRoutes.register(this);
    }

    /** Starts a server on a free port of this machine with the data in stubs/data. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer(0, new File("stubs/data"));
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's "server" setting takes, e.g. http://127.0.0.1:41234 */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Reads a data file of stubs/data (e.g. "core.json"). */
    public JSONObject data(String name) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stub data " + name, e);
        }
    }

    public File dataDir() {
        return dataDir;
    }

    /** Registers an action at PACKAGE + path, e.g. "/user/login.action". */
    public void action(String path, Action action) {
        actions.put(PACKAGE + path, action);
    }

    /** Registers a raw handler (file downloads) at this path. */
    public void raw(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Opens a session for this user and gives its cookie value. */
    public String openSession(JSONObject user) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, new Session(user));
        return id;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Action action = actions.get(exchange.getRequestURI().getPath());
        if (action == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(readBody(exchange.getRequestBody())));
        JSONObject answer = new JSONObject();
        try {
            Object data = action.handle(params, session(exchange));
            if (data instanceof LoginAnswer) {
                LoginAnswer login = (LoginAnswer) data;
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + login.sessionId + "; Path=/");
                data = login.user;
            }
            answer.put("status", "OK");
            answer.put("data", data);
        } catch (StubException e) {
            answer.put("status", "ERROR");
            answer.put("msg", e.getMessage());
        }
        send(exchange, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** What the login action answers: the user record, and the session cookie to set. */
    public static class LoginAnswer {
        final JSONObject user;
        final String sessionId;

        public LoginAnswer(JSONObject user, String sessionId) {
            this.user = user;
            this.sessionId = sessionId;
        }
    }

    /** The caller's session, or null when it has none. */
    private Session session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                return sessions.get(kv[1]);
            }
        }
        return null;
    }

    /** The session, or the refusal every action but login gives without one. */
    public static Session require(Session session) throws StubException {
        if (session == null) {
            throw new StubException("未登录或登录已过期");
        }
        return session;
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IllegalArgumentException | IOException e) {
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return params;
    }
}
