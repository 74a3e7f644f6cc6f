/*
 * Stack of overlay pages in which only the top page's root view is visible. push brings a page to
 * the top and hides the previous top; remove hides a page and reveals whatever is then on top.
 * backBtnClick forwards the back action to the top page.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 面板栈：只显示最上层的一页
 */
public class StackLayoutMgr {
    private final List<BaseLayoutMgr> stack = new ArrayList<>();

    void push(BaseLayoutMgr page) {
        // Removing first means re-pushing a page moves it to the top instead of adding a duplicate
        // entry.
        stack.remove(page);
        if (!stack.isEmpty()) {
            top().root.setVisibility(View.GONE);
        }
        stack.add(page);
        page.root.setVisibility(View.VISIBLE);
    }

    void remove(BaseLayoutMgr page) {
        page.root.setVisibility(View.GONE);
        // The new top is re-shown only if the page was really in the stack; removing a lower page
        // re-shows a top that is already visible.
        if (stack.remove(page) && !stack.isEmpty()) {
            top().root.setVisibility(View.VISIBLE);
        }
    }

    boolean contains(BaseLayoutMgr page) {
        return stack.contains(page);
    }

    private BaseLayoutMgr top() {
        return stack.get(stack.size() - 1);
    }

    public boolean isLayoutInStack() {
        return !stack.isEmpty();
    }

    /**
     * 关闭最上层的一页
     */
    public void backBtnClick() {
        if (!stack.isEmpty()) {
            // Delegates to the page rather than popping here, so the page runs its own close
            // handling.
            top().backBtnClick();
        }
    }
}
