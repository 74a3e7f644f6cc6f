/*
 * Holds the broadcast action string for uploaded tasks and static rules that recompute a task's
 * completion state after its information is edited. Both checkTaskTbStateAfterInfoChange overloads
 * branch on the gallery's bizid and differ only in how attached media is counted: as an int size,
 * or as a Media list where null or empty counts as none. They write the new tjState and taskState
 * onto the gallery (for bizid "-7", onto the TaskPrj first) and return whether a flagged change
 * was made. For bizid "7" they call checkJflzInfo, which checks that the required fields of a
 * TaskJflzFw are filled.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;
import com.garralin.cloudquery_jxydxz.gallery.bean.Media;
import com.garralin.cloudquery_jxydxz.util.StringUtil;

import java.util.List;

public class Constant {
    public  static final String BROADCAST_TASK_UPLOADED = "task.uploaded";

    /**
     * Callers pass the item, its project and the number of attached media; a drone state other
     * than 0 stands in for media in every completeness test. Gallery and project are changed in
     * place, and true means a branch changed a state and flagged it; leaving a task in state 4 is
     * never reported. A null gallery, or a project of the wrong subtype where a cast below is
     * reached, throws inside the try and yields false.
     */
    public static boolean checkTaskTbStateAfterInfoChange(Gallery gallery, TaskPrj taskPrj, int size) {
        // the result is decided before each state change, so an exception still returns it
        boolean update = false;
        try {
            String bizId = gallery.getBizid();
            // Bizid "6": a nonzero tjState is cleared and the task forced to state 4 whatever its
            // content; otherwise only states 0 and 1 are recomputed, and any other state is left
            // alone.
            if("6".equals(bizId)){
                if(gallery.getTjState() != 0){
                    update = true;
                    gallery.setTjState(0);
                    gallery.setTaskState(4);
                }else if(gallery.getTaskState() == 0 || gallery.getTaskState() == 1) {
                    // Complete means shape or shape1 is non-empty, the TaskDczfPrj address is
                    // non-empty, and there is media or a nonzero drone state. Example: shape set,
                    // address set, size 0, drone state 0 fails, so a task in state 1 drops to 0
                    // and the method returns true.
                    if ((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                            !TextUtils.isEmpty(((TaskDczfPrj)taskPrj).getAddress()) &&
                            (size > 0 || gallery.getDroneState() != 0)) {
                        //状态变为未上传
                        if(gallery.getTaskState() != 1) {
                            update = true;
                            gallery.setTaskState(1);
                        }
                    } else {
                        //状态变为待完善
                        if(gallery.getTaskState() != 0) {
                            update = true;
                            gallery.setTaskState(0);
                        }
                    }
                }else if(gallery.getTaskState() == 4) {
                    //状态变为未上传
                    gallery.setTaskState(4);
                }
            }else if("-7".equals(bizId)){
                // Bizid "-7": states are read from and written to the project instead, with the
                // same test minus the address check and with the drone state taken from the
                // project.
                TaskPrj prj = taskPrj;
                if(prj.getTjState() == 0) {
                    if (prj.getState() == 0 || prj.getState() == 1) {
                        if ((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                                (size > 0 || prj.getDroneState() != 0)) {
                            //状态变为未上传
                            if(prj.getState() != 1) {
                                update = true;
                                prj.setState(1);
                            }
                        } else {
                            //状态变为待完善
                            if(prj.getState() != 0) {
                                update = true;
                                prj.setState(0);
                            }
                        }
                    } else if (prj.getState() == 4) {
                        //状态变为未上传
                        prj.setState(4);
                    }
                }else{
                    // A nonzero project tjState is cleared and the project forced to state 4
                    // without looking at shape or media.
                    update = true;
                    prj.setTjState(0);
                    prj.setState(4);
                }
                // The gallery is overwritten with the project's states on every pass, even when
                // nothing changed, so the two stay in step; this copy never affects the return
                // value.
                gallery.setTjState(prj.getTjState());
                gallery.setTaskState(prj.getState());
            }else if("7".equals(bizId)){
                // Bizid "7": the field check runs only when the project is a TaskJflzPrj and the
                // gallery a TaskJflzFw; for any other pairing it stays false, which keeps the task
                // out of states 1 and 4.
                boolean jflzFwInfoEnable = false;
                if(taskPrj instanceof TaskJflzPrj && gallery instanceof TaskJflzFw)
                    jflzFwInfoEnable = checkJflzInfo((TaskJflzPrj) taskPrj, (TaskJflzFw) gallery);
                if(gallery.getTjState() == 0){
                    if(gallery.getTaskState() == 0 || gallery.getTaskState() == 1) {
                        if ((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                                (size > 0 || gallery.getDroneState() != 0) && jflzFwInfoEnable) {
                            //状态变为未上传
                            if(gallery.getTaskState() != 1) {
                                update = true;
                                gallery.setTaskState(1);
                            }
                        } else {
                            //状态变为待完善
                            if(gallery.getTaskState() != 0) {
                                update = true;
                                gallery.setTaskState(0);
                            }
                        }
                    }else if(gallery.getTaskState() == 4) {
                        // State 4 survives only while the fields pass; otherwise it drops to 0 and
                        // is reported.
                        if(jflzFwInfoEnable) {
                            //状态变为未上传
                            gallery.setTaskState(4);
                        }else{
                            update = true;
                            gallery.setTaskState(0);
                        }
                    }
                }else{
                    // A nonzero tjState is cleared and the state becomes 4 if the fields pass,
                    // else 0. Example: tjState 1 with a missing required field ends as tjState 0,
                    // state 0, result true.
                    update = true;
                    gallery.setTjState(0);
                    if(!jflzFwInfoEnable) {
                        gallery.setTaskState(0);
                    }else{
                        gallery.setTaskState(4);
                    }
                }
            }else{
                // Every other bizid: tjState is not consulted, and states 2 and 3 both end as 3;
                // only a move from 2 is reported, so 2 returns true and 3 returns false.
                if(gallery.getTaskState() == 2 || gallery.getTaskState() == 3) {
                    //变为未上传
                    if(gallery.getTaskState() != 3) {
                        update = true;
                        gallery.setTaskState(3);
                    }
                }else{
                    // Bizid "5" also needs a non-empty xzqdm on the project, read through a
                    // TaskXfjbPrj cast.
                    if("5".equals(gallery.getBizid())){
                        if((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                                !TextUtils.isEmpty(((TaskXfjbPrj)taskPrj).getXzqdm()) &&
                                (size > 0  || gallery.getDroneState() != 0)) {
                            //状态变为未上传
                            if(gallery.getTaskState() != 1) {
                                update = true;
                                gallery.setTaskState(1);
                            }
                        } else {
                            //状态变为待完善
                            if(gallery.getTaskState() != 0) {
                                update = true;
                                gallery.setTaskState(0);
                            }
                        }
                    }else {
                        // Remaining bizids need only a shape plus media or a drone state; a shape
                        // with size 2 moves state 0 to 1 and returns true.
                        if ((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                                (size > 0  || gallery.getDroneState() != 0)) {
                            //状态变为未上传
                            if(gallery.getTaskState() != 1) {
                                update = true;
                                gallery.setTaskState(1);
                            }
                        } else {
                            //状态变为待完善
                            if(gallery.getTaskState() != 0) {
                                update = true;
                                gallery.setTaskState(0);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The exception is only logged; the caller gets whatever update held when it was
            // thrown, and state changes already applied stay in place.
            e.printStackTrace();
            Log.e("haha", "checkTaskTbStateAfterInfoChange error: " + e.getMessage());
        }
        return update;
    }

    /**
     * Returns true when the TaskJflzFw has every field required for its construction type. An mpjg
     * of 2 on the project skips every check, including the shared ones after the jslx branches.
     * String fields fail when empty or "0" and int fields fail when 0, so 0 acts as the unselected
     * value throughout; the first missing field returns false.
     */
    public static boolean checkJflzInfo(TaskJflzPrj taskJflzPrj, TaskJflzFw gallery) {
        int mpjg = taskJflzPrj.getMpjg();
        int jslx = gallery.getJslx();
        if(mpjg == 2){
            //免填
            return true;
        }else{
            // jslx 1: fwxs is required; "1" and "2" each add their own required fields, while any
            // other fwxs value adds none before jfyy and sfcz are checked.
            if(jslx == 1){
                //建设类型-房屋
                if(TextUtils.isEmpty(gallery.getFwxs())){
                    return false;
                }else if(gallery.getFwxs().equals(String.valueOf(1))){
                    //房屋形式-个人
                    if(TextUtils.isEmpty(gallery.getGrxm())){
                        return false;
                    }
                    if(TextUtils.isEmpty(gallery.getGrsfzh())){
                        return false;
                    }
                    if(TextUtils.isEmpty(gallery.getJszt_zzmm()) || "0".equals(gallery.getJszt_zzmm())){
                        return false;
                    }
                    if(gallery.getJszt_sfbccm() == 0){
                        return false;
                    }
                    if(TextUtils.isEmpty(gallery.getSffhyhyzzc()) || "0".equals(gallery.getSffhyhyzzc())){
                        return false;
                    }else if("1".equals(gallery.getSffhyhyzzc()) && gallery.getYhdzyy() == 0){
                        return false;
                    }
                }else if(gallery.getFwxs().equals(String.valueOf(2))){
                    //房屋形式-单位
                    if(TextUtils.isEmpty(gallery.getDwmc())){
                        return false;
                    }
                    if(TextUtils.isEmpty(gallery.getXmmc())){
                        return false;
                    }
                }
                if(TextUtils.isEmpty(gallery.getJfyy()) || "0".equals(gallery.getJfyy())){
                    return false;
                }
                if(TextUtils.isEmpty(gallery.getSfcz()) || "0".equals(gallery.getSfcz())){
                    return false;
                }
            }else if(jslx == 2 || jslx == 3){
                //建设类型构筑物
                if(TextUtils.isEmpty(gallery.getXmmc())){
                    return false;
                }
                if(TextUtils.isEmpty(gallery.getFwlb()) || "0".equals(gallery.getFwlb())){
                    return false;
                }
                if(TextUtils.isEmpty(gallery.getJsztmc())){
                    return false;
                }
                if(TextUtils.isEmpty(gallery.getJszt_xz()) || "0".equals(gallery.getJszt_xz())){
                    return false;
                }
                if(gallery.getSffpxm() == 0){
                    return false;
                }
                if(gallery.getSfsjbmymqyq() == 0){
                    return false;
                }else if(gallery.getSfsjbmymqyq() == 2 && StringUtil.getInt(gallery.getBmmc(),0) == 0){
                    return false;
                }
                // The checks above are shared by jslx 2 and 3; only the last differs, with 2
                // needing lyqk and 3 needing a nonzero ybcncpdscxg.
                if(gallery.getJslx() == 2) {
                    if (TextUtils.isEmpty(gallery.getLyqk()) || "0".equals(gallery.getLyqk())) {
                        return false;
                    }
                }else{
                    if (gallery.getYbcncpdscxg() == 0) {
                        return false;
                    }
                }
            }else{
                // Any other jslx, including 0, fails at once.
                return false;
            }
        }
        // Reached only when a jslx branch passed; these fields are required for every construction
        // type.
        if(TextUtils.isEmpty(gallery.getTdqdfs()) || "0".equals(gallery.getTdqdfs())){
            return false;
        }
        if(TextUtils.isEmpty(gallery.getKgsj())){
            return false;
        }
        if(gallery.getZygdlx() == 0){
            return false;
        }
        if(TextUtils.isEmpty(gallery.getFhcxghqk()) || "0".equals(gallery.getFhcxghqk())){
            return false;
        }
        if(TextUtils.isEmpty(gallery.getFhtdlyztghqk()) || "0".equals(gallery.getFhtdlyztghqk())){
            return false;
        }
        if(gallery.getYdsxqk() == 0){
            return false;
        }
        if(gallery.getMyhfhgydsxyy() == 0){
            return false;
        }
        if(gallery.getSfbxzcf() == 0){
            return false;
        }
        // Both areas must be above zero; 0 or a negative value fails.
        if(!(gallery.getQztdmj() > 0)){
            return false;
        }
        if(!(gallery.getZygdmj() > 0)){
            return false;
        }
        return true;
    }

    /**
     * Same branches and results as the int overload; media counts only when mediaList is non-null
     * and non-empty, so a null list with drone state 0 is treated as having no media.
     */
    public static boolean checkTaskTbStateAfterInfoChange(Gallery gallery, TaskPrj taskPrj, List<Media> mediaList) {
        // the result is decided before each state change, so an exception still returns it
        boolean update = false;
        try {
            String bizId = gallery.getBizid();
            if("6".equals(bizId)){
                if(gallery.getTjState() != 0){
                    update = true;
                    gallery.setTjState(0);
                    gallery.setTaskState(4);
                }else if(gallery.getTaskState() == 0 || gallery.getTaskState() == 1) {
                    // A null mediaList does not throw here, because the null check short-circuits
                    // before size() is called.
                    if ((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                            !TextUtils.isEmpty(((TaskDczfPrj)taskPrj).getAddress()) &&
                            ((mediaList != null && mediaList.size()  > 0)
                                    || gallery.getDroneState() != 0)) {
                        //状态变为未上传
                        if(gallery.getTaskState() != 1) {
                            update = true;
                            gallery.setTaskState(1);
                        }
                    } else {
                        //状态变为待完善
                        if(gallery.getTaskState() != 0) {
                            update = true;
                            gallery.setTaskState(0);
                        }
                    }
                }else if(gallery.getTaskState() == 4) {
                    //状态变为未上传
                    gallery.setTaskState(4);
                }
            }else if("-7".equals(bizId)){
                // As in the int overload, the project holds the state for bizid "-7" and is
                // cleared and forced to state 4 when its tjState is nonzero.
                TaskPrj prj = taskPrj;
                if(prj.getTjState() == 0) {
                    if (prj.getState() == 0 || prj.getState() == 1) {
                        if ((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                                ((mediaList != null && mediaList.size()  > 0)
                                        || prj.getDroneState() != 0)) {
                            //状态变为未上传
                            if(prj.getState() != 1) {
                                update = true;
                                prj.setState(1);
                            }
                        } else {
                            //状态变为待完善
                            if(prj.getState() != 0) {
                                update = true;
                                prj.setState(0);
                            }
                        }
                    } else if (prj.getState() == 4) {
                        //状态变为未上传
                        prj.setState(4);
                    }
                }else{
                    update = true;
                    prj.setTjState(0);
                    prj.setState(4);
                }
                // The copy onto the gallery happens on every pass, so callers reading the gallery
                // see the project's state.
                gallery.setTjState(prj.getTjState());
                gallery.setTaskState(prj.getState());
            }else if("7".equals(bizId)){
                // The field check runs only for the TaskJflzPrj and TaskJflzFw pairing; otherwise
                // the flag stays false.
                boolean jflzFwInfoEnable = false;
                if(taskPrj instanceof TaskJflzPrj && gallery instanceof TaskJflzFw)
                    jflzFwInfoEnable = checkJflzInfo((TaskJflzPrj) taskPrj, (TaskJflzFw) gallery);
                if(gallery.getTjState() == 0){
                    if(gallery.getTaskState() == 0 || gallery.getTaskState() == 1) {
                        if ((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                                ((mediaList != null && mediaList.size()  > 0)
                                        || gallery.getDroneState() != 0) && jflzFwInfoEnable) {
                            //状态变为未上传
                            if(gallery.getTaskState() != 1) {
                                update = true;
                                gallery.setTaskState(1);
                            }
                        } else {
                            //状态变为待完善
                            if(gallery.getTaskState() != 0) {
                                update = true;
                                gallery.setTaskState(0);
                            }
                        }
                    }else if(gallery.getTaskState() == 4) {
                        // A failing field check demotes state 4 to 0 and reports it.
                        if(jflzFwInfoEnable) {
                            //状态变为未上传
                            gallery.setTaskState(4);
                        }else{
                            update = true;
                            gallery.setTaskState(0);
                        }
                    }
                }else{
                    // tjState is cleared; the state becomes 4 only if the fields pass, otherwise
                    // 0.
                    update = true;
                    gallery.setTjState(0);
                    if(!jflzFwInfoEnable) {
                        gallery.setTaskState(0);
                    }else{
                        gallery.setTaskState(4);
                    }
                }
            }else{
                // tjState is ignored for these bizids; 2 becomes 3 and is reported, while 3 stays
                // as it is.
                if(gallery.getTaskState() == 2 || gallery.getTaskState() == 3) {
                    //变为未上传
                    if(gallery.getTaskState() != 3) {
                        update = true;
                        gallery.setTaskState(3);
                    }
                }else{
                    // Bizid "5" requires a non-empty xzqdm on the TaskXfjbPrj; a project of
                    // another type throws ClassCastException and the method returns false.
                    if("5".equals(gallery.getBizid())){
                        if((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                                !TextUtils.isEmpty(((TaskXfjbPrj)taskPrj).getXzqdm()) &&
                                ((mediaList != null && mediaList.size()  > 0)
                                        || gallery.getDroneState() != 0)) {
                            //状态变为未上传
                            if(gallery.getTaskState() != 1) {
                                update = true;
                                gallery.setTaskState(1);
                            }
                        } else {
                            //状态变为待完善
                            if(gallery.getTaskState() != 0) {
                                update = true;
                                gallery.setTaskState(0);
                            }
                        }
                    }else {
                        if ((!TextUtils.isEmpty(gallery.getShape()) || !TextUtils.isEmpty(gallery.getShape1())) &&
                                ((mediaList != null && mediaList.size()  > 0)
                                        || gallery.getDroneState() != 0)) {
                            //状态变为未上传
                            if(gallery.getTaskState() != 1) {
                                update = true;
                                gallery.setTaskState(1);
                            }
                        } else {
                            //状态变为待完善
                            if(gallery.getTaskState() != 0) {
                                update = true;
                                gallery.setTaskState(0);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Only logged; the return reflects changes flagged before the failure.
            e.printStackTrace();
            Log.e("haha", "checkTaskTbStateAfterInfoChange error: " + e.getMessage());
        }
        return update;
    }
}
