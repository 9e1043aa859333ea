/*
 * Static helpers that move data between HTTP downloads, files under the external store directory,
 * an in-memory bitmap cache and Bitmap, byte, string or serialized-object forms. Store paths are
 * built by appending a store name and a file name to Vova.DB_EXTERNAL_PATH(), and files downloaded
 * for a URL are named from that URL's SHA-1 hex digest plus "0". Every download method gets the
 * one shared client from HttpClientFactory, and all of them turn a non-2xx status into a null
 * result. The file and network methods catch their failures, print the stack trace and return null
 * or false, or simply return, instead of throwing.
 */
package ru.ixviria.main;

import net.iharder.Base64;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

import ru.ixviria.adaptation.ProjectRelations;

public class VovaFast {


	/**
	 * Maps a URL to a file name; file_namer below is the implementation that FileNameFromUrl uses.
	 */
	public static interface IFileNameGetter {
		public String getFileName(String url);
	}
	
	static IFileNameGetter file_namer = new IFileNameGetter() {
		@Override
		public String getFileName(String url) {
			String file_name;
			try {
				// The SHA-1 hex digest is always 40 characters; if SHA1 is unavailable, the
				// fallback is String.hashCode in decimal, which can be negative, e.g. "-123".
				file_name = makeSHA1Hash(url);
			} catch(Exception e) {
				file_name = ""+url.hashCode();
			}
			return file_name;
		}
	};

	public static String FileNameFromUrl(String store,String url) {
		// The store name is appended with no separator, so any slash between it and the base path
		// must already end DB_EXTERNAL_PATH().
		return Vova.DB_EXTERNAL_PATH()+store+"/"+file_namer.getFileName(url)+"0";

	}

	public static String FileNameFromStore(String store) {
		return Vova.DB_EXTERNAL_PATH()+store+"/";
	}


	/**
	 * readLine strips line endings and none are re-added, so a multi-line asset comes back as one
	 * joined line; on failure the text read so far, possibly empty, is returned.
	 */
	public static String StringFromAsset(String path) {
		StringBuilder buf = new StringBuilder();
		try {
			InputStream json = ReaderApplication.Self().getAssets().open(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(json));
			String str; 
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
			in.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return buf.toString();

	}

	public static void StringToFile(String store,String filename,String string) {
		StringToFile(new File(FileNameFromStore(store)+filename),string);
	}

	public static void RemoveFile(String store,String filename) {
		try {
			new File(FileNameFromStore(store)+filename).delete();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Directories are created before the file is opened; a parent-less File makes getParentFile()
	 * null and the NPE is swallowed by the inner catch. FileWriter encodes with the platform
	 * default charset.
	 */
	public static void StringToFile(File f,String string) {
		FileWriter out = null;
		try {
			try {
				f.getParentFile().mkdirs();
			} catch(Exception e) {
			}
			out = new FileWriter(f);
			out.write(string);
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(out!=null) {
				try {
					out.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Writes JPEG at quality 60 and closes the stream quietly.
	 */
	public static void BitmapToJPGFile(File f,Bitmap b) {
		OutputStream out = null;
		try {
			try {
				f.getParentFile().mkdirs();
			} catch(Exception e) {
			}
			try {
				out = new BufferedOutputStream(new FileOutputStream(f),8192);
				b.compress(Bitmap.CompressFormat.JPEG,60,out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(out!=null) {
					IOUtils.closeQuietly(out);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} 

	}
	
	/**
	 * PNG is lossless, so the quality argument 50 has no effect on the output.
	 */
	public static void BitmapToPNGFile(File f,Bitmap b) {
		OutputStream out = null;
		try {
			try {
				f.getParentFile().mkdirs();
			} catch(Exception e) {
			}
			try {
				out = new BufferedOutputStream(new FileOutputStream(f),8192);
				b.compress(Bitmap.CompressFormat.PNG,50,out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(out!=null) {
					out.close();
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		} 
	}

	
	/**
	 * Encodes to JPEG at quality 75 entirely in memory; nothing is caught here.
	 */
	public static byte[] BytesJPEGFromBitmap(Bitmap b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG,75,out);
		return out.toByteArray();
	}
	
	public static byte[] BytesPNGFromBitmap(Bitmap b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG,40,out);
		return out.toByteArray();
	}

	/**
	 * If compress throws, the stream is closed and nulled so the finally block does not close it
	 * again, then the partly written file is deleted.
	 */
	public static void BitmapJPEGToFile(File f,Bitmap b) {
		OutputStream out = null;
		try {
			try {
				f.getParentFile().mkdirs();
			} catch(Exception e) {
			}
			try {
				out = new BufferedOutputStream(new FileOutputStream(f),8192);
				b.compress(Bitmap.CompressFormat.JPEG,75,out);
			} catch (Exception e) {
				e.printStackTrace();
				if(out!=null) {
					out.close();
					out = null;
				}
				try {
					if(f.exists()) {
						f.delete();
					}
				} catch(Exception e1) {
				}
			} finally {
				if(out!=null) {
					out.close();
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		} 
	}


	/**
	 * Copies the array through a buffered file stream; on a copy failure the partial file is
	 * removed as in BitmapJPEGToFile.
	 */
	public static void BytesToFile(File f,byte[] b) {
		OutputStream out = null;
		InputStream in = null;
		try {
			try {
				f.getParentFile().mkdirs();
			} catch(Exception e) {
			}
			try {
				out = new BufferedOutputStream(new FileOutputStream(f),8192);
				in = new ByteArrayInputStream(b);
				IOUtils.copy(in,out);
			} catch (Exception e) {
				e.printStackTrace();
				if(out!=null) {
					out.close();
					out = null;
				}
				try {
					if(f.exists()) {
						f.delete();
					}
				} catch(Exception e1) {
				}
			} finally {
				if(out!=null) {
					out.close();
				}
				if(in!=null) {
					in.close();
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		} 
	}


	
	public static void BitmapPNGToFile(File f,Bitmap b) {
		OutputStream out = null;
		try {
			try {
				f.getParentFile().mkdirs();
			} catch(Exception e) {
			}
			try {
				out = new BufferedOutputStream(new FileOutputStream(f),8192);
				b.compress(Bitmap.CompressFormat.PNG,40,out);
			} catch (Exception e) {
				e.printStackTrace();
				if(out!=null) {
					out.close();
					out = null;
				}
				try {
					if(f.exists()) {
						f.delete();
					}
				} catch(Exception e1) {
				}
			} finally {
				if(out!=null) {
					out.close();
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		} 
	}



	/**
	 * A null object becomes "", while a non-Serializable object fails the cast and yields null, so
	 * "" and null mean different things to ObjectFromString.
	 */
	public static String StringFromObject(Object obj) {
		String str = null;
		try {
			str = obj==null?"":Base64.encodeObject((Serializable) obj);
		} catch(Exception e) {

		}
		return str;
	}

	public static Object ObjectFromString(String str) {
		Object ans = null;
		try {
			// A null str throws here and is caught, so both null and "" give a null object.
			if(!str.equals("")) {
				ans = Base64.decodeToObject(str);
			}
		} catch(Exception e) {

		}
		return ans;
	}


	public static File FileFromStoreAndName(String str,String fname) {
		return new File(FileNameFromStore(str)+fname);
	}


	/**
	 * Returns null when the file does not exist.
	 */
	public static String StringFromFile(String str,String fname) {
		return StringFromFile(new File(FileNameFromStore(str)+fname));
	}




	/**
	 * Returns null for a missing file or a failed read; on success the stream is closed once in
	 * the try and again in finally.
	 */
	public static String StringFromFile(File f) {
		FileInputStream fis = null;
		String str = null;
		try {
			if(f.exists()) {
				fis = new FileInputStream(f);
				str = HttpJob.IoUtils.readWhole(fis);
				fis.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(fis!=null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	/**
	 * Returns null if the file cannot be opened or read.
	 */
	public static byte[] BytesFromFile(File f) {
		FileInputStream fis = null;
		byte[] b = null;
		try {
			fis = new FileInputStream(f);
			b = IOUtils.toByteArray(fis);
			IOUtils.closeQuietly(fis);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(fis!=null) 
				try {
					IOUtils.closeQuietly(fis);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return b;
	}


	/**
	 * Holds one lazily built client shared by all callers; synchronized stops two threads from
	 * both building one.
	 */
	public static class HttpClientFactory {
		private static DefaultHttpClient client;

		public static synchronized DefaultHttpClient getThreadSafeClient() {

			if (client != null)
				return client;

			// This first client only supplies its params and scheme registry; it is replaced by a
			// client on a ThreadSafeClientConnManager so concurrent requests can share the
			// instance.
			client = new DefaultHttpClient();
			final ClientConnectionManager mgr = client.getConnectionManager();

			HttpParams params = client.getParams();
			client = new DefaultHttpClient(
					new ThreadSafeClientConnManager(params,
							mgr.getSchemeRegistry()), params);

			return client;
		}
	}


	/**
	 * Downloads url into f and returns f only when the bytes written equal the response's
	 * Content-Length; on any exception the streams are closed and f is deleted.
	 */
	public static File FileFromUrl(File f,String url) {
		BufferedInputStream stream = null;
		BufferedOutputStream out = null;
		try {
			String encoded_url = VovaUtils.encodeUrl(url);

			HttpClient client = HttpClientFactory.getThreadSafeClient();
			HttpGet get = new HttpGet(encoded_url);
			get.setHeader("User-Agent",ProjectRelations.getUserAgent());

			File folder = f.getParentFile();
			folder.mkdirs();

			// The empty file exists before the request is sent, which is why the catch deletes f
			// even when the request itself fails.
			f.createNewFile();
			HttpResponse response = client.execute(get);
			InputStream is = response.getEntity().getContent();

			int buf_size = 8192;
			long file_size = response.getEntity().getContentLength();
			stream = new BufferedInputStream(is);

			if (stream == null) {
				throw new RuntimeException("stream is null");
			}

			// An error answer (404, 500...) is no file: the catch closes the stream and deletes f.
			int code = response.getStatusLine().getStatusCode();
			if (code < 200 || code >= 300) {
				throw new IOException("status " + code);
			}

			out = new BufferedOutputStream(new FileOutputStream(f));
			int numread = 0;
			byte[] buf = new byte[buf_size];
			// Loops until read returns -1; a 0-byte read just writes nothing and continues.
			while ((numread = stream.read(buf, 0, buf_size)) >= 0) { 
				out.write(buf, 0, numread);
			}

			stream.close();
			out.close();


			// With Content-Length 5000, a 5000-byte file returns f, while 4990 bytes, or an absent
			// header reported as -1, returns null and leaves the file in place.
			if(file_size == f.length()) {
				return f;
			} else {
				return null;
			}
		} catch (Exception e) {

			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e2) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e2) {
				}
			}
			try {
				f.delete();
			} catch(Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same download, but the target is derived from the URL with FileNameFromUrl and its folder is
	 * the store directory.
	 */
	public static File FileFromUrl(String str,String url) {

		BufferedInputStream stream = null;
		BufferedOutputStream out = null;
		File f = new File(FileNameFromUrl(str,url));
		
		try {
			String encoded_url = VovaUtils.encodeUrl(url);

			HttpClient client = HttpClientFactory.getThreadSafeClient();
			HttpGet get = new HttpGet(encoded_url);
			get.setHeader("User-Agent",ProjectRelations.getUserAgent());

			File folder = new File(Vova.DB_EXTERNAL_PATH()+str);
			folder.mkdirs();

			f.createNewFile();
			HttpResponse response = client.execute(get);
			InputStream is = response.getEntity().getContent();

			int buf_size = 8192;
			long file_size = response.getEntity().getContentLength();
			stream = new BufferedInputStream(is);

			if (stream == null) {
				throw new RuntimeException("stream is null");
			}

			// An error answer (404, 500...) is no file: the catch closes the stream and deletes f.
			int code = response.getStatusLine().getStatusCode();
			if (code < 200 || code >= 300) {
				throw new IOException("status " + code);
			}

			out = new BufferedOutputStream(new FileOutputStream(f));
			int numread = 0;
			byte[] buf = new byte[buf_size];
			while ((numread = stream.read(buf, 0, buf_size)) >= 0) { 
				out.write(buf, 0, numread);
			}

			stream.close();
			out.close();


			if(file_size == f.length()) {
				return f;
			} else {
				return null;
			}
		} catch (Exception e) {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e2) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e2) {
				}
			}
			try {
				f.delete();
			} catch(Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
			return null;
		}
	}




	/**
	 * Delegates to ImageHelper's memory cache; any exception becomes null.
	 */
	public static Bitmap BitmapFromMem(String str) {
		try {
			return ImageHelper.getBitmapFromMemCache(str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns false only when the cache call throws.
	 */
	public static boolean BitmapToMem(String url,Bitmap b) {
		try {
			ImageHelper.addBitmapToMemoryCache(url,b);
			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public static Bitmap BitmapFromFile(File f) {
		Bitmap ans = null;
		try {
			// decodeFile returns null for data it cannot decode, as well as on the caught
			// exceptions.
			ans = BitmapFactory.decodeFile(f.getPath(),Utils.getOptions());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ans;
	}
	public static byte[] BytesFromUrl(String url) {
		byte[] result = null;
		try {
			String encoded_url = VovaUtils.encodeUrl(url);
			HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
			HttpGet httpget = new HttpGet(encoded_url);
			httpget.setHeader("User-Agent",ProjectRelations.getUserAgent());
			httpget.setHeader("Connection","Keep-Alive");
			HttpResponse response = httpclient.execute(httpget);
			// The long length is narrowed to int to be compared with the array length below.
			int len = (int) response.getEntity().getContentLength();

			// BytesResult reads the whole response body into the array.
			HttpJob.BytesResult br = new HttpJob.BytesResult();
			result = br.handleResponse(response);
			// The body is dropped unless its length equals Content-Length and the status is 2xx. A
			// response without that header (-1) always yields null.
			int code = response.getStatusLine().getStatusCode();
			if(result!=null && (result.length!=len || code<200 || code>=300)) {
				result = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the other downloads, sends no User-Agent; IOUtils.toString decodes the body with the
	 * platform default charset.
	 */
	public static String StringFromUrl(String url) {
		String result = null;
		try {
			String encoded_url = VovaUtils.encodeUrl(url);
			HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
			HttpGet httpget = new HttpGet(encoded_url);
			HttpResponse response = httpclient.execute(httpget);
			result = IOUtils.toString(response.getEntity().getContent());
			// An error answer's page is no result.
			int code = response.getStatusLine().getStatusCode();
			if(code<200 || code>=300) {
				result = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}




	/**
	 * Fetches through BytesFromUrl, so a failed or length-mismatched download returns null before
	 * any decoding.
	 */
	public static Bitmap BitmapFromUrl(String url) {
		Bitmap ans = null;
		try {
			byte[] b = BytesFromUrl(url);
			if(b!=null) {
				BitmapFactory.Options options_bound = new BitmapFactory.Options();  
				// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
				options_bound.inJustDecodeBounds = true;  

				BitmapFactory.decodeByteArray( b, 0,b.length,options_bound);  

				int w = options_bound.outWidth;  
				int h = options_bound.outHeight;   

				int inSample = 1;            
				// Large images are decoded at half size per side: 2000x1000 becomes 1000x500,
				// while 1800x1000 stays full size because 1800 is not above 1800.
				if ( (w>1800&&h>900)||(h>1800&&w>900) ) {  
					inSample *= 2;
				}  

				BitmapFactory.Options op = Utils.getOptions();
				op.inSampleSize = inSample;
				ans = BitmapFactory.decodeByteArray(b,0,b.length,op); 		
			}  
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ans;
	}


	/**
	 * Hashes the platform-default-charset bytes of input and returns 40 lowercase hex characters
	 * for the 20-byte digest.
	 */
	public static String makeSHA1Hash(String input) throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.reset();
		byte[] buffer = input.getBytes();
		md.update(buffer);
		byte[] digest = md.digest();

		String hexStr = "";
		for (int i = 0; i < digest.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
			// zero-padding each byte: 0x0a gives 266, "10a", then "0a".
			hexStr +=  Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 );
		}
		return hexStr;
	}


}
