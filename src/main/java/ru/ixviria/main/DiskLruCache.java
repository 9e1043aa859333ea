/*
 * Keeps downloaded images as files in one directory, each named by a URL-encoded form of its key,
 * with a map from key to file path that lookups rebuild from disk on demand. Files come in through
 * putLink (streamed download), putLinkWithResult (bytes fetched whole) or put with a Bitmap
 * (compressed write), and each successful write is recorded through the private put, which keeps
 * the map size and the byte total. The set active_keys marks keys whose file is being written, so
 * containsKey reports them absent and a second putLink of the same key is turned away. Before each
 * write, IsAvailable checks the byte total and the free space on the data partition, and when
 * either limit is hit it queues removal of files older than a day. get and containsKey reconcile
 * the map with the directory before reading.
 */
package ru.ixviria.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

/**
 * Instances are built only through openCache, because the constructor is private.
 */
public class DiskLruCache  {

    private static final String CACHE_FILENAME_PREFIX = "";
    private static final int INITIAL_CAPACITY = 32;
    private static final float LOAD_FACTOR = 0.75f;
    private static final int MAX_REMOVALS = 20;

    /**
     * Both fields are static, so every instance shares them; writeBitmapToFile reads them when
     * compressing, and setCompressParams changes them.
     */
    public static Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    public static int mCompressQuality = 70;

    private static final String TAG = "DiskLruCache";

    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(CACHE_FILENAME_PREFIX);
        }
    };

    private final File mCacheDir;
    private int cacheSize = 0;
    /**
     * Running byte total of the cached files: seeded by the constructor's directory scan, raised
     * by the private put for new keys, lowered by deleteOldInDirectory and reset to 0 by
     * clearCache; IsAvailable compares it with maxCacheByteSize.
     */
    private long cacheByteSize = 0;
    /**
     * The default is 52,428,800 bytes, and the constructor replaces it with its argument.
     */
    private long maxCacheByteSize = 1024 * 1024 * 50; // 50 MB

    /**
     * Maps each key to an absolute file path. The third LinkedHashMap argument, true, keeps
     * entries in access order. The synchronizedMap wrapper guards single calls, and put(Bitmap)
     * holds the same lock across its check and write.
     */
    private final Map<String, String> mLinkedHashMap = Collections.synchronizedMap(new LinkedHashMap<String, String>(INITIAL_CAPACITY, LOAD_FACTOR, true));

    /**
     * IsAvailable compares this with the free bytes on the data partition: 30 * 1024 * 1024 =
     * 31,457,280.
     */
    int min_free_memory = 30 * 1024 * 1024;// минимум свободной памяти - 30 мб
    volatile boolean is_clear_above_day = false; // защелка: чистка старых файлов уже запущена




    public String GetPath() {
        return mCacheDir.getPath();
    }




    /**
     * Used to fetch an instance of DiskLruCache.
     */
    public static DiskLruCache openCache(final Context context, final File cacheDir, final long maxByteSize) {

        // mkdir creates only the last directory, so the parent must already exist for it to
        // succeed.
        if (!cacheDir.exists())
            cacheDir.mkdir();

        try {

            return new DiskLruCache(cacheDir, maxByteSize);

        } catch (final Exception e) {
        }

        // Any exception from the constructor gives null, so callers must check the result.
        return null;
    }

    public String GetFilePath(String aKey) {
        return createFilePath(mCacheDir, aKey);
    }

    /**
     * Makes the map agree with the disk for one key. A file on disk with no entry is added through
     * the private put, which counts its bytes, and an entry whose file is gone is removed.
     */
    private void keyValid(String aKey) {
        String url = createFilePath(aKey);
        File f = new File(url);
        if (f.exists()) {
            // файл есть, но его может не быть в мапе
            if (!mLinkedHashMap.containsKey(aKey)) {
                put(aKey, url);
            }
        } else if (mLinkedHashMap.containsKey(aKey)) {
            mLinkedHashMap.remove(aKey);
        }
    }

    /**
     * Used to create a new disk cache.
     */
    private DiskLruCache(final File cacheDir, final long maxByteSize) {

        mCacheDir = cacheDir;
        maxCacheByteSize = maxByteSize;

        // The scan is added with += rather than assigned, so bytes the private put counted before
        // this Runnable ran stay in the total.
        ThreadTransanction.execute(new Runnable() {
            @Override
            public void run() {
                // Init the current cacheByteSize.
                cacheByteSize += fileSizeDirectory(mCacheDir);
            }
        });
    }

    boolean IsAvailable() {

        // Free space is measured on Environment.getDataDirectory(), whichever volume mCacheDir is
        // on. Example: 5,000 available blocks of 4,096 bytes give 20,480,000 bytes, which is below
        // 31,457,280, so writes are refused.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        ThreadTransanction.BAssert.log("cacheByteSize = " + cacheByteSize + "; available = " + (availableBlocks * blockSize) + ";");
        if (cacheByteSize > maxCacheByteSize || availableBlocks * blockSize < min_free_memory) {
            // The latch is set while a one-day cleanup is queued or running, so only one runs at a
            // time; it is cleared when the cleanup ends.
            if (!is_clear_above_day) {
                is_clear_above_day = true;
                ThreadTransanction.execute(new Runnable() {
                    @Override
                    public void run() {
                        flushCache(1); // если нет свободной памяти то все файлы старше суток удаляем
                        is_clear_above_day = false;
                    }
                });
            }
            // False is returned even after the cleanup is queued, so the current write is dropped
            // rather than waiting for space.
            return false;
        }
        return true;
    }

    public boolean putLink(String aKey, String aURL) {

        // active_keys.add returns false when the key is already being fetched, so a second
        // download of that key is refused. Because of the short-circuit, nothing is added when
        // IsAvailable fails.
        if (!IsAvailable() || !active_keys.add(aKey)) {
            return false;
        }

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            URL tmp_url = new URL(aURL);
            URLConnection ucon = tmp_url.openConnection();
            // Timeouts and the User-Agent come from Utils, so every download here uses the same
            // settings.
            ucon.setConnectTimeout(Utils.getConnectTimeout()); //Время подключения
            ucon.setReadTimeout(Utils.getReadTimeout()); // Время отклика сервера
            ucon.setRequestProperty("User-Agent", Utils.getUserAgent()); // Указываем свой user-agent

            ucon.connect();

            in = new BufferedInputStream(ucon.getInputStream(), 8192);
            // Streams straight to the key's final path through 8 KB buffers.
            out = new BufferedOutputStream(new java.io.FileOutputStream(new File(createFilePath(aKey))), 8192);

            // READ
            HttpJob.IoUtils.copy(in, out);
            out.flush();

            out.close();
            in.close();

            // keyValid already enters the file when it has no entry. The put that follows stores
            // the same path again and, since the key is no longer new, adds no bytes a second
            // time.
            keyValid(aKey);

            put(aKey, createFilePath(aKey));
            // The key is released only after the map holds it.
            active_keys.remove(aKey);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Removes any partial file and drops the map entry so that later lookups do not see a
            // broken image; the key is free for a new download.
            try {
                File f = new File(createFilePath(aKey));
                if (f.exists()) {
                    f.delete();
                }
                keyValid(aKey);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            active_keys.remove(aKey);
        }

        return false;
    }

    /**
     * Used by putLinkWithResult; it overwrites any file already at the key's path.
     */
    private void WriteFile(String aKey, byte[] aValue) {
        File file = new File(createFilePath(aKey));

        OutputStream fOut = null;

        try {
            fOut = new BufferedOutputStream(new java.io.FileOutputStream(file), 8192);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            fOut.write(aValue);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is no entry.
            IOUtils.closeQuietly(fOut);
            file.delete();
        }
    }

    public byte[] putLinkWithResult(String aKey, String aURL) {
        // Unlike putLink, this only checks active_keys here and marks the key after the fetch, so
        // the key is held only while the bytes are written to disk.
        if (!IsAvailable() || active_keys.contains(aKey)) {
            return null;
        }

        try {

            byte[] nBuffer = VovaFast.BytesFromUrl(aURL);

            // A null result from VovaFast.BytesFromUrl stores nothing and returns null.
            if (nBuffer == null)
                return null;

            active_keys.add(aKey);
            WriteFile(aKey, nBuffer);
            active_keys.remove(aKey);

            keyValid(aKey);

            put(aKey, createFilePath(aKey));

            // The caller gets the same bytes that were written, so it can use them without reading
            // the file back.
            return nBuffer;
        } catch (Exception ex) {
            ex.printStackTrace();
            try { // удаляем файл, если что-то пошло не так
                File f = new File(createFilePath(aKey));
                if (f.exists()) {
                    f.delete();
                }
                keyValid(aKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            active_keys.remove(aKey);
        }

        return null;
    }

    public void put(String aKey, Bitmap aValue) {
        if (!IsAvailable() || active_keys.contains(aKey)) {
            return;
        }
        // A key already in the map is skipped, so an existing file is not recompressed. Holding
        // the map's own lock blocks other map calls until the write ends.
        synchronized (mLinkedHashMap) {

            if (mLinkedHashMap.get(aKey) == null) {
                try {
                    final String file = createFilePath(mCacheDir, aKey);

                    active_keys.add(aKey);

                    // An entry is recorded only when compress reports success.
                    if (writeBitmapToFile(aValue, file)) {
                        put(aKey, file);
                    }

                    active_keys.remove(aKey);
                } catch (final FileNotFoundException e) {
                    Log.e(TAG, "Error in put: " + e.getMessage());
                    active_keys.remove(aKey);
                } catch (final IOException e) {
                    Log.e(TAG, "Error in put: " + e.getMessage());
                    active_keys.remove(aKey);
                }
            }
        }
    }


    /**
     * cacheSize mirrors the map size. The file length is added only for a key the map did not
     * hold, so a file is counted once.
     */
    private void put(final String key, final String file) {
        // Map.put returns the previous value, so null marks a new key. Example: two puts of the
        // same 1,000-byte file raise cacheByteSize by 1,000, not 2,000.
        boolean is_new = mLinkedHashMap.put(key, file) == null;
        cacheSize = mLinkedHashMap.size();
        if (is_new) {
            cacheByteSize += new File(file).length();
        }
    }

    /**
     * IsAvailable calls this with minDay 1 on a background thread.
     */
    public void flushCache(int minDay) {
        // удаляем соседние папки, в имени которых есть images, кроме самой images

        try {

            // If getParentFile or listFiles gives null, the outer catch skips sibling removal and
            // the age cleanup below still runs.
            File[] files = mCacheDir.getParentFile().listFiles();
            for (int i = 0; i < files.length; i++) {
                // Example: siblings named "images_old" or "images2" are removed, while "images"
                // and "thumbs" are kept.
                if (files[i].isDirectory() && files[i].getName().contains("images") && !files[i].getName().equals("images")) {
                    try {
                        deleteDirectory(files[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        deleteOldInDirectory(minDay, mCacheDir);
    }

    /**
     * Checks only the entries directly in path. Each one older than the cutoff has its length
     * subtracted from cacheByteSize, is renamed with System.currentTimeMillis() appended, and is
     * then deleted. Map entries are left, and keyValid drops them at the next get. Always returns
     * true.
     */
    private boolean deleteOldInDirectory(int minDay, File path) {
        if (path.exists()) {
            ThreadTransanction.BAssert.log("Flush image cache");
            File[] files = path.listFiles();
            // A file is old when its lastModified time in epoch milliseconds is earlier than the
            // time that Vova.DateUtil.MinusDays(minDay) returns.
            Long cutoff = Vova.DateUtil.MinusDays(minDay).getTime();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    try {
                        if (cutoff > files[i].lastModified()) {
                            ThreadTransanction.BAssert.log("Delete " + files[i].getName());
                            cacheByteSize -= files[i].length();
                            File to = new File(files[i].getPath() + System.currentTimeMillis());
                            files[i].renameTo(to);
                            to.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns null when the file is missing or cannot be decoded. It decodes with default options,
     * unlike get, which passes Utils.getOptions().
     */
    public static Bitmap decodeFile(String fullFolderName) {
        File f = new File(fullFolderName);
        Bitmap result = null;
        if (f.exists()) {
            InputStream in = null;
            try {
                in = new BufferedInputStream(new java.io.FileInputStream(f), 8192);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            try {
                result = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(in);
            }
        }

        return result;
    }

    /**
     * synchronized on this instance, not on the map, so it orders get calls only. keyValid runs
     * first, so a file removed from disk drops its entry and get returns null.
     */
    public synchronized Bitmap get(final String key) {
        Bitmap result = null;
        keyValid(key);

        if (containsKey(key)) {
            result = BitmapFactory.decodeFile(createFilePath(key), Utils.getOptions());
        }

        return result;
    }
    /**
     * Holds the keys whose files are being written; containsKey and the put methods consult it.
     */
    Set<String> active_keys = Collections.synchronizedSet(new HashSet<String>());

    /**
     * An existing map entry is trusted without touching the disk. Only a missing entry leads to a
     * file check, and a found file is adopted through the private put so its bytes are counted.
     */
    public boolean containsKey(final String key) {
        if (!mLinkedHashMap.containsKey(key)) {
            if (active_keys.contains(key)) // ключ сейчас закачивается
                return false;
            String existingFile = createFilePath(mCacheDir, key);
            if (new File(existingFile).exists()) {
                put(key, existingFile);
            } else
                return false;
        }

        return true;
    }

    /**
     * Removes all disk cache entries from this instance cache dir
     */
    public void clearCache() {
        // Runs in the background. The map is cleared again after deletion to drop entries added
        // while files were being removed. Afterwards the cache directory is made anew, empty, and
        // the byte count starts from 0.
        ThreadTransanction.execute_http("Clear all images", new ThreadTransanction.ThreadRunnable<Object>() {
            public Object run() {
                mLinkedHashMap.clear();
                File to = new File(mCacheDir.getPath() + System.currentTimeMillis());
                mCacheDir.renameTo(to); // на всякий случай
                deleteDirectory(to);
                mLinkedHashMap.clear();
                cacheByteSize = 0;
                mCacheDir.mkdirs();
                return null;
            }

            public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {
            }
        });
    }

    /**
     * Returns a subdirectory of the app cache directory. Uses external
     * storage if mounted, falls back on internal storage if not.
     *
     * @param uniqueName A unique directory name to append to the cache dir
     * @return The cache dir
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted, if so, use external cache dir
        // otherwise use internal cache dir
        boolean is_ext_storage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        String cachePath;
        if (is_ext_storage)
            cachePath = Vova.DB_EXTERNAL_PATH() + "images/";
        else
            cachePath = context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Sums only the regular files directly inside fd and does not descend into subdirectories.
     * Returns 0 for a missing or unlistable directory; an exception keeps the sum reached so far.
     */
    private long fileSizeDirectory(File fd) {
        long dirSize = 0;
        try {
            if (fd.exists()) {
                File[] contents = fd.listFiles();
                if (contents == null)
                    return 0;
                for (int i = 0; i < contents.length; i++) {
                    if (!contents[i].isDirectory())
                        dirSize += contents[i].length();
                }
            }
        } catch (Exception ex) {
        }
        return dirSize;
    }

    /**
     * Recursive: each entry is first renamed by appending System.currentTimeMillis(), then
     * deleted, with subdirectories handled by a call on the new name. Returns true at once when
     * listFiles gives null; otherwise it returns fd.delete(), which is false if anything inside
     * remained.
     */
    private boolean deleteDirectory(File fd) {

        if (fd.exists()) {
            File[] contents = fd.listFiles();
            if (contents == null)
                return true;
            for (int i = 0; i < contents.length; i++) {
                if (contents[i].isDirectory()) {
                    try {
                        File to = new File(contents[i].getPath() + System.currentTimeMillis());
                        contents[i].renameTo(to);
                        deleteDirectory(to);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        File to = new File(contents[i].getPath() + System.currentTimeMillis());
                        contents[i].renameTo(to);
                        to.delete();
                        ThreadTransanction.BAssert.log("delete file " + to.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return (fd.delete());
    }

    public static String createFilePath(File cacheDir, String key) {
        try {
            return cacheDir.getAbsolutePath() + File.separator + URLEncoder.encode(key.replace("*", ""), "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            Log.e(TAG, "createFilePath - " + e);
        }
        return null;
    }
    public String createFilePath(final String key) {
        return createFilePath(mCacheDir, key);
    }

    /**
     * Sets the compression format and the stored quality value.
     */
    public void setCompressParams(Bitmap.CompressFormat compressFormat, int quality) {
        // Both fields are static, so the change applies to every instance from the next write on.
        mCompressFormat = compressFormat;
        mCompressQuality = quality;
    }

    /**
     * Returns the result of compress. On an exception the file is deleted and false is returned.
     * The stream is closed in finally, and an IOException from close propagates to put(Bitmap),
     * which logs it.
     */
    private boolean writeBitmapToFile(final Bitmap bitmap, final String file)
            throws IOException, FileNotFoundException {

        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new java.io.FileOutputStream(file), 8192);
            return bitmap.compress(mCompressFormat, mCompressQuality, out);
        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                File f = new File(file);
                f.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }

        return false;
    }
}
