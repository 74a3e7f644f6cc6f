package com.garralin.cloudquery_jxydxz.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garralin.cloudquery_jxydxz.cloud.bean.ValueEntity;
import com.garralin.cloudquery_jxydxz.query.ui.AssetsActivity;
import com.garralin.cloudquery_jxydxz.view.chart.PieChartView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the asset screens' tests: start as the callers do, lay out, tap. */
final class AssetsTestSupport {
    private AssetsTestSupport() {
    }

    /** Starts the assets screen as the map does, clicks the view with this id, and gives the Intent it started. */
    static Intent clickOnAssets(int id) {
        Activity assets = Robolectric.buildActivity(AssetsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssetsActivity.class)).setup().get();
        assets.findViewById(id).performClick();
        return shadowOf(assets).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** The recycler's row (after a layout) whose text view with this id shows this text. */
    static View row(Activity activity, RecyclerView rv, int textId, String text) {
        layout(activity);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (text.equals(((android.widget.TextView) child.findViewById(textId)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static List<ValueEntity> entries(ListView listView) {
        List<ValueEntity> list = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            list.add((ValueEntity) listView.getAdapter().getItem(i));
        }
        return list;
    }

    static List<String> names(ListView listView) {
        List<String> names = new ArrayList<>();
        for (ValueEntity entity : entries(listView)) {
            names.add(entity.name);
        }
        return names;
    }

    /** Taps the middle of slice i of the (laid out) pie chart. */
    static void tapSlice(PieChartView pie, List<ValueEntity> entries, int index) {
        double total = 0, before = 0;
        for (int i = 0; i < entries.size(); i++) {
            total += entries.get(i).value;
            if (i < index) {
                before += entries.get(i).value;
            }
        }
        double angle = Math.toRadians((before + entries.get(index).value / 2) / total * 360);
        float r = Math.min(pie.getWidth(), pie.getHeight()) * 0.2f;
        float x = pie.getWidth() / 2f + (float) (Math.sin(angle) * r), y = pie.getHeight() / 2f - (float) (Math.cos(angle) * r);
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The colour of the one slice drawn out of the centre (the selected one), or 0 when none is. */
    static int selectedSliceColor(PieChartView pie) {
        int[] selected = {0};
        int[] count = {0};
        pie.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                if (Math.abs(oval.centerX() - pie.getWidth() / 2f) > 0.5f || Math.abs(oval.centerY() - pie.getHeight() / 2f) > 0.5f) {
                    selected[0] = paint.getColor();
                    count[0]++;
                }
            }
        });
        assertTrue(count[0] <= 1);
        return selected[0];
    }

    /** Checks that only row index of the list is selected. */
    static void assertOnlySelected(ListView listView, int index) {
        List<ValueEntity> list = entries(listView);
        for (int i = 0; i < list.size(); i++) {
            assertEquals("row " + i, i == index, list.get(i).isSel);
        }
    }
}
