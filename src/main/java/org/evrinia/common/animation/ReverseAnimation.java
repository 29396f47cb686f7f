/*
 * Rotates a view from 0 to -180 degrees about its own centre, over 500 ms or a caller-given time,
 * and leaves it in the turned position afterwards.
 */
package org.evrinia.common.animation;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 反转 动画 ， 可以是图片反转 也或者是view 反转
 * 以自身中心为轴心旋转 -180°
 * 使用方法
 * ReverseAnimation reverseAnimation = new ReverseAnimation();
 * imageView.startAnimation(reverseAnimation);
 *
 */
public class ReverseAnimation extends RotateAnimation implements Animation.AnimationListener {


    //反转 动画 实现
    public ReverseAnimation() {
        super(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(500);
        // Fill-after keeps the final -180 degree transform once the animation stops, so the view
        // stays flipped instead of snapping back.
        setFillAfter(true);
    }
    public ReverseAnimation(int durationg) {
        super(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(durationg);
        setFillAfter(true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //动画结束
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //动画重复
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //动画开始
    }


}
