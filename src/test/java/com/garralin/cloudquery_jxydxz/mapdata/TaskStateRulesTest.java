/*
 * Checks Constant.checkTaskTbStateAfterInfoChange business by business. Each case builds a parcel
 * with tb and pairs it with a project of the matching type and a media count or media list. It
 * then asserts the returned flag and the states left on the parcel and the project. A true return
 * marks a state change, so repeating the same input returns false.
 */
package com.garralin.cloudquery_jxydxz.mapdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garralin.cloudquery_jxydxz.dailytask.bean.Constant;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskJflzPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;
import com.garralin.cloudquery_jxydxz.gallery.bean.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Constant.checkTaskTbStateAfterInfoChange：信息修改后图斑状态的变化，按业务
 */
@RunWith(RobolectricTestRunner.class)
public class TaskStateRulesTest {
    /**
     * Sets the fields the rule reads and returns the same object, so a TaskJflzFw can be cast back
     * after passing through.
     */
    private static Gallery tb(Gallery g, String bizId, int state, int tjState, String shape) {
        g.setBizid(bizId);
        g.setTaskState(state);
        g.setTjState(tjState);
        g.setShape(shape);
        return g;
    }

    private static TaskDczfPrj dczf(String address) {
        TaskDczfPrj prj = new TaskDczfPrj();
        prj.setAddress(address);
        return prj;
    }

    @Test
    public void dczfNeedsShapeAddressAndMediaOrDrone() {
        Gallery g = tb(new Gallery(), "6", 0, 0, "POLYGON(...)");
        // With a shape, an address and one media item, state goes from 0 to 1. The repeat call
        // returns false because nothing changes.
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(g, dczf("龙溪街道"), 1));
        assertEquals(1, g.getTaskState());
        assertFalse(Constant.checkTaskTbStateAfterInfoChange(g, dczf("龙溪街道"), 1));
        // An empty address drops the state back to 0.
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(g, dczf(""), 1));
        assertEquals(0, g.getTaskState());
        g.setShape(null);
        g.setShape1("POLYGON(...)");
        g.setDroneState(1);
        // The null is cast so that the List<Media> overload is chosen. Here shape1 and drone state
        // 1 take the place of shape and media, giving state 1.
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(g, dczf("龙溪街道"), (java.util.List<Media>) null));
        assertEquals(1, g.getTaskState());
        // 已提交的：清提交状态，改为 4；4 保持
        g.setTjState(2);
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(g, dczf(""), 0));
        assertEquals(4, g.getTaskState());
        assertEquals(0, g.getTjState());
        assertFalse(Constant.checkTaskTbStateAfterInfoChange(g, dczf(""), 0));
        assertEquals(4, g.getTaskState());
        // 项目不是督察执法的：出错，状态不变
        Gallery other = tb(new Gallery(), "6", 0, 0, "POLYGON(...)");
        // A plain TaskPrj for business "6" fails the check and leaves the state at 0.
        assertFalse(Constant.checkTaskTbStateAfterInfoChange(other, new TaskPrj(), 3));
        assertEquals(0, other.getTaskState());
    }

    @Test
    public void minusSevenRunsOnTheProjectAndMirrorsIt() {
        Gallery g = tb(new Gallery(), "-7", 3, 5, "POLYGON(...)");
        TaskPrj prj = new TaskPrj();
        // For "-7", the project's state is set to 1 and copied to the parcel, and the parcel's
        // tjState of 5 is cleared to 0.
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(g, prj, Collections.singletonList(new Media())));
        assertEquals(1, prj.getState());
        assertEquals(1, g.getTaskState());
        assertEquals(0, g.getTjState());
        // It is the project's tjState, not the parcel's, that now leads to state 4.
        prj.setTjState(1);
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(g, prj, 0));
        assertEquals(4, g.getTaskState());
    }

    @Test
    public void jflzNeedsItsInfoChecked() {
        TaskJflzFw fw = (TaskJflzFw) tb(new TaskJflzFw(), "7", 0, 0, "POLYGON(...)");
        TaskJflzPrj prj = new TaskJflzPrj();
        // 类型不配对：信息检查不过
        assertFalse(Constant.checkTaskTbStateAfterInfoChange(tb(new Gallery(), "7", 0, 0, "POLYGON(...)"), prj, 1));
        assertFalse(Constant.checkJflzInfo(prj, fw));
        // 4 而信息检查不过：回到 0，并告诉调用方要保存（两个重载都是）
        fw.setTaskState(4);
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(fw, prj, 1));
        assertEquals(0, fw.getTaskState());
        fw.setTaskState(4);
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(fw, prj, Collections.singletonList(new Media())));
        assertEquals(0, fw.getTaskState());
        // Once mpjg is 2 the info check passes and a count of 1 gives state 1. Then tjState 1 with
        // a count of 0 gives 4.
        prj.setMpjg(2);
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(fw, prj, 1));
        assertEquals(1, fw.getTaskState());
        fw.setTjState(1);
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(fw, prj, 0));
        assertEquals(4, fw.getTaskState());
    }

    @Test
    public void otherBusinessesUploadedGoToThreeAndXfjbNeedsCode() {
        // Business "3" with tjState 1 and no shape moves to 3, and the repeat call returns false.
        Gallery g = tb(new Gallery(), "3", 2, 1, null);
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(g, new TaskPrj(), 0));
        assertEquals(3, g.getTaskState());
        assertFalse(Constant.checkTaskTbStateAfterInfoChange(g, new TaskPrj(), 0));
        Gallery plain = tb(new Gallery(), "2", 0, 0, "POLYGON(...)");
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(plain, new TaskPrj(), new ArrayList<>(Collections.singletonList(new Media()))));
        assertEquals(1, plain.getTaskState());

        Gallery xfjb = tb(new Gallery(), "5", 0, 0, "POLYGON(...)");
        TaskXfjbPrj prj = new TaskXfjbPrj();
        // Business "5" fails until xzqdm is set, then reaches state 1.
        assertFalse(Constant.checkTaskTbStateAfterInfoChange(xfjb, prj, 1));
        prj.setXzqdm("500112");
        assertTrue(Constant.checkTaskTbStateAfterInfoChange(xfjb, prj, 1));
        assertEquals(1, xfjb.getTaskState());
    }
}
