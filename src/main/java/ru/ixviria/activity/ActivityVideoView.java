/*
 * Plays a video from the intent's URI in a VideoView. It streams the URI first and, if the player
 * reports an error, downloads it to a temporary file and plays that instead. onCreate rewrites the
 * URI's type parameter, onResume starts the work after a short delay while mState is IDLE, and
 * downloadMedia shows a progress dialog before startPlayer hands the URI to the VideoView. mState
 * and mCurrentPos carry playback state and position across onPause and onResume. Completion, a
 * cancelled progress dialog, a failed download, the back key and onDestroy all end the activity.
 */
package ru.ixviria.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import ru.grint.rdvu.R;
import ru.ixviria.main.API8;
import ru.ixviria.main.API8.IMediaControllerGetter;
import ru.ixviria.main.ReaderApplication;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.ThreadTransanction.ThreadRunnable;
import ru.ixviria.main.ThreadTransanction.ThreadStatus;
import ru.ixviria.main.Utils;
import ru.ixviria.main.Vova;
import ru.ixviria.main.VovaActivity;

public class ActivityVideoView extends VovaActivity {
	
	/**
	 * Only PROGRESS_DIALOG_ID is built by onCreateDialog; any other id, CANCEL_DIALOG_ID included,
	 * gets null.
	 */
	private final static int PROGRESS_DIALOG_ID = 0;
	private final static int CANCEL_DIALOG_ID = 1;
	
	private String mUri;
	/**
	 * Fallback URI that the error listener switches to when is_low is set and the error's extra
	 * code is Integer.MIN_VALUE.
	 */
	private String mUri2;
	private VideoView mVideoView;
	private MediaController mMediaController;
	/**
	 * Temporary file written by getDataSource, kept here so cancelDownloadPurgeVideoFile can
	 * delete it.
	 */
	File mFile = null;
	File temp_file;
	/**
	 * Stops playback and closes the activity when the video ends; the error listener installed
	 * first swallows any error reported while the player is torn down, so VideoView shows no error
	 * dialog.
	 */
	private OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				mVideoView.stopPlayback();
				mVideoView.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return true;
					}
				});
			} catch (Exception e) {}
			finish();
		}
	};
	boolean is_low = false;
	public final static String VIDEO_FILE_PATH = "__rian_novosti_temp_video_file.avi";
	public final static File EXTERNAL_STORAGE_VIDEO_FILE = new File(Vova.DB_EXTERNAL_PATH(), VIDEO_FILE_PATH);
	
	/**
	 * Values for the idtype query parameter; onCreate substitutes MED.
	 */
	static String LOW = "15";
	static String MED = "4";
	static String HIGH = "14";
	private static enum State { IDLE, DOWNLOADING, PLAYING, PAUSED };
	
	/**
	 * Matches a URI with a type=3gh, type=3gl or type=3gm parameter; group 1 is everything before
	 * the separator, group 2 the ? or & separator, group 3 the rest.
	 */
	private static final Pattern VIDEO_URL_TYPE_REGEX = Pattern.compile("^(.*)([\\?&])type=3g[hlm](.*)$");
	private State mState = State.IDLE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		
		mUri = getIntent().getData().toString();
		try {
			
			// Builds the replacement "$1$2idtype=4$3", so for example "v?type=3gh&a=1" becomes
			// "v?idtype=4&a=1"; a URI without such a parameter does not match and is left
			// unchanged.
			StringBuilder typeReplace = new StringBuilder("$1$2idtype=");
			typeReplace.append(MED).append("$3");
			Matcher m = VIDEO_URL_TYPE_REGEX.matcher(mUri);
			mUri = m.replaceFirst(typeReplace.toString());
			ThreadTransanction.BAssert.log(mUri);
			mVideoView = (VideoView)findViewById(R.id.video_view);
		    // On API 14 and above the decor view goes to API8.setHideNav and
		    // API8.setShowNavHandler, the latter with a getter returning whatever mMediaController
		    // holds at call time, which is null once finish has run.
		    if (Utils.getOsVersion() >= 14)
		    {
				API8.setHideNav(getWindow().getDecorView());
				API8.setShowNavHandler(getWindow().getDecorView(), new IMediaControllerGetter() {
					@Override
					public MediaController Get() {
						return mMediaController;
					}
				});
		    }
		} catch (Exception e) {e.printStackTrace();}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Playback starts 100 ms after resuming; the state is rechecked inside the Runnable so
			// that if several are posted, only the first starts a download, since downloadMedia
			// leaves mState non-IDLE at once.
			if (mState == State.IDLE) {
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mState == State.IDLE) downloadMedia();
					}
				}, 100);
			} else if (mState == State.DOWNLOADING) {
				
			} else if (mState == State.PAUSED) {
				// A paused video is put back at its saved position without restarting, and mState
				// returns to PLAYING; a video that was playing is also seeked and started again.
				if (mCurrentPos != -1) {
					mState = State.PLAYING;
					mVideoView.seekTo(mCurrentPos);
				}
			} else if (mState == State.PLAYING) {
				if (mCurrentPos != -1) {
					mVideoView.seekTo(mCurrentPos);
					mVideoView.start();
				}
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// When the player has stopped on its own while mState says PLAYING, the state becomes
			// PAUSED so onResume only seeks; otherwise the player is paused and mState kept, so
			// onResume seeks and restarts it. The position is saved in both cases.
			if (!mVideoView.isPlaying() && (mState == State.PLAYING)) {
			    mState = State.PAUSED;
			} else {
				mVideoView.pause();
			}
			mCurrentPos = mVideoView.getCurrentPosition();
		} catch (Exception e) {e.printStackTrace();}
	}
	
    @Override
    protected void onDestroy() {
		try {
			// Clearing the controller means the navigation getter registered in onCreate now
			// returns null; purging deletes any partly or fully downloaded file and finishes.
			mMediaController = null;
			cancelDownloadPurgeVideoFile();
		} catch (Exception e) {e.printStackTrace();}
    	super.onDestroy();
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog ad = null;
		try {
			switch(id) {
			case PROGRESS_DIALOG_ID:
				ad = new ProgressDialog(this);
				ad.setMessage("");
				ad.setIndeterminate(true);
				// Cancelling the dialog while loading deletes any download and ends the activity
				// through cancelDownloadPurgeVideoFile.
				ad.setCancelable(true);
				ad.setCanceledOnTouchOutside(false);
				ad.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelDownloadPurgeVideoFile();
					}
				});
				break;
			}
		} catch (Exception e) {e.printStackTrace(); ad = null;}
		return ad;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// Hides an open controller before the new configuration is applied.
			if (mMediaController != null) {
				mMediaController.hide();
			}
		} catch (Exception e) {e.printStackTrace();}
	    super.onConfigurationChanged(newConfig);
	}

	/**
	 * Also reached when the fallback download fails, so each of its callers ends with finish.
	 */
	private void cancelDownloadPurgeVideoFile() {
		try {
			if (mFile != null) {
				mFile.delete();
			}
		} catch (Exception e) {e.printStackTrace();}
		finish();
	}
	
	/**
	 * DOWNLOADING holds only briefly, because startPlayer switches mState to PLAYING straight
	 * away.
	 */
	private void downloadMedia() {
		try {
			showDialog(PROGRESS_DIALOG_ID);
		    mState = State.DOWNLOADING;
		    startPlayer();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	@Override
	public void finish() {
		mMediaController = null;
		super.finish();
	}
	
    /**
     * Sends a HEAD request and, for a 301 or 302 reply, returns the first Location header's value
     * with its "Location: " prefix removed. Only one hop is followed, and other status codes
     * return the input URI. Any exception, including a redirect without a Location header, returns
     * null.
     */
    public URI followRedirects(URI uri) throws ClientProtocolException, IOException, URISyntaxException 
    {
    	try
		{
	        HttpHead headRequest = new HttpHead(uri);
	        HttpClient client = new DefaultHttpClient();
	        String redirecturl;
	        HttpResponse response = client.execute(headRequest);
	        final int statusCode = response.getStatusLine().getStatusCode();
	        if (statusCode == 301 || statusCode == 302) {
				//Location
	            redirecturl = response.getHeaders("Location")[0].toString().replace("Location: ", "");
	            uri = new URI(redirecturl);
	        }
		} catch (Exception e) {e.printStackTrace(); uri = null;} 
		return uri;
    }	
	
	private MediaController createMediaController() {
		return new MediaController(this) {
			// Time of the last show(); hide() calls within 1000 ms of it are ignored. Shown at
			// 5000 ms, a hide at 5400 ms is dropped, while one at 6100 ms hides the controller
			// and, 200 ms later, hides the navigation bar again on API 14 and above.
			long mil = 0;
			@Override
			public void hide() {
				try {
					if (System.currentTimeMillis() - mil >= 1000) {
						super.hide();
						new Handler(getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
								    if (Utils.getOsVersion() >= 14) {
								    	API8.setHideNav(ActivityVideoView.this.getWindow().getDecorView());
								    }
								} catch (Exception e) {}
							}
						}, 200);
					}
				} catch (Exception e) {}
			}

			@Override
			public void show() {
				try {
					mil  = System.currentTimeMillis();
					super.show();
				} catch (Exception e) {}
			}

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Back closes the whole activity instead of only dismissing the controller.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			
		};
	}
	
	private void startPlayer() {
		try {
			// PLAYING is set before the stream is prepared, so an onPause during loading marks the
			// state PAUSED.
			mState = State.PLAYING;
			mMediaController = createMediaController();
			mMediaController.setAnchorView(mVideoView);
			mVideoView.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					try {
						// The progress dialog stays up until the player has prepared the stream.
						dismissDialog(PROGRESS_DIALOG_ID);
					} catch (Exception e) {e.printStackTrace();}
				}
			});
			mVideoView.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// With is_low set and extra equal to Integer.MIN_VALUE, playback restarts once
					// with mUri2; is_low is cleared first, so a second such error falls through to
					// the download path.
					if (is_low && extra==Integer.MIN_VALUE) { ThreadTransanction.BAssert.log("\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd low-\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"); try {
						is_low = false;
						mUri = mUri2;
						startPlayer();
						return true;
					} catch (Exception e) {e.printStackTrace();} }
					ThreadTransanction.BAssert.log("\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " + what + " " + extra);
					// From here on errors are swallowed, so a failure of the local file does not
					// re-enter this listener and start another download.
					mVideoView.setOnErrorListener(new OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							return true;
						}
					});
					// A fresh controller replaces the one tied to the failed stream.
					mState = State.PLAYING;
					mMediaController = createMediaController();
					mMediaController.setAnchorView(mVideoView);
					mVideoView.setMediaController(mMediaController);
					mMediaController.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
	    					if (keyCode == KeyEvent.KEYCODE_BACK) {
	    						finish();
	    						return true;
	    					}
							return false;
						}
					});
					
					//при необходимости запускаем на закачку видео
					ThreadTransanction.execute_http("Video download: " + mUri, new ThreadRunnable<File>() { 
						@Override
						public File run() { return getDataSource(mUri); }

						@Override
						public void result(ThreadStatus status, File res) {
							try {
								if (res==null || status != ThreadStatus.OK) {
									dismissDialog(PROGRESS_DIALOG_ID);
									Toast.makeText(ActivityVideoView.this, "", Toast.LENGTH_SHORT).show();
									mState = State.IDLE;
									cancelDownloadPurgeVideoFile();
								} else {
									dismissDialog(PROGRESS_DIALOG_ID);
									mVideoView.setVideoPath(res.getAbsolutePath());
									mVideoView.setOnCompletionListener(mOnCompletionListener);
									mVideoView.requestFocus();
									mVideoView.start();
								}
							} catch (Exception e) {e.printStackTrace();}
						}
					});
					// Returning true marks the error as handled, so VideoView shows no error
					// dialog of its own.
					return true; //продолжаем воспроизведение
				}
			});
			mVideoView.setMediaController(mMediaController);
			// Streaming is tried first; the error listener above falls back to downloading.
			mVideoView.setVideoURI(Uri.parse(mUri));
			mVideoView.setOnCompletionListener(mOnCompletionListener);
			mVideoView.requestFocus();
			mVideoView.start();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * -1 means no position has been saved yet, and onResume then neither seeks nor restarts.
	 */
	private int mCurrentPos = -1;
    
    /**
     * Picks the external storage file when media is mounted, and otherwise the application's
     * private file of the same name.
     */
    private static File videoFile() {
    	File res;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			res = EXTERNAL_STORAGE_VIDEO_FILE;
		} else {
			res = ReaderApplication.Self().getFileStreamPath(VIDEO_FILE_PATH);
		}
    	return res;
    }
    
    // download file if it is not local
    private File getDataSource(String path) 
    {
    	try {
	        // A path that URLUtil does not treat as a network URL comes back as a File for that
	        // path, without checking that it exists.
	        if (!URLUtil.isNetworkUrl(path)) {
	            return new File(path);
	        } else {
	            URL url = new URL(path);
	            URLConnection cn = url.openConnection();
	            cn.connect();
	            InputStream stream = cn.getInputStream();
	            if (stream == null)
	                throw new RuntimeException("stream is null");
	            
	            // The file is recorded in mFile before any bytes are written, so a cancel during
	            // the copy can still delete it; deleteOnExit also removes it when the VM exits.
	            mFile = File.createTempFile("mediaplayertmp", "dat");
	            mFile.deleteOnExit();
	            FileOutputStream out = new FileOutputStream(mFile);
	            {
		            // Copies in 128-byte chunks until read returns 0 or less, which at end of
		            // stream is -1.
		            byte buf[] = new byte[128];
		            do {
		                int numread = stream.read(buf);
		                if (numread <= 0)
		                    break;
		                out.write(buf, 0, numread);
	           
		            } while (true);
	            }
	            stream.close();
	            out.close();
	            return mFile;
	        }
    	} catch (IOException e) {
    		// On IOException there is no file: a partly written mFile is deleted by the caller.
    		return null;
		}
    }
}
