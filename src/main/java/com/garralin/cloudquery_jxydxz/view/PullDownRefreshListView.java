package com.garralin.cloudquery_jxydxz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;

/**
 * 下拉刷新列表：在顶部下拉超过头部高度后松开，显示“正在加载…”并回调 onRefresh，
 * 调用方加载完成后调用 onRefreshComplete 收起头部。
 */
public class PullDownRefreshListView extends ListView {
    public interface OnPullDownRefreshListener {
        void onRefresh();
    }

    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private final View header;
    private final TextView headerText;
    private final int headerHeight;
    private OnPullDownRefreshListener listener;
    private int state = DONE;
    private float startY = -1;

    public PullDownRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.layout_pull_refresh_header, this, false);
        headerText = (TextView) header.findViewById(R.id.tv_pull_refresh);
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        addHeaderView(header, null, false);
    }

    public void setOnPullDownRefreshListener(OnPullDownRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        state = DONE;
        headerText.setText("下拉加载更多");
        setHeaderPadding(-headerHeight);
    }

    private void setHeaderPadding(int top) {
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                if (startY >= 0 && state != REFRESHING) {
                    int offset = (int) ((ev.getY() - startY) / 2);
                    if (offset > 0) {
                        state = offset >= headerHeight ? RELEASE : PULL;
                        headerText.setText(state == RELEASE ? "松开加载更多" : "下拉加载更多");
                        setHeaderPadding(offset - headerHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (state == RELEASE) {
                    state = REFRESHING;
                    headerText.setText("正在加载…");
                    setHeaderPadding(0);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (state == PULL) {
                    onRefreshComplete();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
