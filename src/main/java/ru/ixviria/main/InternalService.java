/*
 * Runs process repeatedly on a timer driven by a main-thread Handler: each pass calls process,
 * inline or on a worker thread when isAsync is true, then posts the next pass after getTimeout
 * milliseconds. A queued pass runs only while started and only if token still holds the value
 * captured for it, so stop ends the chain and each start orphans passes already queued.
 */
package ru.ixviria.main;

import android.os.Handler;
import android.os.Looper;

public abstract class InternalService {
	protected boolean isAsync() {
		return false;
	}

	public abstract void process();

	public abstract int getTimeout();

	volatile boolean is_processing = false;

	volatile int token = -1;

	volatile boolean is_stoped = true;
	Handler handler = new Handler(Looper.getMainLooper());

	private void _process() {
		if (!is_stoped)
			if (!is_processing) {
				{

					is_processing = true;
					if (isAsync()) {
						ThreadTransanction.execute(new Runnable() {
							@Override
							public void run() {
								process();
								final int cur_token = token;
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!is_stoped)
											if (cur_token == token)
												_process();
									}
								}, getTimeout());

								is_processing = false;
							}
						});
					} else {
						process();
						final int cur_token = token;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!is_stoped)
									if (cur_token == token)
										_process();
							}
						}, getTimeout());

						is_processing = false;
					}
				}
			}
	}

	public void start() {
		token = (int) (Math.random() * 10000);
		is_stoped = false;

		// Passes begin on the main thread; off it, start posts there.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					_process();
				}
			});
		} else
			_process();
	}

	public void stop() {
		is_stoped = true;
	}

	public boolean IsStarted() {
		return !is_stoped;
	}
}
