/*
 * Binds each News item into a list row of the supplied layout. The title and time go into their
 * text views. The first image, if any, loads asynchronously through Universal Image Loader with
 * the shared display options and fade-in listener.
 */
package com.zalveno.szyxh.news.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalveno.fast.gofast.util.ImageLoaderUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.news.model.News;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新闻列表适配器
 *
 */

public class NewsAdapter extends BaseQuickAdapter<News, BaseViewHolder> {

    public NewsAdapter(int layoutResId, List<News> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        bindNews(helper, item);
    }

    protected void bindNews(BaseViewHolder viewHolder, News news) {
        viewHolder.setText(R.id.news_title, news.getTitle());
        viewHolder.setText(R.id.news_date, news.getTime());
        ImageView imageView = (ImageView) viewHolder.getView(R.id.news_image);

        // A null or empty image list hides the image view. Visibility is set in both branches, so
        // a recycled row does not keep the previous item's visibility.
        if (news.getImg() == null || news.getImg().size() == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(news.getImg().get(0).getSrc(), imageView, ImageLoaderUtil.getDisplayOptions(), ImageLoaderUtil.getFadeInListener());
        }
    }
}
