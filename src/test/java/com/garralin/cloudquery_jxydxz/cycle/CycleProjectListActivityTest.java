/*
 * Exercises CycleProjectListActivity, the single-stage project list. It is opened with Cycle_Type
 * and Cycle_Name extras the same way the filter screen's stage buttons start it. open waits until
 * loadingView is GONE, so each test begins with page one in the ListView. rows() leaves out the
 * pull-down header from the count. Tests cover paging by pull-down until a page comes back empty,
 * keyword search and clearing, the double-press guard, the click, confirm and long-press paths by
 * row status, and a load while logged out.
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
import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleRecord;
import com.garralin.cloudquery_jxydxz.query.ui.CycleDetailsActivity;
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
public class CycleProjectListActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** As CycleFilterActivity's stage button starts it. */
    private Activity open(String type, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CycleProjectListActivity.class);
        intent.putExtra("Cycle_Type", type);
        intent.putExtra("Cycle_Name", name);
        // setup() runs create, start and resume, so the first page load has already begun when
        // loadingView is looked up.
        Activity activity = Robolectric.buildActivity(CycleProjectListActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.loadingView);
        // Returning only after loading is GONE lets every test assert on page one straight away.
        waitFor(() -> loading.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void oneStagePagedByPullDownSearchedAndBackToPageOne() {
        stub.login();
        Activity activity = open("YDBP", "用地报批");
        ListView list = activity.findViewById(R.id.listView);
        EditText keyword = activity.findViewById(R.id.keywordEdit);
        assertEquals("用地报批", ((TextView) activity.findViewById(R.id.base_title_text)).getText().toString());
        // The stage name passed in the intent fills both the title and the keyword hint.
        assertEquals("请输入用地报批关键信息", keyword.getHint().toString());
        assertEquals(5, rows(list));

        TextView header = activity.findViewById(R.id.tv_pull_refresh);
        pullDown(list);
        // While the next page is being fetched, the pull header shows the loading text.
        assertEquals("正在加载…", header.getText().toString());
        // Page two adds 2 rows to page one's 5, for 7 rows.
        waitFor(() -> rows(list) == 7);
        assertTrue(CycleTestSupport.texts(row(list, "两路街道")).contains("批准文号：渝府地〔2021〕019号|行政区：渝北区|1条记录|"));
        pullDown(list);   // 第 3 页为空：到底了
        // The third page comes back empty, and the header returns to its idle text once that
        // answer is handled.
        waitFor(() -> "下拉加载更多".equals(header.getText().toString()));
        // After an empty page no further request is made, so the header is already idle without
        // any wait and the row count stays 7.
        pullDown(list);   // 到底后不再请求，立即收起
        assertEquals("下拉加载更多", header.getText().toString());
        assertEquals(7, rows(list));

        keyword.setText("永川");
        activity.findViewById(R.id.searchTV).performClick();
        waitFor(() -> rows(list) == 3);
        // Emptying the field without pressing search brings back page one's 5 rows, so the screen
        // reacts to the text itself.
        keyword.setText("");
        waitFor(() -> rows(list) == 5);
        searchTwice(activity, "永川");   // 连按两次：只列一遍
        // Two presses in a row still give 3 rows, not 6.
        assertEquals(3, rows(list));
    }

    /**
     * Reads a record's stored status through SurveyLogic by keyword, from its first match. An
     * empty result makes get(0) throw.
     */
    private int status(String keyword) {
        List<CycleRecord> records = new ArrayList<>();
        ((SurveyApp) RuntimeEnvironment.getApplication()).getSurveyLogic().getUserList(records, keyword, 1, new StringBuffer());
        return records.get(0).status;
    }

    @Test
    public void rowsQueryWaitOpenOrRequeryByTheirStatus() {
        stub.login();
        Activity activity = open("TDGY", "土地供应");
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(3, rows(list));

        // A finished row opens CycleDetailsActivity with the stage code from the list's
        // Cycle_Type.
        row(list, "胜利路").performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CycleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("永川区胜利路片区出让地块", details.getStringExtra("name"));
        assertEquals("TDGY", details.getStringExtra("stage"));
        assertEquals("Q1006", details.getStringExtra("requestid"));
        assertEquals("P14", details.getStringExtra("id"));

        row(list, "凤凰湖").performClick();
        assertEquals("是否进行生命图谱云查询？", confirmText());
        confirm();
        Dialog waiting = latestDialog();
        assertTrue(waiting.isShowing());
        // The status is 1 while the waiting dialog is still up, so it is stored when the query is
        // submitted.
        assertEquals(1, status("凤凰湖出让地块"));
        waitFor(() -> !waiting.isShowing());
        row(list, "凤凰湖").performClick();
        assertEquals("正在分析中，请稍后再试！", ShadowToast.getTextOfLatestToast());

        longPress(row(list, "胜利路"));   // 只问重查，不另开详情
        assertEquals("是否重新进行生命图谱云查询？", confirmText());
        // A long press on a finished row only asks. Null shows no details screen was opened behind
        // the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        confirm();
        assertEquals(1, status("胜利路片区出让地块"));
        Dialog again = latestDialog();
        waitFor(() -> !again.isShowing());
    }

    @Test
    public void failedLoadShowsTheError() {
        // No login here, so page one fails: the error toast shows and the list stays empty.
        Activity activity = open("YDBP", "用地报批");
        assertEquals("数据获取失败！未登录或登录已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(activity.findViewById(R.id.listView)));
    }
}
