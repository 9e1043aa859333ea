package ru.ixviria.main;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Small view animations.
 */
public class A {

	/** Told when an animation has ended. */
	public static interface IEvent {
		void onEnd();
	}

	/** Slides the view in from width pixels to its left, over duration ms. */
	public static void fromleft(View view, int duration, int width) {
		TranslateAnimation anim = new TranslateAnimation(-width, 0, 0, 0);
		anim.setDuration(duration);
		view.startAnimation(anim);
	}

	/** Slides the view out to the left by width pixels and leaves it there. */
	public static void toleft(View view, int duration, int width, IEvent event) {
		TranslateAnimation anim = new TranslateAnimation(0, -width, 0, 0);
		anim.setFillAfter(true);
		start(view, anim, duration, event);
	}

	public static void fadeout(View view, int duration, IEvent event) {
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setFillAfter(true);
		start(view, anim, duration, event);
	}

	/** Sets the text and fades it in. */
	public static void changeText(TextView view, String text) {
		view.setText(text);
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(200);
		view.startAnimation(anim);
	}

	static void start(View view, Animation anim, int duration, final IEvent event) {
		anim.setDuration(duration);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (event != null) event.onEnd();
			}
		});
		view.startAnimation(anim);
	}

	/** Shrinks a view to scale while it is pressed and brings it back when it is let go. */
	public static class DataPressScaling {
		int duration;
		float scale;
		boolean is_pressed = false;

		public DataPressScaling(int duration, float scale) {
			this.duration = duration;
			this.scale = scale;
		}

		public void drawableStateChanged(View view, boolean pressed) {
			if (pressed == is_pressed) return;
			is_pressed = pressed;
			float to = pressed ? scale : 1f;
			view.animate().scaleX(to).scaleY(to).setDuration(duration).start();
		}
	}
}
