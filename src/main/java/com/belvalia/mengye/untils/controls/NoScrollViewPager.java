/*
 * ViewPager whose swiping stays off until setScroll(true) is called. isScroll starts false, so a
 * new pager neither intercepts child touches nor pages by drag. Pages can still be changed from
 * code.
 */
package com.belvalia.mengye.untils.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    //通过这个变量来控制是否可以左右滑动
    private boolean isScroll;

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    //用来 分发事件的
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    //事件拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (isScroll) {
            return super.onInterceptTouchEvent(motionEvent);
        } else {
            // Returning false leaves each touch to the child views, so taps and scrolling inside
            // pages keep working.
            return false;
        }
    }

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When swiping is off, returning true consumes the event so it doesn't reach parents,
        // while skipping super means no page drag starts.
        if (isScroll) {
            return super.onTouchEvent(ev);
        } else {
            // true 为拦截 false 不拦截
            return true;
        }
    }

    //设置是否可以左右滑动
    public void setScroll(boolean scroll) {
        // Each touch event reads the flag when it arrives, so it can be switched at any time.
        isScroll = scroll;
    }
}
