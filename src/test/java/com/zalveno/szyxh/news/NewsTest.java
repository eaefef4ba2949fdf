/*
 * Exercises NewsActivity's list for a category against the backend: the first page, loading more
 * at the end, pull to refresh, the empty and failed cases, and a tap that opens
 * NewsDetailActivity. open builds the screen and waits for the first load, rows reads the
 * adapter's data, and toEnd scrolls to the last row so the adapter asks for the next page and
 * reports the footer text. The detail test also checks the body handed to the web view and what
 * shows without a network.
 */
package com.zalveno.szyxh.news;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.news.activity.NewsActivity;
import com.zalveno.szyxh.news.activity.NewsDetailActivity;
import com.zalveno.szyxh.news.model.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private NewsActivity screen;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private void open(String category) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("category", category).putExtra("title", "学术活动");
        screen = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        rv = screen.findViewById(R.id.rv_list);
        // The refresh spinner turning off marks the end of the first page load, so callers may
        // read rows right away.
        Backend.waitUntil(() -> !swipe().isRefreshing());
    }

    private SwipeRefreshLayout swipe() {
        return screen.findViewById(R.id.swipeLayout);
    }

    private List<News> rows() {
        return ((BaseQuickAdapter<News, ?>) rv.getAdapter()).getData();
    }

    private List<String> toEnd() {
        // Idling after the scroll lets the adapter notice the last row and start loading more; the
        // returned texts show the footer's state.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        return Backend.visibleTexts(screen);
    }

    @Test
    public void pagesByMaxIdUntilShortPageAndRefreshesFromTop() throws Exception {
        open("1");
        // Category 1 pages 20 rows at a time, newest first. The first page holds ids 126 down to
        // 107, and the next page continues below 107 with ids 106 to 101, only 6 rows. A page
        // shorter than 20 ends the list.
        assertEquals(20, rows().size());
        assertTrue(Backend.visibleTexts(screen).containsAll(Arrays.asList("学术活动", "国际护士节表彰大会举行", "2024-05-12")));
        assertEquals("126", rows().get(0).getNews_id());
        assertEquals("107", rows().get(19).getNews_id());
        toEnd();
        Backend.waitUntil(() -> rows().size() == 26);
        assertEquals("106", rows().get(20).getNews_id());
        assertEquals("101", rows().get(25).getNews_id());
        List<String> texts = toEnd();
        assertTrue(texts.contains("没有更多了"));
        assertFalse(texts.contains("正在加载..."));

        // the pull ends in the layout's onRefresh once its spinner animation settles, which Robolectric doesn't run
        screen.onRefresh();
        // The refresh replaces the 26 rows with a fresh first page, and paging afterwards reaches
        // 26 again, so refreshing resets where paging continues.
        Backend.waitUntil(() -> rows().size() == 20);
        assertEquals("126", rows().get(0).getNews_id());
        toEnd();
        Backend.waitUntil(() -> rows().size() == 26);
        assertTrue(toEnd().contains("没有更多了"));
    }

    @Test
    public void shortPageNoNewsAndFailedLoadMore() throws Exception {
        open("57");
        // A first page of only 3 rows is already short, so the list ends at once without a loading
        // footer.
        assertEquals(3, rows().size());
        List<String> texts = toEnd();
        assertTrue(texts.contains("没有更多了"));
        assertFalse(texts.contains("正在加载..."));

        open("99");
        // An empty category shows the empty view's text instead of rows.
        assertEquals(0, rows().size());
        assertTrue(Backend.visibleTexts(screen).contains("暂无数据"));

        open("1");
        // The finally block restores the backend even if the wait times out, so later tests see it
        // reachable. The failed page adds nothing, leaving the first 20 rows.
        Backend.unreachable(true);
        try {
            toEnd();
            Backend.waitUntil(() -> Backend.visibleTexts(screen).contains("加载失败，点击重试"));
        } finally {
            Backend.unreachable(false);
        }
        assertEquals(20, rows().size());
    }

    @Test
    public void tapOpensDetailWithArticleOrListTitle() throws Exception {
        open("58");
        // Child 1 is the second visible row. The tap is sent as a down and an up touch event at
        // its centre through the RecyclerView, as a finger would deliver it.
        View row = rv.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("302", ((News) intent.getSerializableExtra("key_1")).getNews_id());

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // Once its request answers, the detail shows four texts: title, date, source and the
        // screen title. The web view gets the article body with the image tag rewritten to carry a
        // style.
        Backend.waitUntil(() -> Backend.visibleTexts(detail).size() == 4);
        assertEquals(Arrays.asList("心肺复苏培训班报名通知", "2024-03-05", "继续教育部", "资讯详情"), Backend.visibleTexts(detail));
        assertEquals("<p>培训合格者颁发证书。</p><img src=\"http://cloud.service.example/files/news-3.png \"  style=\"width:95%;margin:0 auto;display:block;\"/>",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the date and source never fill in, leaving only the title
        // carried by the intent's News and the screen title.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsDetailActivity offline = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("心肺复苏培训班报名通知", "资讯详情"), Backend.visibleTexts(offline));
    }
}
