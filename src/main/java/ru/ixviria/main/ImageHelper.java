/*
 * Loads bitmaps into ImageViews on background threads and keeps them in a disk cache, with an
 * in-memory LRU cache and bundled assets alongside. Load tags the view with a random request id
 * and runs a job through ThreadTransanction that calls LoadImage. Its result callback shows the
 * bitmap only if the view's tag still matches, so a newer request wins. LoadImage tries the disk
 * cache, then assets, then the network, keying every source by a hash of the URI. It uses
 * list_in_job so one thread at a time fetches a given key.
 */
package ru.ixviria.main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.ixviria.adaptation.ProjectRelations;

public class ImageHelper {
	public static boolean isDownloadImage() {
		return ProjectRelations.isDownloadImage();
	}

	/**
	 * Hashed keys that LoadImage is fetching right now; synchronized because loads run on worker
	 * threads, and LoadImageIfNeed treats an in-flight key as present.
	 */
	static Set<String> list_in_job = Collections.synchronizedSet(new HashSet<String>());

	private static String mFolderPath = null;

	/**
	 * Reads the whole asset through 8 KB buffers into a byte array and decodes it with the shared
	 * options; a missing asset raises IOException and yields null.
	 */
	public static Bitmap GetAssetsImage(String name) {
		Bitmap result = null;
		try {
			BufferedInputStream in = new BufferedInputStream(ReaderApplication
					.Self().getAssets().open(name), 8192);
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream,
					8192);
			HttpJob.IoUtils.copy(in, out);
			out.flush();
			byte[] mContent = dataStream.toByteArray();
			out.close();
			dataStream.close();
			in.close();
			result = BitmapFactory.decodeByteArray(mContent, 0,
					mContent.length, Utils.getOptions());
		} catch (IOException e) {
		}
		return result;
	}

	static Resources res;

	public static void Load(final ImageView imageView, final String uri,
			final OnBitmapLoaded event, final View.OnClickListener listener,
			final Integer placeholder) {

		// Random id from 0 to 9999; both callbacks compare it with the view's current tag, so a
		// job for a view reused by a later Load call is ignored.
		final int requestId = (int) (Math.random() * 10000);
		imageView.setTag(requestId);
		imageView.setVisibility(View.VISIBLE);

		if (placeholder != null) {
			imageView.setBackgroundColor(0x10000000);
			imageView.setImageResource(placeholder);
		}

		ThreadTransanction.ThreadRunnable<Bitmap> job = new ThreadTransanction.ThreadRunnable<Bitmap>() {
			boolean allow_download = false;

			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, Bitmap aResult) {
				// Integer.MAX_VALUE never equals a requestId below 10000, so a missing or
				// non-Integer tag marks this result as stale.
				Integer tag = Integer.MAX_VALUE;
				try {
					tag = (Integer) imageView.getTag();
				} catch (Exception ex) {
				}
				if (tag == null)
					tag = Integer.MAX_VALUE;

				// The hook sees every loaded bitmap, stale or not, and may swap it; a null return
				// falls through to the failure branch below.
				if ((event != null) && (imageView != null) && (aResult != null))
					aResult = event.post(imageView, aResult,
							requestId != tag);
				if ((imageView != null) && (aResult != null)
						&& (requestId == tag)) {
					imageView.setClickable(false);
					imageView.setImageBitmap(aResult);
					if (listener != null)
						imageView.setOnClickListener(listener);
					imageView.setBackgroundColor(0x00000000);
					imageView.invalidate();
					if (Utils.getOsVersion() > 10) {
						if (Vova.IS_ANIM_IMAGEVIEW) {
							imageView.clearAnimation();
							AlphaAnimation anim = new AlphaAnimation(0f, 1f);
							anim.setDuration(600);
							imageView.startAnimation(anim);
						}
					}
				} else if ((imageView != null) && (requestId == tag)) {
					// The load failed for the current request: show the project placeholder and
					// make the view tappable to retry.
					if (event != null) {
						event.onError();
					}
					imageView
							.setImageDrawable(ProjectRelations.getPlaceholder());
					final ThreadTransanction.ThreadRunnable<Bitmap> runnable = this;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (event != null) {
								event.onTry();
							}
							// Set before resubmitting the same runnable so run passes its download
							// check even when automatic downloading is off.
							allow_download = true;
							if (placeholder != null) {
								imageView.setBackgroundColor(0x10000000);
								imageView.setImageResource(placeholder);
							}
							ThreadTransanction.execute_http("Get image " + uri,
									runnable);
						}
					});
				}
			}

			@Override
			public Bitmap run() {
				Bitmap result = null;
				Integer tag = Integer.MAX_VALUE;
				try {
					tag = (Integer) imageView.getTag();
				} catch (Exception ex) {
				}
				if (tag == null)
					tag = Integer.MAX_VALUE;
				if (requestId != tag)
					return result;
				// Loads when downloading is enabled, when the image is already in the disk cache,
				// or after a retry tap; otherwise null leads to the retry branch.
				if ((!isDownloadImage() && IsExist(uri)) || isDownloadImage()
						|| allow_download) {
					result = LoadImage(uri);
				}
				return result;
			}
		};

		ThreadTransanction.execute_http("Get image " + uri, job);
	}

	public static void Init() {
		ThreadTransanction.execute(new Runnable() {
			@Override
			public void run() {
				// The same flush Clean makes with its days argument, here with 5, run off the
				// calling thread.
				mDiskCache().flushCache(5);
			}
		});
	}

	/**
	 * 50 MiB, that is 52,428,800 bytes.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 50;

	public interface OnBitmapLoaded {

		void onTry();

		void onError();

		/**
		 * is_stale is true when the view now belongs to a newer request; the returned bitmap
		 * replaces the loaded one.
		 */
		Bitmap post(ImageView imageView, Bitmap bitmap,
				boolean is_stale);
	}

	public static Bitmap AssetsCashe(String uri) {
		Bitmap result = null;
		try {
			// Bundled images must sit under images/ with the hashed name, the same key the disk
			// cache uses.
			result = GetAssetsImage("images/" + getFileName(uri));
		} catch (Exception ex) {
		}
		return result;
	}

	public static Bitmap LoadImage(String uri) {
		Bitmap result = null;
		try {
			String key = getFileName(uri);
			// wait until another thread finishes loading the same key; add is the check and the
			// taking of the key in one step
			while (!list_in_job.add(key))
				;

			try {
				result = mDiskCache().get(key);
			} catch (Exception ex) {
			}
			// Asset hits are not written to the disk cache; only downloaded bitmaps are stored.
			if (result == null) {
				result = AssetsCashe(uri);
			}
			if (result == null) {
				result = DownloadImage(uri);
				if (result != null) {
					mDiskCache().put(key, result);
				}
			}
			list_in_job.remove(key);
		} catch (Exception ex) {
			// Releases the key on failure so threads spinning on it are not blocked forever.
			String key = getFileName(uri);
			if (list_in_job.contains(key))
				list_in_job.remove(key);
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * True when the key is loading or cached; otherwise hands key and URI to putLink and returns
	 * its answer. A null URI or any exception gives false.
	 */
	public static boolean LoadImageIfNeed(String uri) {
		boolean result = false;
		try {
			if (uri != null) {
				String key = getFileName(uri);
				if (list_in_job.contains(key))
					result = true;
				else if (mDiskCache().containsKey(key))
					result = true;
				else {
					result = mDiskCache().putLink(key, uri);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static Bitmap DownloadImage(String URL) {
		Bitmap bm = null;
		try {
			// Any failure, including a null byte array, is logged with the URL and gives null.
			byte[] b = HttpLoader.GetBytes(URL);
			bm = BitmapFactory.decodeByteArray(b, 0, b.length,
					Utils.getOptions());
		} catch (Exception ex) {
			ex.printStackTrace();
			ThreadTransanction.BAssert.log("" + URL);
			return null;
		}
		return bm;
	}

	private static DiskLruCache diskCache;

	/**
	 * Creates the images folder on every call; the cache opens only while the field is null, and
	 * if opening throws, null is returned and the next call retries.
	 */
	public static DiskLruCache mDiskCache() {
		File dir = new File(Vova.DB_EXTERNAL_PATH() + "images/");
		try {
			dir.mkdirs();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (diskCache == null) {
			try {
				diskCache = DiskLruCache.openCache(ReaderApplication.Self(),
						dir, DISK_CACHE_SIZE);
			} catch (Exception ex) {
			}
		}
		if (!dir.exists())
			dir.mkdir();
		return diskCache;
	}

	/**
	 * Heap class in MB, or the large class when the large heap flag is set on Honeycomb and later,
	 * divided by 7: 64 MB gives 67,108,864 / 7 = 9,586,980 bytes.
	 */
	static int calculateMemoryCacheSize(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
		int memoryClass = am.getMemoryClass();
		if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			memoryClass = am.getLargeMemoryClass();
		}
		// Target ~15% of the available heap.
		return 1024 * 1024 * memoryClass / 7;
	}

	private static LruCache<String, Bitmap> memoryCache;

	public static void newMemoryCache() {
		memoryCache = null;
		mMemoryCache();
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static LruCache<String, Bitmap> mMemoryCache() {
		if (memoryCache == null) {
			int cacheSize = calculateMemoryCacheSize(ReaderApplication.Self());

			// Entries are weighed by bitmap byte size, so the capacity is a byte budget, not a
			// count.
			memoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return API8.getSizeInBytes(bitmap);
				}
			};
		}
		return memoryCache;
	}

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		mMemoryCache().put(key, bitmap);
	}

	/**
	 * Recycled or zero-sized bitmaps are evicted and reported as a miss.
	 */
	public static Bitmap getBitmapFromMemCache(String key) {
		Bitmap b = mMemoryCache().get(key);
		if (b != null) {
			if (b.isRecycled() || (b.getWidth() <= 0) || (b.getHeight() <= 0)) {
				b = null;
				mMemoryCache().remove(key);
			}
		}
		return b;
	}

	public static void removeBitmapFromMemCache(String key) {
		mMemoryCache().remove(key);
	}

	public static String GetFullPath() {
		return "file://" + Vova.DB_EXTERNAL_PATH()
				+ getArticleFolderPath() + "/";
	}

	public static boolean IsExist(String uri) {
		return mDiskCache().containsKey(getFileName(uri));
	}

	/**
	 * The SHA-1 of the URI is the key; if hashing throws, the decimal hashCode is used, a
	 * different key for the same URI.
	 */
	public static String getFileName(String uri) {
		String result;
		try {
			result = FileDownloader.makeSHA1Hash(uri);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "" + uri.hashCode();
		}
		return result;
	}

	public static String getArticleFolderPath() {
		if (mFolderPath == null) {
			mFolderPath = "images";
		}
		return mFolderPath;
	}

	/**
	 * Resetting the field makes the next mDiskCache call reopen the cache.
	 */
	public static void ClearAll() {
		mDiskCache().clearCache();
		diskCache = null;
	}

	public static void Clean(int days) {
		mDiskCache().flushCache(days);
		diskCache = null;
	}

}
