package com.zalveno.szyxh.magazine.activity;

import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.R;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.a.c;

import java.io.File;

public class MagazineDetailActivity extends BaseTitleActivity implements c {

    private TextView pageCountView;

    @Override
    protected void bindTitleView(TextView title) {
        title.setText(getIntent().getStringExtra("key_2"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_magazine_detail;
    }

    @Override
    public void initViews() {
        pageCountView = (TextView) findViewById(R.id.tv_count);
        PDFView pdfView = (PDFView) findViewById(R.id.pv_magazine);
        pdfView.a(new File(getIntent().getStringExtra("key_1")))
                .a(1)
                .a(this)
                .c(false)
                .b(false)
                .a(true)
                .a();
    }

    @Override
    public void initData() {

    }

    @Override
    public void a(int page, int pageCount) {
        pageCountView.setText(String.format("%s / %s", page, pageCount));
    }
}
