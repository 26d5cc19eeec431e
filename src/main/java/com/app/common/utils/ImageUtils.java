/*
 * Shows images in ImageViews through the universal image loader, routing each string to URL
 * loading or to local-file loading by whether it contains "http". One static instance caches in
 * memory and the other does not; both cache on disk and share the loader singleton. Each instance
 * attaches a listener that fades an image in the first time its URI finishes loading, then records
 * the URI so later loads appear without animation.
 */
package com.app.common.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zentelix.nsfsciencezone.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Wraps the universal image loader with one set of display options. The static helpers lazily
 * create and reuse one instance each.
 */
public class ImageUtils
{
    /**
     * Reads UIUtil.applicationContext when each instance is built, so that field has to be set
     * before the first ImageUtils is created. Uses FIFO task order, a weak-reference memory cache
     * and debug logging.
     */
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(UIUtil.applicationContext)
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .memoryCache(new WeakMemoryCache())
            .writeDebugLogs()
            .build();

    /**
     * Backs renderPhoto; created on its first call and then kept in this static field.
     */
    private static ImageUtils image_utils;
    /**
     * Backs renderPhotoNoCache; same options except that memory caching is off.
     */
    private static ImageUtils image_utils_no_cache;

    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private ImageLoadingListener mImageLoadingListener;

    public class AnimateImageLoadingListener extends SimpleImageLoadingListener
    {
        /**
         * Synchronized list of URIs already faded in. It only grows, one entry per distinct URI,
         * and contains is a linear scan.
         */
        private final List<String> mDisplayedImageList = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            // A failed load (null bitmap) skips the fade and is not recorded, so a later
            // successful load still fades in.
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !mDisplayedImageList.contains(imageUri);
                // Fade in only the first time an image is shown
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 250);
                    mDisplayedImageList.add(imageUri);
                }
            }
        }
    }


    /**
     * withPlaceholder picks the logo, otherwise the loading icon, as the in-progress image. An
     * empty URI and a failed load both show default_image. RGB_565 uses two bytes per pixel
     * instead of four but drops alpha, and EXACTLY decodes the image scaled to the target view
     * size.
     */
    public ImageUtils(boolean withPlaceholder, boolean cacheInMemory) {
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(withPlaceholder ? R.mipmap.nsf_sz_logo : R.mipmap.ic_loading)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        mImageLoadingListener = new AnimateImageLoadingListener();
    }

    /**
     * A null view is ignored. A null or empty url is still passed on, and the options show
     * default_image for it.
     */
    public void renderPhotoByUrl(ImageView imageView, String url) {
        if (imageView != null) {
            mImageLoader.displayImage(url, imageView, mDisplayImageOptions, mImageLoadingListener);
        }
    }

    public static void renderPhotoNoCache(ImageView iv, String url)
    {
        if (image_utils_no_cache == null) {
            image_utils_no_cache = new ImageUtils(true, false);
        }

        if (iv != null && !TextUtils.isEmpty(url))
        {
            if (url.toLowerCase().contains("http"))
            {
                image_utils_no_cache.renderPhotoByUrl(iv, url);
            } else
            {
                image_utils_no_cache.renderPhotoByPath(iv, url);
            }
        }
    }

    /**
     * Same routing as renderPhotoNoCache, but through the instance that also caches in memory.
     */
    public static void renderPhoto(ImageView iv, String url)
    {
        if (image_utils == null) {
            image_utils = new ImageUtils(true, true);
        }

        if (iv != null && !TextUtils.isEmpty(url))
        {
            if (url.toLowerCase().contains("http"))
            {
                image_utils.renderPhotoByUrl(iv, url);
            } else
            {
                image_utils.renderPhotoByPath(iv, url);
            }
        }
    }

    public void renderPhotoByPath(ImageView imageView, String imagePath) {
        if (imageView != null) {
            File imageFile = new File(imagePath);
            // Converts the image file to an URI, so we can pass it to our ImageLoader object
            String imageUri = Uri.fromFile(imageFile).toString();
            // Undoes the percent-encoding that Uri.fromFile applies, so a space escaped as %20
            // becomes a space again before the loader sees it.
            imageUri = Uri.decode(imageUri);
            mImageLoader.displayImage(imageUri, imageView, mDisplayImageOptions, mImageLoadingListener);
        }
    }

    /**
     * Clears one URI from both caches of the shared loader, so every instance is affected. Pass
     * the exact string the image was displayed with, e.g. the decoded file URI for a path.
     */
    public void removeCache(String imageUri) {
        MemoryCacheUtils.removeFromCache(imageUri, mImageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(imageUri, mImageLoader.getDiscCache());
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
