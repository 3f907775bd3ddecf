/*
 * Loads images for the image picker through Glide, with a default placeholder shown while loading.
 * Grid images are center-cropped, unanimated and decoded as RGB_565. Preview images bypass the
 * memory cache.
 */
package com.galdavik.picker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.library.imagepicker.utils.ImageLoader;
import com.netease.nim.uikit.R;

/**
 * 图片浏览异步加载
 */
public class PickerImageLoader implements ImageLoader {

    /**
     * RGB_565 uses two bytes per pixel instead of four, halving thumbnail memory at the cost of
     * alpha and some color depth.
     */
    private RequestOptions mOptions = new RequestOptions()
            .centerCrop()
            .dontAnimate()
            .format(DecodeFormat.PREFER_RGB_565);
    /**
     * Skipping the memory cache keeps large preview bitmaps from evicting thumbnails; the disk
     * cache is still used.
     */
    private RequestOptions mPreOptions = new RequestOptions().skipMemoryCache(true);

    @Override
    public void loadImage(ImageView imageView, String uri) {
        Glide.with(imageView.getContext())
                .load(uri)
                .placeholder(R.drawable.nim_default_img)
                .apply(mOptions)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String uri) {
        Glide.with(imageView.getContext())
                .load(uri)
                .placeholder(R.drawable.nim_default_img)
                .apply(mPreOptions)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache(Context context) {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();
    }
}
