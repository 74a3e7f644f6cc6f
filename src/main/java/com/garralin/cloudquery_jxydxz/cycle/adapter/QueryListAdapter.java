/*
 * Binds a list of cycle query records to list rows and moves each record through a three-step
 * query flow kept in its status field. getView reuses rows through a ViewHolder stored as the row
 * tag, picks the status icon and the document-number label, and attaches fresh click and
 * long-click listeners bound to that row's record. Tapping a status-0 row asks for confirmation
 * and submits the query through the app's survey logic. On success it shows a non-cancelable
 * loading dialog for 2.5 seconds, then marks the record as analyzing and redraws. Status-1 taps
 * only show a wait message, and status-2 taps open the details screen, where a long press
 * resubmits instead. Both listeners share one queryMessage buffer for failure text.
 */
package com.garralin.cloudquery_jxydxz.cycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleQueryItem;
import com.garralin.cloudquery_jxydxz.dialog.LoadingDialog;
import com.garralin.cloudquery_jxydxz.query.ui.CycleDetailsActivity;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QueryListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list. Edits the caller makes to it
     * appear here only after notifyDataSetChanged.
     */
    private List<CycleQueryItem> records = new ArrayList<>();
    Context context;
    SurveyApp app;

    public QueryListAdapter(List<CycleQueryItem> records, Context context, SurveyApp app) {
        this.records = records;
        this.context = context;
        this.app=app;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Nothing is exposed through getItem; getView and the listeners read records by position
        // or through the captured item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever earlier records are inserted or
        // removed.
        return position;
    }

    /**
     * Shared by every listener. It is handed to addProjectQuery and read back into the failure
     * toast, so its contents at that moment are what the user sees.
     */
    StringBuffer queryMessage= new StringBuffer();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the list's layout params
            // without adding it to the list, which the ListView does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cycle_query, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CycleQueryItem item = records.get(position);

        // status: 0 = not queried yet, 1 = analyzing, 2 = result available
        if(item.status==0)
            viewHolder.iconView.setImageResource(R.drawable.ydxz_img_day);
        else if(item.status==1)
            viewHolder.iconView.setImageResource(R.drawable.ydxz_img_fx);
        else if(item.status==2)
            viewHolder.iconView.setImageResource(R.drawable.ydxz_img_ed);
        viewHolder.titleView.setText(item.title);
        viewHolder.titleView.setTextSize(16);// A reused row goes back to the layout's size; TDCB makes it smaller below.
        viewHolder.regionView.setText("行政区："+item.region);
        viewHolder.countView.setText(item.count+"条记录");

        // Seven type codes are handled, and GHTJ, GHXK and BDCDJ share one label. For example, a
        // TDCB record gets the reserve-approval label and a 15sp title.
        if("YDBP".equals(item.typeCode))
            viewHolder.docNumberView.setText("批准文号："+item.docNumber);
        else if("TDCB".equals(item.typeCode)){
            viewHolder.docNumberView.setText("储备批准文号："+item.docNumber);
            viewHolder.titleView.setTextSize(15);
        }
        else if("GHTJ".equals(item.typeCode))
            viewHolder.docNumberView.setText("报建编号："+item.docNumber);
        else if("TDGY".equals(item.typeCode))
            viewHolder.docNumberView.setText("电子监管号："+item.docNumber);
        else if("TDDJ".equals(item.typeCode))
            viewHolder.docNumberView.setText("宗地代码："+item.docNumber);
        else if("GHXK".equals(item.typeCode))
            viewHolder.docNumberView.setText("报建编号："+item.docNumber);
        else if("BDCDJ".equals(item.typeCode))
            viewHolder.docNumberView.setText("报建编号："+item.docNumber);

        // New listeners are set on every bind because a recycled row must act on the record it now
        // shows, not the one it was first inflated for.
        convertView.setOnClickListener(new ItemClickListener(item));
        convertView.setOnLongClickListener(new ItemLongClickListener(item));
        return convertView;
    }

    class ItemClickListener implements View.OnClickListener{
        CycleQueryItem item=null;

        ItemClickListener(CycleQueryItem item){
            this.item=item;
        }

        @Override
        public void onClick(View v) {
            if(item.status==0){
                ConfirmDialog confirmDialog = new ConfirmDialog(context,null, "是否进行生命图谱云查询？" , 2);
                confirmDialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback(){
                    @Override
                    public void onCancel(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        // The boolean return decides the branch at once. The status change below
                        // does not wait for any server result; it follows a fixed delay after a
                        // successful submit.
                        if(app.getSurveyLogic().addProjectQuery(item.title,item.docNumber,item.typeCode,"FALSE",queryMessage)){
                            final LoadingDialog loadingDialog = new LoadingDialog(context,String.valueOf(15));
                            loadingDialog.setCancelable(false);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.show();
                            // The timer emits once after 2500 ms off the main thread. observeOn
                            // moves the dismiss and the redraw onto the UI thread, where views may
                            // be touched.
                            Observable.timer(2500, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            loadingDialog.dismiss();
                                            // Setting status 1 swaps the icon to the analyzing
                                            // image on redraw. Later taps then only show the wait
                                            // toast, until something else moves the record to
                                            // status 2.
                                            item.status=1;
                                            notifyDataSetChanged();
                                        }
                                    });
                        }
                        else{
                            ToastUtil.showMsg(context,"查询失败！"+queryMessage.toString());
                        }

                    }

                });
                confirmDialog.show();
                confirmDialog.setSizeRatio(0.85, 0.22);
            }
            else if(item.status==1){
                ToastUtil.showMsg(context,"正在分析中，请稍后再试！");
            }
            else if(item.status==2){
                // Passes both the request id and the record id so the details screen can load this
                // specific result.
                CycleDetailsActivity.start(context,item.title,item.typeCode,item.requestId,item.id);
            }
        }
    }

    class ItemLongClickListener implements View.OnLongClickListener{
        CycleQueryItem item=null;

        ItemLongClickListener(CycleQueryItem item){
            this.item=item;
        }

        @Override
        public boolean onLongClick(View v) {
            // Only records that already have a result can be re-queried. Long presses on status 0
            // or 1 fall through to return false.
            if(item.status==2) {
                ConfirmDialog confirmDialog = new ConfirmDialog(context, null, "是否重新进行生命图谱云查询？", 2);
                confirmDialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onCancel(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        // This is the same call as the first query, except "TRUE" is passed where
                        // the tap path passes "FALSE".
                        if (app.getSurveyLogic().addProjectQuery(item.title, item.docNumber, item.typeCode, "TRUE",queryMessage)) {
                            final LoadingDialog loadingDialog = new LoadingDialog(context,String.valueOf(15));
                            loadingDialog.setCancelable(false);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.show();
                            // Unlike the first query, the timer only dismisses the dialog. The
                            // status stays 2, so the row keeps its result icon and still opens the
                            // details on tap.
                            Observable.timer(2500, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            loadingDialog.dismiss();
                                        }
                                    });
                        } else {
                            ToastUtil.showMsg(context, "查询失败！"+queryMessage.toString());
                        }

                    }

                });
                confirmDialog.show();
                confirmDialog.setSizeRatio(0.85, 0.22);
                return true;
            }
            // A handled long press (status 2) is consumed, so the click listener does not also
            // open the details screen on release; other statuses leave the press to the click.
            return false;
        }
    }

    /**
     * Caches the five child views once per inflated row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        private TextView titleView, docNumberView, regionView, countView;
        private ImageView iconView;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.item_cycle_query_tv_title);
            docNumberView = (TextView) view.findViewById(R.id.item_cycle_query_tv_doc_number);
            regionView = (TextView) view.findViewById(R.id.item_cycle_query_tv_region_name);
            countView = (TextView) view.findViewById(R.id.item_cycle_query_tv_count);
            iconView = (ImageView) view.findViewById(R.id.item_cycle_query_iv_icon);
        }
    }
}
