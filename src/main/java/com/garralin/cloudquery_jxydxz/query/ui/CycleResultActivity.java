/*
 * Lists cycle records fetched page by page through the survey logic's getUserList. It uses the
 * same split as the project list: worker threads fill a new list and post it, and handler on the
 * main thread appends it to results or replaces results with it. A full reload from page 1 runs on
 * create, from the title bar's refresh text, from the adapter's refresh callback and when the
 * keyword box is emptied. Pull-down loads the next page until an empty page clears hasMore. A
 * search fetches keyword matches in one call.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.cycle.adapter.CycleResultAdapter;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleRecord;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.PullDownRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CycleResultActivity extends BaseActivity {
	
	private EditText keywordEdit;
	private LinearLayout loadingView;
	private PullDownRefreshListView listView;
	private Context context;
	private SurveyApp surveyApp;
	private List<CycleRecord> results = new ArrayList<>();// 展示列表数据源
	private CycleResultAdapter adapter;
	private StringBuffer errorMessage = new StringBuffer();// 错误信息
	private boolean hasMore = true;// 是否有更多数据刷新
	/**
	 * Message codes for handler: successWhat appends a page, searchWhat replaces the list,
	 * failWhat shows errorMessage.
	 */
	private int successWhat = 1, failWhat = 2, searchWhat = 3;
	/**
	 * Next page to fetch. It is reset to 1 by initData and increased after each non-empty page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cd_cycle_result_list);
		ActivityCollector.addActivity(this);
		setTitle("查询列表");
		context = this;

		surveyApp = (SurveyApp) getApplication();
		setRightTvVisibility(View.VISIBLE);
		setRightText("刷新");
		// The right-side title text reloads everything from page 1 and shows the loading view
		// again.
		setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initData();
			}
		});
		initView();
		initData();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		loadingView = (LinearLayout) findViewById(R.id.loadingView);
		listView = (PullDownRefreshListView) findViewById(R.id.listView);
		adapter = new CycleResultAdapter(results, context, surveyApp);
		// The adapter can ask for a full reload through this callback, which behaves the same as
		// the title-bar refresh.
		adapter.setRefreshListener(new CycleResultAdapter.RefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnPullDownRefreshListener(new PullDownRefreshListView.OnPullDownRefreshListener() {
			@Override
			public void onRefresh() {
				if (!hasMore) {
					listView.onRefreshComplete();
					return;
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						List<CycleRecord> items = new ArrayList<>();
						// Here page and hasMore are updated from items.size() before flag is
						// checked. So an empty list from a failed call also sets hasMore to false,
						// and later pulls stop requesting.
						boolean flag = surveyApp.getSurveyLogic().getUserList(items,null, page, errorMessage);
						if (items.size() > 0) {
							page++;
						} else {
							hasMore = false;
						}
						if (flag) {
							handler.obtainMessage(successWhat, items).sendToTarget();
						} else {
							handler.sendEmptyMessage(failWhat);
						}
					}
				}).start();
			}
		});

		keywordEdit = (EditText) findViewById(R.id.keywordEdit);
		keywordEdit.addTextChangedListener(searchWatcher);
		// 查询
		((TextView) findViewById(R.id.searchTV)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(keywordEdit.getText().toString().trim())) {
					ToastUtil.showMsg(context, "请输入关键信息！");
					return;
				}
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				// The keyword is trimmed both for the empty check and for the search itself.
				search(keywordEdit.getText().toString().trim());
			}
			
		});
	}

	/**
	 * 搜索监听
	 */
	TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			String newText = editable.toString().trim();
			// When the box is cleared, the full list reloads from page 1, replacing any search
			// results.
			if (TextUtils.isEmpty(newText) || newText.length() == 0) {
				initData();
			}
		}
	};

	/**
	 * 查询
	 */
	private void search(final String keyword) {
		// Clears the rows at once so stale entries are gone while the search runs.
		results.clear();
		adapter.notifyDataSetChanged();
		ThreadUtil.runOnSubThreadS(new Runnable(){
			@Override
			public void run() {
				List<CycleRecord> items = new ArrayList<>();
				// A search is a single call with page 0, so pull-down paging stays off until
				// initData sets hasMore back to true.
				hasMore = false;
				if (surveyApp.getSurveyLogic().getUserList(items,keyword, 0, errorMessage)) {
					handler.obtainMessage(searchWhat, items).sendToTarget();
				} else {
					handler.sendEmptyMessage(failWhat);
				}
			
			}});
	
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Shown at the start of every reload. handler hides it when a result or a failure arrives.
		loadingView.setVisibility(View.VISIBLE);
		page = 1;
		results.clear();
		adapter.notifyDataSetChanged();
		hasMore = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<CycleRecord> items = new ArrayList<>();
				// A null keyword requests the unfiltered page at the current page number, which
				// was just reset to 1.
				if (surveyApp.getSurveyLogic().getUserList(items,null, page, errorMessage)) {
					// A size of 0 means the first page was empty.
					if (items.size() == 0) {
						hasMore = false;
					} else {
						page += 1;
					}
					handler.obtainMessage(successWhat, items).sendToTarget();
				} else {
					handler.sendEmptyMessage(failWhat);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			if (msg.what == successWhat || msg.what == searchWhat) {
				// 列表只在主线程改动并随即刷新，ListView 不会见到未通知的变化；搜索结果替换整个列表
				if (msg.what == searchWhat) {
					results.clear();
				}
				results.addAll((List<CycleRecord>) msg.obj);
				adapter.notifyDataSetChanged();
			} else if (msg.what == failWhat) {
				// Shows the failure text that getUserList left in errorMessage.
				ToastUtil.showMsg(context, "数据获取失败！" + errorMessage.toString());
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances addActivity in onCreate so the collector no longer holds this screen.
		ActivityCollector.removeActivity(this);
	}
}
