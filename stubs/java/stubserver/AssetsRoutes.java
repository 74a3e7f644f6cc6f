/*
 * Part of the backend stand-in (see StubServer): asset rights (regions, a county's asset groups,
 * the protected areas of a category and their data, from stubs/data/assets.json), the object
 * store's download addresses and the stored files themselves (stubs/data/obs/...).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class AssetsRoutes {
    private AssetsRoutes() {
    }

    static void register(StubServer server) {
        JSONObject data = server.data("assets.json");
        JSONArray regions = data.getJSONArray("regions");
        server.action("/assets/getAllRegionList.action", (params, session) -> {
            StubServer.require(session);
            return regions;
        });
        // 区县的资产；在区县列表中但没有清查数据的区县答空列表
        server.action("/assets/getAllDataByCounty.action", (params, session) -> {
            StubServer.require(session);
            String code = params.get("countyCode");
            JSONObject county = data.getJSONObject("counties").getJSONObject(code);
            if (county != null) {
                return county;
            }
            for (int i = 0; i < regions.size(); i++) {
                if (regions.getJSONObject(i).getString("regionCode").equals(code)) {
                    JSONObject empty = new JSONObject();
                    empty.put("countyName", "重庆市" + regions.getJSONObject(i).getString("regionName"));
                    empty.put("groups", new JSONArray());
                    return empty;
                }
            }
            throw new StubServer.StubException("行政区代码错误：" + code);
        });
        // 一类自然保护地的各处（编码、名称）
        server.action("/assets/getNaturalList.action", (params, session) -> {
            StubServer.require(session);
            JSONArray list = new JSONArray();
            for (Object o : areas(data, params.get("type"))) {
                JSONObject area = (JSONObject) o, item = new JSONObject();
                item.put("regionCode", area.getString("code"));
                item.put("regionName", area.getString("name"));
                list.add(item);
            }
            return list;
        });
        // 一处自然保护地的资产及其图片地址
        server.action("/assets/getNaturalData.action", (params, session) -> {
            StubServer.require(session);
            for (Object o : areas(data, params.get("type"))) {
                JSONObject area = (JSONObject) o;
                if (area.getString("code").equals(params.get("code"))) {
                    JSONObject answer = new JSONObject();
                    answer.put("imageUrl", server.address() + "/obs/" + area.getString("image"));
                    answer.put("groups", area.getJSONArray("groups"));
                    return answer;
                }
            }
            throw new StubServer.StubException("自然保护地不存在：" + params.get("code"));
        });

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

    private static JSONArray areas(JSONObject data, String type) throws StubServer.StubException {
        JSONArray areas = data.getJSONObject("areas").getJSONArray(type == null ? "" : type);
        if (areas == null) {
            throw new StubServer.StubException("资产类型错误：" + type);
        }
        return areas;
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
