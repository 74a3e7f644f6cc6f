/*
 * Robolectric tests for the map screen's remaining buttons, using MainActivityTestBase's helpers
 * to open the activity, click views and read the latest toast and panels. Each test clicks a
 * button and checks what follows: a dialog, a toast, the next started activity or a panel title.
 * Some tests then drive the started activity further with Robolectric. next() takes the started
 * intents one at a time, so a null from it shows that a click launched nothing.
 */
package com.garralin.cloudquery_jxydxz.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.garralin.cloudquery_jxydxz.AppChoiceActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.WebActivity;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.app.SurveyLogic;
import com.garralin.cloudquery_jxydxz.gallery.camera.SelfCameraActivity;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;
import com.garralin.cloudquery_jxydxz.view.UserInfoDialog;
import com.garralin.cloudquery_jxydxz.workmate.ContactsActivity;
import com.garralin.zxing.android.CaptureActivity;
import com.garralin.zxing.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * 地图页上的其余按钮：看板、同事与工作圈（存储权限、姓名手机号两道关）、首页、扫码、随手拍、客服、各功能页
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityButtonsTest extends MainActivityTestBase {

    /**
     * Pops the next intent Robolectric recorded as started, or null when none was started since
     * the last call.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void workmatesAreBehindTheStorageGate() {
        // The storage permission is granted only further down, so the first click has to stop at
        // the ConfirmDialog gate.
        open(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.map_workmate);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertNull(next());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.map_workmate);
        Intent intent = next();
        // ContactsActivity serves both workmates and the work circle, told apart only by the
        // FLAG_LAYOUT extra.
        assertEquals(ContactsActivity.FLAG_WORKMATE, intent.getIntExtra("FLAG_LAYOUT", 0));
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ListView list = contacts.findViewById(R.id.listView);
        // The list fills some time after setup, so its count is polled instead of being read once.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(list.getAdapter().getItem(0).toString().contains("待处理"));
    }

    @Test
    public void workCircleAsksForNameAndPhoneFirst() {
        open();
        // A name made only of spaces counts as missing, so the work circle button shows the name
        // dialog instead of opening the page.
        SharedPrefrencesUtil.saveData(app, "user", "rname", "  ");
        click(R.id.map_bottom_workcircle);
        UserInfoDialog dialog = (UserInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(next());
        ((EditText) dialog.findViewById(R.id.edit_rname)).setText("张测量");
        dialog.findViewById(R.id.btn_user_info_ok).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("张测量", SharedPrefrencesUtil.getData(app, "user", "rname", ""));
        // The stub's login data now carries the new name, so confirming the dialog sends it to the
        // server and not only to local preferences.
        assertEquals("张测量", stub.login().getString("rname"));

        click(R.id.map_bottom_workcircle);
        assertEquals(ContactsActivity.FLAG_WORK_CIRCLE, next().getIntExtra("FLAG_LAYOUT", 0));
    }

    @Test
    public void homeReturnsToTheAppChoiceExceptForRole10007() {
        open();
        click(R.id.map_top_home);
        Intent intent = next();
        assertEquals(AppChoiceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("main", intent.getStringExtra("From"));

        // With 10007 in the comma-separated roleids, reopen() makes the screen read the new roles:
        // the task button is hidden, and home and quick snap only toast.
        SharedPrefrencesUtil.saveData(app, "user", "roleids", "10001,10007");
        reopen();
        assertEquals(View.GONE, activity.findViewById(R.id.map_bottom_task).getVisibility());
        click(R.id.map_top_home);
        assertEquals("抱歉，您暂无重庆云使用权限，请联系主管部门！", toast());
        click(R.id.map_quick_snap);
        assertEquals("抱歉，您暂无随手拍使用权限，请联系主管部门！", toast());
        assertNull(next());
    }

    @Test
    public void scanResultIsHandled() {
        open();
        click(R.id.top_toolbar_saoyisao);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult below replays the result against this started intent, which carries
        // request code 15.
        assertEquals(15, started.requestCode);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getSerializableExtra("zxingConfig") != null);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, "DC-0002"));
        assertEquals("扫描结果：DC-0002", toast());
    }

    @Test
    public void quickSnapTakesAPhotoIntoTheGallery() {
        open(Manifest.permission.CAMERA);
        click(R.id.map_quick_snap);
        // Without camera permission the button toasts instead of opening the camera.
        assertEquals("请在设置中打开拍照权限，否则该功能无法使用！", toast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.map_quick_snap);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0x47, started.requestCode);
        SelfCameraActivity camera = Robolectric.buildActivity(SelfCameraActivity.class, started.intent).setup().get();
        camera.findViewById(R.id.btn_take_photo).performClick();
        // The camera returns the photo path in the "path" extra of its result, and the file is
        // written under USER_PATH/gallery.
        Intent result = shadowOf(camera).getResultIntent();
        File photo = new File(result.getStringExtra("path"));
        assertTrue(photo.exists());
        assertEquals(new File(SurveyApp.USER_PATH, "gallery"), photo.getParentFile());
        // Feeding the camera result back to the map screen makes it toast the saved path.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(toast().startsWith("照片已保存："));
    }

    @Test
    public void pagesOpenOverTheMapAndGiveItBack() {
        open();
        click(R.id.map_kbhb);
        Intent intent = next();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The dashboard page loads kbhb.html under the URL prefix from SurveyLogic.
        assertEquals(SurveyLogic.getUrlPrefix() + "/web/kbhb.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(R.id.iv_sobot);
        assertEquals("在线客服暂不可用，请稍后再试", toast());
        click(R.id.map_user_iv);
        assertEquals("我的", topPanelTitle());
        // Opening the 我的 panel hides the map title, and the panel's back button restores it.
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        topPanel().findViewById(R.id.panel_back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title).getVisibility());
        click(R.id.map_iv_platform);
        assertEquals("平台", topPanelTitle());
        activity.onBackPressed();
        click(R.id.map_bottom_cloud);
        assertEquals("重庆云", topPanelTitle());
        // 重庆云页的“面查询”：关掉该页，打开面查询
        ((ListView) topPanel().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertEquals("面查询", topPanelTitle());
        activity.onBackPressed();
        click(R.id.map_bottom_leftBtn);
        assertEquals("智能调查", topPanelTitle());
        // 智能调查页的“随手拍”：关掉该页，打开相机
        ((ListView) topPanel().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // The request code is the same as the quick snap button's, so the panel item follows the
        // same camera path, and the panel is closed before it.
        assertEquals(0x47, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(topPanel());
        click(R.id.map_bottom_task);
        // The task button is checked through layoutMgr's config task list manager rather than
        // through topPanel().
        assertTrue(activity.layoutMgr.getConfigTaskListMgr().isVisible());
    }
}
