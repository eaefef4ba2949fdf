/*
 * Drives the contact tab of MainActivity and the screens it opens, against a local backend logged
 * in as different users. It covers the grouped list with its pinned header, the letter-sorted list
 * with its side bar, contact details with dial and message actions, and the chooser that picks
 * notice receivers. The helpers address rows by group and child index: row scrolls a row into view
 * and returns its View, tap and box click the row or its check box, choose opens the chooser from
 * a SendMessageActivity, and done hands the chooser's result back to that activity. The last test
 * checks ListUtil and PinyinComparator directly.
 */
package com.zalveno.szyxh.contact;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.contact.activity.ChooseContactActivity;
import com.zalveno.szyxh.contact.activity.LinkDetailActivity;
import com.zalveno.szyxh.contact.activity.SendMessageActivity;
import com.zalveno.szyxh.contact.model.ContactGroup;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;
import com.zalveno.szyxh.contact.model.ListUtil;
import com.zalveno.szyxh.contact.model.PinyinComparator;
import com.zalveno.szyxh.main.activity.MainActivity;
import com.zalveno.szyxh.personal.NoticeTest;
import com.zalveno.szyxh.widget.PinnedHeaderExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalveno.szyxh.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * Returns only after the letter list has rows, so the contact data has arrived and callers can
     * look up rows at once.
     */
    static MainActivity contactTab(String user, String pw) throws Exception {
        Backend.login(user, pw);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_contact).performClick();
        Backend.waitUntil(() -> main.findViewById(R.id.listview) != null
                && ((ListView) main.findViewById(R.id.listview)).getCount() > 0);
        return main;
    }

    static int icon(View group) {
        // Tells which mipmap the group arrow shows from the resource id its drawable was created
        // from: detail_down when the group is expanded, detail when it is collapsed.
        return shadowOf(((ImageView) group.findViewById(R.id.c_details)).getDrawable()).getCreatedFromResId();
    }

    static void touch(View v, int action, float y) {
        // Sends a touch at x = 5 and the given y, with both times 0; idling the looper afterwards
        // lets the work posted by the touch run before the caller asserts.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void contactTabShowsGroupsAndLetters() throws Exception {
        MainActivity main = contactTab("lina", "lina2024");
        PinnedHeaderExpandableListView groups = main.findViewById(R.id.expendList);
        assertEquals(3, groups.getCount());
        // Indices 4 to 6 of the visible texts are the three group titles, in adapter order.
        assertEquals(Arrays.asList("理事会", "秘书处", "青年委员会"), Backend.visibleTexts(main).subList(4, 7));
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(groups.isGroupExpanded(0));
        assertEquals(R.mipmap.detail_down, icon(groups.getChildAt(0)));
        // With group 0 expanded, flat position 1 is that group's first member.
        assertEquals("张伟", ((TextView) groups.getChildAt(1).findViewById(R.id.c_username)).getText().toString());
        // scrolled to a member of 理事会: its header stays on top, a tap there collapses the group
        groups.setSelection(2);
        ShadowLooper.idleMainLooper();
        touch(groups, MotionEvent.ACTION_DOWN, 5);
        // The pinned header is a private field read by reflection; with a member of group 0 at the
        // top, it shows that group's title and the expanded arrow.
        View header = ReflectionHelpers.getField(groups, "mHeaderView");
        assertEquals("理事会", text(header, R.id.c_itemtitle));
        assertEquals(R.mipmap.detail_down, icon(header));
        touch(groups, MotionEvent.ACTION_UP, 5);
        assertFalse(groups.isGroupExpanded(0));
        assertEquals(R.mipmap.detail, icon(groups.getChildAt(0)));

        ((ViewPager) main.findViewById(R.id.contact_viewpager)).setCurrentItem(1);
        ListView letters = main.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < letters.getCount(); i++) rows.add(((ContactGroupDetails) letters.getItemAtPosition(i)).getUser_name());
        // The flattened list has a header row for each initial letter, followed by the names under
        // that letter in pinyin order.
        assertEquals(Arrays.asList("C", "陈杰", "L", "李娜", "李娜", "刘洋", "W", "王芳", "Z", "张伟", "赵敏", "赵敏"), rows);
        View bar = main.findViewById(R.id.slidebar);
        // 11.5/27 of the bar's height is the middle of the twelfth of 27 equal bands; the expected
        // first visible position 2 is the L header row in the list above.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 11.5f / 27);
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 11.5f / 27);
        assertEquals(2, letters.getFirstVisiblePosition());
    }

    @Test
    public void detailFromGroupTabDialsAndSendsToThatOne() throws Exception {
        MainActivity main = contactTab("lina", "lina2024");
        ExpandableListView groups = main.findViewById(R.id.expendList);
        groups.expandGroup(0);
        ShadowLooper.idleMainLooper();
        // Flat position 1 is the first member of the expanded group 0, the person whose details
        // are checked below.
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        LinkDetailActivity d = Robolectric.buildActivity(LinkDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("张伟", "心内科", "市第一人民医院", "13800001001", "主任医师"), Arrays.asList(text(d, R.id.linkname),
                text(d, R.id.linkmajor), text(d, R.id.linkworkplace), text(d, R.id.linkphone), text(d, R.id.linkjob)));
        d.findViewById(R.id.ld_call).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001001", dial.getDataString());
        d.findViewById(R.id.ld_sendmessage).performClick();
        SendMessageActivity sm = Robolectric.buildActivity(SendMessageActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals("张伟", text(sm, R.id.sm_receiver));
        // When the message screen is opened from one contact, the receiver row is disabled and its
        // icon is gone.
        assertFalse(sm.findViewById(R.id.sm_linear).isEnabled());
        assertEquals(View.GONE, sm.findViewById(R.id.iv_icon).getVisibility());
    }

    @Test
    public void missingPartsShowEmptyTextAndNoNumberNoDialler() throws Exception {
        MainActivity main = contactTab("zhaomin", "zm123456");
        ((ViewPager) main.findViewById(R.id.contact_viewpager)).setCurrentItem(1);
        ListView letters = main.findViewById(R.id.listview);
        // Index 11 is the second of the two 赵敏 rows in the twelve-row letter list, the entry with
        // no phone number.
        letters.performItemClick(null, 11, 11);
        LinkDetailActivity d = Robolectric.buildActivity(LinkDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("赵敏", text(d, R.id.linkname));
        assertEquals("未填写", text(d, R.id.linkphone));
        d.findViewById(R.id.ld_call).performClick();
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        // Contacts built by hand and passed under the key_1 extra. With only dept set, the
        // workplace line shows dept and every other line shows the placeholder; with nothing set,
        // the workplace line falls back as well.
        ContactGroupDetails c = new ContactGroupDetails("王五", 1);
        c.setDept("学会");
        d = Robolectric.buildActivity(LinkDetailActivity.class, new Intent().putExtra("key_1", c)).setup().get();
        assertEquals(Arrays.asList("学会", "未填写", "未填写", "未填写"), Arrays.asList(text(d, R.id.linkworkplace),
                text(d, R.id.linkmajor), text(d, R.id.linkphone), text(d, R.id.linkjob)));
        d = Robolectric.buildActivity(LinkDetailActivity.class, new Intent().putExtra("key_1", new ContactGroupDetails("王五", 1))).setup().get();
        assertEquals("未填写", text(d, R.id.linkworkplace));
    }

    static ChooseContactActivity choose(SendMessageActivity sm) throws Exception {
        sm.findViewById(R.id.sm_linear).performClick();
        ChooseContactActivity c = Robolectric.buildActivity(ChooseContactActivity.class,
                shadowOf(sm).peekNextStartedActivityForResult().intent).setup().get();
        Backend.waitUntil(() -> ((ExpandableListView) c.findViewById(R.id.elv_contact)).getCount() > 0);
        return c;
    }

    static String done(ChooseContactActivity c, SendMessageActivity sm) {
        String title = text(c, R.id.title_righttext);
        c.findViewById(R.id.title_righttext).performClick();
        shadowOf(sm).receiveResult(shadowOf(sm).getNextStartedActivityForResult().intent,
                shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return title + " " + text(sm, R.id.sm_receiver);
    }

    static View row(ExpandableListView l, int g, int c) {
        // Converts group g, or its child c when c >= 0, to a flat list position.
        int flat = l.getFlatListPosition(c < 0 ? ExpandableListView.getPackedPositionForGroup(g)
                : ExpandableListView.getPackedPositionForChild(g, c));
        l.setSelection(flat);
        ShadowLooper.idleMainLooper();
        // setSelection brings the row to the top, and getChildAt counts from the first visible
        // row, so this subtraction finds the row's View.
        return l.getChildAt(flat - l.getFirstVisiblePosition());
    }

    /** A tap on the row (member: toggles it; group: expands it). */
    static void tap(ExpandableListView l, int g, int c) {
        View v = row(l, g, c);
        // Passes the row's flat position, as the adapter view reports it, as a real tap would.
        l.performItemClick(v, l.getPositionForView(v), 0);
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the row's box. */
    static void box(ExpandableListView l, int g, int c) {
        row(l, g, c).findViewById(c < 0 ? R.id.iv_group_select : R.id.iv_child_select).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sendNoticeToChosenContacts() throws Exception {
        MainActivity main = contactTab("lina", "lina2024");
        main.findViewById(R.id.contact_send).performClick();
        SendMessageActivity sm = Robolectric.buildActivity(SendMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ChooseContactActivity c = choose(sm);
        ExpandableListView l = c.findViewById(R.id.elv_contact);
        // Boxing group 0 selects all its members, tapping group 2 expands it, and tapping its
        // child 1 selects one more; the expected count of 4 is group 0's members plus that one.
        box(l, 0, -1);
        tap(l, 2, -1);
        tap(l, 2, 1);
        // The title shows the count; the receiver text lists the first two names and gets a suffix
        // when more than two are chosen, as the 2- and 1-name results below show.
        assertEquals("完成(4) 张伟,李娜等联系人", done(c, sm));
        // nanoTime makes the notice text unique, so each receiver's notice list can be searched
        // for this one send.
        String content = "理事会议通知 " + System.nanoTime();
        ((EditText) sm.findViewById(R.id.sm_content)).setText(content);
        sm.findViewById(R.id.title_righttext).performClick();
        NoticeTest.ok();
        Backend.waitUntil(sm::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Two of the chosen receivers log in in turn, and each must find the notice in tab 0 of
        // its notice lists.
        for (String[] u : new String[][]{{"liuyang", "112233"}, {"chenjie", "chen8888"}})
            assertTrue(NoticeTest.row(NoticeTest.tab(NoticeTest.lists(u[0], u[1]), 0), content) >= 0);
    }

    @Test
    public void chooserRulesAndReceiverText() throws Exception {
        Backend.login("lina", "lina2024");
        SendMessageActivity sm = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        // With neither content nor receivers, the content toast comes first; the receiver toast
        // appears only at the end, once content is set.
        sm.findViewById(R.id.title_righttext).performClick();
        assertEquals("请输入通知内容", ShadowToast.getTextOfLatestToast());
        ChooseContactActivity c = choose(sm);
        ExpandableListView l = c.findViewById(R.id.elv_contact);
        box(l, 0, -1);
        box(l, 1, -1);
        assertEquals("完成(5)", text(c, R.id.title_righttext));
        // The tap expands group 1, then its first member is tapped off: the count drops to 4 and
        // the group box clears. Tapping the member again checks the group box once more.
        tap(l, 1, -1);
        tap(l, 1, 0);
        assertEquals("完成(4)", text(c, R.id.title_righttext));
        assertFalse(((CheckBox) row(l, 1, -1).findViewById(R.id.iv_group_select)).isChecked());
        tap(l, 1, 0);
        assertTrue(((CheckBox) row(l, 1, -1).findViewById(R.id.iv_group_select)).isChecked());
        assertEquals("完成(5) 张伟,李娜等联系人", done(c, sm));
        c = choose(sm);
        l = c.findViewById(R.id.elv_contact);
        // Reopening the chooser keeps the earlier choices, and the groups that hold chosen members
        // start expanded.
        assertTrue(l.isGroupExpanded(0) && l.isGroupExpanded(1) && !l.isGroupExpanded(2));
        // Unboxing group 0 leaves the two chosen members of group 1.
        box(l, 0, -1);
        assertEquals("完成(2) 李娜,赵敏", done(c, sm));
        c = choose(sm);
        box(c.findViewById(R.id.elv_contact), 1, 1);
        assertEquals("完成(1) 李娜", done(c, sm));
        c = choose(sm);
        box(c.findViewById(R.id.elv_contact), 1, 0);
        // With nothing chosen the receiver text is empty, so only the space that done inserts
        // remains.
        assertEquals("完成(0) ", done(c, sm));
        ((EditText) sm.findViewById(R.id.sm_content)).setText("x");
        sm.findViewById(R.id.title_righttext).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactTabKeepsItsTwoPagesWhenRebuilt() throws Exception {
        Backend.login("lina", "lina2024");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_contact).performClick();
        ShadowLooper.idleMainLooper();
        FragmentManager manager = main.get().getSupportFragmentManager();
        // Detaching and attaching rebuilds the contact fragment's view while the fragment instance
        // is kept.
        manager.beginTransaction().detach(manager.findFragmentByTag("contact")).commitNow();
        manager.beginTransaction().attach(manager.findFragmentByTag("contact")).commitNow();
        // once after the tab's view is made anew, once after the whole screen is (as on turning the phone)
        for (int i = 0; i < 2; i++, main.recreate()) {
            ViewPager pager = main.get().findViewById(R.id.contact_viewpager);
            Backend.waitUntil(() -> ((ListView) main.get().findViewById(R.id.listview)).getCount() == 12
                    && Backend.visibleTexts(main.get()).contains("青年委员会"));
            assertEquals(2, pager.getAdapter().getCount());
        }
    }

    @Test
    public void chooserTakesGroupsWithoutMembers() throws Exception {
        // The first group has no list field at all; the second holds one member that is already
        // checked.
        List<ContactGroup> book = new Gson().fromJson("[{name:'空组'},{name:'理事会',list:[{ID:'1001',user_name:'张伟',checked:true}]}]",
                new TypeToken<ArrayList<ContactGroup>>() {}.getType());
        ChooseContactActivity c = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent().putExtra("list", (Serializable) book)).setup().get();
        ExpandableListView l = c.findViewById(R.id.elv_contact);
        assertTrue(!l.isGroupExpanded(0) && l.isGroupExpanded(1));
        // Boxing the memberless group must not throw and adds nobody, so the count stays at the
        // one pre-checked member.
        box(l, 0, -1);
        assertEquals("完成(1)", text(c, R.id.title_righttext));
    }

    @Test
    public void noNetworkShowsReloadAndEmptyAnswerToasts() throws Exception {
        Backend.login("lina", "lina2024");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_contact).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.visibleTexts(main).contains("网络异常，点击重试"));
        // After the failed load the pager is gone and the retry row is visible.
        assertEquals(View.GONE, main.findViewById(R.id.contact_viewpager).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.getSupportFragmentManager().findFragmentByTag("contact").getView().findViewById(R.id.re_loading).performClick();
        Backend.waitUntil(() -> Backend.visibleTexts(main).contains("青年委员会"));
        assertFalse(Backend.visibleTexts(main).contains("网络异常，点击重试"));

        // Empties the backend's group list and keeps the old one, so the finally block can restore
        // it for later tests.
        List<?> book = Backend.start().swapGroups(new ArrayList<>());
        try {
            MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
            empty.findViewById(R.id.rb_contact).performClick();
            Backend.waitUntil(() -> "暂无联系人".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, ((ExpandableListView) empty.findViewById(R.id.expendList)).getCount());
            // A touch on the side bar with no rows must not throw.
            touch(empty.findViewById(R.id.slidebar), MotionEvent.ACTION_DOWN, 5);
        } finally {
            Backend.start().swapGroups(book);
        }
    }

    @Test
    public void lettersSortByPinyinWithHashLast() {
        List<ContactGroupDetails> d = new ArrayList<>();
        for (String n : new String[]{"张伟", "1号", "安娜", "Bob", "陈杰", "爱华"}) d.add(new ContactGroupDetails(n, 1));
        ListUtil.sortList(d);
        List<String> rows = new ArrayList<>();
        for (ContactGroupDetails c : d) rows.add(c.getUser_name() + c.getItem_type());
        // Each name carries its item type: type 0 rows are the letter headers that sortList
        // inserts, and a name whose initial is not a letter goes under # at the end.
        assertEquals(Arrays.asList("A0", "爱华1", "安娜1", "B0", "Bob1", "C0", "陈杰1", "Z0", "张伟1", "#0", "1号1"), rows);
        ContactGroupDetails at = new ContactGroupDetails("@", 1);
        // Sets the private item_en field directly, giving a contact whose sort key is @.
        ReflectionHelpers.setField(at, "item_en", "@");
        PinyinComparator order = new PinyinComparator();
        // The @ key sorts before the A header at index 0.
        assertTrue(order.compare(at, d.get(0)) < 0 && order.compare(d.get(0), at) > 0);
        // Index 10 (1号, under #) sorts after index 8 (张伟, under Z), in both argument orders.
        assertTrue(order.compare(d.get(10), d.get(8)) > 0 && order.compare(d.get(8), d.get(10)) < 0);
        // Two names that both fall under # compare equal.
        assertEquals(0, order.compare(d.get(10), new ContactGroupDetails("2号", 1)));
    }
}
