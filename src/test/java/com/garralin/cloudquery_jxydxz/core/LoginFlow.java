package com.garralin.cloudquery_jxydxz.core;

import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garralin.cloudquery_jxydxz.AppChoiceActivity;
import com.garralin.cloudquery_jxydxz.LoginActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Drives the app from its login screen for the tests of this package. */
final class LoginFlow {
    private LoginFlow() {
    }

    /** Types name and password on the login screen and taps the button. */
    static void submit(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in on the login screen and waits for the intent it starts. */
    static Intent login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, name, password);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app choice screen as the login screen opens it, after its permission fetch has answered. */
    static ActivityController<AppChoiceActivity> appChoice(String name, String password) throws InterruptedException {
        Intent intent = login(name, password);
        assertEquals(AppChoiceActivity.class.getName(), intent.getComponent().getClassName());
        return appChoice(intent);
    }

    /** The app choice screen started with this intent, after its permission fetch has answered. */
    static ActivityController<AppChoiceActivity> appChoice(Intent intent) throws InterruptedException {
        ActivityController<AppChoiceActivity> controller = Robolectric.buildActivity(AppChoiceActivity.class, intent).setup();
        CountDownLatch fetched = new CountDownLatch(1);
        ThreadUtil.runOnSubThreadS(fetched::countDown);
        fetched.await(15, TimeUnit.SECONDS);
        return controller;
    }
}
