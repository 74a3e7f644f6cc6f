/*
 * Holds the results of the latest place search. It lists them as numbered rows and has MapMgr draw
 * matching markers. Tapping a row tells the map to focus that result by index and collapses the
 * list. selectItem stars a row and names it in the hint, and resetResult clears that mark. Closing
 * the page calls MapMgr.backPoi.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.search.bean.PoiResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果：编号列表与地图上的编号标注，点选一条后列表收起、地图定位到该点
 */
public class PoiResultMgr extends BaseLayoutMgr {
    /**
     * results and rows are parallel: row i always describes results.get(i), and the map receives
     * the same index.
     */
    private final List<PoiResultBean> results = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    /**
     * Index of the starred result; -1 means none.
     */
    private int selected = -1;

    public PoiResultMgr(final MainActivity activity, LayoutMgr layoutMgr) {
        super(activity, layoutMgr, "搜索结果");
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is passed along with the bean so the map can match the numbered
                // marker.
                activity.getMapMgr().setPoiFocusPos(results.get(position), position);
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示一次搜索的结果（至少一条）
     */
    public void setResult(List<PoiResultBean> list) {
        results.clear();
        results.addAll(list);
        showLayout();
        // The map gets the same list object that backs the rows, so marker numbers and row numbers
        // line up.
        activity.getMapMgr().loadPoiResult(results);
        // showList only acts once the page is in the stack, which is why it runs after showLayout.
        showList();
    }

    public void resetResult() {
        selected = -1;
        setHint(null);
        refreshList();
    }

    public void selectItem(int position) {
        selected = position;
        // An out-of-range index is still stored, but it leaves the hint unchanged and, in
        // refreshList, matches no row, so nothing is starred.
        if (position >= 0 && position < results.size()) {
            setHint("已选：" + (position + 1) + ". " + results.get(position).name);
        }
        refreshList();
    }

    public boolean isListShown() {
        // True only when the page is visible and the list has not been collapsed by a row tap.
        return isVisible() && listView.getVisibility() == View.VISIBLE;
    }

    public void showList() {
        if (isInStack()) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshList() {
        rows.clear();
        for (int i = 0; i < results.size(); i++) {
            PoiResultBean bean = results.get(i);
            // Example: with selected = 1 the second row reads "★ 2. name  address"; the other rows
            // have no star.
            rows.add((i == selected ? "★ " : "") + (i + 1) + ". " + bean.name + "  " + bean.address);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onClosed() {
        activity.getMapMgr().backPoi();
    }
}
