/*
 * Checks two things. ResizeAnimation sets the view's layout width and height from the interpolated
 * time. Several AnimationUtil animators on one view all reach their end values, and the listener
 * passed to move fires once at its end.
 */
package com.talletia.ucsp.android.uilib.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.talletia.ucsp.android.support.util.AnimationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

	@Test
	public void resizeFollowsTheInterpolatedTime() {
		View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
		view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		// From the asserted sizes the arguments run: width from 100 to 200, height from 100 to
		// 300.
		ResizeAnimation animation = new ResizeAnimation(view, 100, 200, 100, 300);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1000);
		// A start time of 0 with a linear interpolator makes time 500 of a 1000 ms run exactly
		// half-way.
		animation.setStartTime(0);

		animation.getTransformation(500, new Transformation());
		// 100 + (200-100)*0.5 = 150 for width and 100 + (300-100)*0.5 = 200 for height.
		assertEquals(150, view.getLayoutParams().width);
		assertEquals(200, view.getLayoutParams().height);
		animation.getTransformation(1000, new Transformation());
		assertEquals(200, view.getLayoutParams().width);
		assertEquals(300, view.getLayoutParams().height);
	}

	@Test
	public void animationUtilRunsToTheEndValues() {
		View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
		final AtomicInteger ends = new AtomicInteger();
		AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ends.incrementAndGet();
			}
		};

		AnimationUtil.alpha(view, 1f, 0.25f, 200);
		// X goes from 0 to 40 and Y from 0 to 60; only this animator carries the listener.
		AnimationUtil.move(view, 0f, 40f, 0f, 60f, 200, listener);
		AnimationUtil.rotationX(view, 0f, 30f, 200);
		AnimationUtil.rotationY(view, 0f, 45f, 200);
		AnimationUtil.scale(view, 1f, 2f, 1f, 3f, 200);
		// Each animator lasts 200 ms, so 500 ms of idling lets them all finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertEquals(0.25f, view.getAlpha(), 0.001f);
		assertEquals(40f, view.getX(), 0.001f);
		assertEquals(60f, view.getY(), 0.001f);
		assertEquals(30f, view.getRotationX(), 0.001f);
		assertEquals(45f, view.getRotationY(), 0.001f);
		assertEquals(2f, view.getScaleX(), 0.001f);
		assertEquals(3f, view.getScaleY(), 0.001f);
		// Only the move animator has the listener, so exactly one end is counted.
		assertEquals(1, ends.get());
	}
}
