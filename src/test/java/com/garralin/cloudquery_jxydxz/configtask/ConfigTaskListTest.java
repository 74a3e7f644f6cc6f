/*
 * Drives the configured-task list under Robolectric: the task page, the parcel list with its
 * share, manage and delete actions, the filter panel, the swipe menu and the discard path into the
 * form. setUp rebuilds the database and host activity for each test and gives the list manager the
 * detail manager, so tapping a parcel opens the form in the same activity. The recycler and row
 * helpers idle before reading view holders by adapter position, so each row must be laid out or
 * its holder is null. touch builds a gesture from a list of x positions, and openTask leads from
 * the task page to the parcel list of the first task.
 */
package com.garralin.cloudquery_jxydxz.configtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_jxydxz.configtask.ui.ConfigTaskDetailMgr;
import com.garralin.cloudquery_jxydxz.configtask.ui.ConfigTaskListMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConfigTaskListTest {
    private Activity activity;
    private ConfigTaskDetailMgr detailMgr;
    private ConfigTaskListMgr listMgr;

    @Before
    public void setUp() {
        TaskDbs.create();
        activity = TaskDbs.host();
        detailMgr = new ConfigTaskDetailMgr(activity);
        // The list manager opens parcels through this detail manager, which is why
        // detailMgr.isVisible() reflects a tap on a parcel row.
        listMgr = new ConfigTaskListMgr(activity, detailMgr);
    }

    private RecyclerView recycler(int id) {
        // Idles so that adapter changes caused by the last click are laid out before anything is
        // read.
        TaskDbs.idle();
        return activity.findViewById(id);
    }

    private View row(int recyclerId, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers use only rows that are on screen.
        return recycler(recyclerId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger on the row at y 30: down at the first x, a move to each further x, up at the last. */
    private void touch(View row, int... xs) {
        // Event times are t + i*16 ms. For five xs there is one DOWN, three MOVEs and one UP; for
        // two equal xs there is a DOWN and an UP at one point, a tap; a single x sends only a
        // DOWN.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, xs[i], 30, 0));
        }
        // Idles so that any scroll or snap animation from the gesture has finished before scrollX
        // is read.
        TaskDbs.idle();
    }

    private void openTask() {
        listMgr.showLayout();
        row(R.id.configtask_task_recycler, 0).performClick();
    }

    /** The task page lists the task of each database with its new-message mark; opening it shows its parcels. */
    @Test
    public void taskPageOpensTheParcelListAndClearsTheNewMark() {
        // Before the task is opened, the first task carries isNewMsg 1, which is what shows
        // tv_new.
        assertEquals(1, AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask().get(0).isNewMsg);
        listMgr.showLayout();
        View task = row(R.id.configtask_task_recycler, 0);
        assertEquals("变化图斑核查", ((TextView) task.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, task.findViewById(R.id.tv_new).getVisibility());

        task.performClick();
        assertEquals(3, recycler(R.id.configtask_tuban_recycler).getAdapter().getItemCount());
        // Opening the task clears the flag to 0 in storage, and back rebinds the row so tv_new is
        // hidden.
        assertEquals(0, AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask().get(0).isNewMsg);
        listMgr.backBtnClick();
        assertEquals(View.GONE, row(R.id.configtask_task_recycler, 0).findViewById(R.id.tv_new).getVisibility());
    }

    /** A parcel row, share, manager marks, swipe-delete from the database, and the tap that opens the form. */
    @Test
    public void parcelRowsShareManageDeleteAndOpen() {
        openTask();
        View first = row(R.id.configtask_tuban_recycler, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("已调查", ((TextView) first.findViewById(R.id.tv_tag_investigation)).getText().toString());
        assertEquals("未提交", ((TextView) first.findViewById(R.id.tv_tag_submit)).getText().toString());
        assertEquals("12.5亩", ((TextView) first.findViewById(R.id.tv_area)).getText().toString());
        // The time is formatted from 1700000000000 ms with the same pattern and default zone the
        // row uses, so the check holds in any time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700000000000L)),
                ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        // The second row reaches a different submit tag from the first.
        assertEquals("已提交", ((TextView) row(R.id.configtask_tuban_recycler, 1).findViewById(R.id.tv_tag_submit)).getText().toString());

        first.findViewById(R.id.lay_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser; the text travels in the wrapped intent under EXTRA_INTENT and
        // begins with the task name followed by the parcel id.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("变化图斑核查\n编号：tb1"));

        activity.findViewById(R.id.configtask_list_manage).performClick();
        assertEquals(View.VISIBLE, row(R.id.configtask_tuban_recycler, 0).findViewById(R.id.iv_select).getVisibility());
        // The second click on manage leaves manage mode, so the delete below is the one from a
        // normal row.
        activity.findViewById(R.id.configtask_list_manage).performClick();

        row(R.id.configtask_tuban_recycler, 1).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // The second row is tb2: after the confirm it is gone from both the list and t_bhtb.
        assertEquals(2, recycler(R.id.configtask_tuban_recycler).getAdapter().getItemCount());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TaskDbs.dbPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select * from t_bhtb where f_id = 'tb2'", null);
        assertEquals(0, c.getCount());
        c.close();
        db.close();

        // After the delete, position 1 holds the next parcel, and tapping its content opens the
        // form with that parcel's fields.
        row(R.id.configtask_tuban_recycler, 1).findViewById(R.id.lay_content).performClick();
        assertTrue(detailMgr.isVisible());
        TaskDbs.idle();
        assertNotNull(TaskDbs.text(activity.findViewById(R.id.configtask_detail_content), "建设依据"));
    }

    /** The filter panel: expand/collapse, tree toggle of a two-level dictionary, "查看更多", matching parcels. */
    @Test
    public void filterShowsTheParcelsOfTheChosenValues() {
        openTask();
        activity.findViewById(R.id.configtask_list_filter).performClick();
        View group = row(R.id.configtask_filter_recycler, 0);
        RecyclerView values = group.findViewById(R.id.recycler);
        // The first filter group shows four entries, the last being 查看更多, so only part of the
        // dictionary is listed inline.
        assertEquals(4, values.getAdapter().getItemCount());
        TaskDbs.idle();
        assertEquals("查看更多", ((TextView) values.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_value)).getText());

        group.findViewById(R.id.lay_content).performClick();
        // lay_content toggles the value list, and each step reads the row again because the holder
        // is rebound.
        assertEquals(View.GONE, row(R.id.configtask_filter_recycler, 0).findViewById(R.id.recycler).getVisibility());
        row(R.id.configtask_filter_recycler, 0).findViewById(R.id.lay_content).performClick();
        values = row(R.id.configtask_filter_recycler, 0).findViewById(R.id.recycler);
        TaskDbs.idle();
        // 耕地 (level-2 dictionary): selecting it selects 水田 and 旱地 too
        values.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.configtask_filter_confirm).performClick();
        // Selecting 耕地 leaves the two parcels whose values it matches.
        assertEquals(2, recycler(R.id.configtask_tuban_recycler).getAdapter().getItemCount());

        activity.findViewById(R.id.configtask_list_filter).performClick();
        values = row(R.id.configtask_filter_recycler, 0).findViewById(R.id.recycler);
        TaskDbs.idle();
        values.findViewHolderForAdapterPosition(3).itemView.performClick();
        // 查看更多 opens a popup with the rest of the dictionary, and 果园 is picked there.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TaskDbs.idle();
        ((View) TaskDbs.text(more.getContentView(), "果园").getParent()).performClick();
        more.getContentView().findViewById(R.id.btn_confirm).performClick();
        activity.findViewById(R.id.configtask_filter_confirm).performClick();
        assertEquals(3, recycler(R.id.configtask_tuban_recycler).getAdapter().getItemCount());

        // a second field narrows the result: 种植类型 小麦 (multi value "a&c")
        activity.findViewById(R.id.configtask_list_filter).performClick();
        values = row(R.id.configtask_filter_recycler, 1).findViewById(R.id.recycler);
        TaskDbs.idle();
        // Position 2 of the second group is 小麦; a parcel holding several values such as "a&c"
        // matches if one of them is chosen, and each chosen field must match, so the list narrows
        // to one.
        values.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.configtask_filter_confirm).performClick();
        assertEquals(1, recycler(R.id.configtask_tuban_recycler).getAdapter().getItemCount());
        activity.findViewById(R.id.configtask_list_filter).performClick();
        activity.findViewById(R.id.configtask_filter_reset).performClick();
        activity.findViewById(R.id.configtask_filter_confirm).performClick();
        // Reset clears the choices of every group, so confirming shows all three parcels again.
        assertEquals(3, recycler(R.id.configtask_tuban_recycler).getAdapter().getItemCount());
    }

    /**
     * A row dragged left past half its menu stays open with 删除 under the finger; opening another row
     * closes it; 管理 closes the open row and stops swiping, 完成 lets rows swipe again.
     */
    @Test
    public void swipedRowStaysOpenAtItsDeleteButton() {
        openTask();
        View first = row(R.id.configtask_tuban_recycler, 0);
        // Every gesture below drags 100 px left from near the right edge; the asserts show that
        // this is past half the menu and snaps the row open to exactly the width of btn_delete.
        int w = first.getWidth();
        touch(first, w - 10, w - 30, w - 70, w - 110, w - 110);
        assertEquals(first.findViewById(R.id.btn_delete).getWidth(), first.getScrollX());
        touch(row(R.id.configtask_tuban_recycler, 1), w - 10, w - 30, w - 70, w - 110, w - 110);
        // Opening the second row closes the first one back to scrollX 0.
        assertEquals(0, first.getScrollX());
        activity.findViewById(R.id.configtask_list_manage).performClick();
        // Entering manage mode closes the open row, and a swipe while managing leaves scrollX at
        // 0.
        assertEquals(0, row(R.id.configtask_tuban_recycler, 1).getScrollX());
        touch(row(R.id.configtask_tuban_recycler, 1), w - 10, w - 30, w - 70, w - 110, w - 110);
        assertEquals(0, row(R.id.configtask_tuban_recycler, 1).getScrollX());
        activity.findViewById(R.id.configtask_list_manage).performClick();
        touch(row(R.id.configtask_tuban_recycler, 1), w - 10, w - 30, w - 70, w - 110, w - 110);
        // After the row is opened again, a tap at w-40 falls on the revealed 删除 button and opens
        // the delete prompt.
        touch(row(R.id.configtask_tuban_recycler, 1), w - 40, w - 40);
        assertEquals("是否删除该图斑？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    /** From the list: after 不保存 the parcel is as stored, and reopening it shows the stored choice. */
    @Test
    public void unsavedEditsAreDiscarded() {
        openTask();
        row(R.id.configtask_tuban_recycler, 0).findViewById(R.id.lay_content).performClick();
        TaskDbs.idle();
        ((View) TaskDbs.text(activity.findViewById(R.id.configtask_detail_content), "使用方式").getParent()).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TaskDbs.idle();
        ((View) TaskDbs.text(popup.getContentView(), "出租").getParent()).performClick();
        activity.findViewById(R.id.configtask_detail_back).performClick();
        // This answers 不保存 on the prompt that back raises for the edited 使用方式.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();

        // Lets the list's pending main-looper work, up to one second of it, run before the row is
        // tapped again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(R.id.configtask_tuban_recycler, 0).findViewById(R.id.lay_content).performClick();
        TaskDbs.idle();
        View group = (View) TaskDbs.text(activity.findViewById(R.id.configtask_detail_content), "使用方式").getParent();
        // The reopened form shows an empty 使用方式, so the discarded pick did not stay on the parcel
        // held by the list.
        assertEquals("", ((TextView) group.findViewById(R.id.tv_value)).getText().toString());
    }
}
