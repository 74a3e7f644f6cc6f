/*
 * Part of the backend stand-in (see StubServer): the object store's download addresses and the
 * stored files themselves (stubs/data/obs/...).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class AssetsRoutes {
    private AssetsRoutes() {
    }

    static void register(StubServer server) {
        File obs = new File(server.dataDir(), "obs");
        // 存储路径 -> 下载地址（文件须存在）
        server.action("/file/getObsUrl.action", (params, session) -> {
            StubServer.require(session);
            String path = params.get("path");
            if (stored(obs, path) == null) {
                throw new StubServer.StubException("文件不存在：" + path);
            }
            return server.address() + "/obs/" + path;
        });
        // 存储的文件本身（图片）
        server.raw("/obs/", exchange -> {
            File file = stored(obs, exchange.getRequestURI().getPath().substring("/obs/".length()));
            if (file == null) {
                StubServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            String type = file.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
            StubServer.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        });
    }

    /** The stored file at this path, or null when there is none (or the path leaves the store). */
    private static File stored(File obs, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            File file = new File(obs, path).getCanonicalFile();
            return file.isFile() && file.getPath().startsWith(obs.getCanonicalPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
