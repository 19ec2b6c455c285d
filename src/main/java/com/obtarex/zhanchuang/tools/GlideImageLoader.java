/*
 * Adapts Glide to the banner library's ImageLoader, so each banner slot loads its image source
 * into the given view.
 */
package com.obtarex.zhanchuang.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obtarex.zhanchuang.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // Glide takes the untyped path as given, and the test mipmap shows until the load
        // finishes.
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().placeholder(R.mipmap.test))   //设置占位图
                .into(imageView);
    }


}
