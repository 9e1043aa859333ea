/*
 * Wraps one static MediaPlayer that plays either a local file, prepared synchronously, or a URL
 * stream, prepared asynchronously, and reports its state to listeners through SH.Event. Start
 * releases any previous player first, so only one source is loaded at a time. Resume starts
 * playback and starts a polling service with a 100 ms timeout that sends EVENT_UPDATE while
 * playing. On first use it also binds a handler for REQUEST_SET_PROGRESS seeks. Release silences
 * the listeners, frees the player and emits EVENT_CLOSE before clearing the shared state.
 */
package common;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.PowerManager;

import java.io.File;

import ru.ixviria.main.InternalService;
import ru.ixviria.main.ReaderApplication;
import ru.ixviria.main.SettingHelper;

public class Player {

	/**
	 * True from prepareAsync until onPrepared or onError for URL streams; file playback never sets
	 * it.
	 */
	static boolean is_preparing = false;
	
	public static Integer
		EVENT_PLAY = 12993500,
		EVENT_PAUSE = 12993501,
		EVENT_UPDATE = 12993502,
		EVENT_PREPARING = 12993504,
		EVENT_CLOSE = 12993505,
		EVENT_END_MEDIA = 12993506,
		
		REQUEST_SET_PROGRESS = 12993503;
	
	static InternalService service = new InternalService() {
		@Override
		public void process() {

			// Once playback stops or pauses, the service stops polling; the next Resume starts it
			// again.
			if (!IsPlaying()) {
				stop();
			}
			else if (mp != null) SH.Event(EVENT_UPDATE, mp);
			
		}
		@Override
		public int getTimeout() {
			return 100;
		}
	};
	
	static MediaPlayer mp;
	static boolean is_init = false;
	/**
	 * Runs once because is_init is never reset; the binder outlives later Release calls and
	 * ignores requests while mp is null.
	 */
	static void init() {
		if (!is_init) {
			is_init = true;
			SettingHelper.IBinder binder = new SettingHelper.IBinder() {
				@Override
				public void handle(Integer event, Object param) {
					
					if (mp != null) {
						
						if (REQUEST_SET_PROGRESS.equals(event)) {
							// param is a percentage: with a 200000 ms duration and param 25, this
							// seeks to 200000*25/100 = 50000 ms.
							mp.seekTo(mp.getDuration()*((Integer) param)/100);
						}
						
					}
					
				}
			};
			SH.Bind(binder);
		}
	}
	
	static String current;
	public static void Start(File f) {
		
		Release();
		
		try {
			
			current = f.getPath();
			
			mp = new MediaPlayer();
			mp.setWakeMode(ReaderApplication.Self(), PowerManager.PARTIAL_WAKE_LOCK);
			mp.setDataSource(f.getPath());
			
			mp.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer player) {
					
					SH.Event(EVENT_END_MEDIA, current);
					
					Pause();
					
					// Rewinds so a later Resume replays from the start; for files, EVENT_END_MEDIA
					// is sent on every completion.
					mp.seekTo(0);
					
					
				}
				
			});
			
			// prepare blocks until the file is ready, so Resume can start at once; any failure
			// goes to Release.
			mp.prepare();
			
			Resume();
			
		} catch (Exception e) {
			e.printStackTrace();
			Release();
		}
		
	}
	
	
	public static void Start(String url) {
		
		Release();
		
		try {
			
			current = url;
			
			mp = new MediaPlayer();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(current);
			
			mp.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer player) {
					
					// Streams report EVENT_END_MEDIA only when the position reached the full
					// duration; otherwise they just pause and rewind.
					if (player.getCurrentPosition() == player.getDuration()) {
						SH.Event(EVENT_END_MEDIA, current);
					}

					Pause();
					
					mp.seekTo(0);
					
				}
			});
			
			
			mp.setOnErrorListener(new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					is_preparing = false;
					Release();
					
					return false;
				}
			});
			
			mp.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					
					is_preparing = false;
					Resume();
					
				}
			});
			
			// prepareAsync returns at once; Resume runs later from onPrepared, and until then
			// IsPreparing is true and listeners get EVENT_PREPARING.
			mp.prepareAsync();
			is_preparing = true;
			
			SH.Event(EVENT_PREPARING, current);
			
		} catch (Exception e) {
			e.printStackTrace();
			Release();
		}
		
	}
	
	public static void Release() {
		
		if (mp != null) {
			
			Pause();
			
			// No-op listeners replace the real ones so late callbacks from this player cannot
			// pause, rewind or resume anything.
			mp.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer player) {
				}
				
			});
			
			mp.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {						
				}

			});
			
			mp.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return false;
				}
			});
			
			if (mp.isPlaying()) mp.stop();
			
			mp.reset();
			mp.release();
			
			// Sent before current is cleared so listeners learn which source closed.
			SH.Event(EVENT_CLOSE, current);
			
		}
		
		current = null;
		mp = null;
		is_preparing = false;
		
	}
	
	
	static Integer token_close;
	public static void Resume() {
		
		if (mp != null) {
			
			mp.start();
			
			token_close = -1;
			service.start();
			
			init();
			
			SH.Event(EVENT_PLAY, current);
			
		}
		
	}
	
	public static MediaPlayer MP() {
		return mp;
	}
	
	public static void seekTo(int progress) {
		
		if (mp != null)
			mp.seekTo(progress);
		
	}

	public static void SendUpdate() {
		
		if (mp != null) {
			SH.Event(EVENT_UPDATE, mp);
		}
			
	}
	
	public static void Pause() {
		
		if (mp != null) {
			
			// pause() throws while a stream is still preparing or after an error.
			try {
				mp.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
			SH.Event(EVENT_PAUSE, current);
		}		
		
	}
	
	public static boolean IsNull() {
		return current == null;
	}
	
	public static boolean IsPlaying() {
		return mp != null ? mp.isPlaying() : false;
	}
	
	public static boolean IsPlaying(String f) {
		return IsPlaying() && IsLoad(f);
	}
	
	public static boolean IsPreparing() {
		return is_preparing;
	}
	
	public static boolean IsPreparing(String url) {
		return current != null && url.equals(current) && is_preparing;
	}
	
	public static boolean IsLoad(String url) {
		return current != null && url.equals(current);
	}
	
	public static boolean IsLoad() {
		return current != null;
	}

	public static void Close() {
		Release();
	}

	public static String GetUrl() {
		return current;
	}
	
}
