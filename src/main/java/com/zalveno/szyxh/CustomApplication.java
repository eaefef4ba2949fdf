/*
 * Application subclass that gives BaseApplication the title bar colour resource through
 * getHintResource.
 */
package com.zalveno.szyxh;

import com.zalveno.fast.gofast.base.BaseApplication;

public class CustomApplication extends BaseApplication {

    /**
     * 标题栏颜色
     */
    @Override
    public int getHintResource() {
        return R.color.title_bar_color;
    }
}
