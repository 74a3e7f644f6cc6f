/*
 * Builds favourite-point data straight into the interest-point database: one named group and two
 * points, one of them with no group. It then rebuilds the panel's group list by putting a default
 * group first, and checks the icons and adapters that display it. Deletion then follows a fixed
 * order: ask the server, delete the local row, send the data-change broadcast, and drop the item
 * from the adapter. Afterwards the broadcast count, the local rows and a repeated server request
 * are checked.
 */
package com.garralin.cloudquery_jxydxz.mapdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.adapter.InterestPointAdapter;
import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.interestpoint.adapter.InterestGroupAdapter;
import com.garralin.cloudquery_jxydxz.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_jxydxz.interestpoint.db.InterestPointDbManager;
import com.garralin.cloudquery_jxydxz.net.RxHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * 收藏点：分组（默认组在首位）、图标、面板列表，删除先问服务器再删本地并广播
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritePointsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    private SurveyApp app;

    /**
     * clearDbManager runs both before and after each test, bracketing the rows this test inserts.
     */
    @Before
    public void setUp() {
        stub.login();
        app = (SurveyApp) RuntimeEnvironment.getApplication();
        app.clearDbManager();
    }

    @After
    public void tearDown() {
        app.clearDbManager();
    }

    /**
     * Inserts straight into t_interest_point at fixed coordinates. A null groupId places the point
     * in the default group, as the listing below shows.
     */
    private void point(String id, String groupId, String name, int drawIndex, long time) {
        ContentValues v = new ContentValues();
        v.put("f_id", id);
        v.put("f_groupid", groupId);
        v.put("f_name", name);
        v.put("f_lon", 106.5311);
        v.put("f_lat", 29.5788);
        v.put("f_drawindex", drawIndex);
        v.put("f_time", time);
        InterestPointDbManager.getInstance(app).getDb().insert("t_interest_point", null, v);
    }

    @Test
    public void groupsListedThenDeleteAsksServerAndBroadcasts() throws Exception {
        ContentValues g = new ContentValues();
        g.put("f_id", "g1");
        g.put("f_name", "界碑");
        g.put("f_time", 1);
        InterestPointDbManager.getInstance(app).getDb().insert("t_interest_group", null, g);
        // One point has no group and one is in g1, so the rebuilt list has the default group plus
        // g1.
        point("ip-1001-1", null, "观音桥界碑", Common.DrawInex_21, 1);
        point("ip-1001-2", "g1", "嘉陵江取水口", Common.DrawInex_23, 2);

        // 如 MapMgr：分组加上首位的默认组
        StringBuffer err = new StringBuffer();
        // getAllInterest returns only the stored groups. The default group is built from
        // getDefaultInterestPoints and put at index 0, giving two entries: the default group
        // first, then g1.
        List<InterestBean> all = InterestPointDbManager.getInstance(app).getAllInterest(err);
        List<InterestBean.InterestPointBean> defaults = InterestPointDbManager.getInstance(app).getDefaultInterestPoints(err);
        InterestBean defaultGroup = new InterestBean();
        defaultGroup.setGroupName("默认组");
        defaultGroup.setIntPoints(defaults);
        all.add(0, defaultGroup);
        assertEquals("", err.toString());
        assertEquals(2, all.size());
        assertEquals("观音桥界碑", all.get(0).getIntPoints().get(0).getName());
        assertEquals("界碑", all.get(1).getGroupName());
        assertEquals("嘉陵江取水口", all.get(1).getIntPoints().get(0).getName());
        // Each of the four draw indices must map to a drawable that decodes, since the panel shows
        // these icons.
        for (int index : new int[]{Common.DrawInex_21, Common.DrawInex_22, Common.DrawInex_23, Common.DrawInex_24}) {
            assertNotNull(BitmapFactory.decodeResource(app.getResources(), Common.getNormalDrawFromDrawIndex(index)));
        }

        InterestGroupAdapter groupAdapter = new InterestGroupAdapter(app, all);
        // Group index 1 is g1 after the default group was put in front, and it holds one point.
        assertEquals(1, groupAdapter.getChildrenCount(1));
        assertNotNull(groupAdapter.getChildView(1, 0, true, null, new FrameLayout(app)));
        // The point adapter is filled with the default group's points, so its first item is the
        // ungrouped point deleted below.
        InterestPointAdapter adapter = new InterestPointAdapter(app);
        adapter.setDatas(defaults);

        // A one-element array serves as a counter the anonymous receiver can change.
        final int[] broadcasts = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("com.interest.data_change"));

        // 如 MapMgr.delInterestPointNet
        InterestBean.InterestPointBean target = adapter.getDatas().get(0);
        // The server is asked first, and "data":1 confirms the delete. Only then are the local row
        // removed, the broadcast sent and the adapter updated.
        String answer = RxHttpClient.getInstance().request(app.getSurveyLogic().getUrlPrefix(),
                "/interestPoint/deleteInterestPoint.action?ids=" + target.getPointId())
                .blockingFirst();
        assertTrue(answer.contains("\"data\":1"));
        assertTrue(InterestPointDbManager.getInstance(app).deleteInterestPoint(target, err));
        app.sendBroadcast(new Intent("com.interest.data_change"));
        adapter.getDatas().remove(target);
        // Idling the main looper delivers the broadcast, so the receiver has run once before the
        // count is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(1, broadcasts[0]);
        // The default group is now empty, while g1 still has its own point.
        assertEquals(0, InterestPointDbManager.getInstance(app).getDefaultInterestPoints(err).size());
        assertEquals(1, InterestPointDbManager.getInstance(app).getAllInterest(err).get(0).getIntPoints().size());
        // 服务器上已没有这个点
        String again = RxHttpClient.getInstance().request(app.getSurveyLogic().getUrlPrefix(),
                "/interestPoint/deleteInterestPoint.action?ids=" + target.getPointId()).blockingFirst();
        assertTrue(again.contains("\"data\":0"));
    }
}
