package model;

import android.os.SystemClock;

/**
 * Progress of one animation step: the value runs from 0 to max over duration milliseconds of the
 * clock, read at the last step().
 */
public class DataTimeLine {

	float duration;
	float max;
	long start;
	long time;

	public DataTimeLine(float duration, float max) {
		this.duration = duration;
		this.max = max;
		reset();
	}

	public void reset() {
		start = SystemClock.uptimeMillis();
		time = start;
	}

	public void step() {
		time = SystemClock.uptimeMillis();
	}

	public float getValue() {
		if (duration <= 0) return max;
		return Math.min(max, (time - start) / duration * max);
	}

	public boolean isEnd() {
		return getValue() >= max;
	}
}
