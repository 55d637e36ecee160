// Stand-in for com.youth.banner.loader.ImageLoader of the banner library 1.4.x: makes the page's
// ImageView and fills it from the image path the Banner was given.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
