package com.garralin.cloudquery_jxydxz.cycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Finding the screens' rows, pulling their lists, and the dialogs they open. */
final class CycleTestSupport {
    private CycleTestSupport() {
    }

    /** Drags the list down from its top and lets go, as a hand pulls for the next page. */
    static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 420; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 420, 0));
    }

    /** Holds a finger on the view past the long-press time and lifts it, as a hand does. */
    static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses 搜索 twice with the keyword and lets both answers reach the list. */
    static void searchTwice(Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.keywordEdit)).setText(keyword);
        activity.findViewById(R.id.searchTV).performClick();
        activity.findViewById(R.id.searchTV).performClick();
        StubServerRule.workerDone();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of a list under its pull-down header. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** The message of the latest dialog, a ConfirmDialog. */
    static String confirmText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    /** Presses 确定 on the latest ConfirmDialog. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** All texts shown under a view, joined, to find a row by what it shows. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The first child of a list whose texts contain the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }
}
