/*
 * Lists the task businesses stored in GalleryDbManager as single-choice rows and pre-checks the
 * one saved in the task_layer preferences. Tapping a row overwrites that preference with a
 * one-element TaskNameBean list for the tapped business and finishes. MainActivity refreshes its
 * task layer in onResume when this screen closes.
 */
package com.garralin.cloudquery_jxydxz;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_jxydxz.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择在地图上显示的任务图层（一个业务），存为偏好 task_layer_filename / task_layer_key 中的 TaskNameBean 列表
 */
public class TaskLayerChoseActivity extends BaseActivity {
    private final List<TaskBiz> taskBizList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_layer_chose);
        setTitle("任务图层");
        StringBuffer err = new StringBuffer();
        // On a load error the message is shown, but the screen still lists whatever was added to
        // taskBizList.
        if (!GalleryDbManager.getInstance(this).getTaskBizList(taskBizList, err)) {
            ToastUtil.showMsg(this, err.toString());
        }
        if (taskBizList.isEmpty()) {
            ToastUtil.showMsg(this, "本地没有任务，请先下载任务");
        }
        String chosenId = null;
        // A parse failure is caught, so chosenId stays null and no row is pre-checked.
        try {
            List<TaskNameBean> chosen = JSON.parseArray(SharedPrefrencesUtil.getJsonBeen(this, "task_layer_filename", "task_layer_key", ""), TaskNameBean.class);
            if (chosen != null && !chosen.isEmpty()) {
                // Only the first saved entry is used, which matches the one-element list written
                // on tap.
                chosenId = chosen.get(0).getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> names = new ArrayList<>();
        ListView listView = findViewById(R.id.listView);
        for (TaskBiz biz : taskBizList) {
            // For example, a business named A with getNumAll 12 is shown as "A（12个图斑）".
            names.add(biz.getName() + "（" + biz.getNumAll() + "个图斑）");
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < taskBizList.size(); i++) {
            // When chosenId is null, equals returns false and no row is checked.
            if (taskBizList.get(i).getId().equals(chosenId)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskBiz biz = taskBizList.get(position);
                List<TaskNameBean> list = new ArrayList<>();
                list.add(new TaskNameBean(true, biz.getName(), biz.getId(), biz.getType()));
                // Replaces any earlier selection, so at most one task layer is saved.
                SharedPrefrencesUtil.saveBeen(TaskLayerChoseActivity.this, "task_layer_filename", "task_layer_key", list);
                finish();
            }
        });
    }
}
