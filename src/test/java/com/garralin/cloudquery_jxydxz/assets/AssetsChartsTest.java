/*
 * Drives the county and protected-area detail screens against the local server's assets.json and
 * checks totals, chart titles, tab colours and chart values against what that data implies. Each
 * test logs in, opens a screen through the same clicks or Intent the app uses, and runs the main
 * looper until the loading layout hides. Expected chart values are recomputed from the JSON by
 * expected() and compared with the ValueEntity items in the list adapter, which also feed the pie;
 * selectBothWays ties pie and list selection together. Further tests cover a comma decimal locale
 * and loading the area image on the worker thread.
 */
package com.garralin.cloudquery_jxydxz.assets;

import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.assertOnlySelected;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.clickOnAssets;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.entries;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.layout;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.names;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.row;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.selectedSliceColor;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.start;
import static com.garralin.cloudquery_jxydxz.assets.AssetsTestSupport.tapSlice;
import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.cloud.bean.ValueEntity;
import com.garralin.cloudquery_jxydxz.query.ui.AssetsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.AssetsDetailsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.AssetsListActivity;
import com.garralin.cloudquery_jxydxz.query.ui.NaturalDetailsActivity;
import com.garralin.cloudquery_jxydxz.view.chart.PieChartView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/** A county's and a protected area's asset details: groups, category and measure tabs, pie and list. */
@RunWith(RobolectricTestRunner.class)
public class AssetsChartsTest {
    /**
     * Gives each test a fresh server, a cleared session map and the server address in settings;
     * the server is stopped after each test.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void countyDetailsGroupsChartAndListSelectEachOther() {
        stub.login();
        // clickOnAssets starts its own AssetsActivity and hands back the Intent the county button
        // started; loaded then waits until the data has replaced the loading layout.
        AssetsDetailsActivity details = loaded(AssetsDetailsActivity.class, clickOnAssets(R.id.yongchuan));
        // Expected figures come from the same JSON the server answers with, so editing that data
        // file moves both sides together.
        JSONArray groups = stub.server.data("assets.json").getJSONObject("counties").getJSONObject("500118").getJSONArray("groups");
        assertEquals("重庆市永川区", text(details, R.id.tv_region));
        assertEquals(View.VISIBLE, details.findViewById(R.id.contentLayout).getVisibility());
        RecyclerView rv = details.findViewById(R.id.rv_list);
        assertEquals(4, rv.getAdapter().getItemCount());
        View land = row(details, rv, R.id.tv_asset_type, "土地资源");
        // Totals are shown divided by 10000 with two decimals in the default locale, e.g. an area
        // of 123456 shows as 12.35.
        assertEquals(String.format("%.2f", groups.getJSONObject(0).getDoubleValue("area") / 10000), text(land, R.id.tv_area_count));
        assertEquals(String.format("%.2f", groups.getJSONObject(0).getDoubleValue("value") / 10000), text(land, R.id.tv_value_count));

        assertEquals("重庆市永川区土地资源实物量面积构成图（单位：公顷）", text(details, R.id.tv_chart_title));
        ListView list = details.findViewById(R.id.listView);
        // The default chart is category type 1 by area; each item's area is divided by 10000 and
        // rounded to two places.
        assertEquals(expected(groups, 1, "area", 10000), values(list));
        // Only after the values match does the selection check run, since tapSlice computes its
        // angles from these same values.
        selectBothWays(details, list, R.id.pieChartView);
    }

    @Test
    public void countyMeasureTabsFollowTheCategory() {
        stub.login();
        AssetsDetailsActivity details = loaded(AssetsDetailsActivity.class, clickOnAssets(R.id.yunyang));
        JSONArray groups = stub.server.data("assets.json").getJSONObject("counties").getJSONObject("500235").getJSONArray("groups");
        ListView list = details.findViewById(R.id.listView);
        TextView volume = details.findViewById(R.id.tv_volume);
        // The volume tab stays hidden for the first category; only the forest and grass categories
        // show it, each with its own label.
        assertEquals(View.GONE, volume.getVisibility());
        // The value tab keeps the category and switches the measure, so title and list change
        // together.
        details.findViewById(R.id.tv_value).performClick();
        assertEquals("重庆市云阳县土地资源价值量经济价值构成图（单位：万元）", text(details, R.id.tv_chart_title));
        assertEquals(Arrays.asList("农用地", "建设用地"), names(list));
        assertEquals(expected(groups, 1, "economicValue", 10000), values(list));

        details.findViewById(R.id.tv_forest).performClick();
        // The chosen category tab turns its text white while the previous one goes back to
        // color3C.
        assertEquals(details.getResources().getColor(R.color.colorWhite), ((TextView) details.findViewById(R.id.tv_forest)).getCurrentTextColor());
        assertEquals(details.getResources().getColor(R.color.color3C), ((TextView) details.findViewById(R.id.tv_land)).getCurrentTextColor());
        assertEquals("重庆市云阳县森林资源实物量面积构成图（单位：公顷）", text(details, R.id.tv_chart_title));
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals("蓄积量构成", volume.getText().toString());
        volume.performClick();
        assertEquals("重庆市云阳县森林资源实物量蓄积量构成图（单位：立方米）", text(details, R.id.tv_chart_title));
        assertEquals(Arrays.asList("乔木林地", "竹林地", "其他林地"), names(list));
        // Volume uses divisor 1, so the expected values are the JSON strings parsed as they are.
        assertEquals(expected(groups, 2, "volume", 1), values(list));

        details.findViewById(R.id.tv_grass).performClick();
        assertEquals("重庆市云阳县草原资源实物量面积构成图（单位：公顷）", text(details, R.id.tv_chart_title));
        assertEquals("干草量构成", volume.getText().toString());
        volume.performClick();
        assertEquals("重庆市云阳县草原资源实物量干草产量构成图（单位：吨）", text(details, R.id.tv_chart_title));
        // Hay yield is divided by 1000, e.g. 2500 becomes 2.5, matching the ton unit in the title.
        assertEquals(expected(groups, 3, "hayYield", 1000), values(list));

        details.findViewById(R.id.tv_wetland).performClick();
        // Wetland hides the volume tab again; its value chart uses divisor 1 and the 元 unit.
        assertEquals(View.GONE, volume.getVisibility());
        details.findViewById(R.id.tv_value).performClick();
        assertEquals("重庆市云阳县湿地资源价值量名义价值构成图（单位：元）", text(details, R.id.tv_chart_title));
        assertEquals(expected(groups, 4, "nominalValue", 1), values(list));
    }

    @Test
    public void countyWithoutDataShowsTheEmptyView() {
        stub.login();
        // Started directly instead of through clickOnAssets, because the region row is reached
        // only after switching to the region grid with tvpart.
        AssetsActivity assets = start(AssetsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssetsActivity.class));
        assets.findViewById(R.id.tvpart).performClick();
        row(assets, assets.findViewById(R.id.rv_06), R.id.tv_region, "渝中区").performClick();
        AssetsDetailsActivity details = loaded(AssetsDetailsActivity.class, shadowOf(assets).getNextStartedActivity());
        assertEquals("重庆市渝中区", text(details, R.id.tv_region));
        // With no groups for this region the empty layout replaces the content, and loading has
        // finished.
        assertEquals(View.VISIBLE, details.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.contentLayout).getVisibility());
    }

    @Test
    public void areaDetailsShowDataImageChartAndList() {
        stub.login();
        NaturalDetailsActivity natural = loaded(NaturalDetailsActivity.class, fromList(R.id.zrbhq, "缙云山国家级自然保护区"));
        JSONArray groups = area("zrbhq", 0).getJSONArray("groups");
        ImageView image = natural.findViewById(R.id.base_img);
        // loaded() has already waited for the drawable, so this checks the served image itself,
        // which is 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, natural.findViewById(R.id.contentLayout).getVisibility());
        RecyclerView rv = natural.findViewById(R.id.rv_surveylist);
        // One recycler row per group in the area's data.
        assertEquals(groups.size(), rv.getAdapter().getItemCount());
        View forest = row(natural, rv, R.id.name, "森林资源");
        // Group index 1 in this area is the forest row; its area follows the same divide-by-10000
        // format as counties.
        assertEquals(String.format("%.2f", groups.getJSONObject(1).getDoubleValue("area") / 10000), text(forest, R.id.area));
        assertEquals(groups.getJSONObject(1).getString("remark"), text(forest, R.id.remark));

        assertEquals("土地资源实物量面积构成图（单位：公顷）", text(natural, R.id.tv_chart_title));
        ListView list = natural.findViewById(R.id.list_view);
        assertEquals(expected(groups, 1, "area", 10000), values(list));
        // Here the pie is hosted in chartContainer, not pieChartView, but the selection rules are
        // the same.
        selectBothWays(natural, list, R.id.chartContainer);
    }

    @Test
    public void areaMeasureTabsAndEmptyArea() {
        stub.login();
        NaturalDetailsActivity natural = loaded(NaturalDetailsActivity.class, fromList(R.id.slgy, "歌乐山国家森林公园"));
        JSONArray groups = area("slgy", 0).getJSONArray("groups");
        ListView list = natural.findViewById(R.id.list_view);
        TextView stock = natural.findViewById(R.id.tab_stock);
        natural.findViewById(R.id.tab_forest).performClick();
        assertEquals(natural.getResources().getColor(R.color.white), ((TextView) natural.findViewById(R.id.tab_forest)).getCurrentTextColor());
        assertEquals(natural.getResources().getColor(R.color.light_black), ((TextView) natural.findViewById(R.id.tab_land)).getCurrentTextColor());
        assertEquals("蓄积量构成", stock.getText().toString());
        stock.performClick();
        assertEquals("森林资源实物量蓄积量构成图（单位：立方米）", text(natural, R.id.tv_chart_title));
        // Areas use the stockVolume field where counties use volume, still with divisor 1.
        assertEquals(expected(groups, 2, "stockVolume", 1), values(list));
        natural.findViewById(R.id.tab_value).performClick();
        assertEquals("森林资源价值量经济价值构成图（单位：万元）", text(natural, R.id.tv_chart_title));
        // The value tab keeps the forest category and divides economicValue by 10000.
        assertEquals(expected(groups, 2, "economicValue", 10000), values(list));

        natural.findViewById(R.id.tab_grass).performClick();
        assertEquals("草原资源实物量面积构成图（单位：公顷）", text(natural, R.id.tv_chart_title));
        assertEquals("干草量构成", stock.getText().toString());
        stock.performClick();
        assertEquals(expected(groups, 3, "hayYield", 1000), values(list));

        natural.findViewById(R.id.tab_wetland).performClick();
        assertEquals(View.GONE, stock.getVisibility());
        natural.findViewById(R.id.tab_value).performClick();
        assertEquals("湿地资源价值量名义价值构成图（单位：元）", text(natural, R.id.tv_chart_title));
        assertEquals(expected(groups, 4, "nominalValue", 1), values(list));

        // A second area of the same category has no data, so that screen shows its empty layout.
        NaturalDetailsActivity empty = loaded(NaturalDetailsActivity.class, fromList(R.id.zrbhq, "金佛山国家级自然保护区"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.contentLayout).getVisibility());
    }

    /** With a comma as decimal separator both detail screens open with their chart values. */
    @Test
    public void commaDecimalLocaleDetails() {
        stub.login();
        Locale locale = Locale.getDefault();
        // Locale.GERMANY formats decimals with a comma; the finally block restores the default so
        // later tests in the JVM are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            AssetsDetailsActivity details = loaded(AssetsDetailsActivity.class, clickOnAssets(R.id.yongchuan));
            JSONArray groups = stub.server.data("assets.json").getJSONObject("counties").getJSONObject("500118").getJSONArray("groups");
            // expected() rounds with Math.round and does not depend on locale, so equal values
            // show the screen's chart data came through the comma locale unchanged.
            assertEquals(expected(groups, 1, "area", 10000), values(details.findViewById(R.id.listView)));
            NaturalDetailsActivity natural = loaded(NaturalDetailsActivity.class, fromList(R.id.zrbhq, "缙云山国家级自然保护区"));
            assertEquals(expected(area("zrbhq", 0).getJSONArray("groups"), 1, "area", 10000), values(natural.findViewById(R.id.list_view)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The area's image is fetched by the worker: the UI thread only shows it (here after the server is gone). */
    @Test
    public void areaImageFetchedOffTheUiThread() {
        stub.login();
        Intent intent = fromList(R.id.zrbhq, "缙云山国家级自然保护区");
        // ThreadUtil has one worker, so holding it keeps the image fetch the activity queues on
        // start from running until it is released.
        CountDownLatch worker = StubServerRule.holdWorker();
        NaturalDetailsActivity natural = start(NaturalDetailsActivity.class, intent);
        worker.countDown();
        // workerDone queues behind the fetch and returns only once the fetch has run; stopping the
        // server afterwards shows that nothing later fetches again.
        StubServerRule.workerDone();
        stub.server.stop();
        // Idling delivers the result the worker posted to the main thread, and only then is the
        // drawable set.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) natural.findViewById(R.id.base_img)).getDrawable());
    }

    /** Pie slice 1 selects list row 1, list row 2 pulls out pie slice 2. */
    private static void selectBothWays(Activity activity, ListView list, int containerId) {
        // Lay out first so the pie has a width and height for tapSlice's coordinates and
        // selectedSliceColor's centre test.
        layout(activity);
        PieChartView pie = (PieChartView) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
        List<ValueEntity> entries = entries(list);
        // 0 means no slice is drawn off centre before any tap.
        assertEquals(0, selectedSliceColor(pie));
        // Tapping slice 1 must select list row 1 alone and give that row the chart_row_selected
        // background.
        tapSlice(pie, entries, 1);
        assertOnlySelected(list, 1);
        assertEquals(activity.getResources().getColor(R.color.chart_row_selected),
                ((android.graphics.drawable.ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
        // colorResId is compared with a drawn paint colour, so it holds a resolved colour value.
        assertEquals(entries.get(1).colorResId, selectedSliceColor(pie));
        // The reverse path: clicking list position 2 must move the selection and pull slice 2 out
        // of the pie.
        list.performItemClick(null, 2, 2);
        assertOnlySelected(list, 2);
        assertEquals(entries.get(2).colorResId, selectedSliceColor(pie));
        assertEquals(activity.getResources().getColor(R.color.assets_wlyd), entries.get(2).colorResId);
    }

    /**
     * Waits until loading is hidden; for NaturalDetailsActivity it also waits for the area image,
     * which arrives separately from the chart data.
     */
    private <T extends Activity> T loaded(Class<T> cls, Intent intent) {
        T activity = start(cls, intent);
        waitFor(() -> activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE
                && (cls != NaturalDetailsActivity.class || ((ImageView) activity.findViewById(R.id.base_img)).getDrawable() != null));
        return activity;
    }

    /** The Intent the category list's row for this area starts. */
    private static Intent fromList(int categoryButton, String name) {
        // Opens the category list as the assets screen does, waits for its background load to fill
        // rows, clicks the row with this name and returns the Intent it started.
        AssetsListActivity list = start(AssetsListActivity.class, clickOnAssets(categoryButton));
        RecyclerView rv = list.findViewById(R.id.rv_assets_list);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        row(list, rv, R.id.tv_region, name).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * The area at this index within the category's array in assets.json.
     */
    private JSONObject area(String type, int index) {
        return stub.server.data("assets.json").getJSONObject("areas").getJSONArray(type).getJSONObject(index);
    }

    /** The chart values the data gives for this type and field: items with the field, divided and rounded as shown. */
    private static List<Double> expected(JSONArray groups, int type, String field, double divisor) {
        List<Double> values = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.getJSONObject(i).getIntValue("type") != type) {
                continue;
            }
            JSONArray items = groups.getJSONObject(i).getJSONArray("items");
            for (int j = 0; j < items.size(); j++) {
                String value = items.getJSONObject(j).getString(field);
                if (value != null && !value.isEmpty()) {
                    // Otherwise the value is divided and rounded to two places, e.g. 12345 / 10000
                    // gives 1.2345, times 100 gives 123.45, which rounds to 123 and yields 1.23.
                    values.add(divisor == 1 ? Double.parseDouble(value) : Math.round(Double.parseDouble(value) / divisor * 100) / 100.0);
                }
            }
        }
        return values;
    }

    /**
     * The list adapter's values in row order, the same entries the pie is drawn from.
     */
    private static List<Double> values(ListView list) {
        List<Double> values = new ArrayList<>();
        for (ValueEntity entity : entries(list)) {
            values.add(entity.value);
        }
        return values;
    }

    /**
     * Reads a TextView's text by id; the View overload below does the same within one recycler
     * row.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
