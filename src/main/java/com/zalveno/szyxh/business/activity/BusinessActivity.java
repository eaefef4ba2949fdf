/*
 * Shows one of two static pages chosen by the "type" intent extra, on a layout that holds both a
 * scrolling text view and a web view. Type 1 reads business.txt from assets into the text view;
 * type 2 loads introduce.html from assets into the web view. Each branch hides the other view and
 * sets its own title.
 */
package com.zalveno.szyxh.business.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.util.StreamUtil;
import com.zalveno.szyxh.R;

import java.io.IOException;
import java.io.InputStream;

public class BusinessActivity extends BaseTitleActivity {

    private ScrollView scrollView;
    private WebView webView;
    private TextView titleView;
    private TextView businessText;
    private String content;
    private int type;

    @Override
    protected void bindTitleView(TextView titleView) {
        // Kept so initViews can set the title once the type is known; initViews needs this to have
        // run first.
        this.titleView = titleView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    public void initViews() {
        // Defaults to -1 when the extra is missing, which matches neither branch, so no title is
        // set and both views keep their layout visibility.
        type = getIntent().getIntExtra("type",-1);
        webView = (WebView) findViewById(R.id.introduce);
        businessText = (TextView) findViewById(R.id.business);
        scrollView = (ScrollView) findViewById(R.id.business_layout);

        if (type == 1) {
            titleView.setText(R.string.business_title);
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            try {
                InputStream txt = getResources().getAssets().open("business.txt");
                content = StreamUtil.readStreamToString(txt,"utf-8");
                businessText.setText(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 2){
            titleView.setText(R.string.home_committee);
            scrollView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl("file:///android_asset/introduce.html");
        }
    }

    @Override
    public void initData() {

    }


}
