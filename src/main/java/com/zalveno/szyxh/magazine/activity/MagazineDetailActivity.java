/*
 * Shows a downloaded PDF whose path comes from the "key_1" extra and whose title comes from the
 * "key_2" extra. Pages change by horizontal swipe, and onPageChanged keeps a page counter current.
 */
package com.zalveno.szyxh.magazine.activity;

import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.R;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class MagazineDetailActivity extends BaseTitleActivity implements OnPageChangeListener {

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
        // Loading begins at page 1 with the minimap off; the view reports each page change back to
        // this activity.
        pdfView.fromFile(new File(getIntent().getStringExtra("key_1")))
                .defaultPage(1)
                .onPageChange(this)
                .showMinimap(false)
                .swipeVertical(false)
                .enableSwipe(true)
                .load();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Renders the counter as current over total, for example "3 / 24".
        pageCountView.setText(String.format("%s / %s", page, pageCount));
    }
}
