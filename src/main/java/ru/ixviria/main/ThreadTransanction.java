package ru.ixviria.main;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work: run() goes to a worker thread, result(...) comes back on the main thread. Network
 * jobs (execute_http) have their own pool, so a slow download does not hold up other work.
 */
public class ThreadTransanction {

	public static enum ThreadStatus {
		OK,
		CANCEL,
		ERROR
	}

	public static interface ThreadRunnable<T> {
		T run();

		void result(ThreadStatus aStatus, T aResult);
	}

	public static class BAssert {
		public static void log(String str) {
			Log.d("BAssert", str);
		}
	}

	static ExecutorService pool = Executors.newCachedThreadPool();
	static ExecutorService pool_http = Executors.newFixedThreadPool(4);
	static Handler handler = new Handler(Looper.getMainLooper());

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}

	public static <T> void execute(String name, ThreadRunnable<T> runnable) {
		submit(pool, name, runnable);
	}

	public static <T> void execute_http(String name, ThreadRunnable<T> runnable) {
		submit(pool_http, name, runnable);
	}

	/** Both parts run on the main thread, the result in the next turn of its loop. */
	public static <T> void execute_ui(final String name, final ThreadRunnable<T> runnable) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver(name, runnable);
			}
		});
	}

	static <T> void submit(ExecutorService service, final String name, final ThreadRunnable<T> runnable) {
		service.execute(new Runnable() {
			@Override
			public void run() {
				deliver(name, runnable);
			}
		});
	}

	/** A run() that throws gives result(ERROR, null). */
	static <T> void deliver(String name, final ThreadRunnable<T> runnable) {
		T value = null;
		ThreadStatus status = ThreadStatus.OK;
		try {
			value = runnable.run();
		} catch (Exception e) {
			BAssert.log("error in " + name + ": " + e);
			status = ThreadStatus.ERROR;
		}
		final T result = value;
		final ThreadStatus result_status = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				runnable.result(result_status, result);
			}
		});
	}
}
