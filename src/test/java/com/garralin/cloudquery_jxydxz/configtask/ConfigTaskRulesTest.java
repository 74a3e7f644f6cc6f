/*
 * Checks the rules under the form and the filter without walking through whole screens: the
 * trigger operators of ConfigCompareUtil, trigger effects when the form is built and when it
 * refreshes, change detection that follows an EditText, and how ConfigFilterAdapter toggles a
 * value by dictionary level. Only the tests that read parcels rebuild the database with
 * TaskDbs.create first. parcel parses the task definitions again on each call and returns the
 * single row with the given id.
 */
package com.garralin.cloudquery_jxydxz.configtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garralin.cloudquery_jxydxz.configtask.TaskDbs.field;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.autoui.ConfigFilterAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_jxydxz.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_jxydxz.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.FilterFieldEntity;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.MetaInfoBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectEnumDomain;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_jxydxz.configtask.ui.ConfigTaskDetailMgr;
import com.garralin.cloudquery_jxydxz.configtask.ui.fragment.ConfigTaskAutoWyxxFragment;
import com.garralin.cloudquery_jxydxz.configtask.util.ConfigCompareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigTaskRulesTest {

    /**
     * Builds a condition that holds only an operator and a target value, and passes it to the
     * comparison the form's triggers use.
     */
    private static boolean compare(Object value, String operator, String target) {
        MetaInfoBean.TriggersBean.ConditionBean condition = new MetaInfoBean.TriggersBean.ConditionBean();
        condition.setOperator(operator);
        condition.setValue(target);
        return ConfigCompareUtil.compare(value, condition);
    }

    @Test
    public void triggerConditions() {
        assertTrue(compare("是", "==", "是"));
        // A null value equals an empty target.
        assertTrue(compare(null, "==", ""));
        // 3 is not "!=" "3", so the number and the text are compared as equal.
        assertFalse(compare(3, "!=", "3"));
        assertTrue(compare("b", "in", "a,b"));
        // "in" splits the target on commas and needs a whole item, so "ab" is not in "a,b".
        assertFalse(compare("ab", "in", "a,b"));
        // Ordered operators compare numbers: 12.5 > 9 holds, and "10" < "9" fails even though it
        // would hold as text.
        assertTrue(compare(12.5, ">", "9"));
        assertTrue(compare("9", ">=", "9"));
        assertFalse(compare("10", "<", "9"));
        assertTrue(compare(2, "<=", "3"));
        // A value that is not a number fails an ordered comparison.
        assertFalse(compare("abc", ">", "1"));
        // A null condition gives false.
        assertFalse(ConfigCompareUtil.compare("1", null));
    }

    private ConfigTaskTuban parcel(String id) {
        Map<ConfigTaskInfo, List<TaskField>> infos = ParserConfigTaskManager.getInstance().getConfigInfos(TaskDbs.dbPath());
        ConfigTaskInfo info = infos.keySet().iterator().next();
        return ConfigTaskDataManagerFactory.getConfigTaskDataManager(TaskDbs.host(), TaskDbs.dbPath(), info.f_tablename,
                infos.get(info)).selectDatas("select * from t_bhtb where f_id = '" + id + "'", new StringBuffer()).get(0);
    }

    /** Effects apply on opening when the condition holds; in a refresh a false condition hides the target again. */
    @Test
    public void triggerEffectsOnOpenAndOnRefresh() {
        TaskDbs.create();
        ConfigTaskTuban tuban = parcel("tb1");
        field(tuban, "f_sfbh").setValue("是");
        // Building the fragment applies trigger effects to the parcel it is given: with 是否变化 set
        // to 是, f_bhyy becomes visible and f_isedit becomes 1 before any view exists.
        new ConfigTaskAutoWyxxFragment(null, new ConfigTaskInfo(), tuban, false);
        assertTrue(field(tuban, "f_bhyy").isVisible);
        assertEquals(1, field(tuban, "f_bhyy").f_isedit);

        Activity activity = TaskDbs.host();
        ConfigTaskDetailMgr detailMgr = new ConfigTaskDetailMgr(activity);
        ConfigTaskInfo info = ParserConfigTaskManager.getInstance().getConfigInfos(TaskDbs.dbPath()).keySet().iterator().next();
        // showLayout builds the form from this parcel, so 变化原因 is present as soon as it opens.
        detailMgr.showLayout(info, tuban, false, false);
        ConfigTaskAutoWyxxFragment fragment = (ConfigTaskAutoWyxxFragment) activity.getFragmentManager().findFragmentById(R.id.configtask_detail_content);
        // the form edits its own copy of the parcel: pick 否 there
        TaskDbs.idle();
        assertNotNull(TaskDbs.text(fragment.getView(), "变化原因"));
        View radios = ((View) TaskDbs.text(fragment.getView(), "是否变化").getParent()).findViewById(R.id.recycler);
        TaskDbs.text(radios, "否").performClick();
        TaskDbs.idle();
        // Picking 否 refreshes the triggers, and the false condition removes 变化原因 again.
        assertNull(TaskDbs.text(fragment.getView(), "变化原因"));
    }

    /** A typed edit counts as a change until it is typed back to the stored value. */
    @Test
    public void changeDetectionFollowsTheText() {
        TaskDbs.create();
        Activity activity = TaskDbs.host();
        ConfigTaskDetailMgr detailMgr = new ConfigTaskDetailMgr(activity);
        ConfigTaskInfo info = ParserConfigTaskManager.getInstance().getConfigInfos(TaskDbs.dbPath()).keySet().iterator().next();
        // tb3 is used because its stored 建设依据 is empty, which is what the clear at the end returns
        // to.
        detailMgr.showLayout(info, parcel("tb3"), false, false);
        TaskDbs.idle();
        ConfigTaskAutoWyxxFragment fragment = (ConfigTaskAutoWyxxFragment) activity.getFragmentManager().findFragmentById(R.id.configtask_detail_content);
        EditText text = ((View) TaskDbs.text(fragment.getView(), "建设依据").getParent()).findViewById(R.id.et_value);
        text.setText("临时");
        assertTrue(fragment.checkChange());
        text.setText("");
        // Typing the stored empty value back clears the change, so checkChange compares the text
        // with the stored value and not with the fact of an edit.
        assertFalse(fragment.checkChange());
    }

    /** Dictionary level 1 toggles one value; other levels toggle the value with its lower levels. */
    @Test
    public void filterValuesToggleByDictionaryLevel() {
        // Each pass builds new domains, an adapter and a RecyclerView, so nothing selected at
        // level 1 carries into level 2.
        for (int level : new int[]{1, 2}) {
            EnumDomain p = new EnumDomain();
            p.f_code = "01";
            p.f_name = "耕地";
            EnumDomain c = new EnumDomain();
            c.f_code = "0101";
            c.f_name = "水田";
            SelectEnumDomain parent = new SelectEnumDomain(p);
            SelectEnumDomain child = new SelectEnumDomain(c);
            // The child sits both in the parent's children and flat in the entity's list, so a
            // toggle can reach it either through the parent or on its own.
            parent.getChildren().add(child);
            TaskGroupInfo group = new TaskGroupInfo();
            group.f_filedname = "f_dlbm";
            TaskField field = new TaskField();
            field.f_fieldname = "f_dlbm";
            field.f_diclevel = level;
            // The adapter finds the dictionary level of the group through the TaskField whose
            // f_fieldname matches the group's f_filedname.
            ConfigFilterAdapter adapter = new ConfigFilterAdapter(Arrays.asList(field));
            List<FilterFieldEntity> entities = new ArrayList<>();
            entities.add(new FilterFieldEntity(group, new ArrayList<>(Arrays.asList(parent, child))));
            adapter.setDatas(entities);
            Activity activity = TaskDbs.host();
            RecyclerView recycler = new RecyclerView(activity);
            recycler.setLayoutManager(new LinearLayoutManager(activity));
            recycler.setAdapter(adapter);
            // The RecyclerView is attached as the content so that it is laid out and its holders
            // exist after idling.
            activity.setContentView(recycler);
            TaskDbs.idle();
            // The outer holder at position 0 holds the group's inner list of values, and its own
            // holders need a second idle.
            RecyclerView values = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler);
            TaskDbs.idle();
            values.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue(parent.isSel());
            // At level 1 only the parent is toggled; at level 2 the child is selected with it.
            assertEquals(level != 1, child.isSel());
        }
    }
}
