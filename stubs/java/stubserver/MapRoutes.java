/*
 * Part of the backend stand-in (see StubServer): the map's data from stubs/data/map.json: favourite
 * points (delete), friend requests waiting for the user, and business task messages.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

final class MapRoutes {
    private MapRoutes() {
    }

    static void register(StubServer server) {
        JSONObject data = server.data("map.json");
        JSONArray points = data.getJSONArray("interestPoints");
        JSONArray applies = data.getJSONArray("friendApplies");
        JSONArray messages = data.getJSONArray("taskMessages");

        // 删除自己的收藏点：ids 以逗号分隔，答删除的个数
        server.action("/interestPoint/deleteInterestPoint.action", (params, session) -> {
            String userId = StubServer.require(session).user.getString("userId");
            String ids = params.get("ids");
            if (ids == null || ids.isEmpty()) {
                throw new StubServer.StubException("缺少收藏点编号");
            }
            List<String> idList = Arrays.asList(ids.split(","));
            synchronized (points) {
                int before = points.size();
                points.removeIf(o -> userId.equals(((JSONObject) o).getString("userId"))
                        && idList.contains(((JSONObject) o).getString("id")));
                return before - points.size();
            }
        });

        server.action("/friend/getWaitApplyFriendList.action", (params, session) -> {
            String userId = StubServer.require(session).user.getString("userId");
            JSONArray list = new JSONArray();
            for (int i = 0; i < applies.size(); i++) {
                JSONObject apply = applies.getJSONObject(i);
                if (userId.equals(apply.getString("toUserId"))) {
                    list.add(apply);
                }
            }
            return list;
        });

        // 用户某业务在 [startTime, endTime] 内的任务消息
        server.action("/message/getBizTaskMessages.action", (params, session) -> {
            String userId = StubServer.require(session).user.getString("userId");
            long start = parseLong(params.get("startTime"), 0);
            long end = parseLong(params.get("endTime"), Long.MAX_VALUE);
            JSONArray list = new JSONArray();
            for (int i = 0; i < messages.size(); i++) {
                JSONObject msg = messages.getJSONObject(i);
                long time = parseLong(msg.getString("time"), 0);
                if (userId.equals(msg.getString("userId")) && msg.getString("bizId").equals(params.get("bizId"))
                        && time >= start && time <= end) {
                    list.add(msg);
                }
            }
            return list;
        });
    }

    private static long parseLong(String value, long def) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return def;
        }
    }
}
