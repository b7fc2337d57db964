/*
 * Builds and starts property animations on Android views. The factories whose names end in
 * Animator each return an unstarted ObjectAnimator that drives one named View property between two
 * float values. The single-property helpers wrap one such animator, attach any listeners they are
 * given, set its duration and start it at once. The two-axis helpers hand a pair of animators to
 * playTogether, which groups animators in an AnimatorSet with one duration, an optional
 * interpolator and an optional listener, then starts it. No state is kept between calls, so each
 * call animates on its own.
 */
package com.talletia.ucsp.android.support.util;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

/**
 * The annotation only silences lint for API 11 calls and adds no runtime check, so these methods
 * need a device at Honeycomb or later, where android.animation exists.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnimationUtil
{
    /**
     * Shorthand with no listeners; the animation starts immediately, and the call returns before
     * it finishes.
     */
    public static void alpha(View view, float from, float to, long duration)
    {
        alpha(view, from, to, duration, null, null);
    }

    /**
     * Either listener may be null and is then skipped. Both are attached before start(), so the
     * listener also receives onAnimationStart and the update listener sees the first frame.
     */
    public static void alpha(View view, float from, float to, long duration, AnimatorListener listener,
                             AnimatorUpdateListener updateListener)
    {
        ObjectAnimator anim = alphaAnimator(view, from, to);

        if (null != listener)
        {
            anim.addListener(listener);
        }

        if (null != updateListener)
        {
            anim.addUpdateListener(updateListener);
        }

        // Duration is in milliseconds and is set before start(), so the run uses it.
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * ObjectAnimator resolves the property name to the view's matching float setter by reflection,
     * so the string must name a real View property. For example, 0f to 1f fades the view in.
     */
    public static ObjectAnimator alphaAnimator(View view, float from, float to)
    {
        return ObjectAnimator.ofFloat(view, "alpha", from, to);
    }

    public static void move(View view, float fromX, float toX, float fromY, float toY, long duration)
    {
        move(view, fromX, toX, fromY, toY, duration, null);
    }

    /**
     * x and y run in one AnimatorSet, so both axes share the duration and finish at the same
     * moment. A listener, when given, reports on the set rather than on either animator.
     */
    public static void move(View view, float fromX, float toX, float fromY, float toY, long duration,
                            AnimatorListener listener)
    {
        // A null interpolator leaves each child animator with its own default timing curve.
        playTogether(new ObjectAnimator[] {xAnimator(view, fromX, toX), yAnimator(view, fromY, toY),}, duration, null,
                listener);
    }

    public static void moveX(View view, float from, float to, long duration)
    {
        moveX(view, from, to, duration, null, null);
    }

    /**
     * Starts from the view's current x, so the motion begins where the view already is, without a
     * jump.
     */
    public static void moveToX(View view, float to, long duration)
    {
        moveX(view, view.getX(), to, duration);
    }

    public static void moveX(View view, float from, float to, long duration, AnimatorListener listener,
                             AnimatorUpdateListener updateListener)
    {
        ObjectAnimator anim = xAnimator(view, from, to);

        if (null != listener)
        {
            anim.addListener(listener);
        }

        if (null != updateListener)
        {
            anim.addUpdateListener(updateListener);
        }

        anim.setDuration(duration);
        anim.start();
    }

    public static void moveY(View view, float from, float to, long duration)
    {
        moveY(view, from, to, duration, null, null);
    }

    /**
     * Same idea as moveToX on the vertical axis: starting from getY() keeps the view from snapping
     * before it moves.
     */
    public static void moveToY(View view, float to, long duration)
    {
        moveY(view, view.getY(), to, duration, null, null);
    }

    public static void moveY(View view, float from, float to, long duration, AnimatorListener listener,
                             AnimatorUpdateListener updateListener)
    {
        ObjectAnimator anim = yAnimator(view, from, to);

        if (null != listener)
        {
            anim.addListener(listener);
        }

        if (null != updateListener)
        {
            anim.addUpdateListener(updateListener);
        }

        anim.setDuration(duration);
        anim.start();
    }

    /**
     * Runs the animators one after another. AnimatorSet.setDuration overrides every child's
     * duration, so the total length is the count times the duration: three animators at 300 ms
     * play for 900 ms.
     */
    public static void playSequentially(Animator[] animators, long duration, TimeInterpolator interpolator,
                                        AnimatorListener listener)
    {
        AnimatorSet animSet = new AnimatorSet();

        animSet.setDuration(duration);
        animSet.playSequentially(animators);

        // When given, the interpolator is pushed to every child and replaces each child's own
        // curve.
        if (null != interpolator)
        {
            animSet.setInterpolator(interpolator);
        }

        // The listener belongs to the set: onAnimationStart fires once at the beginning, and
        // onAnimationEnd fires after the last child ends.
        if (null != listener)
        {
            animSet.addListener(listener);
        }

        animSet.start();
    }

    /**
     * Behaves like the array form; only the collection type differs.
     */
    public static void playSequentially(ArrayList<Animator> animators, long duration, TimeInterpolator interpolator,
                                        AnimatorListener listener)
    {
        AnimatorSet animSet = new AnimatorSet();

        animSet.setDuration(duration);
        animSet.playSequentially(animators);

        if (null != interpolator)
        {
            animSet.setInterpolator(interpolator);
        }

        if (null != listener)
        {
            animSet.addListener(listener);
        }

        animSet.start();
    }

    /**
     * Starts all animators at once. Because setDuration applies to each child, they all run for
     * the same time and end together, for example 300 ms however many are in the set.
     */
    public static void playTogether(Animator[] animators, long duration, TimeInterpolator interpolator,
                                    AnimatorListener listener)
    {
        AnimatorSet animSet = new AnimatorSet();

        animSet.setDuration(duration);
        animSet.playTogether(animators);

        if (null != interpolator)
        {
            animSet.setInterpolator(interpolator);
        }

        if (null != listener)
        {
            animSet.addListener(listener);
        }

        animSet.start();
    }

    public static void playTogether(ArrayList<Animator> animators, long duration, TimeInterpolator interpolator,
                                    AnimatorListener listener)
    {
        AnimatorSet animSet = new AnimatorSet();

        animSet.setDuration(duration);
        animSet.playTogether(animators);

        if (null != interpolator)
        {
            animSet.setInterpolator(interpolator);
        }

        if (null != listener)
        {
            animSet.addListener(listener);
        }

        animSet.start();
    }

    /**
     * Rotation is about the z axis, in degrees. The returned animator is not started, so the
     * caller starts it or passes it to playTogether or playSequentially.
     */
    public static ObjectAnimator rotationAnimator(View view, float from, float to)
    {
        return ObjectAnimator.ofFloat(view, "rotation", from, to);
    }

    public static void rotationX(View view, float from, float to, long duration)
    {
        rotationX(view, from, to, duration, null, null);
    }

    /**
     * rotationX tilts the view about its horizontal axis, in degrees, around the view's pivot
     * point.
     */
    public static void rotationX(View view, float from, float to, long duration, AnimatorListener listener,
                                 AnimatorUpdateListener updateListener)
    {
        ObjectAnimator anim = rotationXAnimator(view, from, to);

        if (null != listener)
        {
            anim.addListener(listener);
        }

        if (null != updateListener)
        {
            anim.addUpdateListener(updateListener);
        }

        anim.setDuration(duration);
        anim.start();
    }

    public static ObjectAnimator rotationXAnimator(View view, float from, float to)
    {
        return ObjectAnimator.ofFloat(view, "rotationX", from, to);
    }

    public static void rotationY(View view, float from, float to, long duration)
    {
        rotationY(view, from, to, duration, null, null);
    }

    /**
     * rotationY turns the view about its vertical axis, in degrees, around the view's pivot point.
     */
    public static void rotationY(View view, float from, float to, long duration, AnimatorListener listener,
                                 AnimatorUpdateListener updateListener)
    {
        ObjectAnimator anim = rotationYAnimator(view, from, to);

        if (null != listener)
        {
            anim.addListener(listener);
        }

        if (null != updateListener)
        {
            anim.addUpdateListener(updateListener);
        }

        anim.setDuration(duration);
        anim.start();
    }

    public static ObjectAnimator rotationYAnimator(View view, float from, float to)
    {
        return ObjectAnimator.ofFloat(view, "rotationY", from, to);
    }

    public static void scale(View view, float fromX, float toX, float fromY, float toY, long duration)
    {
        scale(view, fromX, toX, fromY, toY, duration, null);
    }

    public static void scale(View view, float fromX, float toX, float fromY, float toY, long duration,
                             AnimatorListener listener)
    {
        // scaleX and scaleY run as one set, so width and height reach their targets together. 1f
        // is natural size, so 1f to 0.5f halves both around the pivot.
        playTogether(new ObjectAnimator[] {scaleXAnimator(view, fromX, toX), scaleYAnimator(view, fromY, toY),}, duration,
                null, listener);
    }

    public static void scale(View view, float from, float to, long duration)
    {
        scale(view, from, to, duration, null);
    }

    /**
     * Uniform scaling: the same from and to values apply to both axes, which keeps the aspect
     * ratio throughout.
     */
    public static void scale(View view, float from, float to, long duration, AnimatorListener listener)
    {
        playTogether(new ObjectAnimator[] {scaleXAnimator(view, from, to), scaleYAnimator(view, from, to),}, duration,
                null, listener);
    }

    public static void scaleX(View view, float from, float to, long duration)
    {
        scaleX(view, from, to, duration, null, null);

    }

    public static void scaleX(View view, float from, float to, long duration, AnimatorListener listener,
                              AnimatorUpdateListener updateListener)
    {
        ObjectAnimator anim = scaleXAnimator(view, from, to);

        if (null != listener)
        {
            anim.addListener(listener);
        }

        if (null != updateListener)
        {
            anim.addUpdateListener(updateListener);
        }

        anim.setDuration(duration);
        anim.start();
    }

    public static ObjectAnimator scaleXAnimator(View view, float from, float to)
    {
        return ObjectAnimator.ofFloat(view, "scaleX", from, to);
    }

    public static void scaleY(View view, float from, float to, long duration)
    {
        scaleY(view, from, to, duration, null, null);
    }

    public static void scaleY(View view, float from, float to, long duration, AnimatorListener listener,
                              AnimatorUpdateListener updateListener)
    {
        ObjectAnimator anim = scaleYAnimator(view, from, to);

        if (null != listener)
        {
            anim.addListener(listener);
        }

        if (null != updateListener)
        {
            anim.addUpdateListener(updateListener);
        }

        anim.setDuration(duration);
        anim.start();
    }

    public static ObjectAnimator scaleYAnimator(View view, float from, float to)
    {
        return ObjectAnimator.ofFloat(view, "scaleY", from, to);
    }

    /**
     * The "x" property is left plus translationX; setting it changes only translationX, so the
     * layout position stays as it was.
     */
    public static ObjectAnimator xAnimator(View view, float from, float to)
    {
        return ObjectAnimator.ofFloat(view, "x", from, to);
    }

    public static ObjectAnimator yAnimator(View view, float from, float to)
    {
        return ObjectAnimator.ofFloat(view, "y", from, to);
    }
}
