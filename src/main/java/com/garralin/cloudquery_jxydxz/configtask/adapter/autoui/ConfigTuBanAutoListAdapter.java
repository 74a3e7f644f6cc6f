/*
 * Binds each ConfigTaskTuban record as a swipeable row that shows its 1-based number, survey and
 * submit tags, creation time and up to two group values. Row, delete, share, select and swipe
 * events all go to one OnItemClickListener. Every displayed value is found by scanning the
 * record's task fields by f_fieldname, and the TaskGroupInfo list from the constructor picks which
 * fields fill the two value slots. A manager flag, set through updateView, switches all rows
 * between normal mode, with share and swipe, and selection mode, with a checkbox, and then redraws
 * the list.
 */
package com.garralin.cloudquery_jxydxz.configtask.adapter.autoui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.listener.OnSingleClickListener;
import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_jxydxz.util.StringUtil;
import com.garralin.cloudquery_jxydxz.view.cehua.SwipeMenuLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 配置图斑列表
 */

public class ConfigTuBanAutoListAdapter extends CommomAdapter<ConfigTaskTuban> {

    private boolean isManager;
    private OnItemClickListener onItemClickListener;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private DecimalFormat areaFormat = new DecimalFormat("#0.00");
    /**
     * Order matters here: the first group fills tv_area and every later group fills tv_area2.
     */
    private List<TaskGroupInfo> groupInfos;

    public ConfigTuBanAutoListAdapter(List<TaskGroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }

    @Override
    public void bindData(final ConfigTaskTuban item, CommonViewHolder holder,
        final int position) {
        final SwipeMenuLayout itemView = (SwipeMenuLayout) holder.itemView;
        View lay_content = holder.getView(R.id.lay_content);
        TextView tv_number = holder.getView(R.id.tv_number);
        // Long numbers get smaller text. Position 999 gives "1000", four digits, size 16; position
        // 9999 gives "10000", size 13; any other length uses 22.
        String number = String.valueOf(position + 1);
        tv_number.setTextSize(number.length() == 4 ? 16 : (number.length() == 5 ? 13 : 22));
        tv_number.setText(number);
        TextView tv_area = holder.getView(R.id.tv_area);
        TextView tv_area2 = holder.getView(R.id.tv_area2);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_tag_submit = holder.getView(R.id.tv_tag_submit);//提交状态标签
        TextView tv_tag_investigation = holder.getView(R.id.tv_tag_investigation);//调查状态/调查标签

        tv_tag_investigation.setVisibility(View.VISIBLE);
        Button btn_delete = holder.getView(R.id.btn_delete);
        View lay_share = holder.getView(R.id.lay_share);
        ImageView iv_select = holder.getView(R.id.iv_select);
        // The checkbox is hidden by default and shown again below only in manager mode, so a
        // recycled row never keeps a stale one.
        iv_select.setVisibility(View.GONE);

        // The second value slot is hidden only when there is exactly one group. With a null or
        // empty list its visibility stays as the recycled view had it.
        if (groupInfos != null && groupInfos.size() > 0) {
            if (groupInfos.size() == 1) {
                tv_area2.setVisibility(View.GONE);
            } else {
                tv_area2.setVisibility(View.VISIBLE);
            }
        }

        // A field that matches neither name below still reaches the group check at the end of the
        // loop, so one field can set both a tag and a value slot.
        for (TaskField field : item.getTaskFields()) {
            if (field.f_fieldname.equals("f_status")) {//调查及提交状态
                // The value must be numeric. Statuses 3 and 4 show the record as surveyed, and
                // only 4 as submitted. Statuses 5 and 6 show other survey labels, and any other
                // value shows it as neither surveyed nor submitted.
                int taskStatus = (int) field.getValue();
                if (taskStatus == 3) {//调查完成未提交
                    tv_tag_investigation.setTextColor(0xFF2AA300);
                    tv_tag_investigation.setText("已调查");
                    tv_tag_submit.setText("未提交");
                    tv_tag_submit.setTextColor(0xFFFF5858);
                } else if (taskStatus == 4) {
                    tv_tag_investigation.setTextColor(0xFF2AA300);
                    tv_tag_investigation.setText("已调查");
                    tv_tag_submit.setText("已提交");
                    tv_tag_submit.setTextColor(0xFF2AA300);
                } else if (taskStatus == 5) {
                    tv_tag_investigation.setText("补充调查");
                    tv_tag_investigation.setTextColor(0xFF4287FF);
                    tv_tag_submit.setText("未提交");
                    tv_tag_submit.setTextColor(0xFFFF5858);
                } else if (taskStatus == 6) {
                    tv_tag_investigation.setText("未完成");
                    tv_tag_investigation.setTextColor(0xFFFF5858);
                    tv_tag_submit.setText("未提交");
                    tv_tag_submit.setTextColor(0xFFFF5858);
                } else {
                    tv_tag_investigation.setText("未调查");
                    tv_tag_investigation.setTextColor(0xFFFF5858);
                    tv_tag_submit.setText("未提交");
                    tv_tag_submit.setTextColor(0xFFFF5858);
                }
            } else if (field.f_fieldname.equals("f_createtime")) {
                // The value is turned into a string and read as epoch milliseconds. A result of 0,
                // the default passed to the helper, leaves the time blank.
                long createtime = StringUtil.getLong(String.valueOf(field.getValue()), 0);
                if (createtime == 0) {
                    tv_time.setText("");
                } else {
                    tv_time.setText(sdf.format(new Date(createtime)));
                }
            }
            if (groupInfos != null && groupInfos.size() > 0) {
                for (int i = 0; i < groupInfos.size(); i++) {
                    // Each matching group writes the field's value followed by its unit, so 12.5
                    // with unit m² shows 12.5m², and a null value shows the unit alone. With three
                    // or more groups, all but the first share tv_area2 and the last match in the
                    // loop wins.
                    if (groupInfos.get(i).f_filedname.equals(field.f_fieldname)) {
                        String value;
                        value = field.getValue() == null ? "" : field.getValue() + "";
                        value += field.f_unit == null ? "" : field.f_unit;
                        if (i == 0) {
                            tv_area.setText(value);
                        } else {
                            tv_area2.setText(value);
                        }
                    }
                }
            }


        }

        lay_content.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, position);
                }
            }
        });
        btn_delete.setBackgroundColor(Color.parseColor("#ff4a57"));
        btn_delete.setText("");
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                itemView.closeMenu();//点击删除关闭侧边栏
                if (onItemClickListener != null) {
                    onItemClickListener.onDeleteClick(item, position);
                }
            }
        });

        lay_share.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onShareClick(item, position);
                }
            }
        });

        // Manager mode hides share, shows the checkbox and turns swiping off, so delete can only
        // be reached outside it.
        if (isManager) {
            lay_share.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
            itemView.setSwipeEnable(false);//设置不可滑动
        } else {
            lay_share.setVisibility(View.VISIBLE);
            itemView.setSwipeEnable(true);//设置可滑动
        }

        // The checkbox only reports the tap. Toggling isChose and refreshing the row are left to
        // the listener.
        iv_select.setSelected(item.isChose());
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSelectClick(item, position);
                }
            }
        });

        itemView.setOnSwipedListener(new SwipeMenuLayout.OnSwipedListener() {
            @Override public void onSwipedClose() {
                if (onItemClickListener != null) {
                    onItemClickListener.onSwipedClose();
                }
            }

            @Override public void onSwipedExpand() {
                itemView.resetMenu();
                if (onItemClickListener != null) {
                    onItemClickListener.onSwipedExpand();
                }
            }
        });
    }

    /**
     * Returns the record's own type, or 0 when there is no list. getLayout ignores the type, so
     * every type uses the same row layout but RecyclerView keeps separate recycling pools for each
     * type.
     */
    @Override public int getItemViewType(int position) {
        return getDatas() == null ? 0 : getDatas().get(position).getType();
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_tuban_auto_list;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Changing the mode redraws every row, because each bind reads isManager.
     */
    public void updateView(boolean isManager) {
        this.isManager = isManager;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onDeleteClick(ConfigTaskTuban taskTuban, int position);

        void onShareClick(ConfigTaskTuban taskTuban, int position);

        void onSelectClick(ConfigTaskTuban taskTuban, int position);

        void onItemClick(ConfigTaskTuban taskTuban, int position);

        void onSwipedClose();

        void onSwipedExpand();
    }
}
