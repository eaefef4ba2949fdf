package com.zalveno.szyxh.affiche.activity;

import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.R;

public class AfficheDeActivity extends BaseTitleActivity {

    @Override
    protected void bindTitleView(TextView titleView) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
