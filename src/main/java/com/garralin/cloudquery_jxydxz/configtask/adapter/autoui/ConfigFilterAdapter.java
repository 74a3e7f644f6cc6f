/*
 * Renders each filter group as a card with a title, an expand toggle and a two-column grid of its
 * values, which a nested ConfigFilterValueAdapter fills. Each bind looks up the group's field in
 * the task field list from the constructor to get its dictionary level. The child adapter uses
 * that level to decide how a value tap changes selection. Expansion is stored on the
 * FilterFieldEntity, so a tap flips the flag and rebinds the row, and the rebind sets the grid's
 * visibility from it. A tap on the child's more entry goes to OnItemClickListener with the group's
 * position.
 */
package com.garralin.cloudquery_jxydxz.configtask.adapter.autoui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.ItemDecorationPowerful;
import com.garralin.cloudquery_jxydxz.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.FilterFieldEntity;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_jxydxz.util.DensityUtil;

import java.util.List;

public class ConfigFilterAdapter extends CommomAdapter<FilterFieldEntity> {

    private OnItemClickListener onItemClickListener;
    private List<TaskField> taskFields;

    public ConfigFilterAdapter(List<TaskField> taskFields) {
        this.taskFields = taskFields;
    }

    /**
     * Returns the f_diclevel of the field whose name matches, or 0 when the name is empty or
     * nothing matches, so an unknown group gets the same tap handling as level 0.
     */
    private int getFieldDicLevel(String name) {
        TaskField taskField = getTaskFieldByName(name);
        if (taskField == null) {
            return 0;
        }
        return taskField.f_diclevel;
    }

    /**
     * Scans the list in order and returns the first field whose f_fieldname equals name, or null
     * for an empty or null name. The constructor's list is iterated directly, so it must not be
     * null once a non-empty name is looked up.
     */
    private TaskField getTaskFieldByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (TaskField taskField : taskFields) {
            if (name.equals(taskField.f_fieldname)) {
                return taskField;
            }
        }
        return null;
    }

    @Override
    public void bindData(final FilterFieldEntity entity, CommonViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        View lay_content = holder.getView(R.id.lay_content);
        TextView tv_title = holder.getView(R.id.tv_title);
        ImageView iv_expand = holder.getView(R.id.iv_expand);
        RecyclerView recycler = holder.getView(R.id.recycler);
        // A new layout manager is set on every bind because rows are recycled and this grid
        // belongs to the reused holder.
        recycler.setLayoutManager(new GridLayoutManager(context, 2));
        //移除旧的分割线，避免重复添加
        if (recycler.getItemDecorationCount() > 0) {
            // Only the first decoration is removed, which is enough while this bind is the only
            // place that adds one.
            recycler.removeItemDecoration(recycler.getItemDecorationAt(0));
        }
        recycler.addItemDecoration(new ItemDecorationPowerful(2, context.getResources().getColor(R.color.default_bg), DensityUtil.dip2px(context,
                8)));
        tv_title.setText(entity.getGroupInfo().f_alias);
        int visibility;
        if (entity.isExpand()) {
            iv_expand.setImageResource(R.mipmap.list_conciseness);
            visibility = View.VISIBLE;
        } else {
            iv_expand.setImageResource(R.mipmap.list_expand);
            visibility = View.GONE;
        }
        recycler.setVisibility(visibility);
        //加载数据
        int diclevel = getFieldDicLevel(entity.getGroupInfo().f_filedname);
        // Each bind builds a new child adapter with this group's level. Its items come from the
        // entity, so selection changes made in the grid stay on the model.
        ConfigFilterValueAdapter childAdapter = new ConfigFilterValueAdapter(diclevel);
        childAdapter.setOnItemClickListener(new ConfigFilterValueAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClicked() {
                if (onItemClickListener != null) {
                    onItemClickListener.onMoreClicked(position);
                }
            }
        });
        childAdapter.setDatas(entity.getValues());

        recycler.setAdapter(childAdapter);
        lay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the model flag changes here. notifyItemChanged runs bindData again, which
                // swaps the icon and shows or hides the grid.
                entity.setExpand(!entity.isExpand());
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_filter_item;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onMoreClicked(int position);
    }
}
