/*
 * Checks CycleMapResultActivity, the screen a finished map record opens. It loads the record's
 * stage groups into an ExpandableListView through a CycleGroupAdapter. Tests open it with the name
 * and requestid extras and wait for the groups to arrive. They then check the group headers, shown
 * as stage name with child count in parentheses, the expanded state, and what a tap on a child
 * does for each result state. The last test builds a CycleGroupAdapter on its own to draw a group
 * whose children list is null.
 */
package com.garralin.cloudquery_jxydxz.cycle;

import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.row;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.texts;
import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.app.SurveyLogic;
import com.garralin.cloudquery_jxydxz.cycle.adapter.CycleGroupAdapter;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleGroup;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleRecord;
import com.garralin.cloudquery_jxydxz.query.ui.CycleDetailsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleMapResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CycleMapResultActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** As CycleResultAdapter starts it for a finished map record. */
    private Activity open(String name, String requestId) {
        // Only name and requestid are passed; the title and the query both come from these two
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CycleMapResultActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("requestid", requestId);
        return Robolectric.buildActivity(CycleMapResultActivity.class, intent).setup().get();
    }

    @Test
    public void groupsAllExpandedAndAFinishedProjectOpensItsDetails() {
        stub.login();
        Activity activity = open("永川区城区", "Q1004");
        ExpandableListView list = activity.findViewById(R.id.elv_demo);
        // Waits on the count and on a header text together. texts reads only the laid-out child
        // views, so the group count alone says nothing about what is drawn.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 7 && texts(list).contains("不动产登记(1)"));
        assertEquals("永川区城区", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_query_mapresult_loading).getVisibility());
        // Every one of the 7 groups must start expanded.
        for (int i = 0; i < 7; i++) {
            assertTrue(list.isGroupExpanded(i));
        }
        // The first group header is followed directly by its first child's fields, which shows
        // that group's children are laid out under it.
        assertTrue(texts(list).startsWith("用地报批(3)|永川区胜利路片区建设用地|批准文号：渝府地〔2019〕101号|行政区:永川区|7条记录|"));

        row(list, "胜利路片区建设用地").performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CycleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("永川区胜利路片区建设用地", details.getStringExtra("name"));
        assertEquals("YDBP", details.getStringExtra("stage"));
        assertEquals("Q1004", details.getStringExtra("requestid"));
        assertEquals("P01", details.getStringExtra("id"));

        // A child without a result neither opens a screen nor shows a toast.
        row(list, "凤凰湖宗地").performClick();   // 无结果：不响应
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analysingProjectsWaitAndAnUnknownRecordFails() {
        stub.login();
        SurveyLogic logic = ((SurveyApp) RuntimeEnvironment.getApplication()).getSurveyLogic();
        // Adds a new map query over a polygon given as WKT and expects true. The record is then
        // looked up by keyword to get its requestId.
        assertTrue(logic.addMapQuery("江北区观音桥", "POLYGON((106.56 29.59, 106.58 29.59, 106.58 29.61, 106.56 29.61, 106.56 29.59))", "FALSE", new StringBuffer()));
        List<CycleRecord> records = new ArrayList<>();
        logic.getUserList(records, "观音桥", 0, new StringBuffer());
        Activity activity = open("江北区观音桥", records.get(0).requestId);
        ExpandableListView list = activity.findViewById(R.id.elv_demo);
        waitFor(() -> texts(list).contains("用地规划许可(1)"));
        row(list, "观音桥储备地块").performClick();
        // A child of the new query is still analysing, so a tap only shows a toast.
        assertEquals("正在分析中，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Activity unknown = open("永川区城区", "Q9999");
        // Waits for the error prefix because the analysing toast above is still the latest one.
        // The check is also needed to tell the new toast from the old.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("数据获取失败！"));
        assertEquals("数据获取失败！查询记录不存在", ShadowToast.getTextOfLatestToast());
        // After a failed load the loading view stays VISIBLE; it is not hidden.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.ll_query_mapresult_loading).getVisibility());
    }

    /** A group whose children list is null is drawn as a group without children. */
    @Test
    public void aGroupWithANullChildrenListShowsItsLine() {
        CycleGroup group = new CycleGroup();
        group.name = "土地储备";
        group.children = null;
        ExpandableListView list = new ExpandableListView(RuntimeEnvironment.getApplication());
        // getGroupView is called directly, with a null convertView and the list as parent, so the
        // adapter must inflate a row itself.
        View row = new CycleGroupAdapter(Collections.singletonList(group), "Q1004", list.getContext()).getGroupView(0, false, null, list);
        // A null children list is counted as 0 children and does not throw.
        assertEquals("土地储备(0)", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_appdata_line).getVisibility());
    }
}
