/*
 * Builds the home screen: a ListView whose header holds a banner and shortcut tiles, followed by
 * news rows from NewsAdapter. onCreateView sets up the header and adapter, configures the banner,
 * then starts loadNews. The network callback fills the shared newsList and switches the adapter to
 * news rows, or to the no-network row on an error or a failure response. Retry from that row goes
 * through RetryAction, which shows loading again and reloads. Tiles open the news, business or
 * magazine screens with extras, and tapping a news row opens its detail. findHeadView must run
 * first, because initBanner and loadNews use the banner and adapter it creates.
 */
package com.zalveno.szyxh.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.error.ErrorHandler;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.business.activity.BusinessActivity;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.home.adapter.NewsAdapter;
import com.zalveno.szyxh.home.listener.RetryListener;
import com.zalveno.szyxh.magazine.activity.MagazineActivity;
import com.zalveno.szyxh.news.activity.NewsActivity;
import com.zalveno.szyxh.news.activity.NewsDetailActivity;
import com.zalveno.szyxh.news.model.News;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private NewsAdapter adapter;

    private ConvenientBanner banner;
    private ArrayList<Integer> bannerImages;

    /**
     * This list instance is handed to the adapter, and loadNews changes it in place so the adapter
     * sees the new items.
     */
    private ArrayList<News> newsList = new ArrayList<>();

    private RelativeLayout academicLayout;
    private RelativeLayout educationLayout;
    private RelativeLayout committeeLayout;
    private LinearLayout businessLayout;
    private LinearLayout newsLayout;
    private LinearLayout moreLayout;
    private RelativeLayout magazineLayout;

    private ListView listView;
    private View headView;

    /**
     * 初始化布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frame_home, container, false);
        findHeadView(view);
        initBanner();
        loadNews();
        return view;
    }

    /**
     * 初始化ListView
     */
    private void findHeadView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_health_info);
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head, null);
        banner = (ConvenientBanner) headView.findViewById(R.id.convenientBanner);
        academicLayout = (RelativeLayout) headView.findViewById(R.id.l_home_academic);
        educationLayout = (RelativeLayout) headView.findViewById(R.id.l_home_education);
        committeeLayout = (RelativeLayout) headView.findViewById(R.id.l_home_committee);
        businessLayout = (LinearLayout) headView.findViewById(R.id.l_home_business);
        newsLayout = (LinearLayout) headView.findViewById(R.id.l_home_news);
        moreLayout = (LinearLayout) headView.findViewById(R.id.more);
        magazineLayout = (RelativeLayout) headView.findViewById(R.id.l_home_magazine);
        academicLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        committeeLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        magazineLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // The header is added before setAdapter, which older ListView versions require. The header
        // also takes position 0, so news row positions in onItemClick are shifted by one.
        listView.addHeaderView(headView);
        adapter = new NewsAdapter(getActivity(), newsList, new RetryAction());
        listView.setAdapter(adapter);
    }

    /**
     * 初始化顶部广告
     */

    private void initBanner() {
        bannerImages = new ArrayList<>();
        // A single bundled drawable is the only banner page.
        bannerImages.add(R.mipmap.home_b);
        //重写广告
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return newBannerHolder();
            }
            public BannerImageHolder newBannerHolder() {
                return new BannerImageHolder();
            }
        }, bannerImages).setManualPageable(false);//设置手动影响（设置了该项无法手动切换）
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 通过网络加载咨询信息列表数据
     */
    private void loadNews() {
        // The request asks for category "1" without a token and with no loading dialog or toast,
        // so the list row is the only sign of its result.
        TokenRefresher request = new TokenRefresher("http://api.news-service.example:18088/v2/news/news");
        request.putParam("category", "1");
        request.setShowLoading(false);
        request.setShowToast(false);
        request.removeToken();
        GoFastHttp.send(getActivity(), request, new ErrorHandler() {
            @Override
            public void handleError(Throwable throwable, boolean isCallbackError, boolean isManual) {
                // Any thrown error switches the list to the retryable no-network row.
                adapter.setViewType(adapter.TYPE_NO_NETWORK);
            }

            @Override
            public void onSuccess(JsonResponse response) {
                List<News> news = response.getList("news", new TypeToken<ArrayList<News>>() {
                });
                // 最多保留10条
                if (news != null && news.size() > 10) {
                    // Items are removed from the end. Example: with 13 items, i is 13, 12 and 11,
                    // which removes indices 12, 11 and 10 and leaves 10.
                    for (int i = news.size(); i > 10; i--) {
                        news.remove(i - 1);
                    }
                }
                // Clearing before adding makes a reload replace the rows rather than append them.
                // A null or empty result leaves the list empty, and TYPE_NEWS then shows zero
                // rows.
                newsList.clear();
                if (news != null && news.size() > 0) {
                    newsList.addAll(news);
                }
                // setViewType also notifies the adapter, so the new items are drawn.
                adapter.setViewType(adapter.TYPE_NEWS);
            }

            // A failure answer shows the no-network row too, so it can be retried.
            @Override
            public void onFailure(JsonResponse response) {
                adapter.setViewType(adapter.TYPE_NO_NETWORK);
            }
        });
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.re_loading:
                loadNews();
                break;
            case R.id.l_home_academic:
                // Each news tile passes a category string and a title to NewsActivity.
                startActivity(new Intent(getActivity(), NewsActivity.class).putExtra("category", "57").putExtra("title", getString(R.string.home_academic)));
                break;
            case R.id.l_home_education:
                startActivity(new Intent(getActivity(), NewsActivity.class).putExtra("category", "58").putExtra("title", getString(R.string.home_education)));
                break;
            case R.id.l_home_committee:
                // Committee and business open the same BusinessActivity and differ only in the
                // type extra (2 and 1).
                startActivity(new Intent(getActivity(), BusinessActivity.class).putExtra("type", 2));
                break;
            case R.id.l_home_business:
                startActivity(new Intent(getActivity(), BusinessActivity.class).putExtra("type", 1));
                break;
            case R.id.l_home_news:
                startActivity(new Intent(getActivity(), NewsActivity.class).putExtra("category", "1").putExtra("title", getString(R.string.news_titleone)));
                break;
            case R.id.l_home_magazine:
                startActivity(new Intent(getActivity(), MagazineActivity.class));
                break;
            // "More" opens the same screen as the news tile.
            case R.id.more:
                startActivity(new Intent(getActivity(), NewsActivity.class).putExtra("category", "1").putExtra("title", getString(R.string.news_titleone)));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so the first news row is position 1, which is newsList index
        // 0. Loading and no-network rows have no News behind them and are skipped.
        if (position >= 1
                && adapter.viewType != adapter.TYPE_NO_NETWORK
                && adapter.viewType != adapter.TYPE_LOADING) {
            News news = newsList.get(position - 1);
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            // Putting the News object in an Intent extra requires News to be Parcelable or
            // Serializable.
            intent.putExtra("key_1", news);
            startActivity(intent);
        }
    }

    /**
     * 资讯内容 监听器
     */
    public class RetryAction implements RetryListener {
        @Override
        public void onRetry() {
            // The loading row is shown first; loadNews then switches the list to news or to
            // no-network.
            adapter.setViewType(adapter.TYPE_LOADING);
            loadNews();
        }
    }

    /**
     * 广告
     */
    public class BannerImageHolder implements Holder<Integer> {
        /**
         * Set by createView and used by UpdateUI, so createView must run first and each holder
         * serves one page view.
         */
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            // data is a drawable resource id taken from bannerImages.
            imageView.setImageResource(data);
        }
    }
}
