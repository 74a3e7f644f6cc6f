package com.garralin.cloudquery_jxydxz.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.garralin.cloudquery_jxydxz.cloud.bean.ValueEntity;
import com.garralin.cloudquery_jxydxz.cloud.bean.ZrbhqEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：按数值画扇形（颜色取各项的 colorResId），点击扇形回调其名称（自然保护区为 id），
 * 选中的扇形向外移出
 */
public class PieChartView extends View {
    public interface OnPieClickListener {
        void onPieClick(String name);
    }

    private List<ValueEntity> data = new ArrayList<>();
    private OnPieClickListener listener;
    private int selected = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChartView(Context context) {
        super(context);
    }

    public void setData(List<ValueEntity> data) {
        this.data = data == null ? new ArrayList<ValueEntity>() : data;
        selected = -1;
        invalidate();
    }

    public void setOnClikePieCallBack(OnPieClickListener listener) {
        this.listener = listener;
    }

    /**
     * 按名称选中扇形（明细列表点击时调用）
     */
    public void setItemClick(String name) {
        selected = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).name != null && data.get(i).name.equals(name)) {
                selected = i;
                break;
            }
        }
        invalidate();
    }

    private double total() {
        double total = 0;
        for (ValueEntity entity : data) {
            if (entity.value > 0) {
                total += entity.value;
            }
        }
        return total;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double total = total();
        if (total <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        float start = -90;
        for (int i = 0; i < data.size(); i++) {
            ValueEntity entity = data.get(i);
            if (entity.value <= 0) {
                continue;
            }
            float sweep = (float) (entity.value / total * 360);
            float dx = 0, dy = 0;
            if (i == selected) {
                double mid = Math.toRadians(start + sweep / 2);
                dx = (float) (Math.cos(mid) * r * 0.1);
                dy = (float) (Math.sin(mid) * r * 0.1);
            }
            oval.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
            paint.setColor(entity.colorResId);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        double total = total();
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        if (total <= 0 || Math.hypot(dx, dy) > radius() * 1.1) {
            return true;
        }
        // 从12点方向顺时针的角度
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        double start = 0;
        for (int i = 0; i < data.size(); i++) {
            ValueEntity entity = data.get(i);
            if (entity.value <= 0) {
                continue;
            }
            start += entity.value / total * 360;
            if (angle < start) {
                selected = i;
                invalidate();
                if (listener != null) {
                    listener.onPieClick(entity instanceof ZrbhqEntity ? ((ZrbhqEntity) entity).id : entity.name);
                }
                break;
            }
        }
        return true;
    }
}
