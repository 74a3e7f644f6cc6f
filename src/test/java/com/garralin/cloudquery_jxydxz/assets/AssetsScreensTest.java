/*
 * Checks the assets entry screen and the category list: that their rows match the server data,
 * that their clicks start the right activity with the expected extras, and that each screen
 * reports a failure by toast when there is no session. Started Intents are read with shadowOf
 * instead of launching the targets, except where a screen must run to show its toast. Login goes
 * through StubServerRule, and the test without a session relies on the rule clearing the session
 * map before each test.
 */
package com.garralin.cloudquery_jxydxz.assets;

import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.clickOnAssets;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.row;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.start;
import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.query.ui.AssetsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.AssetsDetailsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.AssetsListActivity;
import com.garralin.cloudquery_jxydxz.query.ui.NaturalDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The assets screen and the category list: what they show and which screens they open. */
@RunWith(RobolectricTestRunner.class)
public class AssetsScreensTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void assetsScreenTabsRegionsAndButtons() {
        stub.login();
        AssetsActivity assets = start(AssetsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssetsActivity.class));
        RecyclerView grid = assets.findViewById(R.id.rv_06);
        // The region grid has one cell per entry in the data's regions array.
        assertEquals(stub.server.data("assets.json").getJSONArray("regions").size(), grid.getAdapter().getItemCount());

        // tvpart shows the region grid ll_06 and hides ll_05; tvall below reverses this.
        assets.findViewById(R.id.tvpart).performClick();
        assertEquals(View.GONE, assets.findViewById(R.id.ll_05).getVisibility());
        assertEquals(View.VISIBLE, assets.findViewById(R.id.ll_06).getVisibility());
        row(assets, grid, R.id.tv_region, "江津区").performClick();
        Intent details = shadowOf(assets).getNextStartedActivity();
        assertEquals(AssetsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the region code and name as extras, and they come from the
        // clicked cell.
        assertEquals("500116", details.getStringExtra("Assets_Xzqdm"));
        assertEquals("江津区", details.getStringExtra("Assets_Name"));

        assets.findViewById(R.id.tvall).performClick();
        assertEquals(View.VISIBLE, assets.findViewById(R.id.ll_05).getVisibility());
        assertEquals(View.GONE, assets.findViewById(R.id.ll_06).getVisibility());
        assets.findViewById(R.id.yunyang).performClick();
        assertEquals("500235", shadowOf(assets).getNextStartedActivity().getStringExtra("Assets_Xzqdm"));
        // A category button opens the list screen with its key and title instead of a details
        // screen.
        assets.findViewById(R.id.sdgy).performClick();
        Intent list = shadowOf(assets).getNextStartedActivity();
        assertEquals(AssetsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("sdgy", list.getStringExtra("Assets_key"));
        assertEquals("湿地公园", list.getStringExtra("Assets_title"));
    }

    @Test
    public void categoryListOpensAnAreaDetails() {
        stub.login();
        AssetsListActivity list = start(AssetsListActivity.class, clickOnAssets(R.id.zrbhq));
        assertEquals("自然保护区", ((TextView) list.findViewById(R.id.base_title_text)).getText().toString());
        RecyclerView rv = list.findViewById(R.id.rv_assets_list);
        // The list is filled by background work, so the test waits until both rows of this
        // category are there.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        row(list, rv, R.id.tv_region, "金佛山国家级自然保护区").performClick();
        Intent natural = shadowOf(list).getNextStartedActivity();
        assertEquals(NaturalDetailsActivity.class.getName(), natural.getComponent().getClassName());
        assertEquals("zrbhq", natural.getStringExtra("Assets_type"));
        // The code extra comes from the clicked row's data, and the type repeats the category key.
        assertEquals("ZRBHQ02", natural.getStringExtra("Assets_code"));
        assertEquals("金佛山国家级自然保护区", natural.getStringExtra("Assets_Name"));
    }

    @Test
    public void withoutSessionEachScreenToastsItsFailure() {
        // No login here: the failure toast is already shown when setup returns, and the grid stays
        // empty.
        AssetsActivity assets = start(AssetsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssetsActivity.class));
        assertEquals("获取区域数据失败！未登录或登录已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) assets.findViewById(R.id.rv_06)).getAdapter().getItemCount());

        ShadowToast.reset();
        // clickOnAssets's own AssetsActivity toasts first; the list's toast comes from its worker
        AssetsListActivity list = start(AssetsListActivity.class, clickOnAssets(R.id.slgy));
        // More than one toast, because the helper's own AssetsActivity adds the first one.
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("数据获取失败！未登录或登录已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_assets_list)).getAdapter().getItemCount());

        ShadowToast.reset();
        AssetsDetailsActivity details = start(AssetsDetailsActivity.class, clickOnAssets(R.id.yongchuan));
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("数据获取失败！未登录或登录已过期", ShadowToast.getTextOfLatestToast());
        // On failure the loading layout stays up and neither content nor empty layout is shown.
        assertLoadingStays(details);

        ShadowToast.reset();
        // 列表的一行以此打开详情
        NaturalDetailsActivity.start(list, "slgy", "SLGY01", "歌乐山国家森林公园");
        // Calling start with the list as context records the Intent on the list's shadow, which is
        // then launched.
        NaturalDetailsActivity natural = start(NaturalDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        // More than zero is enough here, since no helper activity toasted before.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("数据获取失败！未登录或登录已过期", ShadowToast.getTextOfLatestToast());
        assertLoadingStays(natural);
    }

    /**
     * The state a details screen keeps when its load fails.
     */
    private static void assertLoadingStays(android.app.Activity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contentLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyLayout).getVisibility());
    }
}
