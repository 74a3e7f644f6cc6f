/*
 * Expandable list of favourite-point groups: each group row shows its name and point count, and
 * each child row is bound by InterestPointAdapter.bindPoint. The constructor keeps the caller's
 * list by reference, not a copy.
 */
package com.garralin.cloudquery_jxydxz.interestpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.adapter.InterestPointAdapter;
import com.garralin.cloudquery_jxydxz.interestpoint.bean.InterestBean;

import java.util.List;

/**
 * 收藏点分组列表（组的次序即列表的次序，默认组在首位）
 */
public class InterestGroupAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<InterestBean> groups;

    public InterestGroupAdapter(Context context, List<InterestBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups; the other methods assume it is non-null.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<InterestBean.InterestPointBean> points = groups.get(groupPosition).getIntPoints();
        // A group with a null point list reports zero children, so the list asks for no child of
        // it.
        return points == null ? 0 : points.size();
    }

    @Override
    public InterestBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public InterestBean.InterestPointBean getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getIntPoints().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds returns false, so ids need not survive reordering;
        // child ids repeat across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are reused through convertView, and the count text is rebuilt each time, e.g. a
        // group holding 3 points shows "3个".
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interest_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_interest_group_name)).setText(getGroup(groupPosition).getGroupName());
        ((TextView) convertView.findViewById(R.id.tv_interest_group_count)).setText(getChildrenCount(groupPosition) + "个");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interest_point, parent, false);
            // The locate and delete buttons are hidden only when the row is inflated; recycled
            // rows come from this method, so they keep that state.
            convertView.findViewById(R.id.btn_intpoint_locate).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_intpoint_delete).setVisibility(View.GONE);
        }
        InterestPointAdapter.bindPoint(convertView, getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events.
        return true;
    }
}
