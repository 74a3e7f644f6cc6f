/*
 * Tests CycleResultActivity, the list of the user's own query records, which holds both map
 * records and single-project records. @Before logs in, opens the screen with no extras and waits
 * for page one. refresh() presses the title's right-hand text and waits again. content() picks out
 * the part of a row that carries its click and long-click handlers. Tests cover paging, search and
 * refresh, what a click opens for each record kind and status, swipe delete behind a confirm
 * dialog, and re-querying by long press until the record finishes.
 */
package com.garralin.cloudquery_jxydxz.cycle;

import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.confirm;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.confirmText;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.latestDialog;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.longPress;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.pullDown;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.row;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.rows;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.searchTwice;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.texts;
import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.query.ui.CycleDetailsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleMapResultActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleResultActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CycleResultActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set afresh by open() before each test, so no state carries over between tests.
     */
    private Activity activity;
    private ListView list;

    /** As the map's life-cycle menu starts it: no extras. */
    @Before
    public void open() {
        stub.login();
        activity = Robolectric.buildActivity(CycleResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CycleResultActivity.class)).setup().get();
        list = activity.findViewById(R.id.listView);
        // Each test starts with page one already drawn.
        loaded();
    }

    private void loaded() {
        View loading = activity.findViewById(R.id.loadingView);
        waitFor(() -> loading.getVisibility() == View.GONE);
    }

    private void refresh() {
        // The right-hand title text reloads the list; loaded() then waits until the load has
        // finished.
        activity.findViewById(R.id.base_title_right_text).performClick();
        loaded();
    }

    private View content(String text) {
        // Clicks are sent to list_appdata_long_click inside the row, since that part of the row is
        // where the click handlers sit.
        return row(list, text).findViewById(R.id.list_appdata_long_click);
    }

    @Test
    public void recordsPagedSearchedAndReloadedByRefresh() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_title_right_text).getVisibility());
        assertEquals(5, rows(list));
        // The trailing bar makes "永川区胜利路片区|" match only a text that ends there. This picks out the
        // map record and not project records whose names begin the same way.
        assertTrue(texts(row(list, "永川区胜利路片区|")).contains("完成||位置：永川区胜利路片区|2024-05-08 14:20:45|"));
        assertTrue(texts(row(list, "空港新城建设用地")).contains("分析中|批准文号：渝府地〔2020〕015号|环节：用地报批|"));

        pullDown(list);
        waitFor(() -> rows(list) == 7);
        assertTrue(texts(row(list, "永川区胜利路片区建设用地")).contains("完成|批准文号：渝府地〔2019〕101号|环节：用地报批|"));

        EditText keyword = activity.findViewById(R.id.keywordEdit);
        keyword.setText("胜利路");
        activity.findViewById(R.id.searchTV).performClick();
        waitFor(() -> rows(list) == 3);
        // After a keyword search, refresh lists page one's 5 rows again rather than the 3 filtered
        // ones.
        refresh();
        assertEquals(5, rows(list));
        searchTwice(activity, "胜利路");   // 连按两次：只列一遍
        assertEquals(3, rows(list));
    }

    @Test
    public void finishedRecordsOpenTheirResultsAndAnalysingOnesWait() {
        content("空港新城建设用地").performClick();
        assertEquals("正在分析中，请稍后再试！", ShadowToast.getTextOfLatestToast());

        content("永川区胜利路片区|").performClick();
        // A finished map record opens CycleMapResultActivity with only its name and requestid.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(CycleMapResultActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("永川区胜利路片区", map.getStringExtra("name"));
        assertEquals("Q1003", map.getStringExtra("requestid"));

        pullDown(list);
        waitFor(() -> rows(list) == 7);
        // Page two is needed to reach this record. Although it is only partly finished, a click
        // still opens its details.
        content("凤凰湖产业园").performClick();   // 部分完成
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CycleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("永川区凤凰湖产业园建设用地", details.getStringExtra("name"));
        assertEquals("YDBP", details.getStringExtra("stage"));
        assertEquals("Q1002", details.getStringExtra("requestid"));
        assertEquals("P02", details.getStringExtra("id"));
    }

    @Test
    public void swipeDeleteAsksThenDeletes() {
        // bt_delete is clicked directly on the row, standing in for the swipe menu.
        row(list, "空港新城规划条件").findViewById(R.id.bt_delete).performClick();
        assertEquals("是否确定删除？", confirmText());
        confirm();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The row leaves the list after the success toast.
        waitFor(() -> !texts(list).contains("空港新城规划条件"));
        refresh();
        assertFalse(texts(list).contains("空港新城规划条件"));
        // After a refresh the row is still gone, and page one still holds 5 rows.
        assertEquals(5, rows(list));
    }

    /**
     * Long-presses a record, confirms, waits for the waiting dialog to close, then waits for the
     * list's own reload to finish.
     */
    private void requery(String text) {
        content(text).performLongClick();
        assertEquals("是否重新进行生命图谱云查询？", confirmText());
        confirm();
        Dialog waiting = latestDialog();
        assertTrue(waiting.isShowing());
        waitFor(() -> !waiting.isShowing());
        loaded();
    }

    @Test
    public void longPressRequeriesAndTheRecordFinishesLater() {
        requery("胜利路片区出让地块");
        // child 0 is the pull-down header, so child 1 is the top row: a re-queried record moves to
        // the top and shows as analysing.
        waitFor(() -> texts(list.getChildAt(1)).startsWith("永川区胜利路片区出让地块|分析中|"));
        requery("永川区胜利路片区|");
        waitFor(() -> texts(list.getChildAt(1)).startsWith("永川区胜利路片区|分析中|"));

        // Refreshes repeatedly until the map record reports finished. Only after that is the
        // project record checked, now second, and it too must be finished.
        waitFor(() -> {
            refresh();
            return texts(list.getChildAt(1)).startsWith("永川区胜利路片区|完成|");
        });
        assertTrue(texts(list.getChildAt(2)).startsWith("永川区胜利路片区出让地块|完成|"));
    }

    /** A long press on a finished map or project record asks, and opens no result behind the dialog. */
    @Test
    public void longPressOnAFinishedRecordOnlyAsks() {
        // Runs over one map record and one project record, since both kinds should behave the same
        // way.
        for (String text : new String[] {"永川区胜利路片区|", "胜利路片区出让地块"}) {
            longPress(content(text));
            assertEquals("是否重新进行生命图谱云查询？", confirmText());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
