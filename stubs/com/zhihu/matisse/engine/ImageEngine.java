/*
 * Stand-in for Matisse (com.zhihu.matisse, not served here): the image loading interface a host
 * app implements (the app's GlideLoader). This stand-in shows no grid, so it keeps the engine
 * only for the picker that would use it.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /**
     * Loads a still image's thumbnail, resized to a square of resize px.
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * Loads a GIF's thumbnail as a still image.
     */
    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * Loads a full image, resized to resizeX x resizeY px.
     */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /**
     * Loads a GIF, animated if supportAnimatedGif() says so.
     */
    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
