/*
 * Binds each magazine to a grid cell that shows its first attachment's extension with a leading
 * dot, plus its title. bind looks up the two text views once per holder, and bindItem fills them
 * for each position.
 */
package com.zalveno.szyxh.magazine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.fast.gofast.ui.adapter.BaseListAdapter;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.CViewHolder;
import com.zalveno.szyxh.magazine.model.Magazine;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class MagazineAdapter extends BaseListAdapter<CViewHolder, Magazine> {

    private ImageOptions imageOptions;

    public MagazineAdapter(Context context, List data) {
        super(context, data);
        // Image settings: 2dp rounded corners converted to pixels, center crop, and the same
        // magazine drawable for both loading and failure.
        imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(2)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.magazine).setFailureDrawableId(R.mipmap.magazine).build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.magazine_item;
    }

    @Override
    public void bindItem(CViewHolder holder, Magazine item, int position) {
        String type = "";
        // With no attachment the label shows only a dot; a first href ending in issue.pdf shows
        // ".pdf".
        if (item.getJson().getAttachs().size() > 0) {
            type = getFileExtension(item.getJson().getAttachs().get(0).getHref());
        }

        holder.textView_o.setText("." + type);
        holder.textView_f.setText(item.getTitle());
    }

    @Override
    public CViewHolder createHolder() {
        return new CViewHolder();
    }

    @Override
    public void bind(CViewHolder holder, View convertView) {
        holder.textView_o = (TextView) convertView.findViewById(R.id.mi_fileend);
        holder.textView_f = (TextView) convertView.findViewById(R.id.tv_name);
    }



    /**
     * Same rule as the activity's helper: the part after the last dot of the final path segment,
     * or an empty string when there is none.
     */
    public String getFileExtension(String file){
        String result = "";
        if (file!=null){
            String array[] = file.substring(file.lastIndexOf('/') + 1).split("\\.");
            if (array.length>1){
                result=array[array.length-1];
            }
        }
        return  result;
    }

}
