/*
 * Downloads files from URLs into one folder under the external storage path and keeps a persisted
 * list of known downloads with a done flag for each. DownloadFile puts a record at the front of a
 * waiting queue as priority, DownloadFileBackground appends it as non-priority, and Refresh moves
 * queued records into running downloads while limits allow. Download posts to the main looper,
 * fires a start event and runs getDataSource through ThreadTransanction.execute_http; its result
 * frees the running slot, updates the record and fires an end or error event. handle, bound
 * through SettingHelper, answers those events with Refresh and a shared validate event with a
 * cleanup pass. The persisted list is written at most once per 10 seconds.
 */
package ru.ixviria.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import ru.ixviria.adaptation.ProjectRelations;

public class FileDownloader implements SettingHelper.IBinder {

	/**
	 * Shared by every instance, unlike the per-folder event ids set in the constructor; handle
	 * runs ValidAll on it only when is_delete_on_closing_up is set.
	 */
	public static Integer EVENT_DOWNLOAD_VALIDALL = 7223552;

	/**
	 * Chooses the branch in getDataSource: true fetches and re-encodes a bitmap, false streams the
	 * raw HTTP body to disk.
	 */
	public boolean is_imagedownloader = false;

	/**
	 * Created in the constructor; DeleteUnused lists this directory to find files that no record
	 * names.
	 */
	File file_folder;
	/**
	 * Running downloads keyed by URL hash, with percent progress 0 to 100 as value. Its size is
	 * what Refresh compares with MAX and MAX_BACKGROUND, so an entry must be removed when a
	 * download ends or the slot stays taken.
	 */
	HashMap<Integer, Integer> map_downloading = new HashMap<>();
	/**
	 * Waiting queue; priority records go to index 0 and background records to the end.
	 */
	ArrayList<DataDownload> list_downloads = new ArrayList<FileDownloader.DataDownload>();

	String folder;
	String path_folder;

	/**
	 * MAX caps all running downloads; MAX_BACKGROUND is the lower cap used when the next queued
	 * record is non-priority.
	 */
	Integer MAX = 4;
	Integer MAX_BACKGROUND = 2;
	boolean is_delete_on_closing_up = true;

	/**
	 * One download, identified only by the String hashCode of its URL, so equals, contains and
	 * remove treat two URLs with the same hashCode as one record.
	 */
	public static class DataDownload implements Serializable, Externalizable {

		private static final long serialVersionUID = 2752363513235665758l;

		/**
		 * Needed for Externalizable reading; DataDownloads.readExternal creates an empty record
		 * and fills it.
		 */
		public DataDownload() {
		}

		/**
		 * A null URL throws here, since hashCode is called on it.
		 */
		public DataDownload(String aUrl) {
			url = aUrl;
			hash = aUrl.hashCode();
		}

		public int getHash() {
			return hash;
		}

		public String url;
		public int hash;
		public boolean status = false;
		public boolean is_priority = true;
		public boolean is_need_update = false;

		public boolean IsOk() {
			return status;
		}

		public boolean IsNotDownloaded() {
			return !status;
		}

		public boolean equals(Object object) {
			return object instanceof DataDownload && hash == ((DataDownload) object).hash;
		}

		@Override
		public void writeExternal(ObjectOutput output) throws IOException {
			output.writeUTF(url);
			output.writeBoolean(status);
			output.writeBoolean(is_priority);
		}

		@Override
		public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
			url = input.readUTF();
			hash = url.hashCode();
			status = input.readBoolean();
			is_priority = input.readBoolean();
		}

	}

	/**
	 * Caches URL hash to file name so the SHA-1 is computed once per URL; entries are never
	 * removed.
	 */
	HashMap<Integer, String> map_downloading_names = new HashMap<>();

	/**
	 * Hashes the string's bytes in the platform default charset and renders each digest byte as
	 * two lowercase hex digits, giving 40 characters. Adding 0x100 and dropping the first digit
	 * keeps leading zeros: byte 0x0a becomes 0x10a, then "10a", then "0a".
	 */
	public static String makeSHA1Hash(String input) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.reset();
		byte[] buffer = input.getBytes();
		md.update(buffer);
		byte[] digest = md.digest();

		String hexStr = "";
		for (int i = 0; i < digest.length; i++) {
			hexStr += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
		}
		return hexStr;
	}

	public interface IFileNameGetter {
		String getFileName(DataDownload aDataDown);
	};

	/**
	 * The name is the SHA-1 hex of the URL plus "0", or the decimal hashCode plus "0" if SHA-1
	 * fails. Every path method and DeleteUnused use this field, so replacing it changes which
	 * files count as belonging to records.
	 */
	public IFileNameGetter file_namer = new IFileNameGetter() {

		@Override
		public String getFileName(DataDownload aDataDown) {

			String string;

			if (map_downloading_names.containsKey(aDataDown.getHash())) {

				string = map_downloading_names.get(aDataDown.getHash());

			} else {

				String url_real;
				try {
					url_real = makeSHA1Hash(aDataDown.url);
				} catch (Exception ex) {
					url_real = aDataDown.url.hashCode() + "";
				}

				map_downloading_names.put(aDataDown.getHash(), url_real + "0");
				string = url_real + "0";
			}

			return string;
		}
	};

	/**
	 * Ids come from folder.hashCode() h: the settings slot is h and the start, end and error
	 * events are h+1, h+2 and h+3.
	 */
	public FileDownloader(String folder) {
		super();
		this.folder = folder;

		file_folder = new File(Vova.DB_EXTERNAL_PATH() + folder + "/");
		file_folder.mkdirs();

		SETTING_DOWNLOADS = folder.hashCode();

		ThreadTransanction.BAssert.log("FileDownloader " + SETTING_DOWNLOADS);

		EVENT_DOWNLOAD_START = SETTING_DOWNLOADS + 1;
		EVENT_DOWNLOAD_END = SETTING_DOWNLOADS + 2;
		EVENT_DOWNLOAD_ERROR = SETTING_DOWNLOADS + 3;

		SettingHelper.AddName(EVENT_DOWNLOAD_START, folder + " DOWNLOAD_START");
		SettingHelper.AddName(EVENT_DOWNLOAD_END, folder + " DOWNLOAD_END");
		SettingHelper.AddName(EVENT_DOWNLOAD_ERROR, folder + " DOWNLOAD_ERROR");

		// Save keeps the new list at once but writes it only through one delayed SaveNow 10
		// seconds later on the main looper. Saves made within that window only replace value, so
		// the single write stores the latest list.
		DOWNLOADS = new SettingHelper.SettingSingle<DataDownloads>(SETTING_DOWNLOADS, new DataDownloads()) {

			Handler handler;
			private boolean is_saving_handler = false;

			@Override
			public void Save(DataDownloads obj) {
				value = obj;
				if (handler == null) {
					handler = new Handler(Looper.getMainLooper());
				}
				if (!is_saving_handler) {
					is_saving_handler = true;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							try {

								SaveNow();

							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// Reset even after a failed write so the next Save schedules a new
							// one.
							is_saving_handler = false;
						}
					}, 10000);
				}
			}

			private void SaveNow() {
				super.Save(super.Get());
			}

		};

		DOWNLOADS.setGZIP(true);

		SettingHelper.AddName(SETTING_DOWNLOADS, folder + " DOWNLOADS_SETTING");

		DOWNLOADS.Get();
		list_downloads = new ArrayList<FileDownloader.DataDownload>();

		// Binding lets handle receive the end, error and validate events; Close undoes it.
		SettingHelper.Bind(this);
	}

	public void setDeleteOnClosing(boolean aDelete) {
		is_delete_on_closing_up = aDelete;
	}

	public void SetMaxThreads(Integer max_threads) {
		MAX = max_threads;
	}

	public void SetMaxThreadsBackground(Integer max_threads) {
		MAX_BACKGROUND = max_threads;
	}

	/**
	 * Built once and cached; it matches the directory held in file_folder.
	 */
	public String GetFolderPath() {

		if (path_folder == null) {
			path_folder = Vova.DB_EXTERNAL_PATH() + folder + "/";
		}

		return path_folder;
	}

	public String GetPath(DataDownload aDataDown) {
		return GetFolderPath() + file_namer.getFileName(aDataDown);
	}

	public File GetFile(DataDownload aDataDown) {
		return new File(GetPath(aDataDown));
	}

	public boolean IsFileExist(String aUrl) {
		DataDownload down = new DataDownload(aUrl);
		return IsFileExist(down);
	}

	/**
	 * Answers from the persisted record's status, not from the disk; the first hash match decides.
	 * Any exception while reading the list stops the scan and gives false.
	 */
	public boolean IsFileExist(DataDownload aDown) {

		boolean exists = false;

		ArrayList<DataDownload> list = DOWNLOADS.Get();

		for (int i = 0, n = list.size(); i < n; i++) {
			try {
				DataDownload need_down = list.get(i);

				boolean is_same_down = aDown.hash == need_down.hash;

				if (is_same_down) {
					exists = need_down.status;
					break;
				}

			} catch (Exception ex) {
				break;
			}
		}

		return exists;
	}

	public boolean IsFileDownloading(String aUrl) {
		DataDownload down = new DataDownload(aUrl);
		return IsFileDownloading(down);
	}

	/**
	 * True while a record is queued or running, judged by hash in both places.
	 */
	public boolean IsFileDownloading(DataDownload aDown) {
		return list_downloads.contains(aDown) || map_downloading.containsKey(aDown.hash);
	}

	/**
	 * GetDownload adds the record if it was not listed, so the remove that follows leaves no
	 * record either way.
	 */
	public void Delete(DataDownload aDown) {

		File file_dest = new File(GetPath(aDown));
		DeleteFile(file_dest);

		DataDownload d = GetDownload(aDown);
		DOWNLOADS.Get().remove(d);
		DOWNLOADS.Save();
	}

	/**
	 * Renames to the name plus "_for_delete" and deletes that, so the original name is freed
	 * first. Results of rename and delete are not checked and exceptions are only printed.
	 */
	public void DeleteFile(File aFile) {
		try {
			ThreadTransanction.BAssert.log("delete file " + aFile.getName());

			File file_to = new File(aFile.getPath() + "_for_delete");
			aFile.renameTo(file_to);
			file_to.delete();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void DeleteAll(ArrayList<String> aUrls) {
		for (String u : aUrls) {
			Delete(new DataDownload(u));
		}
	}

	/**
	 * Every file in the folder whose name is not derived from one of these URLs is deleted, and so
	 * is every subdirectory.
	 */
	public void DeleteUnusedUrls(ArrayList<String> aUrls) {

		ArrayList<DataDownload> list_used = new ArrayList<FileDownloader.DataDownload>();

		for (String url : aUrls) {
			list_used.add(new DataDownload(url));
		}

		DeleteUnused(list_used);
	}

	/**
	 * DeleteUnused runs on the list as Clear leaves it, so files not named for a remaining record
	 * are removed.
	 */
	public void DeleteAll() {
		DOWNLOADS.Clear();
		DeleteUnused(DOWNLOADS.Get());
	}

	/**
	 * When null, ValidAll uses 10 days.
	 */
	Integer days_old = null;

	public void setDaysOld(Integer aDays) {
		days_old = aDays;
	}

	/**
	 * The 24L keeps the product in long arithmetic: 10 days gives 864,000,000 ms before now. The
	 * second AgeFileFilter acts as the directory filter, so recursion enters only subdirectories
	 * that are themselves older than the cutoff.
	 */
	public void DeleteOld(int aDays) {

		Date date_delete_all = new Date(new Date().getTime() - aDays * 24L * 60 * 60 * 1000);

		Iterator<File> it = FileUtils.iterateFiles(new File(GetFolderPath()),
				new AgeFileFilter(date_delete_all), new AgeFileFilter(date_delete_all));
		while (it.hasNext()) {
			DeleteFile(it.next());
		}
	}

	/**
	 * Subdirectories are removed whatever the list holds; plain files go unless their name matches
	 * one from file_namer. A null from listFiles, as for a missing folder, deletes nothing.
	 */
	public void DeleteUnused(List<DataDownload> aListUsed) {
		File[] files = file_folder.listFiles();

		ArrayList<String> fs = new ArrayList<String>();

		for (DataDownload down : aListUsed) {
			fs.add(file_namer.getFileName(down));
		}

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					try {
						FileDownloader.deleteDirectory(files[i]);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					if (!fs.contains(files[i].getName())) {
						try {
							DeleteFile(files[i]);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * A running download reports its stored percent; otherwise the result is 100 for a done record
	 * and 0 for any other.
	 */
	public int GetFileDownloadProgress(DataDownload aDownloading) {
		int progress = 0;
		try {
			if (map_downloading.containsKey(aDownloading.getHash())) {
				progress = map_downloading.get(aDownloading.getHash());
			} else {
				progress = aDownloading.IsOk() ? 100 : 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return progress;
	}

	/**
	 * Returns the stored file, or null on failure. Runs on the worker thread when called from
	 * Download and on the caller's thread from DownloadSync.
	 */
	File getDataSource(DataDownload aDataDown) {

		String what_loading = aDataDown.url;

		File file_real;

		if (is_imagedownloader) {

			if (ImageHelp.IS_ENCODE_URL) {
				what_loading = VovaUtils.encodeUrl(what_loading);
			}

			Bitmap bitmap = null;

			if (ImageHelp.IS_OLD_KIND_DOWNLOADING) {
				bitmap = ImageHelper.DownloadImage(what_loading);
			} else {

				if (ImageHelp.IS_BYTE_CACHEBLE) {
					ThreadTransanction.BAssert.log("test 1");
					byte[] data = VovaFast.BytesFromUrl(what_loading);
					if (data != null) {
						// The byte cache is keyed by the unencoded URL even when the fetch used an
						// encoded one.
						ByteCashe.Put(aDataDown.url, data);
					}
					ThreadTransanction.BAssert.log("test 2");
					bitmap = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, Utils.getOptions()) : null;
					ThreadTransanction.BAssert.log("test 3");
				} else {
					bitmap = VovaFast.BitmapFromUrl(what_loading);
				}

			}

			if (bitmap != null) {

				// Scales by the smaller factor so the aspect ratio holds. Example: 3600 by 1200
				// gives k_w 0.5 and k_h 1, so k is 0.5 and the result is 1800 by 600; images
				// within 1800 on both sides are left as they are.
				if (ImageHelp.IS_SCALE_IF_BIG) {
					float k = 1, k_w = 1, k_h = 1, max = 1800;
					boolean is_change = false;
					if (bitmap.getWidth() > max) {
						is_change = true;
						k_w = max / bitmap.getWidth();
					}

					if (bitmap.getHeight() > max) {
						is_change = true;
						k_h = max / bitmap.getHeight();
					}

					k = Math.min(k_w, k_h);

					if (is_change) {
						bitmap = ImageHelp.getResizedBitmap(bitmap, (int) (bitmap.getWidth() * k), (int) (bitmap.getHeight() * k));
					}
				}

				if (bitmap != null) {
					try {
						// Errors from this store are ignored so they cannot block writing the
						// file.
						ImageHelp.map_one_moment.put(aDataDown.getHash(), bitmap);
					} catch (Exception ex) {
					}
				}

				// The bitmap is written straight to the final name, with no temp file as in the
				// stream branch.
				File file = new File(GetPath(aDataDown));

				if (ImageHelp.IS_PNG) {
					VovaFast.BitmapPNGToFile(file, bitmap);
				} else {
					VovaFast.BitmapJPEGToFile(file, bitmap);
				}

				if (file.exists()) {
					return file;
				}

			}

			// Reached when no bitmap was fetched or the file was not there after writing.
			file_real = null;

		} else {

			BufferedInputStream stream = null;
			BufferedOutputStream output_stream = null;

			// Only http and https URLs pass isNetworkUrl; anything else ends with null and no
			// request.
			what_loading = VovaUtils.encodeUrl(what_loading);

			if (!URLUtil.isNetworkUrl(what_loading)) {

				file_real = null;

			} else {

				try {

					String file_real_path = GetPath(aDataDown);
					// The body goes to a "_temp" file and is moved to the final name only after
					// the size check, so the final name never holds a partial body.
					String tmp_path = file_real_path + "_temp";
					File file = new File(tmp_path);
					file.createNewFile();
					file_real = new File(file_real_path);

					// Shadows the field and only ensures the external root exists.
					File file_folder = new File(Vova.DB_EXTERNAL_PATH());
					file_folder.mkdirs();

					// Stays -1 when the response has no Content-Length, which turns off the size
					// check below.
					long file_size = -1;
					long downloaded_file_size = 0;

					HttpParams httpParameters = new BasicHttpParams();

					// Set the timeout in milliseconds until a connection is established.
					int timeoutConnection = 10000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT) in milliseconds
					// which is the timeout for waiting for data.
					int timeoutSocket = 10000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

					HttpClient client = new DefaultHttpClient(httpParameters);
					HttpGet get = new HttpGet(what_loading);
					get.setHeader("User-Agent", ProjectRelations.getUserAgent());

					ThreadTransanction.BAssert.log("connect " + what_loading);
					HttpResponse response = client.execute(get);
					file_size = response.getEntity().getContentLength();
					downloaded_file_size = 0;
					stream = new BufferedInputStream(response.getEntity().getContent());

					if (stream == null) {
						ThreadTransanction.BAssert.log("stream is null");
						throw new RuntimeException("stream is null");
					}

					// An error answer (404, 500...) is no file: the catch closes the stream.
					int code = response.getStatusLine().getStatusCode();
					if (code < 200 || code >= 300) {
						throw new IOException("status " + code);
					}

					// The record is marked not done and saved before the body is written, since
					// any older file at the final name will be replaced.
					aDataDown.status = false;

					DOWNLOADS.Save();

					int size_buffer = 8192;
					byte[] bt = new byte[size_buffer];
					int numread = 0;

					// downloaded_file_size is 0 here, so the temp file is opened to overwrite, not
					// append.
					output_stream = new BufferedOutputStream((downloaded_file_size != 0) ? new FileOutputStream(file, true) : new FileOutputStream(file),
							size_buffer);

					// read returns -1 only at end of stream; a read of 0 bytes keeps looping.
					while ((numread = stream.read(bt, 0, size_buffer)) >= 0) {
						output_stream.write(bt, 0, numread);
						downloaded_file_size += numread;
						try {
							synchronized (map_downloading) {
								// Progress is a percentage of Content-Length. For example, 4096
								// bytes of 8192 gives 50; an unknown length (-1) gives 0.
								map_downloading.put(aDataDown.getHash(), file_size > 0 ? (int) ((downloaded_file_size * 100f) / file_size) : 0);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					stream.close();
					output_stream.close();

					// With a known length, a short or long body is discarded: 800 bytes of an
					// expected 1000 deletes the temp file. The result then falls back to an older
					// file at the final name if one exists, else null.
					if (file_size != -1 && file_size != file.length()) {
						try {
							file.delete();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						if (!file_real.exists()) {
							file_real = null;
						}
					} else {
						// The old file goes first because FileUtils.moveFile throws if the
						// destination already exists.
						if (file_real.exists()) {
							file_real.delete();
						}
						FileUtils.moveFile(file, file_real);
					}
				}

				catch (Exception ex) {

					if (stream != null) {
						try {
							stream.close();
						} catch (Exception exx) {
						}
					}

					if (output_stream != null) {
						try {
							output_stream.close();
						} catch (Exception exx) {
						}
					}

					ex.printStackTrace();
					// Any failure, HTTP status included, ends with null after both streams are
					// closed.
					file_real = null;
				}

			}

		}

		return file_real;
	}

	/**
	 * Downloads on the calling thread and blocks. It does not reserve a slot in map_downloading,
	 * but the stream loop writes progress there, so the entry is removed afterwards. A failure
	 * leaves the record with status false.
	 */
	public DataDownload DownloadSync(String aUrl) {

		DataDownload d = new DataDownload(aUrl);

		DataDownload need_down = GetDownload(d);

		if (!need_down.status || need_down.is_need_update) {

			File file = getDataSource(need_down);

			map_downloading.remove(need_down.getHash());

			if (file != null && file.exists()) {
				need_down.status = true;
				DOWNLOADS.Save();
			}

		}

		return need_down;
	}

	/**
	 * An already queued record keeps its place and priority. Returns true whenever the record is
	 * not done or needs updating, even if Refresh could not start it yet.
	 */
	public boolean DownloadFileBackground(DataDownload aDataDownload) {

		DataDownload need_down = GetDownload(aDataDownload);

		boolean is_start = false;
		if (!need_down.status || need_down.is_need_update) {

			if (!list_downloads.contains(need_down)) {
				list_downloads.add(need_down);
				need_down.is_priority = false;
			}

			Refresh();

			is_start = true;
		}
		return is_start;
	}

	public boolean DownloadFile(String aUrl) {
		return DownloadFile(new DataDownload(aUrl));
	}

	/**
	 * Moves the record to the head of the queue as priority, so it starts before any queued
	 * background record.
	 */
	public boolean DownloadFile(DataDownload aDataDownload) {

		DataDownload need_down = GetDownload(aDataDownload);

		boolean is_start = false;
		if (!need_down.status || need_down.is_need_update) {
			need_down.is_priority = true;
			list_downloads.remove(need_down);
			list_downloads.add(0, need_down);
			Refresh();
			is_start = true;
		}
		return is_start;
	}

	/**
	 * Priority records always sit before non-priority ones, so a non-priority head means none is
	 * waiting. Example: MAX 4, MAX_BACKGROUND 2, two running and a background head: the loop
	 * stops. A record that Download skips leaves the queue without taking a slot.
	 */
	protected void Refresh() {

		while (map_downloading.size() < MAX) {

			if (list_downloads.size() == 0)
				break;

			try {
				final DataDownload down = list_downloads.get(0);

				if (down.is_priority) {
					list_downloads.remove(0);
					Download(down);
				} else {
					if (map_downloading.size() < MAX_BACKGROUND) {
						list_downloads.remove(0);
						Download(down);
					} else {
						break;
					}
				}

			} catch (Exception ex) {
				break;
			}
		}
	}

	/**
	 * Records are written back to back with no count, so readExternal keeps reading until
	 * available() reports no bytes left.
	 */
	public static class DataDownloads extends ArrayList<DataDownload> implements Serializable, Externalizable {

		private static final long serialVersionUID = 22523676215665758l;

		@Override
		public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
			while (input.available() > 0) {
				DataDownload down = new DataDownload();
				down.readExternal(input);
				add(down);
			}
		}

		@Override
		public void writeExternal(ObjectOutput output) throws IOException {
			ListIterator<DataDownload> itr = this.listIterator();
			while (itr.hasNext()) {
				itr.next().writeExternal(output);
			}
		}

	}

	public Integer SETTING_DOWNLOADS;
	public Integer EVENT_DOWNLOAD_START, EVENT_DOWNLOAD_END, EVENT_DOWNLOAD_ERROR;

	public SettingHelper.SettingSingle<DataDownloads> DOWNLOADS;

	/**
	 * Returns the stored record with the same hash after copying is_need_update onto it, or
	 * appends and saves the argument. Callers must use the returned object, since status lives on
	 * the stored one. An exception in the scan also leads to appending.
	 */
	DataDownload GetDownload(DataDownload aDown) {

		List<DataDownload> list = DOWNLOADS.Get();

		for (int i = 0, n = list.size(); i < n; i++) {
			try {
				DataDownload probably_need_down = list.get(i);

				boolean is_same_down = aDown.hash == probably_need_down.hash;

				if (is_same_down) {
					probably_need_down.is_need_update = aDown.is_need_update;
					return probably_need_down;
				}

			} catch (Exception ex) {
				break;
			}
		}

		list.add(aDown);
		DOWNLOADS.Save();
		return aDown;
	}

	/**
	 * The slot is taken before posting so that Refresh, looping on the same thread, counts it at
	 * once. Records already running or already done without a pending update are skipped.
	 */
	void Download(final DataDownload down) {

		if (!map_downloading.containsKey(down.getHash()) && (!down.status || down.is_need_update)) {

			map_downloading.put(down.getHash(), 0);

			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {

					SettingHelper.Event(EVENT_DOWNLOAD_START, "", down);

					ThreadTransanction.execute_http("get file " + down.url, new ThreadTransanction.ThreadRunnable<Object>() {

						@Override
						public Object run() {

							File file = getDataSource(down);

							try {

								DataDownloads list = DOWNLOADS.Get();
								// Past 500 records, each finished fetch deletes at most two of the
								// earliest-added records with their files.
								int max_delete = 2;
								while (list.size() > 500 && max_delete-- > 0) {
									Delete(list.get(0));
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							return file;
						}

						@Override
						public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {

							// A failed download loses its record, so the next request builds a
							// fresh one; success marks it done before the save.
							map_downloading.remove(down.getHash());

							try {

								if (aResult == null) {
									ThreadTransanction.BAssert.log(down.url);
									DOWNLOADS.Get().remove(down);
									SettingHelper.Event(EVENT_DOWNLOAD_ERROR, "error " + down.url, down);
								} else {
									down.status = true;
									SettingHelper.Event(EVENT_DOWNLOAD_END, "end " + down.url, down);
								}

								DOWNLOADS.Save();

							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					});
				}
			});

		}

	}

	/**
	 * The directory is renamed with the current milliseconds appended before its contents go, and
	 * subdirectories are renamed with "_for_delete" and recursed into. The result is that of
	 * deleting the renamed directory; a path that does not exist gives false, and a null listing
	 * returns true without deleting.
	 */
	public static boolean deleteDirectory(File path) {

		ThreadTransanction.BAssert.log("deleteDirectory");

		if (path.exists()) {
			File to = new File(path.getAbsolutePath() + System.currentTimeMillis());
			path.renameTo(to);
			path = to;
			File[] files = path.listFiles();

			if (files == null) {
				return (true);
			}

			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					
					try {
						File file_to = new File(files[i].getPath() + "_for_delete");
						files[i].renameTo(file_to);
						deleteDirectory(file_to);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					try {
						File file_to = new File(files[i].getPath() + "_for_delete");
						files[i].renameTo(file_to);
						file_to.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return (path.delete());
	}

	/**
	 * On a worker thread: deletes files past the age limit, drops records whose file is missing or
	 * not marked done unless they are queued or running, saves, then deletes files no remaining
	 * record names. The list is locked for the record pass.
	 */
	void ValidAll() {

		ThreadTransanction.execute(getClass().toString() + " ValidAll", new ThreadTransanction.ThreadRunnable<Object>() {

			@Override
			public Object run() {

				if (days_old != null) {
					DeleteOld(days_old);
				} else {
					DeleteOld(10);
				}

				List<DataDownload> list = DOWNLOADS.Get();

				synchronized (list) {

					int size = list.size();

					ArrayList<DataDownload> list_for_delete = new ArrayList<FileDownloader.DataDownload>();

					for (int i = 0; i < size; i++) {

						DataDownload down = list.get(i);

						File file = new File(GetPath(down));
						boolean is_file_ok = down.IsOk() && file.exists();

						if (!is_file_ok && !IsFileDownloading(down)) {
							list_for_delete.add(down);
						}
					}

					list.removeAll(list_for_delete);

					DOWNLOADS.Save();
					DeleteUnused(list);

				}
				return 0;
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {
				// run returns 0, so a null result means no value came back from it; the whole pass
				// is then scheduled again 30 seconds later on the main looper.
				if (aResult == null) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							ValidAll();
						}
					}, 30000);
				}
			}
		});

	}

	@Override
	public void handle(Integer aEventId, Object aData) {
		// A finished or failed download frees a slot, so the queue is advanced.
		if (aEventId.equals(EVENT_DOWNLOAD_END) || aEventId.equals(EVENT_DOWNLOAD_ERROR)) {
			Refresh();
		} else if (aEventId.equals(EVENT_DOWNLOAD_VALIDALL)) {
			if (is_delete_on_closing_up)
				ValidAll();
		}
	}

	/**
	 * Only stops event delivery; queued and running downloads are left as they are.
	 */
	public void Close() {
		SettingHelper.Unbind(this);
	}

}
