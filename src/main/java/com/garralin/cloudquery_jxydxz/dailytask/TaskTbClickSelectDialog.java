/*
 * Dialog that lists several overlapping tiles by name and hands the tapped one to a listener. The
 * constructor builds the list rows from a private copy of the beans, so row positions map straight
 * to copy indexes. A tap calls the listener if one is set and then dismisses. setWH resizes the
 * window as a fraction of the screen.
 */
package com.garralin.cloudquery_jxydxz.dailytask;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.util.DensityUtil;
import com.garralin.cloudquery_jxydxz.util.LayerTaskUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次点中几个图斑时，选择要查看的那个
 */
public class TaskTbClickSelectDialog extends Dialog {
    public interface OnChoiceDialogListener {
        void choice(LayerTaskUtil.TaskLayerJsonBean taskLayerJsonBean);
    }

    private final List<LayerTaskUtil.TaskLayerJsonBean> beans;
    private OnChoiceDialogListener listener;

    public TaskTbClickSelectDialog(Context context, List<LayerTaskUtil.TaskLayerJsonBean> beans) {
        super(context);
        // The copy fixes the order used for both the labels and the tap lookup, so later changes
        // to the caller's list cannot put them out of step.
        this.beans = new ArrayList<>(beans);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_task_tb_select);
        // 去掉主题背景的留边，调用者设定的宽高全给布局（布局自带背景）
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        List<String> names = new ArrayList<>();
        for (LayerTaskUtil.TaskLayerJsonBean bean : this.beans) {
            // An empty or null name falls back to the gallery id, so each row still shows some
            // text.
            names.add(TextUtils.isEmpty(bean.getName()) ? bean.getGalleryId() : bean.getName());
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions index the copied list, because names was filled in the same order.
                LayerTaskUtil.TaskLayerJsonBean bean = TaskTbClickSelectDialog.this.beans.get(position);
                if (listener != null) {
                    listener.choice(bean);
                }
                // The dialog closes after any tap, even when no listener is set.
                dismiss();
            }
        });
    }

    public void setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 宽、高为屏幕的比例（show 之后调用）
     */
    public void setWH(double widthRatio, double heightRatio) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width comes from DensityUtil while height comes from the display metrics. With a ratio
        // of 0.8 and a 1080-pixel-wide screen, the width is (int) 864.0 = 864. The cast truncates
        // any fraction.
        lp.width = (int) (DensityUtil.getScreenWidth(getContext()) * widthRatio);
        lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * heightRatio);
        getWindow().setAttributes(lp);
    }
}
