/*
 * Feeds an expandable list of cycle groups, where each group carries a stage code, a display count
 * and a list of child projects that each have a status. The count methods and the getChild and
 * getGroup accessors return 0 or null when the group list or a group's children are null.
 * getGroupView and getChildView inflate a fresh row on every call and fill it from the group or
 * child at that position. Tapping a child whose status is 2 opens CycleDetailsActivity with the
 * adapter-wide requestId.
 */
package com.garralin.cloudquery_jxydxz.cycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleGroup;
import com.garralin.cloudquery_jxydxz.query.ui.CycleDetailsActivity;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CycleGroupAdapter extends BaseExpandableListAdapter{
	
	private List<CycleGroup> groups = new ArrayList<>();
	private Context context;
	/**
	 * One request id for the whole adapter; every child opened from any group passes this same
	 * value along with its own projectId.
	 */
	private String requestId;
	
	public CycleGroupAdapter(List<CycleGroup> groups, String requestId,Context context) {
		this.groups = groups;
		this.requestId = requestId;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(groups!=null&&groups.get(groupPosition).children!=null) {
			return groups.get(groupPosition).children.get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, so an id identifies a row only within the current contents of
		// groups.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, so no text, image or
		// listener from a previous child carries over.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cycle_child, parent, false);
		ImageView image_result = (ImageView) itemView.findViewById(R.id.image_result);
		TextView text_title = (TextView) itemView.findViewById(R.id.tv_title);
		TextView text_number = (TextView) itemView.findViewById(R.id.tv_number);
		TextView text_location = (TextView) itemView.findViewById(R.id.tv_district);
		TextView text_count = (TextView) itemView.findViewById(R.id.list_appdata_count);
		View spaceView = itemView.findViewById(R.id.space);
		text_title.setText(groups.get(groupPosition).children.get(childPosition).name);//项目名称
		text_location.setText("行政区:" + groups.get(groupPosition).children.get(childPosition).district);//行政区
		text_count.setText(groups.get(groupPosition).children.get(childPosition).recordCount+"条记录");//记录个数
		// Only statuses 0, 1 and 2 set an icon; any other value keeps whatever image the layout
		// defines.
		if(groups.get(groupPosition).children.get(childPosition).status==0) {//无结果
			image_result.setImageResource(R.drawable.ic_cycle_noresult);
		}else if(groups.get(groupPosition).children.get(childPosition).status==1) {//正在分析
			image_result.setImageResource(R.drawable.ic_cycle_analyzing);
		}else if(groups.get(groupPosition).children.get(childPosition).status==2) {//完成
			image_result.setImageResource(R.drawable.ic_cycle_finished);
		}
		spaceView.setVisibility(View.VISIBLE);
		// The prefix is chosen by the group's stage, not the child's, so all children in a group
		// share one label; for example number 123 in a "YDBP" group shows "批准文号：123". A stage not
		// listed here leaves tv_number with its layout text.
		if("YDBP".equals(groups.get(groupPosition).stage)){//批准文号
			text_number.setText("批准文号：" + groups.get(groupPosition).children.get(childPosition).number);
		}else if("TDCB".equals(groups.get(groupPosition).stage)){//储备文号
			text_number.setText("储备批准文号：" + groups.get(groupPosition).children.get(childPosition).number);
		}else if("GHTJ".equals(groups.get(groupPosition).stage)){//规划条件
			text_number.setText("报建编号：" + groups.get(groupPosition).children.get(childPosition).number);
		}else if("TDGY".equals(groups.get(groupPosition).stage)){//电子监管号
			text_number.setText("电子监管号：" + groups.get(groupPosition).children.get(childPosition).number);//电子监管号
		}else if("TDDJ".equals(groups.get(groupPosition).stage)){//宗地编号
			text_number.setText("宗地代码：" + groups.get(groupPosition).children.get(childPosition).number);//宗地代码
		}else if("GHXK".equals(groups.get(groupPosition).stage)){//规划许可证号
			text_number.setText("报建编号：" + groups.get(groupPosition).children.get(childPosition).number);
		}else if("BDCDJ".equals(groups.get(groupPosition).stage)){//不动产登记
			text_number.setText("报建编号：" + groups.get(groupPosition).children.get(childPosition).number);
		}
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status 1 shows a wait toast, and any status other than 2 (including 0) ends the
				// tap silently, so only finished children open details.
				if(groups.get(groupPosition).children.get(childPosition).status==1) {
					ToastUtil.showMsg(context, "正在分析中，请稍后再试！");
					return ;
				}
				if(groups.get(groupPosition).children.get(childPosition).status!=2) {
					return ;
				}
				// Passes the child's name, the group's stage, the adapter's requestId and the
				// child's projectId.
				CycleDetailsActivity.start(context, groups.get(groupPosition).children.get(childPosition).name,
						groups.get(groupPosition).stage, requestId,groups.get(groupPosition).children.get(childPosition).projectId);
				
			}
		});
		return itemView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose children list is null reports zero children, so it shows as a header with
		// nothing under it.
		if(groups!=null&&groups.get(groupPosition).children!=null) {
			return groups.get(groupPosition).children.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if(groups!=null) {
			return groups.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		if(groups!=null) {
			return groups.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cycle_group, parent, false);
		TextView text_title = (TextView) groupView.findViewById(R.id.tv_title);
		View lineView = groupView.findViewById(R.id.list_appdata_line);
		// The count in the title comes from the group's count field, not from children.size(), so
		// it can differ from the rows shown; name "A" with count 3 reads "A(3)".
		text_title.setText(groups.get(groupPosition).name+"("+groups.get(groupPosition).count+")");
		// The divider line is shown only for groups with null or empty children; other groups keep
		// the layout's default visibility.
		if(groups.get(groupPosition).children==null||groups.get(groupPosition).children.size()==0) {
			lineView.setVisibility(View.VISIBLE);
		}
		return groupView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
