/*
 * Base for map panels. The constructor inflates panel_page into the LayoutMgr container, keeps the
 * shared widgets for subclasses, and wires the back button. StackLayoutMgr decides which page
 * shows. showLayout pushes this page; backBtnClick removes it and then calls onClosed, which
 * subclasses override to clean up.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.R;

/**
 * 地图上的一页面板：标题栏（返回、标题、确定）、输入框、提示、列表、按钮行。
 * showLayout 入栈并显示在最上层，backBtnClick 出栈，下面一页重新显示。
 */
public class BaseLayoutMgr {
    protected final MainActivity activity;
    protected final LayoutMgr layoutMgr;
    protected final View root;
    protected final TextView tvTitle, tvHint, tvOk;
    protected final EditText etName;
    protected final ListView listView;
    protected final View toolRow;

    public BaseLayoutMgr(MainActivity activity, LayoutMgr layoutMgr, String title) {
        this.activity = activity;
        this.layoutMgr = layoutMgr;
        // Inflated without attaching, then added explicitly. Every panel's view is in the
        // container from construction on, before it is ever shown.
        root = LayoutInflater.from(activity).inflate(R.layout.panel_page, layoutMgr.getContainer(), false);
        layoutMgr.getContainer().addView(root);
        tvTitle = root.findViewById(R.id.panel_title);
        tvHint = root.findViewById(R.id.panel_hint);
        tvOk = root.findViewById(R.id.panel_ok);
        etName = root.findViewById(R.id.panel_name);
        listView = root.findViewById(R.id.listView);
        toolRow = root.findViewById(R.id.panel_content);
        tvTitle.setText(title);
        root.findViewById(R.id.panel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
    }

    public void showLayout() {
        layoutMgr.getStackLayoutMgr().push(this);
    }

    /**
     * 暂时隐藏（仍在栈中，上层页面关闭后重新显示）
     */
    public void hiddenLayout() {
        root.setVisibility(View.GONE);
    }

    public void backBtnClick() {
        layoutMgr.getStackLayoutMgr().remove(this);
        // Runs after removal from the stack, so subclass cleanup happens once the page has left
        // it.
        onClosed();
    }

    public boolean isVisible() {
        // GONE and INVISIBLE both count as not visible. A hidden page can still be in the stack.
        return root.getVisibility() == View.VISIBLE;
    }

    public boolean isInStack() {
        return layoutMgr.getStackLayoutMgr().contains(this);
    }

    protected void onClosed() {
    }

    protected void setHint(String hint) {
        tvHint.setText(hint);
        // A null hint hides the line, but an empty string keeps it visible.
        tvHint.setVisibility(hint == null ? View.GONE : View.VISIBLE);
    }
}
