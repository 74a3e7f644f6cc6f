/*
 * Rules read by fastjson from a field's f_metainfo text. Each trigger pairs one condition with a
 * list of effects on target fields, applied when the condition holds. The classes only carry data
 * through getters and setters. The property names, spelled as they are here, are the JSON keys, so
 * renaming a property changes the expected format.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

import java.util.List;

/**
 * 字段的触发配置（t_taskfield.f_metainfo 的 JSON）：条件成立时对目标字段的显示、编辑、取值
 */
public class MetaInfoBean {
    /**
     * Null when the JSON has no triggers key.
     */
    private List<TriggersBean> triggers;

    public List<TriggersBean> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<TriggersBean> triggers) {
        this.triggers = triggers;
    }

    /**
     * One rule: a condition tested against the owning field's value, and the effects to apply when
     * it holds.
     */
    public static class TriggersBean {
        private ConditionBean condition;
        private List<EffectsBean> effects;

        public ConditionBean getCondition() {
            return condition;
        }

        public void setCondition(ConditionBean condition) {
            this.condition = condition;
        }

        public List<EffectsBean> getEffects() {
            return effects;
        }

        public void setEffects(List<EffectsBean> effects) {
            this.effects = effects;
        }

        /**
         * 条件：字段值 operator value（==、!=、>、>=、<、<=、in，in 的 value 以逗号分隔）
         */
        public static class ConditionBean {
            /**
             * For in, value holds several comma-separated options; for example, 01,02 requires the
             * field value to be 01 or 02.
             */
            private String operator;
            private String value;

            public String getOperator() {
                return operator;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * 效果：visiable -1 隐藏；editable 1 可编辑，-1 只读，其他不变；value 非空时写入
         */
        public static class EffectsBean {
            /**
             * Names the field the effect changes.
             */
            private String targetFiled;
            /**
             * Both ints default to 0 when the key is absent. Under the rule above, 0 neither hides
             * the target nor changes whether it can be edited.
             */
            private int visiable;
            private int editable;
            /**
             * A null or empty value means nothing is written to the target.
             */
            private String value;

            public String getTargetFiled() {
                return targetFiled;
            }

            public void setTargetFiled(String targetFiled) {
                this.targetFiled = targetFiled;
            }

            public int getVisiable() {
                return visiable;
            }

            public void setVisiable(int visiable) {
                this.visiable = visiable;
            }

            public int getEditable() {
                return editable;
            }

            public void setEditable(int editable) {
                this.editable = editable;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
