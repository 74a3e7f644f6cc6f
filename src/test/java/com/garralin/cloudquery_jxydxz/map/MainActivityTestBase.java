/*
 * Logs the demo account in against the server behind StubServerRule and copies the login fields
 * that the map page reads into the "user" preferences. It then opens MainActivity the way the
 * app-choice page does. The helpers share the activity, app and controller fields set by open()
 * and reopen(), so open() must run before any helper. Each UI helper ends by idling the main
 * looper so that posted work has run before the test asserts. Map taps and focus reads convert
 * between WGS-84 and the map's base projection.
 */
package com.garralin.cloudquery_jxydxz.map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.Projection;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * 以应用选择页进入地图页的方式打开 MainActivity（服务器替身上的演示账号）
 */
public abstract class MainActivityTestBase {
    /**
     * The rule wraps every test, and open() calls its login() to get the user JSON whose fields
     * are copied below.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    protected SurveyApp app;
    protected MainActivity activity;
    protected JSONObject user;
    /**
     * Kept so tests can drive the lifecycle, for example pause().resume() to make the activity
     * read preferences again.
     */
    protected ActivityController<MainActivity> controller;

    /** 登录后保存登录页存入 "user" 的字段，打开地图页 */
    protected MainActivity open(String... deniedPermissions) {
        // Each of the six keys is stored as a string, so dCenterLat and dCenterLon go in as text
        // as well.
        user = stub.login();
        app = (SurveyApp) RuntimeEnvironment.getApplication();
        for (String key : new String[]{"rname", "phone_num", "roleids", "countyCode", "dCenterLat", "dCenterLon"}) {
            SharedPrefrencesUtil.saveData(app, "user", key, user.getString(key));
        }
        app.setOnlineLogin(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Denials come after the grants, so a permission passed in here overrides one of the four
        // granted above.
        shadowOf(app).denyPermissions(deniedPermissions);
        return reopen();
    }

    protected MainActivity reopen() {
        Intent intent = new Intent(app, MainActivity.class);
        // The extra is set to null explicitly, so the page opens with no shape panel. Compare the
        // extras test, which passes a WKT.
        intent.putExtra("cloud_shape_wkt", (String) null);
        // setup() runs the activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Idling after the click lets posted UI work finish before the caller asserts.
     */
    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 10 seconds, idling the main looper on every pass so callbacks posted from
     * background work run. It sleeps 20 ms between checks and fails with "timed out" once the
     * deadline passes. An interrupt becomes an AssertionError.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Returns the latest toast seen in the test, so a step that shows no toast leaves the earlier
     * text in place.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The first visible child of layout_stack counts as the open panel. Null means no panel is
     * showing, which tests assert after a panel should have closed.
     */
    protected View topPanel() {
        ViewGroup stack = activity.findViewById(R.id.layout_stack);
        for (int i = 0; i < stack.getChildCount(); i++) {
            if (stack.getChildAt(i).getVisibility() == View.VISIBLE) {
                return stack.getChildAt(i);
            }
        }
        return null;
    }

    protected String topPanelTitle() {
        View panel = topPanel();
        // Null when no panel is visible, so title checks also cover the closed case.
        return panel == null ? null : ((android.widget.TextView) panel.findViewById(R.id.panel_title)).getText().toString();
    }

    protected Projection proj() {
        return activity.getMapView().getOptions().getBaseProjection();
    }

    protected MapPos focus() {
        // Converts the map's focus from the base projection back to WGS-84 longitude and latitude.
        return proj().toWgs84(activity.getMapView().getFocusPos());
    }

    protected void tapMap(double lon, double lat) {
        // Arguments are WGS-84 longitude then latitude, converted to base-projection coordinates
        // before a single click is sent.
        activity.getMapView().performMapClick(com.garralin.mobile.ui.ClickType.CLICK_TYPE_SINGLE, proj().fromWgs84(new MapPos(lon, lat)));
        idle();
    }
}
