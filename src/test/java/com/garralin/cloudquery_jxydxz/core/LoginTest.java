/*
 * Robolectric tests of the login screen against the stub server. The first test follows the
 * launcher intent through LoginFlow into the app choice screen and checks what the login stored.
 * The second covers the local checks for empty fields and the server's refusal of a wrong
 * password.
 */
package com.garralin.cloudquery_jxydxz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.garralin.cloudquery_jxydxz.AppChoiceActivity;
import com.garralin.cloudquery_jxydxz.LoginActivity;
import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.app.SurveyLogic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The launcher's login stores the user and the session and opens the app choice, whose tiles follow the user's codes. */
    @Test
    public void loginOpensAppChoiceWithTheUsersPermissions() throws Exception {
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        // Shows that LoginActivity is the launcher entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        Intent next = LoginFlow.login("surveyor", "survey123");
        assertEquals(AppChoiceActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences user = app.getSharedPreferences("user", 0);
        // These values come from the stub server's answer for the surveyor account, user 1001.
        assertEquals("surveyor", user.getString("loginname", ""));
        assertEquals("survey123", user.getString("password", ""));
        assertEquals("1001", user.getString("userId", ""));
        assertEquals("token-1001", user.getString("login_token", ""));
        assertEquals("10001", user.getString("roleids", ""));
        assertEquals("张测绘", user.getString("rname", ""));
        assertEquals("13800000001", user.getString("phone_num", ""));
        // The session cookie is stored under the current address prefix.
        assertTrue(SurveyLogic.MAP_SESSION.get(SurveyLogic.getUrlPrefix()).startsWith("JSESSIONID="));
        assertTrue(app.isOnlineLogin());

        // the session lets the app choice fetch the permission codes: CGJC opens the map screen
        AppChoiceActivity choice = LoginFlow.appChoice(next).get();
        // Unlike the viewer account in AppChoiceTest, surveyor holds CGJC.
        choice.findViewById(R.id.ll_app_cgjc).performClick();
        assertEquals("CGJC", user.getString("task_permission", ""));
        Intent[] main = new Intent[1];
        StubServerRule.waitFor(() -> (main[0] = shadowOf(choice).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(choice.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused before any request, so the toast can be checked at once.
        LoginFlow.submit(login, "", "survey123");
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        LoginFlow.submit(login, "surveyor", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

        LoginFlow.submit(login, "surveyor", "wrong");
        // The wrong password is refused only after the server answers, so the toast is polled for.
        StubServerRule.waitFor(() -> "登录失败：密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a refused login no user id is stored.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("userId", ""));
    }
}
