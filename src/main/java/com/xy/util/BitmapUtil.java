package com.xy.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap helpers for the avatar: EXIF rotation, rotating, a centred square crop and scaling by
 * area.
 */
public class BitmapUtil {

    private BitmapUtil() {}

    /**
     * The rotation the EXIF orientation of the image at path asks for: 0, 90, 180 or 270.
     * -1 when the file can't be read.
     */
    public static int getPictureDegree(String path) {
        if (path == null) {
            return -1;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * A copy of bitmap turned clockwise by degree; for 90 and 270, width and height swap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The largest centred square of bitmap, e.g. 400x300 gives the 300x300 from x=50.
     * With recycle, the source is recycled once a new bitmap was made.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, boolean recycle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        Bitmap square = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
        if (recycle && square != bitmap) {
            bitmap.recycle();
        }
        return square;
    }

    /**
     * bitmap scaled so its area is scale times the old one: each side by sqrt(scale), e.g.
     * 1000x1000 with 0.4096 gives 640x640.
     */
    public static Bitmap scaleBitmapArea(Bitmap bitmap, float scale) {
        double sideScale = Math.sqrt(scale);
        int w = Math.max(1, (int) Math.round(bitmap.getWidth() * sideScale));
        int h = Math.max(1, (int) Math.round(bitmap.getHeight() * sideScale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
