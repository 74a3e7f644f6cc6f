/*
 * Tests SmtpzlDetailsActivity, the result screen reached from CycleDetailsActivity. It has three
 * tabs: a label list, and two pie-chart tabs whose ValueEntity rows sit in a ListView under the
 * chart. Each tab loads its chart image. Helpers identify the shown image either by its bitmap
 * width, for downloads, or by the resource it was made from, for placeholders. selectedSlice
 * records the pie's drawArc calls to find the pulled-out slice. tapSlice turns a row index into a
 * touch point on that row's slice. Tests also cover tab switching, linked selection between slice
 * and row, a failed download or load, a late download for a tab already left, and a locale with a
 * comma decimal separator.
 */
package com.garralin.cloudquery_jxydxz.cycle;

import static com.garralin.cloudquery_jxydxz.cycle.CycleTestSupport.texts;
import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.cloud.bean.ValueEntity;
import com.garralin.cloudquery_jxydxz.query.ui.SmtpzlDetailsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.XzImgListActivity;
import com.garralin.cloudquery_jxydxz.view.chart.PieChartView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SmtpzlDetailsActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The Intent of SmtpzlDetailsActivity.start(context, type, requestId, id, title), as CycleDetailsActivity calls it. */
    private Activity open(String type, String requestId, String id, String title) {
        // The four extra keys must match the names SmtpzlDetailsActivity reads, or it opens with
        // null values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmtpzlDetailsActivity.class);
        intent.putExtra("Smtpzl_type", type);
        intent.putExtra("Smtpzl_requestid", requestId);
        intent.putExtra("Smtpzl_id", id);
        intent.putExtra("Smtpzl_Name", title);
        return Robolectric.buildActivity(SmtpzlDetailsActivity.class, intent).setup().get();
    }

    private static int imageWidth(ImageView image) {
        // A downloaded image is a BitmapDrawable, and its width tells the tabs apart here: 80 for
        // tab one's download, 84 for tab two's. Any other drawable gives -1.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    private static int imageRes(ImageView image) {
        // Placeholders such as R.drawable.image and loading_fail are recognised by the resource id
        // they were created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static ValueEntity entry(ListView list, int i) {
        return (ValueEntity) list.getAdapter().getItem(i);
    }

    /** The colour of the one slice drawn out of the centre, or 0 when none is. */
    private static int selectedSlice(PieChartView pie) {
        // A one-element array, so the anonymous Canvas can write the result out of drawArc.
        int[] color = {0};
        pie.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                // The slice whose oval centre sits more than half a pixel off the view centre is
                // the pulled-out one. If several are, the last one drawn wins; if none is, 0 is
                // left.
                if (Math.abs(oval.centerX() - pie.getWidth() / 2f) > 0.5f || Math.abs(oval.centerY() - pie.getHeight() / 2f) > 0.5f) {
                    color[0] = paint.getColor();
                }
            }
        });
        return color[0];
    }

    /** Taps the middle of slice i. */
    private static void tapSlice(PieChartView pie, ListView list, int index) {
        // Sums every row's value into total and the values of rows before index into before.
        double total = 0, before = 0;
        for (int i = 0; i < list.getCount(); i++) {
            total += entry(list, i).value;
            before += i < index ? entry(list, i).value : 0;
        }
        // The angle runs clockwise from twelve o'clock, because x uses sin and y subtracts cos.
        // For example, values 30, 10 and 60 with index 1 give before 30 and a midpoint of
        // (30+5)/100*360 = 126°.
        double angle = Math.toRadians((before + entry(list, index).value / 2) / total * 360);
        // A radius of a fifth of the shorter side keeps the tap near the centre, along the slice's
        // middle angle.
        float r = Math.min(pie.getWidth(), pie.getHeight()) * 0.2f;
        float x = pie.getWidth() / 2f + (float) (Math.sin(angle) * r), y = pie.getHeight() / 2f - (float) (Math.cos(angle) * r);
        // DOWN at time 0 and UP at time 10 make a short tap rather than a long press.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void threeTabsShowLabelsChartsAndTheirImages() {
        stub.login();
        Activity activity = open("YDBP", "Q1001", "P01", "永川区胜利路片区建设用地");
        waitFor(() -> activity.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        ImageView image = activity.findViewById(R.id.chart_image);
        RecyclerView labels = activity.findViewById(R.id.label_recyclerView);
        ListView list = activity.findViewById(R.id.listView);
        View more = activity.findViewById(R.id.iv_showpageandmore);
        assertEquals("永川区胜利路片区建设用地", ((TextView) activity.findViewById(R.id.image_title)).getText().toString());
        assertEquals(7, labels.getAdapter().getItemCount());
        // Waits for both tab one's downloaded image and all 7 label rows to be laid out before
        // reading their texts.
        waitFor(() -> imageWidth(image) == 80 && labels.getChildCount() == 7);
        assertTrue(texts(labels).startsWith("项目名称：永川区胜利路片区建设用地|环节：用地报批|编号：渝府地〔2019〕101号|用地面积：12.36公顷|"));

        activity.findViewById(R.id.tabTwo).performClick();
        assertEquals(View.GONE, labels.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pieLayout).getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(" 地类分析面积占比图（平方米 ）", ((TextView) activity.findViewById(R.id.chart_title)).getText().toString());
        assertEquals(5, list.getCount());
        assertEquals("耕地", entry(list, 0).name);
        assertEquals(35210.46, entry(list, 0).value, 0.001);
        // Straight after the tab switch, the placeholder shows until tab two's download of width
        // 84 replaces it.
        assertEquals(R.drawable.image, imageRes(image));
        waitFor(() -> imageWidth(image) == 84);

        // 扇形与列表行互相选中
        PieChartView pie = (PieChartView) ((ViewGroup) activity.findViewById(R.id.chart_container)).getChildAt(0);
        waitFor(() -> pie.getWidth() > 0);
        tapSlice(pie, list, 1);
        // Tapping slice 1 selects row 1 alone, clearing the other rows.
        assertTrue(entry(list, 1).isSel && !entry(list, 0).isSel && !entry(list, 2).isSel);
        list.performItemClick(null, 3, 3);
        assertTrue(entry(list, 3).isSel && !entry(list, 1).isSel);
        // Clicking row 3 moves the selection to it and pulls its slice out. colorResId is compared
        // with the paint colour itself.
        assertEquals(entry(list, 3).colorResId, selectedSlice(pie));

        more.performClick();
        Intent xz = shadowOf(activity).getNextStartedActivity();
        assertEquals(XzImgListActivity.class.getName(), xz.getComponent().getClassName());
        // Each XZ_LIST entry joins a year and an image path with "#".
        assertEquals(Arrays.asList("2018#cycle/xz_2018.png", "2019#cycle/xz_2019.png", "2020#cycle/xz_2020.png"),
                xz.getStringArrayListExtra("XZ_LIST"));

        activity.findViewById(R.id.tabThree).performClick();   // 用地类型：没有图片路径
        // Tab three has no image paths, so the more icon becomes INVISIBLE and the image falls
        // back to loading_fail.
        assertEquals(View.INVISIBLE, more.getVisibility());
        assertEquals(" 用地类型分析面积占比图（平方米）", ((TextView) activity.findViewById(R.id.chart_title)).getText().toString());
        assertEquals(4, list.getCount());
        waitFor(() -> imageRes(image) == R.drawable.loading_fail);

        activity.findViewById(R.id.tabOne).performClick();   // 已下载过：直接显示
        // Tab one's image was downloaded earlier, so it shows with no wait.
        assertEquals(80, imageWidth(image));
        assertEquals(View.VISIBLE, labels.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pieLayout).getVisibility());
    }

    @Test
    public void aFailedDownloadShowsTheFailImageAndAFailedLoadItsError() {
        stub.login();
        Activity activity = open("YDBP", "Q1002", "P02", "永川区凤凰湖产业园建设用地");
        waitFor(() -> activity.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        ImageView image = activity.findViewById(R.id.chart_image);
        activity.findViewById(R.id.tabThree).performClick();
        // Tab three's download fails for this record, and the fail image is shown.
        waitFor(() -> imageRes(image) == R.drawable.loading_fail);

        Activity failed = open("TDDJ", "Q1002", "P18", "永川区凤凰湖宗地");
        // Waits for the first toast, which the failed load shows.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("数据获取失败！暂无分析结果", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.layout_loading).getVisibility());
        // On failure the loading layout stays VISIBLE and the title image bar is hidden.
        assertEquals(View.GONE, failed.findViewById(R.id.ll_titleimageview).getVisibility());
    }

    /** Tab 2's download answering after tab 1 is chosen again leaves tab 1's image. */
    @Test
    public void anImageArrivingForALeftTabIsNotShown() {
        stub.login();
        Activity activity = open("YDBP", "Q1001", "P01", "永川区胜利路片区建设用地");
        ImageView image = activity.findViewById(R.id.chart_image);
        waitFor(() -> imageWidth(image) == 80);
        activity.findViewById(R.id.tabTwo).performClick();
        // Tab two's download has been answered but not yet applied. Tab one is chosen before the
        // main looper runs that answer.
        StubServerRule.workerDone();
        activity.findViewById(R.id.tabOne).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idle() has run the late answer, tab one's 80-wide image must still be shown.
        assertEquals(80, imageWidth(image));
    }

    /** With a comma as decimal separator the chart tab still opens with its values. */
    @Test
    public void commaDecimalLocaleChartTab() {
        stub.login();
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma. The chart values must still come out as
        // 35210.46.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity activity = open("YDBP", "Q1001", "P01", "永川区胜利路片区建设用地");
            waitFor(() -> activity.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
            activity.findViewById(R.id.tabTwo).performClick();
            assertEquals(35210.46, entry(activity.findViewById(R.id.listView), 0).value, 0.001);
        } finally {
            // Restores the default locale so later tests run under the usual one.
            Locale.setDefault(locale);
        }
    }
}
