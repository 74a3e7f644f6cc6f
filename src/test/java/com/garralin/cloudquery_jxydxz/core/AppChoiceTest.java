/*
 * Robolectric tests of the app choice screen against the stub server rule. Each test logs in
 * through LoginFlow, gets an AppChoiceActivity whose permission fetch has answered, clicks tiles
 * and then checks the toasts, the "user" preferences, the dialogs and the next started intent. The
 * helpers read a tile's background colour and register a package in the shadow package manager.
 * After a package is installed, the activity has to be paused and resumed before the tile colours
 * change.
 */
package com.garralin.cloudquery_jxydxz.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.AppChoiceActivity;
import com.garralin.cloudquery_jxydxz.LoginActivity;
import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.app.SurveyLogic;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppChoiceTest {
    /**
     * The package the fzjc tile looks for; until install() registers it, the tile counts as not
     * installed.
     */
    private static final String FZJC = "com.kingoit.onemap.investigation_sd_cqgdhc";

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the activity writes, with mode 0 (MODE_PRIVATE). Tests read it
     * back after clicks.
     */
    private final SharedPreferences user = context.getSharedPreferences("user", 0);

    /**
     * Assumes the tile background is a GradientDrawable and reads its fill colour. Tests compare
     * colours before and after a change rather than against fixed values.
     */
    private static int colour(AppChoiceActivity activity, int tile) {
        return ((GradientDrawable) activity.findViewById(tile).getBackground()).getColor().getDefaultColor();
    }

    private static void install(String packageName) {
        // Only the package name is set; that is enough for the shadow package manager to report
        // the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The tiles follow the user's codes; an in-app tile stores its code and opens the map screen. */
    @Test
    public void tilesFollowThePermissionCodes() throws Exception {
        // The viewer account lacks the codes for the cgjc and wrj tiles, so both only toast.
        AppChoiceActivity choice = LoginFlow.appChoice("viewer", "view123").get();
        choice.findViewById(R.id.ll_app_cgjc).performClick();
        assertEquals("暂无权限，无法使用！", ShadowToast.getTextOfLatestToast());
        choice.findViewById(R.id.ll_app_wrj).performClick();
        assertEquals("暂无权限，无法使用！", ShadowToast.getTextOfLatestToast());
        // No dialog means the wrj tile without permission never reaches the download dialog seen
        // in the later tests.
        assertNull(ShadowDialog.getLatestDialog());
        choice.findViewById(R.id.ll_app_kfq).performClick();
        assertEquals("该功能暂未上线，敬请期待!", ShadowToast.getTextOfLatestToast());

        choice.findViewById(R.id.ll_app_qsmzq).performClick();
        assertEquals("QSMZQ", user.getString("task_permission", ""));
        assertEquals("smzq", user.getString("show_zcqy_smzq", ""));
        // A one-element array lets the lambda store the intent it finds. The map screen is started
        // after a delay, so the test polls for it.
        Intent[] next = new Intent[1];
        StubServerRule.waitFor(() -> (next[0] = shadowOf(choice).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(choice.isFinishing());
    }

    /** Opened again from the map screen (From=main), a tile only closes the app choice. */
    @Test
    public void fromTheMapScreenATileOnlyFinishes() throws Exception {
        // The login only sets up the session and the stored user; the intent it returns is not
        // used, because the screen is opened with its own From=main intent.
        LoginFlow.login("surveyor", "survey123");
        Intent fromMain = new Intent(context, AppChoiceActivity.class).putExtra("From", "main");
        AppChoiceActivity choice = LoginFlow.appChoice(fromMain).get();
        choice.findViewById(R.id.ll_app_zngl).performClick();
        assertEquals("ZNGL", user.getString("task_permission", ""));
        assertTrue(choice.isFinishing());
        assertNull(shadowOf(choice).getNextStartedActivity());
    }

    /** Installed: onResume marks the tile and the tiles start the outside apps with the user's login. */
    @Test
    public void installedOutsideAppIsStartedWithTheLogin() throws Exception {
        ActivityController<AppChoiceActivity> controller = LoginFlow.appChoice("surveyor", "survey123");
        AppChoiceActivity choice = controller.get();
        // Baseline colour taken while the package is still missing.
        int notInstalled = colour(choice, R.id.ll_app_fzjc);
        install(FZJC);
        // Pausing and resuming reruns onResume, which is where the tile marking is refreshed.
        controller.pause().resume();
        assertNotEquals(notInstalled, colour(choice, R.id.ll_app_fzjc));
        // The ydsp tile keeps the baseline colour because its package was never installed.
        assertEquals(notInstalled, colour(choice, R.id.ll_app_ydsp));

        choice.findViewById(R.id.ll_app_fzjc).performClick();
        Intent intent = shadowOf(choice).getNextStartedActivity();
        assertEquals("com.kingoit.onemap_cqgdhc", intent.getAction());
        assertEquals(FZJC, intent.getPackage());
        assertEquals("com.kingoit.onemap", intent.getStringExtra("APPKEY"));
        assertEquals("surveyor", intent.getStringExtra("NAME"));
        assertEquals("survey123", intent.getStringExtra("PSW"));

        // No resume follows this install, yet the click below starts the app, so the click checks
        // the installed package itself rather than relying on the tile colour.
        install("com.kingoit.onemap.investigation_sd_cqlzgdjf");
        choice.findViewById(R.id.ll_app_lzgd).performClick();
        intent = shadowOf(choice).getNextStartedActivity();
        assertEquals("com.kingoit.onemap_cqlzgdjf", intent.getAction());
        assertEquals("surveyor", intent.getStringExtra("NAME"));
        assertEquals("survey123", intent.getStringExtra("PSW"));
    }

    /** Not installed: the download dialog, the APK from the server and the installer. */
    @Test
    public void missingOutsideAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        AppChoiceActivity choice = LoginFlow.appChoice("surveyor", "survey123").get();
        // For surveyor the wrj tile is allowed but its app is not installed, so a confirm dialog
        // naming the app appears instead of an intent.
        choice.findViewById(R.id.ll_app_wrj).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString().contains("【无人机举证】"));
        // Confirming dismisses the prompt and shows a ProgressDialog for the download.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Intent[] next = new Intent[1];
        // The installer intent comes only after the download has finished on another thread, so
        // the test polls for it.
        StubServerRule.waitFor(() -> (next[0] = shadowOf(choice).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        // By the time the installer starts, the progress dialog is closed and reads 100.
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        File apk = new File(choice.getExternalFilesDir("apk"), "drone.apk");
        // The saved APK must match the stub server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/apk/drone.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    /** The download is refused with no address (the drone app's address not given) and with no network. */
    @Test
    public void downloadRefusedWithoutAddressOrNetwork() throws Exception {
        AppChoiceActivity choice = LoginFlow.appChoice("surveyor", "survey123").get();
        // Replaces the private address buffer with an empty one, so the download has no address.
        ReflectionHelpers.setField(choice, "droneApkUrl", new StringBuffer());
        choice.findViewById(R.id.ll_app_wrj).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("下载失败，下载地址为空！", ShadowToast.getTextOfLatestToast());
        // On refusal the prompt stays open; it is dismissed next so that getLatestDialog returns
        // the new ydsp prompt.
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choice.findViewById(R.id.ll_app_ydsp).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("当前网络连接不可用，请打开网络后再重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Neither refusal starts the installer or any other activity.
        assertNull(shadowOf(choice).getNextStartedActivity());
    }

    /** Logout clears the login and the caches and goes back to the login screen. */
    @Test
    public void logoutGoesBackToLogin() throws Exception {
        AppChoiceActivity choice = LoginFlow.appChoice("surveyor", "survey123").get();
        // A value in a second preferences file, so the test can show that logout clears that file
        // too.
        SharedPrefrencesUtil.saveData(context, "task_layer_filename", "task_layer_key", "layer");
        choice.findViewById(R.id.base_title_right_btn).performClick();

        // The password and token are set to "" rather than removed; the default null would appear
        // only if the keys were gone.
        assertEquals("", user.getString("password", null));
        assertEquals("", user.getString("login_token", null));
        // The default "x" is returned only if the key is missing, so "" shows the key was reset,
        // not deleted.
        assertEquals("", SharedPrefrencesUtil.getData(context, "task_layer_filename", "task_layer_key", "x"));
        assertTrue(SurveyLogic.MAP_SESSION.isEmpty());
        assertTrue(choice.isFinishing());
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building the login screen with the logout intent shows that the name is kept and the
        // password field starts empty.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("surveyor", ((EditText) login.findViewById(R.id.et_login_name)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
    }
}
