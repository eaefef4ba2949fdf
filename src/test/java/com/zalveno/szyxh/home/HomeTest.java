/*
 * Tests the home fragment of MainActivity against a local backend with debug mode off. It covers
 * the news list and banner, the retry row shown after a failed or network-less load, and the
 * entries that open the news, magazine and business screens. open builds a fresh MainActivity and
 * caches its news list, so each test calls it after setting up any backend or network state it
 * needs.
 */
package com.zalveno.szyxh.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalveno.fast.gofast.base.BaseApplication;
import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.business.activity.BusinessActivity;
import com.zalveno.szyxh.main.activity.MainActivity;
import com.zalveno.szyxh.magazine.activity.MagazineActivity;
import com.zalveno.szyxh.news.activity.NewsActivity;
import com.zalveno.szyxh.news.activity.NewsDetailActivity;
import com.zalveno.szyxh.news.model.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        BaseApplication.setDebugMode(false);
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.lv_health_info);
    }

    @Test
    public void bannerAndNewestTenNewsOpenDetail() throws Exception {
        open();
        // Eleven rows are one leading row plus ten news; requiring row 1 to be a News keeps the
        // wait from ending on non-news rows.
        Backend.waitUntil(() -> list.getCount() == 11 && list.getItemAtPosition(1) instanceof News);
        assertTrue(Backend.visibleTexts(main).containsAll(Arrays.asList("国际护士节表彰大会举行", "2024-05-12")));
        // Row 1 holds id 126 (see the detail extra below) and row 10 holds id 117: ten items,
        // newest first.
        assertEquals("117", ((News) list.getItemAtPosition(10)).getNews_id());

        // The banner's ViewPager is the banner view's first child.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        int page = pager.getCurrentItem();
        ImageView image = (ImageView) pager.getChildAt(0);
        assertEquals(R.mipmap.home_b, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Swipes from near the right edge to x = 10 over 60 ms; the page afterwards must equal the
        // one before.
        swipe(pager);
        assertEquals(page, pager.getCurrentItem());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("126", ((News) detail.getSerializableExtra("key_1")).getNews_id());

        // a view made anew over the kept news shows one loading row until they come again
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        main.getSupportFragmentManager().beginTransaction().detach(home).attach(home).commitNow();
        // The list must be looked up again, because the old one belonged to the replaced view.
        list = main.findViewById(R.id.lv_health_info);
        assertEquals(2, list.getCount());
        Backend.waitUntil(() -> list.getCount() == 11);
    }

    private static void swipe(View v) {
        // Every event uses the same down time t, so all of them form one gesture.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 10, y, 0));
        // Moves left in five steps of a sixth of the width, 10 ms apart; with a width of 600, x
        // runs 590, 490, 390, 290, 190, 90, and the up comes at 10.
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, v.getWidth() - 10 - i * v.getWidth() / 6f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void noNetworkRowRetriesWithLoadingRow() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the original network info so it can be restored before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.visibleTexts(main).contains("网络异常，点击重试"));
        // Tapping the retry row's position starts no activity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        main.findViewById(R.id.re_loading).performClick();
        // Measures and lays out the list at its current size, so the rows for the new loading
        // state exist when the visible texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<String> texts = Backend.visibleTexts(main);
        assertTrue(texts.contains("加载中…"));
        assertFalse(texts.contains("网络异常，点击重试"));
        Backend.waitUntil(() -> list.getCount() == 11 && list.getItemAtPosition(1) instanceof News);
        assertTrue(Backend.visibleTexts(main).contains("国际护士节表彰大会举行"));
    }

    @Test
    public void failureAnswerShowsRetryRow() throws Exception {
        // Makes the backend answer the news request with a failure; the finally block turns this
        // off for later tests.
        Backend.start().setNewsFailing(true);
        try {
            open();
            Backend.waitUntil(() -> Backend.visibleTexts(main).contains("网络异常，点击重试"));
        } finally {
            Backend.start().setNewsFailing(false);
        }
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        open();
        int[] ids = {R.id.l_home_academic, R.id.l_home_education, R.id.l_home_news, R.id.more};
        // Expected category and title extras for each id in turn; the news entry and more both
        // open category 1.
        String[][] want = {{"57", "学术活动"}, {"58", "继续教育"}, {"1", "新闻资讯"}, {"1", "新闻资讯"}};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = click(ids[i], NewsActivity.class);
            assertEquals(want[i][0], intent.getStringExtra("category"));
            assertEquals(want[i][1], intent.getStringExtra("title"));
        }
        click(R.id.l_home_magazine, MagazineActivity.class);

        // The committee and business entries start the same activity; the Intent decides which of
        // its two views is shown.
        Activity committee = Robolectric.buildActivity(BusinessActivity.class, click(R.id.l_home_committee, BusinessActivity.class)).setup().get();
        assertEquals("file:///android_asset/introduce.html", shadowOf((WebView) committee.findViewById(R.id.introduce)).getLastLoadedUrl());
        assertEquals("专业委员会", Backend.visibleTexts(committee).get(0));
        assertFalse(committee.findViewById(R.id.business).isShown());

        Activity business = Robolectric.buildActivity(BusinessActivity.class, click(R.id.l_home_business, BusinessActivity.class)).setup().get();
        List<String> texts = Backend.visibleTexts(business);
        assertTrue(texts.get(0).startsWith("本会是由医学科学技术工作者自愿组成"));
        assertEquals("业务范围", texts.get(1));
        assertFalse(business.findViewById(R.id.introduce).isShown());
    }

    /**
     * Consumes the started Intent, so each call sees only the activity its own click started.
     */
    private Intent click(int id, Class<?> screen) {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
