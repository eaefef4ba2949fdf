/*
 * Holds app-wide static state: the application instance and context, a debug flag, and a list that
 * base screens add themselves to when created and remove themselves from by name when destroyed.
 * onCreate sets up xUtils and the image loader before any screen uses them. Subclasses supply the
 * hint colour resource, which BaseTitleActivity uses as the title bar background.
 */
package com.zalveno.fast.gofast.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zalveno.fast.gofast.R;
import com.zalveno.fast.gofast.util.ImageLoaderUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public abstract class BaseApplication extends Application {

    /**
     * 应用程序共享实例
     */
    public static BaseApplication instance;
    /**
     * app上下文
     */
    public static Context appContext;

    /**
     * 活动容器
     */
    public static List<Map<String, Activity>> activityStack = new LinkedList<Map<String, Activity>>();

    private static boolean debugMode = true;

    public BaseApplication() {
        // Set in the constructor, so getAppContext returns this object as soon as it exists,
        // before onCreate runs.
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Once this is set, getInstance returns the running application instead of building its
        // fallback.
        instance = this;
        x.Ext.init(this);
        ImageLoaderUtil.initImageLoader(getApplicationContext());
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        BaseApplication.debugMode = debugMode;
    }

    /**
     * 后退堆栈 将当前的位置纪录下来
     */
    public static void pushActivity(String activityName, Activity activity) {
        // Each push wraps the pair in its own one-entry map, so the same name can be pushed
        // several times.
        Map<String, Activity> map = new HashMap<String, Activity>();
        map.put(activityName, activity);
        activityStack.add(map);
    }

    /**
     * 注销部分界面的监控
     */
    public static void removeActivity(String activityName) {
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i).containsKey(activityName)) {
                // Entries are matched by name only, so any entry pushed under that name can be
                // removed, not only the caller's.
                activityStack.remove(i);
            }
        }
    }

    /**
     * 获得当前应用上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获得BaseApplication单例对象
     */
    public static BaseApplication getInstance() {
        // If onCreate has not set instance yet, an anonymous subclass whose hint resource is
        // R.color.hint_c is created and cached.
        if (instance == null)
            instance = new BaseApplication() {

                @Override
                public int getHintResource() {
                    return R.color.hint_c;
                }
            };
        return instance;
    }

    /**
     * hint颜色资源
     */
    public abstract int getHintResource();
}
