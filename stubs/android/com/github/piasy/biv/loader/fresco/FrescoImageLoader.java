// Stand-in for BigImageViewer's FrescoImageLoader (com.github.piasy:FrescoImageLoader): hands on
// to the served GlideImageLoader, which does the real loading.
package com.github.piasy.biv.loader.fresco;

import android.content.Context;

import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.loader.glide.GlideImageLoader;

public final class FrescoImageLoader {

    private FrescoImageLoader() {
    }

    public static ImageLoader with(Context appContext) {
        return GlideImageLoader.with(appContext);
    }
}
