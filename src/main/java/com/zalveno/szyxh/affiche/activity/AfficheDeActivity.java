/*
 * Shows one notice passed in by intent extras: the "title" extra becomes the screen title and the
 * "content" extra fills the text view of the shared business layout.
 */
package com.zalveno.szyxh.affiche.activity;

import android.view.View;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.R;

public class AfficheDeActivity extends BaseTitleActivity {

    @Override
    protected void bindTitleView(TextView titleView) {
        titleView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    public void initViews() {
        // The layout's introduce web view is hidden so only the text shows.
        findViewById(R.id.introduce).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.business)).setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void initData() {

    }
}
