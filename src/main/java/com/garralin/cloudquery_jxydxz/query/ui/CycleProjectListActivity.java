/*
 * Shows one cycle type's query items page by page. Worker threads fetch each page through the
 * survey logic's getMXList and hand it to a Handler on the main thread. initData resets to page 1
 * and loads it. Pull-down refresh loads the next page until an empty page clears hasMore. A search
 * fetches keyword matches in one call and replaces the list. Workers only fill a fresh local list;
 * handler alone adds it to the shared projects list and notifies the adapter. Emptying the keyword
 * box runs initData again.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.content.Context;
import android.content.Intent;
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
import com.garralin.cloudquery_jxydxz.cycle.adapter.QueryListAdapter;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleQueryItem;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.PullDownRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CycleProjectListActivity extends BaseActivity {
	
	private EditText keywordEdit;
	private LinearLayout loadingView;
	private PullDownRefreshListView listView;
	private Context context;
	private SurveyApp surveyApp;
	private List<CycleQueryItem> projects = new ArrayList<>();// 展示列表数据源
	private QueryListAdapter adapter;
	private StringBuffer errorMessage = new StringBuffer();// 错误信息
	private boolean hasMore = true;// 是否有更多数据刷新
	/**
	 * Message codes the workers post to handler: successWhat appends a page, searchWhat replaces
	 * the whole list, failWhat shows errorMessage.
	 */
	private int successWhat = 1, failWhat = 2, searchWhat = 3;
	/**
	 * Next page to request. initData resets it to 1 and each non-empty page advances it, so after
	 * pages 1 and 2 have loaded it holds 3.
	 */
	private int page = 1;
	private String cycleType;//周期类型
	private String cycleName;//周期名称
	
	/**
	 * Opens this screen. The cycle type goes into every getMXList call, and the cycle name becomes
	 * the title and part of the search hint, under the extra keys read back in onCreate.
	 */
	public static void start(Context context,String cycleType,String cycleName) {
		Intent intent = new Intent(context, CycleProjectListActivity.class);
		intent.putExtra("Cycle_Type", cycleType);
		intent.putExtra("Cycle_Name", cycleName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cd_cycle_list);
		ActivityCollector.addActivity(this);
		cycleType = getIntent().getStringExtra("Cycle_Type");
		cycleName = getIntent().getStringExtra("Cycle_Name");
		setTitle(cycleName);
		context = this;

		surveyApp = (SurveyApp) getApplication();
		// initView must run before initData, because initData calls notifyDataSetChanged on the
		// adapter that initView creates.
		initView();
		initData();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		loadingView = (LinearLayout) findViewById(R.id.loadingView);
		listView = (PullDownRefreshListView) findViewById(R.id.listView);
		adapter = new QueryListAdapter(projects, context, surveyApp);
		listView.setAdapter(adapter);
		listView.setOnPullDownRefreshListener(new PullDownRefreshListView.OnPullDownRefreshListener() {
			@Override
			public void onRefresh() {
				// After an empty page, a pull only dismisses the refresh indicator and sends no
				// request.
				if (!hasMore) {
					listView.onRefreshComplete();
					return;
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						List<CycleQueryItem> projectItems = new ArrayList<>();
						// A null keyword asks for the unfiltered page. On failure the text left in
						// errorMessage is what handler shows in its toast.
						if (surveyApp.getSurveyLogic().getMXList(projectItems,null,cycleType,page, errorMessage)) {
							if (projectItems.size() > 0) {
								page++;
							} else {
								hasMore = false;
							}
							handler.obtainMessage(successWhat, projectItems).sendToTarget();
						} else {
							handler.sendEmptyMessage(failWhat);
						}
					}
				}).start();
			}
		});
		
		keywordEdit = (EditText) findViewById(R.id.keywordEdit);
		keywordEdit.addTextChangedListener(searchWatcher);
		keywordEdit.setHint("请输入"+cycleName+"关键信息");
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
				// Hides the soft keyboard through the decor view's window token before the search
				// starts.
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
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
			// When the box is cleared, the full list reloads from page 1, so deleting the keyword
			// undoes a search.
			if (TextUtils.isEmpty(newText) || newText.length() == 0) {
				initData();
			}
		}
	};

	/**
	 * 查询
	 */
	private void search(final String keyword) {
		// Empties the visible list at once so old rows are gone while the search runs.
		projects.clear();
		adapter.notifyDataSetChanged();
		ThreadUtil.runOnSubThreadS(new Runnable(){
			@Override
			public void run() {
				List<CycleQueryItem> projectItems = new ArrayList<>();
				// A search asks for page 0 and gets all matches in one call, so pull-down paging
				// stays off until initData sets hasMore again.
				hasMore = false;
				if (surveyApp.getSurveyLogic().getMXList(projectItems,keyword,cycleType, 0, errorMessage)) {
					handler.obtainMessage(searchWhat, projectItems).sendToTarget();
				} else {
					handler.sendEmptyMessage(failWhat);
				}
			
			}});
	
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Reset before the thread starts so the worker requests page 1, even after paging has
		// advanced page or a search has turned hasMore off.
		page = 1;
		projects.clear();
		adapter.notifyDataSetChanged();
		hasMore = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<CycleQueryItem> projectItems = new ArrayList<>();
				if (surveyApp.getSurveyLogic().getMXList(projectItems,null,cycleType,page, errorMessage)) {
					// A size of 0 means the first page itself was empty.
					if (projectItems.size() == 0) {
						hasMore = false;
					} else {
						page += 1;
					}
					handler.obtainMessage(successWhat, projectItems).sendToTarget();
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
			// Every message, success or failure, hides the loading view and stops the pull-down
			// indicator.
			loadingView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			if (msg.what == successWhat || msg.what == searchWhat) {
				// 列表只在主线程改动并随即刷新，ListView 不会见到未通知的变化；搜索结果替换整个列表
				if (msg.what == searchWhat) {
					projects.clear();
				}
				projects.addAll((List<CycleQueryItem>) msg.obj);
				adapter.notifyDataSetChanged();
			} else if (msg.what == failWhat) {
				ToastUtil.showMsg(context, "数据获取失败！" + errorMessage.toString());
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so the collector drops this screen when it
		// closes.
		ActivityCollector.removeActivity(this);
	}
}
