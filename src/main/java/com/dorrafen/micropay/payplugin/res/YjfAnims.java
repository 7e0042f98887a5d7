/*
 * Builds a fresh Animation object on each call to zoom or slide views, all timed by
 * DEFAULT_ANIM_TIME. Sets are created with a shared interpolator, and the duration set once on the
 * set applies to every child. Offsets are relative to the view's own size, so the same animation
 * fits any width.
 */
package com.dorrafen.micropay.payplugin.res;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class YjfAnims {

    public static AnimationSet zoom_in() {
        AnimationSet as = new AnimationSet(true);
        // Scales from twice the size down to normal around the view's centre (pivots at 0.5 of its
        // own width and height), so the view appears to shrink into place.
        as.addAnimation(new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        as.setDuration(DEFAULT_ANIM_TIME);
        return as;
    }

    public static AnimationSet zoom_out() {
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        as.addAnimation(new AlphaAnimation(1f, 0.5f));
        as.setDuration(DEFAULT_ANIM_TIME);
        return as;
    }

    public static Animation slide_in_left() {
        // fromX is -1.0 of the view's own width, so a 300-pixel-wide view starts 300 pixels left
        // of its place and ends at 0.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        ta.setDuration(DEFAULT_ANIM_TIME);
        return ta;
    }

    public static Animation slide_in_right() {
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f));
        as.addAnimation(new AlphaAnimation(1f, 0.5f));
        as.setDuration(DEFAULT_ANIM_TIME);
        return as;
    }

    public static Animation slide_out_left() {
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f));
        as.addAnimation(new AlphaAnimation(1f, 0.5f));
        as.setDuration(DEFAULT_ANIM_TIME);
        return as;
    }

    public static Animation slide_out_right() {
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        ta.setDuration(DEFAULT_ANIM_TIME);
        return ta;
    }

    /**
     * Read each time a factory method runs, so changing it affects only animations created
     * afterwards; objects already built keep 300 ms.
     */
    public static int DEFAULT_ANIM_TIME = 300;
}
