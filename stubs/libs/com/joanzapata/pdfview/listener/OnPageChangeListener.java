// Stand-in for android-pdfview's OnPageChangeListener (com.joanzapata.pdfview).
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    /** page 从 1 开始 */
    void onPageChanged(int page, int pageCount);
}
