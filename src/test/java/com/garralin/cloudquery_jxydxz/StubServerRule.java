package com.garralin.cloudquery_jxydxz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.app.SurveyLogic;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the server stand-in on this machine for one test, points the app's "server" setting at it
 * and, with login(), opens a session for the demo surveyor; waitFor lets background work answer.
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

    /** Runs the main looper until the condition holds (background calls answer through it; timed dialogs). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Holds ThreadUtil's one worker (runOnSubThreadS) until the latch given back is counted down. */
    public static CountDownLatch holdWorker() {
        CountDownLatch release = new CountDownLatch(1);
        ThreadUtil.runOnSubThreadS(() -> await(release));
        return release;
    }

    /** Waits, without running the main looper, until that worker has done all it was given. */
    public static void workerDone() {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtil.runOnSubThreadS(done::countDown);
        await(done);
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
