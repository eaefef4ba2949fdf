// Stand-in for android-pdfview (com.joanzapata.pdfview): counts a PDF's pages, without the native renderer.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        /** 从 1 开始 */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        // 以下显示选项只作用于渲染，这里没有渲染器
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /** 读文件数页数（/Type /Page 对象），跳到 defaultPage 并通知监听器 */
        public void load() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            } catch (IOException e) {
                throw new RuntimeException(file.getAbsolutePath() + " could not be read", e);
            }
            int pageCount = 0;
            // Counts '/Type /Page' entries in the raw bytes and renders nothing, so pages held in
            // compressed object streams go uncounted; the listener fires once here, not on each
            // page the user turns to as in the library.
            for (Matcher m = PAGE_OBJECT.matcher(new String(bytes.toByteArray(), Charset.forName("ISO-8859-1"))); m.find(); ) pageCount++;
            int page = Math.max(0, Math.min(defaultPage - 1, pageCount - 1));
            if (onPageChangeListener != null) onPageChangeListener.onPageChanged(page + 1, pageCount);
        }
    }
}
