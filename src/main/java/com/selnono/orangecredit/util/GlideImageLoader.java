/*
 * Lets the banner library load its pictures through Glide; path may be any model Glide accepts,
 * such as a url string or a resource id.
 */
package com.selnono.orangecredit.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Banner pictures loaded with Glide.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
