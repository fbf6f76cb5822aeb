/*
 * Lets BannerLayout load each banner picture: Glide fetches the image at the given path and
 * center-crops it into the supplied ImageView.
 */
package com.cyremex.mayixuanmei.Imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yyydjk.library.BannerLayout;

/**
 *
 * Describe: banner的轮播图片加载器
 */

public class BannerImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView bannerImage) {
        Glide.with(context)
                .load(path)
                .centerCrop()
                .into(bannerImage);
    }
}
