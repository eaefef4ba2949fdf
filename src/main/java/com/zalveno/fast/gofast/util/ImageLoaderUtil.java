/*
 * Sets up Universal Image Loader once at startup and hands out shared display settings built on
 * first use: a default set with a loading placeholder, a circle-cropped set for a placeholder the
 * caller chooses, and a listener that fades an image in the first time its URI finishes loading.
 * The getters use double-checked locking on the class object. Each options object is reused by
 * every caller, so changing a builder call affects every image that uses it.
 */
package com.zalveno.fast.gofast.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zalveno.fast.gofast.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtil {

    private static FadeInListener fadeInListener;
    private static DisplayImageOptions displayOptions;
    private static DisplayImageOptions roundedOptions;
    /**
     * Placeholder resource the cached roundedOptions was built for; compared on each call to
     * decide whether to rebuild.
     */
    private static int roundedImageRes;

    /**
     * fadeInListener(图片渐现)
     */
    public static FadeInListener getFadeInListener() {
        if (fadeInListener == null) {
            synchronized (ImageLoaderUtil.class) {
                if (fadeInListener == null) {
                    fadeInListener = new FadeInListener();
                }
            }
        }
        return fadeInListener;
    }

    /**
     * 获得图片加载选项对象
     */
    public static DisplayImageOptions getDisplayOptions() {
        // Checked outside and again inside the lock, so later calls skip locking and only one
        // thread builds the object.
        if (displayOptions == null) {
            synchronized (ImageLoaderUtil.class) {
                if (displayOptions == null) {
                    // One placeholder serves loading, empty URI and failure; a corner radius of 0
                    // means images show unrounded.
                    displayOptions =
                            new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
                                    .showImageForEmptyUri(R.drawable.loading)
                                    .showImageOnFail(R.drawable.loading)
                                    .cacheInMemory(true).cacheOnDisk(true)
                                    .displayer(new RoundedBitmapDisplayer(0))
                                    .build();
                }
            }
        }
        return displayOptions;
    }

    public static void initImageLoader(Context context) {
        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes. LIFO loads the most
        // recently requested images first, only one size of each image is kept in memory, and the
        // library writes debug logs.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context)
                        .threadPriority(3)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .diskCacheSize(50 * 1024 * 1024)
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .writeDebugLogs()
                        .build();
        // The ImageLoader singleton must be initialised before any display call;
        // BaseApplication.onCreate calls this.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获得使用指定占位图的图片加载选项（缓存到换用另一张占位图为止）
     */
    public static DisplayImageOptions getRoundedDisplayOptions(int imageRes) {
        // Only one rounded options object is cached: asking for placeholder A, then B, then A
        // again builds it three times.
        if (roundedOptions == null || roundedImageRes != imageRes) {
            synchronized (ImageLoaderUtil.class) {
                if (roundedOptions == null || roundedImageRes != imageRes) {
                    roundedOptions =
                            new DisplayImageOptions.Builder().showImageOnLoading(imageRes)
                                    .showImageForEmptyUri(imageRes)
                                    .showImageOnFail(imageRes)
                                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                                    .displayer(new CircleBitmapDisplayer())
                                    .build();
                    roundedImageRes = imageRes;
                }
            }
        }

        return roundedOptions;
    }

    /**
     * 图片渐现监听类
     */
    public static class FadeInListener extends SimpleImageLoadingListener {

        /**
         * Shared by every listener for the life of the process; this class only adds to it, one
         * entry for each distinct URI that completed with a bitmap.
         */
        static final List<String> loadedUris =
                Collections
                        .synchronizedList(new LinkedList<String>());

        /**
         * Private, so getFadeInListener is the only way to get an instance, and it hands out a
         * single shared one.
         */
        private FadeInListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A completion without a bitmap is not recorded, so a later successful load of that
            // URI still fades in.
            if (loadedImage == null) {
                return;
            }

            // The cast assumes the listener is used only with ImageView targets.
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !loadedUris.contains(imageUri);
            if (firstDisplay) {
                // Fades in over 500 ms; later completions of the same URI show without animation.
                FadeInBitmapDisplayer.animate(imageView, 500);
                loadedUris.add(imageUri);
            }
        }
    }
}
