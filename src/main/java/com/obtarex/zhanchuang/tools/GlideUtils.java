/*
 * Loads an image from a URL into an ImageView through Glide, tying the request to the view's
 * context; the second overload shows the given drawable resource until the image arrives.
 */
package com.obtarex.zhanchuang.tools;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用Glide把网络图片加载到ImageView
 */
public class GlideUtils {

    public static void load(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void load(String url, ImageView imageView, int placeholderId) {
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderId))
                .into(imageView);
    }
}
