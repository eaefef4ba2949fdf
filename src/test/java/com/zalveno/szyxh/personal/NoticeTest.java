/*
 * Tests notices between users end to end against the backend: one user sends a notice, recipients
 * see and confirm it, and the sender sees who confirmed. The static helpers follow the user's own
 * path: logging in, reaching NoticeListActivity through MainActivity's bell, showing a tab and
 * waiting for its load, finding a row by its content and tapping it, and running the send and
 * confirm screens until they finish. Each test puts System.nanoTime in its content, so row finds
 * that test's notice among others on the server. Push tests deliver the push library's intents
 * directly.
 */
package com.zalveno.szyxh.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.contact.activity.NoticeActivity;
import com.zalveno.szyxh.contact.activity.SendMessageActivity;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;
import com.zalveno.szyxh.main.activity.MainActivity;
import com.zalveno.szyxh.personal.activity.NoticeListActivity;
import com.zalveno.szyxh.personal.activity.NoticeListGetDetailsActivity;
import com.zalveno.szyxh.personal.activity.NoticeListSendConfirmActivity;
import com.zalveno.szyxh.personal.activity.NoticeListSendDetailsActivity;
import com.zalveno.szyxh.personal.model.NoticeContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.zalveno.szyxh.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /** Logs in and opens the notice lists from the personal tab's bell. */
    public static NoticeListActivity lists(String user, String pw) throws Exception {
        // The bell's started intent is fed to a new NoticeListActivity, so the lists open exactly
        // as the bell launches them.
        Backend.login(user, pw);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_personal).performClick();
        main.findViewById(R.id.bell).performClick();
        return Robolectric.buildActivity(NoticeListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static ListView list(NoticeListActivity a, int tab) {
        // Takes the fragment at the tab's index, so this relies on the fragment manager holding
        // the tab fragments in tab order.
        return a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.fn_listview);
    }

    /** Shows the tab (0 received, 1 sent) and waits for its list. */
    public static ListView tab(NoticeListActivity a, int tab) throws Exception {
        ((TabLayout) a.findViewById(R.id.notice_tabs)).getTabAt(tab).select();
        ListView l = list(a, tab);
        // A tab with notices gets an adapter, while an empty one gets only an empty view (as the
        // sent tab shows in listsLoadEachTabWhenShown), so either one ends the wait.
        Backend.waitUntil(() -> l.getAdapter() != null || l.getEmptyView() != null);
        return l;
    }

    /** The row of the notice with this content, or -1. */
    public static int row(ListView l, String content) {
        // Matches by equals on the content, so the unique contents the tests send pick out a
        // single row.
        for (int i = 0; l.getAdapter() != null && i < l.getCount(); i++)
            if (content.equals(((NoticeContent) l.getItemAtPosition(i)).getContent())) return i;
        return -1;
    }

    /** Logs in and sends the content to these users in SendMessageActivity, as the chooser hands them back. */
    static void send(String user, String pw, String content, String... ids) throws Exception {
        Backend.login(user, pw);
        SendMessageActivity sm = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        sm.findViewById(R.id.sm_linear).performClick();
        // Instead of running the chooser, its result is delivered directly: result code 1 and a
        // "list" extra of ContactGroupDetails, each with its ID set to the given user id.
        ArrayList<ContactGroupDetails> to = new ArrayList<>();
        for (String id : ids) {
            ContactGroupDetails c = new ContactGroupDetails(id, 1);
            c.setID(id);
            to.add(c);
        }
        shadowOf(sm).receiveResult(shadowOf(sm).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("list", to));
        ((EditText) sm.findViewById(R.id.sm_content)).setText(content);
        // The title's right text sends, ok accepts the confirmation dialog, and the activity
        // finishing marks the send as done.
        sm.findViewById(R.id.title_righttext).performClick();
        ok();
        Backend.waitUntil(sm::isFinishing);
    }

    public static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the notice's row in the list; the screen it opens. */
    static <T extends Activity> T open(NoticeListActivity a, ListView l, String content, Class<T> screen) throws Exception {
        int r = row(l, content);
        // ListView has children only for visible rows, so the adapter position is shifted by the
        // first visible one: row 12 with row 10 first visible is child 2. The position also serves
        // as the item id.
        l.performItemClick(l.getChildAt(r - l.getFirstVisiblePosition()), r, r);
        // Builds the detail screen from the intent the list started; idling lets its first posted
        // work run.
        T d = Robolectric.buildActivity(screen, shadowOf(a).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return d;
    }

    /** Confirms the received notice as the user does: its row, "确认", the dialog. */
    static void confirm(String user, String pw, String content) throws Exception {
        NoticeListActivity a = lists(user, pw);
        NoticeListGetDetailsActivity d = open(a, tab(a, 0), content, NoticeListGetDetailsActivity.class);
        // The title's right text asks for confirmation, and the screen finishing after ok marks
        // that the confirm went through.
        d.findViewById(R.id.title_righttext).performClick();
        ok();
        Backend.waitUntil(d::isFinishing);
    }

    static int color(View v, int id) {
        return ((TextView) v.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void listsLoadEachTabWhenShown() throws Exception {
        String content = "年会通知 " + System.nanoTime();
        send("lina", "lina2024", content, "1005", "1004");
        NoticeListActivity a = lists("lina", "lina2024");
        // The sent tab has not loaded before it is shown, so its list has no adapter yet.
        assertNull(list(a, 1).getAdapter());
        ListView l = tab(a, 1);
        NoticeContent n = (NoticeContent) l.getItemAtPosition(row(l, content));
        View v = l.getChildAt(row(l, content) - l.getFirstVisiblePosition());
        // Recipients are joined by a comma, and the time shows characters 5 to 15 of create_time,
        // so a time such as "2024-05-12 09:30:00" becomes "05-12 09:30".
        assertEquals(Arrays.asList("刘洋,陈杰", content, n.getCreate_time().substring(5, 16)),
                Arrays.asList(text(v, R.id.fn_username), text(v, R.id.fn_notice), text(v, R.id.fn_time)));

        a = lists("liuyang", "112233");
        l = tab(a, 0);
        v = l.getChildAt(row(l, content) - l.getFirstVisiblePosition());
        // The recipient sees the sender's name and an unconfirmed state in pink. liuyang has sent
        // nothing, so that sent tab ends with no adapter, a hidden list and the empty text.
        assertEquals(Arrays.asList("李娜", "未确认", content, n.getCreate_time().substring(5, 16)), Arrays.asList(text(v, R.id.fn_username),
                text(v, R.id.fn_isconfirm), text(v, R.id.fn_notice), text(v, R.id.fn_time)));
        assertEquals(a.getResources().getColor(R.color.pink), color(v, R.id.fn_isconfirm));
        assertNull(list(a, 1).getAdapter());
        l = tab(a, 1);
        assertNull(l.getAdapter());
        assertEquals(View.GONE, l.getVisibility());
        assertTrue(Backend.visibleTexts(a).contains("暂无数据"));

        // a time the server sends in another form shows as it came
        l = tab(lists("zhaomin", "zm123456"), 0);
        assertEquals("2024-03-20", text(l.getChildAt(row(l, "年度会费缴纳提醒。") - l.getFirstVisiblePosition()), R.id.fn_time));
    }

    @Test
    public void answerAfterLeavingTheListsIsDropped() throws Exception {
        Backend.login("lina", "lina2024");
        // Nothing waits here, so selecting the sent tab leaves its request pending behind the
        // loading dialog.
        ActivityController<NoticeListActivity> lists = Robolectric.buildActivity(NoticeListActivity.class).setup();
        ((TabLayout) lists.get().findViewById(R.id.notice_tabs)).getTabAt(1).select();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The activity is destroyed before the answer arrives. Once the loading dialog has closed,
        // the failure toast must not appear, so the late answer is not reported as an error.
        lists.pause().stop().destroy();
        Backend.waitUntil(() -> !loading.isShowing());
        assertFalse("网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void confirmReceivedNotice() throws Exception {
        String content = "请确认 " + System.nanoTime();
        send("lina", "lina2024", content, "1005");
        NoticeListActivity a = lists("liuyang", "112233");
        ListView l = tab(a, 0);
        NoticeListGetDetailsActivity d = open(a, l, content, NoticeListGetDetailsActivity.class);
        assertEquals(Arrays.asList("李娜", content), Arrays.asList(text(d, R.id.notice_user),
                text(d, R.id.notice_content)));
        // The received notice is still unconfirmed, so its detail screen offers the confirm
        // button.
        assertTrue(Backend.visibleTexts(d).contains("确认"));
        d.findViewById(R.id.title_righttext).performClick();
        assertEquals("确认收到通知？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ok();
        Backend.waitUntil(d::isFinishing);
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        // Hands the detail's result back to the list, as returning from it would. The list then
        // shows the notice as confirmed in purple, and a reopened detail no longer offers
        // confirming.
        shadowOf(a).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
        Backend.waitUntil(() -> "已确认".equals(((NoticeContent) l.getItemAtPosition(row(l, content))).getIs_confirmed()));
        View v = l.getChildAt(row(l, content) - l.getFirstVisiblePosition());
        assertEquals("已确认", text(v, R.id.fn_isconfirm));
        assertEquals(a.getResources().getColor(R.color.purple), color(v, R.id.fn_isconfirm));
        d = open(a, l, content, NoticeListGetDetailsActivity.class);
        assertFalse(Backend.visibleTexts(d).contains("确认"));
    }

    static NoticeListSendDetailsActivity details(NoticeContent n, String button) throws Exception {
        NoticeListSendDetailsActivity d = Robolectric.buildActivity(NoticeListSendDetailsActivity.class,
                new Intent().putExtra("key_1", n)).setup().get();
        // Waiting for the expected button text covers the asynchronous load of the confirmation
        // count.
        Backend.waitUntil(() -> button.equals(text(d, R.id.is_confirm)));
        return d;
    }

    static int background(Activity d) {
        // Reads the resource id the background drawable was created from, to tell the pink button
        // from the purple one.
        return shadowOf(d.findViewById(R.id.is_confirm_layout).getBackground()).getCreatedFromResId();
    }

    @Test
    public void sentNoticeShowsWhoConfirmed() throws Exception {
        String content = "已读回执 " + System.nanoTime();
        send("lina", "lina2024", content, "1005", "1004");
        confirm("liuyang", "112233", content);
        NoticeListActivity a = lists("lina", "lina2024");
        NoticeListSendDetailsActivity d = open(a, tab(a, 1), content, NoticeListSendDetailsActivity.class);
        // Two recipients with one confirmed: the count reads 1, the button is enabled with its
        // arrow, and it opens a list holding just that confirmer.
        Backend.waitUntil(() -> Backend.visibleTexts(d).contains("对方已有1人确认"));
        assertTrue(Backend.visibleTexts(d).containsAll(Arrays.asList("收件人：刘洋,陈杰", content)));
        assertTrue(d.findViewById(R.id.is_confirm).isEnabled());
        assertEquals(View.VISIBLE, d.findViewById(R.id.is_confirm_next).getVisibility());
        d.findViewById(R.id.is_confirm).performClick();
        NoticeListSendConfirmActivity c = Robolectric.buildActivity(NoticeListSendConfirmActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        ListView l = c.findViewById(R.id.nsc_listview);
        Backend.waitUntil(() -> l.getAdapter() != null);
        assertEquals(1, l.getCount());
        assertTrue(Backend.visibleTexts(c).contains("刘洋"));
    }

    @Test
    public void sentNoticeButtonRules() throws Exception {
        String one = "单人 " + System.nanoTime(), three = "三人 " + System.nanoTime();
        send("lina", "lina2024", one, "1005");
        send("lina", "lina2024", three, "1005", "1004", "1006");
        NoticeListActivity a = lists("lina", "lina2024");
        ListView l = tab(a, 1);
        NoticeContent n1 = (NoticeContent) l.getItemAtPosition(row(l, one)), n3 = (NoticeContent) l.getItemAtPosition(row(l, three));
        View v = l.getChildAt(row(l, three) - l.getFirstVisiblePosition());
        // With three recipients, the row names the first two and adds the total.
        assertEquals("刘洋,陈杰  等3人", text(v, R.id.fn_username));
        // The cases below fix the button. One recipient unconfirmed, or three with none confirmed,
        // leaves it disabled, with pink for the single one. One of three confirmed enables it. All
        // three confirmed disables it again with a purple background.
        NoticeListSendDetailsActivity d = details(n1, "对方未确认");
        assertTrue(Backend.visibleTexts(d).contains("收件人：刘洋"));
        assertFalse(d.findViewById(R.id.is_confirm).isEnabled());
        assertEquals(View.GONE, d.findViewById(R.id.is_confirm_next).getVisibility());
        assertEquals(R.drawable.button_pink, background(d));
        d = details(n3, "对方已有0人确认");
        assertTrue(Backend.visibleTexts(d).contains("收件人：刘洋,陈杰  等3人"));
        assertFalse(d.findViewById(R.id.is_confirm).isEnabled());
        NoticeListSendConfirmActivity c = Robolectric.buildActivity(NoticeListSendConfirmActivity.class,
                new Intent().putExtra("key_1", n3.getID())).setup().get();
        ListView none = c.findViewById(R.id.nsc_listview);
        Backend.waitUntil(() -> none.getEmptyView() != null);
        assertTrue(Backend.visibleTexts(c).contains("暂无数据"));

        confirm("liuyang", "112233", one);
        confirm("liuyang", "112233", three);
        details(n1, "对方已确认");
        assertTrue(details(n3, "对方已有1人确认").findViewById(R.id.is_confirm).isEnabled());
        confirm("chenjie", "chen8888", three);
        confirm("zhaomin", "zm123456", three);
        d = details(n3, "已全部确认");
        assertFalse(d.findViewById(R.id.is_confirm).isEnabled());
        assertEquals(R.drawable.button_purple, background(d));
    }

    @Test
    public void pushNotificationOpensItsNotice() throws Exception {
        String content = "推送 " + System.nanoTime();
        send("lina", "lina2024", content, "1004");
        NoticeListActivity a = lists("chenjie", "chen8888");
        ListView l = tab(a, 0);
        String nid = ((NoticeContent) l.getItemAtPosition(row(l, content))).getID();
        // The push library's custom content carries a JSON object whose id names the notice, and
        // NoticeActivity loads that notice from it.
        NoticeActivity n = Robolectric.buildActivity(NoticeActivity.class, new Intent(a, NoticeActivity.class)
                .putExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT, "{\"id\":\"" + nid + "\"}")).setup().get();
        Backend.waitUntil(() -> content.equals(text(n, R.id.notice_content)));
        assertEquals("李娜", text(n, R.id.notice_user));
    }

    static void push() {
        // Broadcasts the push library's message action; idling lets the registered receivers
        // handle it before the caller checks the bell.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushedNoticeLightsTheBell() throws Exception {
        Backend.login("liuyang", "112233");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.bell_unread);
        // The push arrives while the home tab shows, and the dot is already visible once the
        // personal tab opens.
        push();
        main.findViewById(R.id.rb_personal).performClick();
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.bell).performClick();
        assertEquals(NoticeListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the list clears the dot, switching tabs leaves it cleared, and only a fresh push
        // lights it again.
        assertEquals(View.GONE, dot.getVisibility());
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_personal).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        push();
        assertEquals(View.VISIBLE, dot.getVisibility());
    }
}
