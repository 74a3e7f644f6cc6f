/*
 * Drives the configured-task detail form under Robolectric against the database that TaskDbs
 * prepares, and checks what the form shows, which edits count as changes and what a save writes
 * back to t_bhtb. setUp rebuilds the database and host activity, parses the task definitions and
 * loads the row whose f_id is 'tb1', so every test starts from the stored values. The root, group
 * and pick helpers idle the looper before they look up views, because the form lays itself out
 * through posted work. dbValue opens its own read-only connection to read what a save left. Each
 * test must call showLayout before using these helpers, because the fragment in
 * configtask_detail_content only exists after that call.
 */
package com.garralin.cloudquery_jxydxz.configtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garralin.cloudquery_jxydxz.configtask.TaskDbs.field;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.SignActivity;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_jxydxz.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.configtask.ui.ConfigTaskDetailMgr;
import com.garralin.cloudquery_jxydxz.configtask.ui.fragment.ConfigTaskAutoWyxxFragment;
import com.garralin.cloudquery_jxydxz.gallery.bean.Media;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigTaskFormTest {
    /**
     * Only voiceRecordsFetchDeleteAndAdd uses this rule directly, and it logs in before the form
     * looks for a voice record that is not on the device.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private Activity activity;
    private ConfigTaskDetailMgr detailMgr;
    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;

    @Before
    public void setUp() {
        // Runs before every test and before the parse below, which reads the database at
        // TaskDbs.dbPath().
        TaskDbs.create();
        activity = TaskDbs.host();
        detailMgr = new ConfigTaskDetailMgr(activity);
        // as MapMgr.showTaskTbDetail reads a parcel
        Map<ConfigTaskInfo, List<TaskField>> infos = ParserConfigTaskManager.getInstance().getConfigInfos(TaskDbs.dbPath());
        // Only the first key of the map is used, so the map's iteration order decides which task
        // is used when the database holds several.
        taskInfo = infos.keySet().iterator().next();
        // get(0) takes the single row with f_id 'tb1', so the prepared database must contain it or
        // setUp fails here.
        tuban = ConfigTaskDataManagerFactory.getConfigTaskDataManager(activity, TaskDbs.dbPath(), taskInfo.f_tablename,
                infos.get(taskInfo)).selectDatas("select * from t_bhtb where f_id = 'tb1'", new StringBuffer()).get(0);
    }

    /**
     * Idles first so that layout posted by showLayout or by the last click has run before the
     * fragment's view is read.
     */
    private View root() {
        TaskDbs.idle();
        return activity.getFragmentManager().findFragmentById(R.id.configtask_detail_content).getView();
    }

    private ConfigTaskAutoWyxxFragment fragment() {
        return (ConfigTaskAutoWyxxFragment) activity.getFragmentManager().findFragmentById(R.id.configtask_detail_content);
    }

    /**
     * Finds the label whose text is the title under ll_auto_ui and returns its parent, which is
     * the row holding that field's tv_value, et_value or recycler.
     */
    private View group(String title) {
        return (View) TaskDbs.text(root().findViewById(R.id.ll_auto_ui), title).getParent();
    }

    /**
     * Uses the popup the application showed last, so it must follow a click that opens one;
     * calling it twice in a row, as for 地类, clicks in whichever popup is latest by then.
     */
    private void pick(String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TaskDbs.idle();
        ((View) TaskDbs.text(popup.getContentView(), name).getParent()).performClick();
    }

    /**
     * A fresh read-only connection for each call sees only what a save has committed; the tb1 row
     * must exist, because the first row is read without checking moveToFirst.
     */
    private String dbValue(String column) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TaskDbs.dbPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select " + column + " from t_bhtb where f_id = 'tb1'", null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        db.close();
        return value;
    }

    /** The form's fields, radio trigger, choices, verdict options, signature, save, and leaving with changes. */
    @Test
    public void formEditsTriggerChoicesSignAndSave() throws Exception {
        // The third argument false opens the editable form; voiceRecordsFetchDeleteAndAdd passes
        // true for the online preview.
        detailMgr.showLayout(taskInfo, tuban, false, false);
        View root = root();
        assertEquals("不通过", ((TextView) root.findViewById(R.id.tv_bhtbrdqk)).getText().toString());
        assertEquals("实为设施农用地", ((TextView) root.findViewById(R.id.tv_rdbtglx)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.sign_p).getVisibility());
        // The 变化原因 field is not rendered while 是否变化 does not hold 是.
        assertNull(TaskDbs.text(root, "变化原因"));
        LinearLayout autoUi = root.findViewById(R.id.ll_auto_ui);
        // The count is still four after the trigger fires, so showing 变化原因 does not add a child to
        // ll_auto_ui.
        assertEquals(4, autoUi.getChildCount());
        assertEquals("水稻", ((TextView) group("种植类型").findViewById(R.id.tv_value)).getText().toString());
        // A form that has just opened reports no change, so the assertions after each edit measure
        // only that edit.
        assertFalse(fragment().checkChange());

        // radio "是" fires the trigger: 变化原因 shows and can be edited; the pick counts as a change
        RecyclerView radios = group("是否变化").findViewById(R.id.recycler);
        TaskDbs.idle();
        // The radio list is a RecyclerView, so the idle above is needed for its holders to exist
        // before the click.
        TaskDbs.text(radios, "是").performClick();
        root = root();
        assertEquals(4, autoUi.getChildCount());
        assertTrue(fragment().checkChange());
        assertTrue(((View) TaskDbs.text(root, "变化原因").getParent()).findViewById(R.id.et_value).isEnabled());
        ((EditText) ((View) TaskDbs.text(root, "建设依据").getParent()).findViewById(R.id.et_value)).setText("新批");

        group("种植类型").performClick();
        pick("玉米");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
        // The multi-choice popup keeps the stored 水稻 and adds 玉米 on confirm; the display joins the
        // names with &, while the save stores the codes joined the same way, "a&b".
        assertEquals("水稻&玉米", ((TextView) group("种植类型").findViewById(R.id.tv_value)).getText().toString());

        group("使用方式").performClick();
        // The popup for 使用方式 lacks a value that exists only in another dictionary, so each field's
        // list is drawn from its own dictionary.
        assertNull(TaskDbs.text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "别的字典"));
        // A single choice applies on the click, with no confirm button; it is saved as the code
        // "y".
        pick("出租");
        assertEquals("出租", ((TextView) group("使用方式").findViewById(R.id.tv_value)).getText().toString());

        group("地类").performClick();
        // 地类 uses a two-level dictionary: the first pick opens the lower level, and only the
        // lower-level name 果园 is shown, saved as "0201".
        pick("园地");
        pick("果园");
        assertEquals("果园", ((TextView) group("地类").findViewById(R.id.tv_value)).getText().toString());

        root.findViewById(R.id.ll_bhtbrdqk).performClick();
        TaskDbs.idle();
        TaskDbs.text(ShadowDialog.getLatestDialog().findViewById(R.id.ll_options), "通过").performClick();
        // Choosing 通过 hides the 实为 type row; the verdict is saved as "1".
        assertEquals(View.GONE, root.findViewById(R.id.ll_rdbtglx).getVisibility());

        // signature: SignActivity draws and broadcasts the image back to the form
        root.findViewById(R.id.sign_view).performClick();
        // Robolectric records the started intent but does not launch it, so the test builds
        // SignActivity on its own below.
        assertEquals(SignActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The first child of fl_sign is the drawing pad; a DOWN at (10,10) followed by a MOVE to
        // (60,40) draws one stroke, so confirming has a signature to send.
        View pad = ((ViewGroup) sign.findViewById(R.id.fl_sign)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        sign.findViewById(R.id.btn_confirm).performClick();
        TaskDbs.idle();
        assertTrue(sign.isFinishing());

        // One save writes every edit made above, including the signature received from
        // SignActivity, and clears the change flag.
        activity.findViewById(R.id.configtask_detail_save).performClick();
        assertEquals("新批", dbValue("f_jsyj"));
        assertEquals("是", dbValue("f_sfbh"));
        assertEquals("a&b", dbValue("f_zwlx"));
        assertEquals("y", dbValue("f_syfs"));
        assertEquals("0201", dbValue("f_dlbm"));
        assertEquals("1", dbValue("f_bhtbrdqk"));
        assertFalse(dbValue("f_sign").isEmpty());
        assertFalse(fragment().checkChange());

        // leaving with an unsaved edit asks first; "不保存" leaves the database as it was
        ((EditText) ((View) TaskDbs.text(root(), "建设依据").getParent()).findViewById(R.id.et_value)).setText("改过");
        // The root() call above has just idled, so the new text is in place before back checks for
        // a change and opens the dialog.
        activity.findViewById(R.id.configtask_detail_back).performClick();
        // btn_dialog_cancel is the 不保存 choice: the form closes without writing, so f_jsyj keeps
        // the saved 新批.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(detailMgr.isVisible());
        assertEquals("新批", dbValue("f_jsyj"));
    }

    /** An empty verdict or type, and a number field typed then applied, are no change. */
    @Test
    public void emptyVerdictAndNumberFieldsAreNoChange() {
        // Both edits land on the parcel before showLayout, so the form is built from a null type
        // and an int-typed 建设依据.
        field(tuban, "f_rdbtglx").setValue(null);
        field(tuban, "f_jsyj").f_fieldtype = "int";
        detailMgr.showLayout(taskInfo, tuban, false, false);
        assertFalse(fragment().checkChange());
        ((EditText) ((View) TaskDbs.text(root(), "建设依据").getParent()).findViewById(R.id.et_value)).setText("8");
        // After save applies the typed 8, the int field compares equal to its stored form, so
        // checkChangeWithoutAudio is false.
        fragment().save(null);
        assertFalse(fragment().checkChangeWithoutAudio());

        field(tuban, "f_bhtbrdqk").setValue(null);
        detailMgr.showLayout(taskInfo, tuban, false, false);
        // With a null verdict the form counts as unchanged, so back closes it with no dialog to
        // answer.
        activity.findViewById(R.id.configtask_detail_back).performClick();
        assertFalse(detailMgr.isVisible());
    }

    /** Voice records: fetched from the server when not on the device, deleted by long press, added to the form. */
    @Test
    public void voiceRecordsFetchDeleteAndAdd() throws Exception {
        stub.login();
        // The record belongs to the parcel through f_galleryid 'tb1' and has a server path but no
        // local path, so opening it has to fetch the file.
        SQLiteDatabase gallery = GalleryDbManager.getInstance(activity).getDb();
        gallery.execSQL("insert into t_media (f_id, f_galleryid, f_type, f_time, f_timelength, f_serverpath)"
                + " values ('m1', 'tb1', 3, 1, 5, 'configtask/rec1.mp3')");
        detailMgr.showLayout(taskInfo, tuban, false, false);
        RecyclerView audios = root().findViewById(R.id.audioRecordRecycler);
        TaskDbs.idle();
        View main = audios.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_main);
        // The stored f_timelength of 5 is shown as "5″".
        assertEquals("5″", ((TextView) main.findViewById(R.id.play_audio_time)).getText().toString());

        main.performClick();
        File file = new File(SurveyApp.CONFIG_TASK_PATH + "/tb1/m1.mp3");
        String stored = null;
        // The fetch finishes off the main thread, so this polls up to 100 times, 50 ms apart
        // (about five seconds), idling each time until f_localpath is set.
        for (int i = 0; i < 100 && stored == null; i++) {
            Thread.sleep(50);
            TaskDbs.idle();
            Cursor c = gallery.rawQuery("select f_localpath from t_media where f_id = 'm1'", null);
            c.moveToFirst();
            stored = c.getString(0);
            c.close();
        }
        // The local file is placed at CONFIG_TASK_PATH/<f_galleryid>/<f_id>.mp3, here tb1/m1.mp3.
        assertEquals(file.getAbsolutePath(), stored);
        // ISO-8859-1 decodes every byte, so the suffix check works on any file content.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").endsWith("stand-in voice record"));

        assertFalse(fragment().checkChange());
        // Confirming the long-press dialog removes the row from t_media and the item from the
        // list, and the deletion counts as a change.
        main.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Cursor left = gallery.rawQuery("select * from t_media where f_id = 'm1'", null);
        assertEquals(0, left.getCount());
        left.close();
        assertEquals(0, audios.getAdapter().getItemCount());
        assertTrue(fragment().checkChange());

        Media media = new Media();
        media.setId("m2");
        media.setTimeLength(3);
        // addAudio adds the record straight to the list, so the count goes from 0 to 1.
        fragment().addAudio(media);
        assertEquals(1, audios.getAdapter().getItemCount());

        // online preview: no delete by long press
        detailMgr.hiddenLayout();
        // The form is hidden and shown again with the online-preview flag, and records added there
        // cannot be deleted by a long press.
        detailMgr.showLayout(taskInfo, tuban, true, false);
        audios = root().findViewById(R.id.audioRecordRecycler);
        fragment().addAudio(media);
        TaskDbs.idle();
        assertFalse(audios.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_main).isLongClickable());
    }
}
