/*
 * Static helpers that pass an image path to Glide, each choosing how the picture fits its
 * ImageView: centre-cropped, scaled to the view's width with the view taking the picture's ratio,
 * or cropped and then drawn as a circle. Three of them start a request from a Context. loadImage
 * instead takes a RequestManager the caller already holds, so the caller decides which manager
 * runs the request.
 */
package com.cyremex.mayixuanmei.Imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Describe: banner 的轮播图片加载（同 BannerImageLoader），以及列表、详情、头像的图片加载
 */
public class GlideImageLoader extends BannerImageLoader {

    /**
     * 铺满 ImageView，超出部分裁掉
     */
    public static void loadTransfer(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 宽度占满，高度按图片比例
     */
    public static void loadFitWidth(Context context, String path, ImageView imageView) {
        // adjustViewBounds lets the view resize to the picture's aspect ratio. Without it,
        // fitCenter would only shrink the picture inside the view's fixed bounds.
        imageView.setAdjustViewBounds(true);
        Glide.with(context)
                .load(path)
                .fitCenter()
                .into(imageView);
    }

    /**
     * 详情长图，宽度占满，高度按图片比例
     */
    public static void loadImage(RequestManager requestManager, String path, ImageView imageView) {
        imageView.setAdjustViewBounds(true);
        requestManager.load(path)
                .fitCenter()
                .into(imageView);
    }

    /**
     * 圆形头像
     */
    public static void loadHeadImage(final Context context, String path, ImageView imageView) {
        // asBitmap makes Glide deliver a Bitmap to setResource below rather than a Drawable, which
        // RoundedBitmapDrawableFactory needs.
        Glide.with(context)
                .load(path)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // setCircular clips to a circle whose diameter is the bitmap's shorter
                        // side, so the centre crop above keeps the circle filled.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        drawable.setCircular(true);
                        view.setImageDrawable(drawable);
                    }
                });
    }
}
