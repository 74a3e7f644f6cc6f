/*
 * Holds one row of a task table as a list of TaskField objects, one per column, each carrying its
 * value. It also has a selection flag that the tuban list toggles in manage mode. copy gives the
 * detail panel a separate row to edit.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置任务的一个图斑：任务表的一行，每列一个字段
 */
public class ConfigTaskTuban {
    private List<TaskField> taskFields;
    private boolean chose;
    private int type;

    public ConfigTaskTuban(List<TaskField> taskFields) {
        this.taskFields = taskFields;
    }

    public List<TaskField> getTaskFields() {
        return taskFields;
    }

    /**
     * 字段值，没有该字段时为 null
     */
    public Object getValue(String fieldName) {
        // Linear search by exact name; the first field with that name wins.
        for (TaskField field : taskFields) {
            if (field.f_fieldname.equals(fieldName)) {
                return field.getValue();
            }
        }
        return null;
    }

    /**
     * 图斑的副本：每个字段各一份，带值
     */
    public ConfigTaskTuban copy() {
        // Definitions come from TaskField.copy, which leaves the value empty, so each value is set
        // right after. Values are assigned by reference, not cloned.
        List<TaskField> fields = new ArrayList<>();
        for (TaskField field : taskFields) {
            TaskField copy = field.copy();
            copy.setValue(field.getValue());
            fields.add(copy);
        }
        return new ConfigTaskTuban(fields);
    }

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }

    public int getType() {
        return type;
    }
}
