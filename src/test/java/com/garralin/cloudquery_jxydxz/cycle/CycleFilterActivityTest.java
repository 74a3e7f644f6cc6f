/*
 * Drives CycleFilterActivity under Robolectric against the stub server. Each test either logs in
 * through the rule or stays logged out to reach the failure path, then opens the screen with no
 * extras. It types a keyword and presses search through search(), which blocks until the loading
 * view is gone and returns the results RecyclerView. Rows are found by their shown texts with
 * CycleTestSupport.row. latestRecord reads a record's stored status from SurveyLogic, so a status
 * change after a confirm dialog can be checked apart from what the list draws. The statuses
 * checked are 1 once a query is submitted and 2 for a finished row.
 */
package com.garralin.cloudquery_jxydxz.cycle;

import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.confirm;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.confirmText;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.latestDialog;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.longPress;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.row;
import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleRecord;
import com.garralin.cloudquery_jxydxz.query.ui.CycleDetailsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleFilterActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleProjectListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CycleFilterActivityTest {
    /**
     * One stub server per test. emptyAndFailedSearches opens the screen before stub.login(), and
     * that first search must fail with the login error toast.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** As the map's life-cycle menu starts it: no extras. */
    private CycleFilterActivity open() {
        // setup() runs create, start and resume, so the views exist before any findViewById.
        return Robolectric.buildActivity(CycleFilterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CycleFilterActivity.class)).setup().get();
    }

    /**
     * Waits until ll_cycle_loading is GONE, which is taken as the sign the answer has been
     * applied. The RecyclerView is looked up again on each call, so callers can reassign their
     * reference after every search.
     */
    private RecyclerView search(CycleFilterActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_cycle_keyword)).setText(keyword);
        activity.findViewById(R.id.tv_cycle_search).performClick();
        View loading = activity.findViewById(R.id.ll_cycle_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        return activity.findViewById(R.id.project_recyclerview);
    }

    /**
     * Reads the record from SurveyLogic rather than from the drawn row, so the status is seen even
     * before the list redraws. It takes the first match for the keyword, and an empty result makes
     * get(0) throw, failing the test.
     */
    private CycleRecord latestRecord(String keyword) {
        List<CycleRecord> records = new ArrayList<>();
        ((SurveyApp) RuntimeEnvironment.getApplication()).getSurveyLogic().getUserList(records, keyword, 1, new StringBuffer());
        return records.get(0);
    }

    @Test
    public void keywordSearchListsProjectsOfAllStagesAndANewSearchReplacesTheRows() {
        stub.login();
        CycleFilterActivity activity = open();
        RecyclerView list = search(activity, "胜利路");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(7, list.getAdapter().getItemCount());
        // texts appends "|" after every TextView, so the expected string is the row's fields in
        // view order, each closed by a bar.
        assertTrue(CycleTestSupport.texts(row(list, "胜利路片区宗地")).contains("宗地代码：500118001001GB00012|环节：国有建设用地使用权登记|行政区：永川区|7条记录|"));

        // The second search shows 4 rows, not 7 plus 4: each search replaces the adapter's rows
        // instead of adding to them.
        list = search(activity, "凤凰湖");
        assertEquals(4, list.getAdapter().getItemCount());

        // The clear button both hides the list and empties the keyword field.
        activity.findViewById(R.id.tv_cycle_clear).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_cycle_keyword)).getText().toString());
    }

    @Test
    public void blankKeywordIsRefusedAndTheStageButtonsOpenTheirLists() {
        stub.login();
        CycleFilterActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_cycle_keyword)).setText("  ");
        activity.findViewById(R.id.tv_cycle_search).performClick();
        assertEquals("请输入关键信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.project_recyclerview).getVisibility());

        // The three arrays are parallel. Button i must start CycleProjectListActivity with
        // codes[i] as Cycle_Type and names[i] as Cycle_Name. getNextStartedActivity pops one
        // intent per call, so each pass checks only its own click.
        int[] buttons = {R.id.iv_ydbp, R.id.iv_tdcb, R.id.iv_ghtj, R.id.iv_tdgy, R.id.iv_tddj, R.id.iv_ghxk, R.id.iv_bdcdj};
        String[] codes = {"YDBP", "TDCB", "GHTJ", "TDGY", "TDDJ", "GHXK", "BDCDJ"};
        String[] names = {"用地报批", "土地储备", "用地规划条件", "土地供应", "国有建设用地使用权登记", "用地规划许可", "不动产登记"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CycleProjectListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(codes[i], intent.getStringExtra("Cycle_Type"));
            assertEquals(names[i], intent.getStringExtra("Cycle_Name"));
        }
    }

    @Test
    public void rowsQueryWaitOpenOrRequeryByTheirStatus() {
        stub.login();
        CycleFilterActivity activity = open();
        RecyclerView list = search(activity, "建设用地");
        assertEquals(7, list.getAdapter().getItemCount());

        // 分析中
        row(list, "空港新城").performClick();
        // A row still being analysed answers a click with a toast and starts nothing.
        assertEquals("正在分析中，请稍后再试！", ShadowToast.getTextOfLatestToast());

        // 已完成：打开详情
        row(list, "胜利路").performClick();
        // A finished row opens CycleDetailsActivity carrying name, stage, requestid and id.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CycleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("永川区胜利路片区建设用地", details.getStringExtra("name"));
        assertEquals("YDBP", details.getStringExtra("stage"));
        assertEquals("Q1001", details.getStringExtra("requestid"));
        assertEquals("P01", details.getStringExtra("id"));

        // 未查询：确认后提交查询，等待框 2.5 秒后关闭，该行变为分析中
        row(list, "卫星湖").performClick();
        assertEquals("是否进行生命图谱云查询？", confirmText());
        confirm();
        Dialog waiting = latestDialog();
        assertTrue(waiting.isShowing());
        // The stored status is already 1 while the waiting dialog is still showing, so submitting
        // does not wait for the dialog to close.
        assertEquals(1, latestRecord("卫星湖").status);
        waitFor(() -> !waiting.isShowing());
        row(list, "卫星湖").performClick();
        // Once the dialog closes, the same row now behaves as analysing.
        assertEquals("正在分析中，请稍后再试！", ShadowToast.getTextOfLatestToast());

        // 长按已完成的行：确认后重新查询
        assertEquals(2, latestRecord("胜利路片区建设用地").status);
        longPress(row(list, "胜利路"));   // 只问重查，不另开详情
        assertEquals("是否重新进行生命图谱云查询？", confirmText());
        // A long press must only ask to query again. Null here shows the press did not also fire
        // the row's click and open details.
        assertNull(shadowOf(activity).getNextStartedActivity());
        confirm();
        assertEquals(1, latestRecord("胜利路片区建设用地").status);
        Dialog again = latestDialog();
        assertTrue(again.isShowing());
        waitFor(() -> !again.isShowing());
    }

    /** The rows reach the shown list on the UI thread, and pressing 搜索 twice lists them once. */
    @Test
    public void searchRowsReachTheListOnTheUiThreadAndOnce() {
        stub.login();
        CycleFilterActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_cycle_keyword)).setText("胜利路");
        activity.findViewById(R.id.tv_cycle_search).performClick();
        activity.findViewById(R.id.tv_cycle_search).performClick();
        // Both presses have been answered by now, yet the adapter still holds 0 rows. The rows
        // reach it only when the main looper runs inside waitFor. The final 7 rows, rather than
        // 14, show the double press is listed once.
        StubServerRule.workerDone();
        RecyclerView list = activity.findViewById(R.id.project_recyclerview);
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> activity.findViewById(R.id.ll_cycle_loading).getVisibility() == View.GONE);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyAndFailedSearches() {
        CycleFilterActivity activity = open();
        search(activity, "胜利路");
        // The first search runs logged out and must show the login error toast.
        assertEquals("数据获取失败！未登录或登录已过期", ShadowToast.getTextOfLatestToast());

        stub.login();
        RecyclerView list = search(activity, "不存在的项目");
        // A keyword that matches nothing leaves an empty adapter, not an error.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
