/*
 * Draws the image clipped to a rounded rectangle covering the whole view when mBorderRadius is
 * positive. The path and rectangle are reused fields rebuilt from the current size on each draw,
 * so a size change needs no extra handling.
 */
package com.belvalia.mengye.untils.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose drawing is clipped to a rounded rectangle with corner radius mBorderRadius
 * (px). A radius of half the view's side gives a circle; 0 draws it square.
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * 圆角半径(px)，在第一次绘制前设置
     */
    public int mBorderRadius = 0;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(@NonNull Context context) {
        super(context);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero or a negative radius draws with no clip at all.
        if (mBorderRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from affecting anything drawn on this
        // canvas afterwards.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
