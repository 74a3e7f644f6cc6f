/*
 * Checks TaskTbDetailMgr and TaskTbClickSelectDialog against rows seeded in setUp. The tests read
 * the rows back through GalleryDbManager's per-business getters into the matching bean types. They
 * pass the project and parcel to showLayout and read the rendered rows back as title=value; text.
 * The detail views are found inside root, which is set as the activity's content before the
 * manager is built. The chooser test hands a list of parcel beans to the dialog and checks which
 * one a tap returns.
 */
package com.garralin.cloudquery_jxydxz.mapdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.dailytask.TaskTbClickSelectDialog;
import com.garralin.cloudquery_jxydxz.dailytask.TaskTbDetailMgr;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_jxydxz.util.LayerTaskUtil;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常任务图斑详情：按业务读出项目与图斑并显示（督察执法的核实结果与内业综判），多个图斑时选择
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTbDetailTest {
    private SurveyApp app;
    private Activity activity;
    private TaskTbDetailMgr detailMgr;
    private FrameLayout root;

    @Before
    public void setUp() {
        app = (SurveyApp) RuntimeEnvironment.getApplication();
        SharedPrefrencesUtil.saveData(app, "user", "userId", "1001");
        app.clearDbManager();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // The manager is built over root, and both shown() and the close button later look up
        // their views in it.
        detailMgr = new TaskTbDetailMgr(activity, root);
        TaskLayerTest.biz("6", "督察执法", 1);
        // Shapes are null because only names and links are read. g2 belongs to business "4" with
        // project p4, and g3 to business "1" with no project.
        TaskLayerTest.parcel("g1", "6", "p1", "DC-0001", null);
        TaskLayerTest.parcel("g2", "4", "p4", "GB-0001", null);
        TaskLayerTest.parcel("g3", "1", null, "图库 3", null);
        // The arguments after the name are column/value pairs. The f_hsjg and f_innerresult codes
        // are expected to display as the verdict texts asserted in dczfParcelShowsItsVerdicts.
        prj("p1", "6", "督察项目一", "f_address", "渝北区龙溪街道", "f_hsjg", "3", "f_innerresult", "2");
        prj("p4", "4", "耕保检查一", "f_jcbh", "JC-01", "f_xzqmc", "渝北区");
    }

    @After
    public void tearDown() {
        app.clearDbManager();
    }

    /**
     * Reads more in pairs, column then value, so ("f_jcbh", "JC-01") sets one column. An odd count
     * throws at more[i + 1].
     */
    private void prj(String id, String bizId, String name, String... more) {
        ContentValues v = new ContentValues();
        v.put("f_id", id);
        v.put("f_bizid", bizId);
        v.put("f_name", name);
        for (int i = 0; i < more.length; i += 2) {
            v.put(more[i], more[i + 1]);
        }
        GalleryDbManager.getInstance(app).getDb().insert("t_taskprj", null, v);
    }

    /**
     * Joins every row under ll_tb_detail_rows in order, for example 图斑=DC-0001;状态=待完善;. Each row
     * must contain both tv_title and tv_value.
     */
    private String shown() {
        StringBuilder sb = new StringBuilder();
        ViewGroup rows = root.findViewById(R.id.ll_tb_detail_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            sb.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText()).append('=')
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_value)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void dczfParcelShowsItsVerdicts() {
        StringBuffer err = new StringBuffer();
        TaskDczfPrj prj = new TaskDczfPrj();
        TaskDczfTb tb = new TaskDczfTb();
        // Both reads are keyed by project id p1, and the parcel comes back as g1, named DC-0001.
        assertTrue(GalleryDbManager.getInstance(app).getTaskTb("p1", tb, err));
        assertTrue(GalleryDbManager.getInstance(app).getTaskPrj("p1", prj, err));
        detailMgr.showLayout(prj, tb);
        assertTrue(detailMgr.isVisible());
        // The expected title is the business name, not the project name 督察项目一.
        assertEquals("督察执法", ((TextView) root.findViewById(R.id.tv_tb_detail_title)).getText().toString());
        String text = shown();
        assertTrue(text, text.contains("图斑=DC-0001;状态=待完善;"));
        assertTrue(text, text.contains("地址=渝北区龙溪街道;"));
        assertTrue(text, text.contains("核实结果=有问题;"));
        assertTrue(text, text.contains("内业综判=疑似问题项目，需外业核实;"));
        // Tapping the close view hides the panel again.
        root.findViewById(R.id.tv_tb_detail_close).performClick();
        assertFalse(detailMgr.isVisible());
    }

    @Test
    public void eachBusinessReadsItsOwnRecords() {
        StringBuffer err = new StringBuffer();
        // 业务 4 用巡查监管的类型，经 getCzjc*；getTaskTb 按类型只读业务 3，读不到
        TaskXcJgPrj xcjgPrj = new TaskXcJgPrj();
        TaskXcJgTb xcjgTb = new TaskXcJgTb();
        // getTaskTb does not find p4 for this type, while getCzjcTb and getCzjcPrj do.
        assertFalse(GalleryDbManager.getInstance(app).getTaskTb("p4", xcjgTb, err));
        assertTrue(GalleryDbManager.getInstance(app).getCzjcTb("p4", xcjgTb, err));
        assertTrue(GalleryDbManager.getInstance(app).getCzjcPrj("p4", xcjgPrj, err));
        detailMgr.showLayout(xcjgPrj, xcjgTb);
        assertTrue(shown(), shown().contains("监测编号=JC-01;行政区=渝北区;"));

        // A business "1" parcel is shown from a Gallery with a bare TaskPrj whose only field set
        // is bizId. The first row is the parcel name.
        Gallery gallery = new Gallery();
        assertTrue(GalleryDbManager.getInstance(app).getGallery("g3", gallery, err));
        TaskPrj prj = new TaskPrj();
        prj.setBizId("1");
        detailMgr.showLayout(prj, gallery);
        assertTrue(shown().startsWith("图斑=图库 3;"));
    }

    @Test
    public void chooserHandsBackTheTappedParcel() {
        List<LayerTaskUtil.TaskLayerJsonBean> beans = new ArrayList<>();
        beans.add(new LayerTaskUtil.TaskLayerJsonBean("6", "p1", "g1", "DC-0001"));
        beans.add(new LayerTaskUtil.TaskLayerJsonBean("6", "p2", "g2", "DC-0002"));
        final LayerTaskUtil.TaskLayerJsonBean[] chosen = new LayerTaskUtil.TaskLayerJsonBean[1];
        // The dialog takes the list when it is built, and setWH is called only after show.
        TaskTbClickSelectDialog dialog = new TaskTbClickSelectDialog(activity, beans);
        dialog.setOnChoiceDialogListener(new TaskTbClickSelectDialog.OnChoiceDialogListener() {
            @Override
            public void choice(LayerTaskUtil.TaskLayerJsonBean bean) {
                chosen[0] = bean;
            }
        });
        dialog.show();
        dialog.setWH(0.85, 0.22);
        // Clearing the caller's list after show leaves the result unchanged: position 1 still
        // hands back g2, and the dialog closes.
        beans.clear();
        android.widget.ListView list = dialog.findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        assertEquals("g2", chosen[0].getGalleryId());
        assertFalse(dialog.isShowing());
    }
}
