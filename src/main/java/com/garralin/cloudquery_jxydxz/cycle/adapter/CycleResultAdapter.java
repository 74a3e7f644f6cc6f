/*
 * Backs a list of saved cycle query records, each either a "map" or a "project" query. getView
 * reuses rows through a ViewHolder kept in the view tag, fills status, title, date and location or
 * number text, and binds a tap, a long-press and a delete handler to each row. Delete and re-query
 * both call the SurveyLogic from app and report failures with the shared errorMessage buffer. A
 * successful delete removes the record from items and redraws. A successful re-query shows a
 * non-cancelable loading dialog for 2.5 seconds, then calls the optional RefreshListener so the
 * owner can reload.
 */
package com.garralin.cloudquery_jxydxz.cycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.app.SurveyLogic;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleRecord;
import com.garralin.cloudquery_jxydxz.dialog.LoadingDialog;
import com.garralin.cloudquery_jxydxz.query.ui.CycleDetailsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleMapResultActivity;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog.ConfirmCallback;
import com.garralin.cloudquery_jxydxz.view.cehua.SwipeMenuLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CycleResultAdapter extends BaseAdapter {
	SurveyApp app;
	Context context;
	/**
	 * Holds the same list object the caller passed in, so removing a deleted record here also
	 * changes the caller's list.
	 */
	List<CycleRecord> items = new ArrayList<CycleRecord>();
	// 接收查询或删除失败时的错误信息
	StringBuffer  errorMessage = new StringBuffer();

	public CycleResultAdapter(List<CycleRecord> items, Context context, SurveyApp app) {
		this.items = items;
		this.context = context;
		this.app = app;
	}

	/**
	 * Finds each child view once per inflated row so recycled rows skip the lookups.
	 */
	class ViewHolder {
		SwipeMenuLayout swipeMenu;
		private View contentView;
		private TextView titleText;
		private TextView numberText;
		private TextView statusText;
		private TextView locationText;
		private TextView dateText;
		private Button deleteButton;

		public ViewHolder(View root) {
			swipeMenu = (SwipeMenuLayout) root.findViewById(R.id.list_appdata_swipeMenu);
			contentView = root.findViewById(R.id.list_appdata_long_click);
			titleText = (TextView) root.findViewById(R.id.list_appdata_title);
			numberText = (TextView) root.findViewById(R.id.list_appdata_number);
			locationText = (TextView) root.findViewById(R.id.list_appdata_location);
			dateText = (TextView) root.findViewById(R.id.list_appdata_date);
			statusText = (TextView) root.findViewById(R.id.list_appdata_status);
			deleteButton = (Button) root.findViewById(R.id.bt_delete);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so code needing the record must read items directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	/**
	 * Optional; when null, a finished re-query only dismisses its loading dialog.
	 */
	RefreshListener refreshListener;
	
	public interface RefreshListener{
		void onRefresh();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps the texts, colors and visibility of the record it last showed, so
		// every field set below is overwritten per position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_cycle_appdata, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CycleRecord record = items.get(position);
		// Only statuses 1, 2 and 3 set the text and color; any other status leaves what the reused
		// row already had.
		switch (record.status) {
		case 1:
			holder.statusText.setText("分析中");
			holder.statusText.setTextColor(context.getResources().getColor(R.color.red_DD174A));

			break;
		case 2:
			holder.statusText.setText("完成");
			holder.statusText.setTextColor(context.getResources().getColor(R.color.theme_green_4abd81));

			break;
		case 3:
			holder.statusText.setText("部分完成");
			holder.statusText.setTextColor(context.getResources().getColor(R.color.theme_green_4abd81));

			break;
		}
		holder.titleText.setText(record.title);
		holder.dateText.setText(record.date);
		// Map records show their name as the location and hide the number with INVISIBLE, which
		// keeps its space. Project records fill both fields from the stage. A record of any other
		// queryType changes neither field.
		if ("map".equals(record.queryType)) {
			holder.locationText.setText("位置：" + record.name);

			holder.numberText.setVisibility(View.INVISIBLE);
		} else if ("project".equals(record.queryType)) {
			holder.numberText.setVisibility(View.VISIBLE);
			if ("YDBP".equals(record.stage)) {
				holder.numberText.setText("批准文号：" + record.number);
				holder.locationText.setText("环节：用地报批");
			} else if ("TDCB".equals(record.stage)) {
				holder.numberText.setText("储备批准文号：" + record.number);
				holder.locationText.setText("环节：土地储备");
			} else if ("GHTJ".equals(record.stage)) {
				holder.numberText.setText("报建编号：" + record.number);
				holder.locationText.setText("环节：用地规划条件");
			} else if ("TDGY".equals(record.stage)) {
				holder.numberText.setText("电子监管号：" + record.number);
				holder.locationText.setText("环节：土地供应");
			} else if ("TDDJ".equals(record.stage)) {
				holder.numberText.setText("宗地代码：" + record.number);
				holder.locationText.setText("环节：国有建设用地使用权登记");
			} else if ("GHXK".equals(record.stage)) {
				holder.numberText.setText("报建编号：" + record.number);
				holder.locationText.setText("环节：用地规划许可");
			} else if ("BDCDJ".equals(record.stage)) {
				holder.numberText.setText("报建编号：" + record.number);
				holder.locationText.setText("环节：不动产登记");
			}
		}

		// Listeners are rebound on every call, so a recycled row's handlers refer to the record
		// now at this position.
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 1 shows a wait toast; statuses 2 and 3 open the map result or the project
				// details by queryType; other statuses do nothing.
				switch (record.status) {
				case 1:
					ToastUtil.showMsg(context,"正在分析中，请稍后再试！");
					break;
				case 2:
				case 3:
					if ("map".equals(record.queryType)) {
						CycleMapResultActivity.start(context, record.name, record.requestId);
					} else if ("project".equals(record.queryType)) {
						CycleDetailsActivity.start(context, record.name, record.stage, record.requestId, record.projectId);
					}
					break;
				}
			}
		});

		holder.contentView.setOnLongClickListener(new ItemLongClickListener(record));

		holder.deleteButton.setOnClickListener(new DeleteClickListener(holder, record));

		return convertView;
	}

	/**
	 * 点击删除事件
	 */
	class DeleteClickListener implements View.OnClickListener {
		ViewHolder holder;
		CycleRecord record;

		public DeleteClickListener(ViewHolder holder, CycleRecord record) {
			this.holder = holder;
			this.record = record;
		}

		@Override
		public void onClick(View view) {
			// Closes the swipe menu before the confirm dialog appears.
			holder.swipeMenu.closeMenu();// 关闭菜单
			final ConfirmDialog dialog = new ConfirmDialog(context, null, "是否确定删除？", 2);
			dialog.setConfirmCallback(new DeleteConfirmListener(dialog));
			dialog.show();
			dialog.setSizeRatio(0.85, 0.22);
		}

		/**
		 * 删除确认监听
		 */
		class DeleteConfirmListener implements ConfirmCallback {
			ConfirmDialog dialog = null;

			public DeleteConfirmListener(ConfirmDialog dialog) {
				this.dialog = dialog;
			}

			@Override
			public void onCancel(ConfirmDialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onConfirm(ConfirmDialog dialog) {
				this.dialog.dismiss();

				SurveyLogic mAnalysisLogic = app.getSurveyLogic();
				// The delete runs on the click's thread and its boolean decides the branch.
				// List.remove(Object) drops the first element equal to this record, and
				// notifyDataSetChanged redraws the list.
				if (mAnalysisLogic.deleteByRequestId(record.requestId,errorMessage)) {
					items.remove(record);
					notifyDataSetChanged();
					ToastUtil.showMsg(context,"删除成功！");
				} else {
					// The message text is whatever errorMessage holds, a buffer shared by all
					// delete and re-query actions of this adapter.
					ToastUtil.showMsg(context,"删除失败！"+errorMessage.toString());
				}
			}
		}
	}

	/**
	 * 长按菜单处理类
	 */
	class ItemLongClickListener implements View.OnLongClickListener {
		CycleRecord record;

		public ItemLongClickListener(CycleRecord record) {
			this.record = record;
		}

		/**
		 * 处理长按
		 */
		@Override
		public boolean onLongClick(View v) {
			// 地图重新发起查询
			if ("map".equals(record.queryType) && record.status == 2) {
				final ConfirmDialog dialog = new ConfirmDialog(context, null, "是否重新进行生命图谱云查询？", 2);
				dialog.setConfirmCallback(new MapRequeryListener(dialog));
				dialog.show();
				dialog.setSizeRatio(0.85, 0.22);
				return true;
			}
			// 宗地重新发起查询
			else if ("project".equals(record.queryType) && record.status == 2) {
				final ConfirmDialog dialog = new ConfirmDialog(context, null, "是否重新进行生命图谱云查询？", 2);
				dialog.setConfirmCallback(new ProjectRequeryListener(dialog));
				dialog.show();
				dialog.setSizeRatio(0.85, 0.22);
				return true;
			}
			// Returning false leaves the press unconsumed, so the row's regular tap handler can
			// still run when the finger lifts.
			return false;
		}

		/**
		 * 地图重新发起查询的监听
		 */
		class MapRequeryListener implements ConfirmCallback {
			ConfirmDialog dialog = null;

			public MapRequeryListener(ConfirmDialog dialog) {
				this.dialog = dialog;
			}

			@Override
			public void onCancel(ConfirmDialog dialog) {
				dialog.dismiss();

			}

			@Override
			public void onConfirm(ConfirmDialog dialog) {
				this.dialog.dismiss();

				SurveyLogic mAnalysisLogic = app.getSurveyLogic();
				// Re-submits the map query from the record's stored mapName and mapGeometry with
				// the "TRUE" argument; on failure no loading dialog is shown.
				if (mAnalysisLogic.addMapQuery(record.mapName, record.mapGeometry, "TRUE",errorMessage)) {
					final LoadingDialog loadingDialog = new LoadingDialog(context, String.valueOf(15));
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.show();
					// timer emits once after 2500 ms off the main thread, and observeOn moves the
					// dismiss and refresh back to the UI thread where views may be touched.
					Observable.timer(2500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new MapDismissConsumer(loadingDialog));
				} else {
					ToastUtil.showMsg(context,"查询失败！"+ errorMessage.toString());
				}

			}

			/**
			 * 加载动画关闭
			 */
			class MapDismissConsumer implements Consumer<Long> {

				LoadingDialog dialog;

				public MapDismissConsumer(LoadingDialog dialog) {
					this.dialog = dialog;
				}

				@Override
				public void accept(Long aLong) {
					// Dismisses the loading dialog before the refresh callback, so the owner
					// reloads with the dialog already gone.
					dialog.dismiss();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}

			}

		}

		/**
		 * 宗地重新发起查询的监听
		 */
		class ProjectRequeryListener implements ConfirmCallback {
			ConfirmDialog dialog = null;

			public ProjectRequeryListener(ConfirmDialog dialog) {
				this.dialog = dialog;
			}

			@Override
			public void onCancel(ConfirmDialog dialog) {
				dialog.dismiss();

			}

			@Override
			public void onConfirm(ConfirmDialog dialog) {
				this.dialog.dismiss();

				SurveyLogic mAnalysisLogic = app.getSurveyLogic();
				// Re-submits a project query from the record's name, number and stage with the
				// "TRUE" argument.
				if (mAnalysisLogic.addProjectQuery(record.name, record.number, record.stage, "TRUE",errorMessage)) {
					final LoadingDialog loadingDialog = new LoadingDialog(context, String.valueOf(15));
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.show();
					// Same 2.5 second delay and main-thread delivery as the map re-query.
					Observable.timer(2500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new ProjectDismissConsumer(loadingDialog));
				} else {
					ToastUtil.showMsg(context,"查询失败！"+errorMessage.toString());
				}

			}

			/**
			 * 加载动画关闭
			 */
			class ProjectDismissConsumer implements Consumer<Long> {

				LoadingDialog dialog;

				public ProjectDismissConsumer(LoadingDialog dialog) {
					this.dialog = dialog;
				}

				@Override
				public void accept(Long aLong) {
					// Dismisses first, then asks the owner to reload if a listener is set.
					dialog.dismiss();
					if (refreshListener !=null) {
						refreshListener.onRefresh();
					}
				}

			}
		}

	}
}
