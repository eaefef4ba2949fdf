/*
 * Static view helpers: showing the user's stored avatar as a round image, and giving a
 * BaseQuickAdapter an empty-state view for its RecyclerView.
 */
package com.zalveno.szyxh.common.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalveno.fast.gofast.util.ImageLoaderUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.user.session.UserPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHelper  {
    public static void loadHeadImage(Context context, ImageView img_head) {
        String avatarUri = UserPrefs.getAvatar(context);
        if (TextUtils.isEmpty(avatarUri)) {
            // fallback image resource when no avatar is stored
            avatarUri = "drawable://2130903059";
        }

        // Loads asynchronously with rounded display options built around R.mipmap.contact_head and
        // a fade-in listener.
        ImageLoader.getInstance().displayImage(avatarUri, img_head, ImageLoaderUtil
                        .getRoundedDisplayOptions(R.mipmap.contact_head),
                ImageLoaderUtil.getFadeInListener());
    }
    //为每个view添加emptyview
    public static void attachEmptyView(Context context, RecyclerView recyclerView, BaseQuickAdapter baseQuickAdapter){
        View emptyView = createEmptyView(context,recyclerView);
        baseQuickAdapter.setEmptyView(emptyView);
        // Refreshes the adapter so the empty view can show at once when there are no items.
        baseQuickAdapter.notifyDataSetChanged();
    }
    //创建emptyview
    public static View createEmptyView(Context context, RecyclerView recyclerView){
        // Inflated against the RecyclerView's parent for its layout params but not attached,
        // because the adapter places it.
        View emptyView=LayoutInflater.from(context).inflate(R.layout.new_empty_view,(ViewGroup) recyclerView.getParent(),false);
        return  emptyView;
    }
}
