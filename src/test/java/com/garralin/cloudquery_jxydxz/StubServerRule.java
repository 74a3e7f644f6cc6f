package com.garralin.cloudquery_jxydxz;

import com.alibaba.fastjson.JSONObject;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.app.SurveyLogic;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs the server stand-in on this machine for one test, points the app's "server" setting at it
 * and, with login(), opens a session for the demo surveyor.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start();
        SurveyLogic.MAP_SESSION.clear();
        SharedPrefrencesUtil.saveData(RuntimeEnvironment.getApplication(), "setting", "server", server.address());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Logs the demo surveyor in through SurveyLogic and keeps what the app reads from prefs "user". */
    public JSONObject login() {
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        JSONObject user = new JSONObject();
        StringBuffer err = new StringBuffer();
        if (!app.getSurveyLogic().login("surveyor", "survey123", user, err)) {
            throw new AssertionError("login failed: " + err);
        }
        SharedPrefrencesUtil.saveData(app, "user", "loginname", "surveyor");
        SharedPrefrencesUtil.saveData(app, "user", "password", "survey123");
        SharedPrefrencesUtil.saveData(app, "user", "userId", user.getString("userId"));
        return user;
    }
}
