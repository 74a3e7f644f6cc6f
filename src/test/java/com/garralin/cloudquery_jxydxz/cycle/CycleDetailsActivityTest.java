/*
 * Robolectric tests of the project life-cycle screen against the stub server. open() builds the
 * intent the way CycleDetailsActivity.start does and waits until the loading view is hidden. The
 * tall screen qualifier lets the RecyclerView lay out all seven records at once, since it only
 * creates views for rows that fit.
 */
package com.garralin.cloudquery_jxydxz.cycle;

import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.row;
import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.texts;
import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.query.ui.CycleDetailsActivity;

import android.content.Intent;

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
public class CycleDetailsActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The Intent of CycleDetailsActivity.start(context, name, stage, requestId, id), as its four callers build it. */
    private Activity open(String name, String stage, String requestId, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CycleDetailsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("stage", stage);
        intent.putExtra("requestid", requestId);
        intent.putExtra("id", id);
        Activity activity = Robolectric.buildActivity(CycleDetailsActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.ll_cycle_details_loading);
        // The loading view is hidden once the server has answered, both for a list and for a
        // refusal.
        waitFor(() -> loading.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void theProjectsLifeCycleRecordsOpenTheirDetailResults() {
        stub.login();
        Activity activity = open("永川区胜利路片区建设用地", "YDBP", "Q1001", "P01");
        RecyclerView list = activity.findViewById(R.id.rv_cycle_details);
        // The stub server's answer for query Q1001 and project P01 holds seven records.
        waitFor(() -> list.getChildCount() == 7);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("永川区胜利路片区建设用地|环节：用地报批|"));
        // Only the record for the project that opened the screen is selected.
        assertTrue(row(list, "胜利路片区建设用地").isSelected());
        assertFalse(row(list, "胜利路片区出让地块").isSelected());
        assertTrue(texts(row(list, "出让地块")).contains("环节：土地供应|编号：5001182019B00123|"));

        // Clicking another record opens its detail screen, passing that record's stage, the query
        // id, the record id and the record name.
        row(list, "胜利路片区出让地块").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garralin.cloudquery_jxydxz.query.ui.SmtpzlDetailsActivity", detail.getComponent().getClassName());
        assertEquals("TDGY", detail.getStringExtra("Smtpzl_type"));
        assertEquals("Q1001", detail.getStringExtra("Smtpzl_requestid"));
        assertEquals("P14", detail.getStringExtra("Smtpzl_id"));
        assertEquals("永川区胜利路片区出让地块", detail.getStringExtra("Smtpzl_Name"));
    }

    @Test
    public void analysingQueriesAndProjectsOutsideTheQueryAreRefused() {
        stub.login();
        // Query Q1005 is still being analysed, so only a toast appears.
        open("渝北区空港新城建设用地", "YDBP", "Q1005", "P03");
        assertEquals("数据获取失败！正在分析中，请稍后再试", ShadowToast.getTextOfLatestToast());
        Activity activity = open("永川区凤凰湖产业园建设用地", "YDBP", "Q1003", "P02");
        assertEquals("数据获取失败！该项目不在本次查询结果中", ShadowToast.getTextOfLatestToast());
        // A project outside its query also leaves the list empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_cycle_details)).getAdapter().getItemCount());
    }
}
