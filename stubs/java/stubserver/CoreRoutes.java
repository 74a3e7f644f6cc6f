/*
 * Part of the backend stand-in (see StubServer): login, the user's application codes and the
 * drone app's address, from stubs/data/core.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
                    JSONObject answer = (JSONObject) user.clone();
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
    }
}
