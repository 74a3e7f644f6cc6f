/*
 * Counts message and task badges from rows stored in the chat, user and gallery databases, summed
 * the way the map page refreshes its badges. The first test mixes unread and read chats with text
 * messages of several types. It checks that the sum leaves out the supervision task messages of
 * biz 6, then counts pending friend requests fetched from the server. The second test stores a
 * task biz and a load record, fetches task messages for that biz, and checks that the newest one
 * is later than the last load. It also checks that saving the same messages again adds no rows.
 */
package com.garralin.cloudquery_jxydxz.mapdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.app.PubDef;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.app.UserDbManager;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_jxydxz.workmate.bean.Personal;
import com.garralin.cloudquery_jxydxz.workmate.db.ChatDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息角标的来源：未读聊天、各类新消息（不含督察执法任务消息）、待处理好友申请；任务角标：最新督察执法消息与最近一次下载
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    private SurveyApp app;

    /**
     * clearDbManager runs before and after each test, bracketing the rows it inserts.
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
     * f_read 0 marks a chat unread. c1 and c2 are unread and c3 is read.
     */
    private void chat(String id, int read) {
        ContentValues v = new ContentValues();
        v.put("f_id", id);
        v.put("f_read", read);
        ChatDbManager.getInstance(app).getDb().insert("t_chat", null, v);
    }

    /**
     * Builds a text message with the given type, biz id and time string. The time is parsed as a
     * number elsewhere.
     */
    private static PubDef.GwMessage msg(String id, int type, String bizId, String time) {
        PubDef.GwMessage m = new PubDef.GwMessage();
        m.id = id;
        m.type = type;
        m.bizId = bizId;
        m.time = time;
        return m;
    }

    @Test
    public void badgeCountsAndFriendRequests() {
        chat("c1", 0);
        chat("c2", 0);
        chat("c3", 1);
        List<PubDef.GwMessage> local = new ArrayList<>();
        local.add(msg("m1", 1, null, "100"));
        local.add(msg("m2", 2, "6", "200"));
        local.add(msg("m3", 2, "5", "300"));
        local.add(msg("m4", 3, null, "400"));
        // Five messages with types 1, 2, 2, 3 and 6. Only m2 and m5 carry biz id 6.
        local.add(msg("m5", 6, "6", "500"));
        StringBuffer err = new StringBuffer();
        UserDbManager db = UserDbManager.getInstance(app);
        assertTrue(db.saveTextMessage(local, err));

        // 如 MapMgr.refreshMsgView
        int msgNum = ChatDbManager.getInstance(app).getAllMessageNumFromDb()
                + db.getNewMessageNum(1, err) + db.getNewMessageNumExceptDczf(2, err)
                + db.getNewMessageNumExceptDczf(3, err) + db.getNewMessageNum(6, err);
        // 6 is consistent with two unread chats plus one each from types 1, 3 and 6, and the
        // single type-2 row whose bizId is not 6.
        assertEquals(6, msgNum);
        // The plain count includes the biz-6 row, so type 2 gives 2 here.
        assertEquals(2, db.getNewMessageNum(2, err));

        List<Personal> friends = new ArrayList<>();
        friends.add(new Personal());
        // The list starts with one entry and ends with three, two of them with apply status 0,
        // which counts as pending.
        assertTrue(app.getSurveyLogic().getWaitApplyFriendListFromServer(friends, err));
        int pending = 0;
        for (Personal p : friends) {
            if (p.getFriendApplyStatus() == 0) {
                pending++;
            }
        }
        assertEquals(3, friends.size());
        assertEquals(2, pending);
        assertEquals("", err.toString());
    }

    @Test
    public void taskBadgeComparesNewestDczfMessageWithLastLoad() {
        StringBuffer err = new StringBuffer();
        ContentValues biz = new ContentValues();
        biz.put("f_id", "6");
        biz.put("f_name", "督察执法");
        // Registers biz 6 under the name 督察执法, the lookup that getTaskBiz uses below.
        GalleryDbManager.getInstance(app).getDb().insert("t_taskbiz", null, biz);
        ContentValues record = new ContentValues();
        record.put("f_bizid", "6");
        record.put("f_time", 1765700000000L);
        // The load record's time is the baseline the newest fetched message must be later than.
        GalleryDbManager.getInstance(app).getDb().insert("t_taskloadrecord", null, record);
        assertEquals("督察执法", GalleryDbManager.getInstance(app).getTaskBiz("6", err).getName());
        assertNull(GalleryDbManager.getInstance(app).getTaskBiz("5", err));
        // With no stored messages yet, there is no last supervision message.
        assertNull(UserDbManager.getInstance(app).getLastDczfMessage(err));

        // 如 MapMgr.refreshTaskNewView 在线时
        List<PubDef.GwMessage> list = new ArrayList<>();
        // Fetches biz-6 task messages from time 0 to now; the server returns two.
        assertTrue(app.getSurveyLogic().getBizTaskMessages("6", 0, System.currentTimeMillis(), list, err));
        assertEquals(2, list.size());
        UserDbManager.getInstance(app).saveTextMessage(list, err);
        long newest = Long.parseLong(UserDbManager.getInstance(app).getLastDczfMessage(err).time);
        assertEquals(1765900000000L, newest);
        // The newest message time is greater than the last load, which is the condition for the
        // task badge.
        assertTrue(newest > GalleryDbManager.getInstance(app).getTaskLoadRecord("6", err).getTime());
        // 任务消息不计入消息角标；再次保存不会重复
        assertEquals(0, UserDbManager.getInstance(app).getNewMessageNumExceptDczf(2, err));
        // Saving the same list again keeps the type-2 count at 2, so rows are not duplicated.
        UserDbManager.getInstance(app).saveTextMessage(list, err);
        assertEquals(2, UserDbManager.getInstance(app).getNewMessageNum(2, err));

        assertEquals("", err.toString());
    }
}
