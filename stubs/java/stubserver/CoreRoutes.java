/*
 * Part of the backend stand-in (see StubServer): login, the user's application codes and the
 * drone app's address, from stubs/data/core.json; the download address for a cloud-storage (OBS)
 * source URL, and the files of stubs/data/files served at /files/ with resume (Range: bytes=N-).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(StubServer server) {
        JSONObject data = server.data("core.json");
        JSONArray users = data.getJSONArray("users");
        server.action("/user/login.action", (params, session) -> {
            for (int i = 0; i < users.size(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("loginname").equals(params.get("loginname"))) {
                    if (!user.getString("password").equals(params.get("password"))) {
                        throw new StubServer.StubException("密码错误");
                    }
                    JSONObject answer = user.clone();
                    answer.remove("password");
                    answer.remove("permissions");
                    return new StubServer.LoginAnswer(answer, server.openSession(user));
                }
            }
            throw new StubServer.StubException("用户不存在");
        });
        server.action("/user/getApplication.action", (params, session) ->
                StubServer.require(session).user.getJSONArray("permissions"));
        server.action("/app/getDroneApkUrl.action", (params, session) -> {
            StubServer.require(session);
            return server.address() + data.getString("droneApkUrl");
        });
        File files = new File(server.dataDir(), "files");
        // 云存储地址 -> 本服务器的下载地址：按源地址的路径找 files 下的同一文件
        server.action("/tempUrl/getUrl.action", (params, session) -> {
            StubServer.require(session);
            String path;
            try {
                path = URI.create(params.getOrDefault("sourceUrl", "")).getPath();
            } catch (IllegalArgumentException e) {
                path = null;
            }
            if (path == null || !fileOf(files, path).isFile()) {
                throw new StubServer.StubException("文件不存在");
            }
            return server.address() + "/files" + path;
        });
        server.raw("/files/", exchange -> sendFile(exchange, fileOf(files, exchange.getRequestURI().getPath().substring("/files".length()))));
    }

    private static File fileOf(File root, String path) {
        File file = new File(root, path);
        try {
            return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) ? file : root;
        } catch (IOException e) {
            return root;
        }
    }

    /** The whole file (200), or from byte N on for "Range: bytes=N-" (206 with Content-Range). */
    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.matches("bytes=\\d+-");
        int from = 0;
        if (partial) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(partial ? 206 : 200, bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }
}
