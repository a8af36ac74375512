/*
 * Countdown timer whose tick and finish callbacks do nothing. timerStart can store the wall-clock
 * start in curMillis, and it clears FLAG_FIRST_IN before starting.
 */
package com.belvalia.mengye.untils.tool;

import android.os.CountDownTimer;

public class MyCountDownTimer extends CountDownTimer {

    /**
     * Both statics are shared by every instance, not kept per timer.
     */
    public static boolean FLAG_FIRST_IN = true;

    public static long curMillis;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    //启动计时,可选记录当前时间
    public void timerStart(boolean isNeed){
        if(isNeed){
            //获取当前时间
            curMillis = System.currentTimeMillis();
        }
        FLAG_FIRST_IN = false;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }


}
