/*
 * Shows one news article. The item passed from the list as the key_1 extra supplies the id, a
 * request fetches the full article, and the screen shows the article's title, author and HTML
 * content, with the time taken from the passed item. initViews must run before initData, since the
 * request reads the id from the item that initViews stores. On failure or error, only the passed
 * item's title is shown.
 */
package com.zalveno.szyxh.news.activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.error.ErrorHandler;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.news.model.News;
import com.zalveno.szyxh.news.model.NewsImage;

import java.util.List;

public class NewsDetailActivity extends BaseTitleActivity {


   private News news;
    private TextView titleView;
    private TextView timeView;
    private TextView authorView;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    public void initViews() {
        news = (News) getIntent().getSerializableExtra("key_1");
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        authorView = (TextView) findViewById(R.id.author);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        TokenRefresher request = new TokenRefresher("http://backend.example:18088/v2/news/article");
        request.removeToken();
        request.putParam("news_id" , news.getNews_id());
        GoFastHttp.send(this, request, new ErrorHandler() {

            @Override
            public void onSuccess(JsonResponse response) {
                News jsonNews = response.getObject("news", News.class);
                showNews(jsonNews);
            }

            @Override
            public void onFailure(JsonResponse response) {
                if (news != null) {
                    titleView.setText(news.getTitle());
                }
            }

            @Override
            public void handleError(Throwable t, boolean isCallbackError, boolean isManual) {
                if(news != null){
                    titleView.setText(news.getTitle());
                }
            }
        });
    }

    private void showNews(News jsonNews) {
        if (jsonNews != null) {
            titleView.setText(jsonNews.getTitle());
            // The time comes from the item passed in the intent, not from the fetched article.
            timeView.setText(news.getTime());
            authorView.setText(jsonNews.getAuthor());
            String content = jsonNews.getContent();
            // Swap each image placeholder in the content for an <img> tag
            if(jsonNews.getImg() != null){
                List<NewsImage> newsImgs = jsonNews.getImg();
                for(int i = 0; i < newsImgs.size(); i++){
                    // Each image entry's ref is matched as literal text in the content, and every
                    // occurrence is replaced with a centred img tag at 95% width that points at
                    // its src.
                    String dataReplace = "<img src=\"" + newsImgs.get(i).getSrc() + " \"  style=\"width:95%;margin:0 auto;display:block;\"/>";
                    content = content.replace(newsImgs.get(i).getRef(), dataReplace);
                }
            }
            // With a null base URL, the page is rendered from the built string alone as UTF-8
            // HTML.
            webView.loadDataWithBaseURL(null,content,"text/html","utf-8" ,null);
        }
    }
    @Override
    protected void bindTitleView(TextView view) {
        view.setText(R.string.newDetali);
    }
}
