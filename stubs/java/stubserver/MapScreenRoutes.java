/*
 * Part of the backend stand-in (see StubServer): the map screen's place search, the user's own
 * name and phone, and the dashboard page, from stubs/data/mapscreen.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

final class MapScreenRoutes {
    private static final int PAGE_SIZE = 10;

    private MapScreenRoutes() {
    }

    static void register(StubServer server) {
        JSONObject data = server.data("mapscreen.json");
        JSONArray pois = data.getJSONArray("pois");
        server.action("/map/searchPoi.action", (params, session) -> {
            StubServer.require(session);
            String keyword = params.get("keyword") == null ? "" : params.get("keyword").trim();
            if (keyword.isEmpty()) {
                throw new StubServer.StubException("请输入搜索内容");
            }
            // 第一页：名称或地址含关键字的前 PAGE_SIZE 个地点
            JSONArray answer = new JSONArray();
            for (int i = 0; i < pois.size() && answer.size() < PAGE_SIZE; i++) {
                JSONObject poi = pois.getJSONObject(i);
                if (poi.getString("name").contains(keyword) || poi.getString("address").contains(keyword)) {
                    answer.add(poi);
                }
            }
            return answer;
        });
        server.action("/user/updateUserInfo.action", (params, session) -> {
            JSONObject user = StubServer.require(session).user;
            String rname = params.get("rname");
            String phone = params.get("phone_num");
            if (rname == null || rname.trim().isEmpty() || phone == null || phone.trim().isEmpty()) {
                throw new StubServer.StubException("姓名和手机号不能为空");
            }
            user.put("rname", rname.trim());
            user.put("phone_num", phone.trim());
            JSONObject answer = user.clone();
            answer.remove("password");
            answer.remove("permissions");
            return answer;
        });
        server.raw(StubServer.PACKAGE + "/web/kbhb.html", exchange -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>看板汇报</title></head><body><h3>看板汇报</h3><table>");
            JSONArray items = data.getJSONArray("dashboard");
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                html.append("<tr><td>").append(item.getString("name")).append("</td><td>").append(item.getString("value")).append("</td></tr>");
            }
            html.append("</table></body></html>");
            StubServer.send(exchange, 200, "text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
