/*
 * Shows the single lesson held in Starter.Lesson and keeps the screen on in two ways: a window
 * flag and a dim wake lock. The lock is taken in onCreate, released in onPause and onDestroy, and
 * taken again in onResume.
 */
package activity;

import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import common.Player;
import common.Starter;

import model.DataLesson;

import ui.UILesson;
import ui.UIShell;

public class ActivityLesson extends MyActivity {
	
	
	/**
	 * Stays null if creating the lock threw in onCreate, so each lifecycle method checks for null
	 * before using it.
	 */
	protected PowerManager.WakeLock mWakeLock;
	
    /**
     * Playback pauses every time the screen leaves the foreground, and the wake lock is let go
     * until onResume. The player is closed only in onDestroy.
     */
    @Override
    protected void onPause() {
       super.onPause();	
       Player.Pause();
       if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
    }
    
    @Override
    protected void onResume() {
       super.onResume();
       // onResume also runs right after onCreate, so the isHeld check stops a second acquire of
       // the lock that was just taken.
       if (mWakeLock != null && !mWakeLock.isHeld()) mWakeLock.acquire();
    }
    
    @Override
    protected void onDestroy() {
       super.onDestroy();
       if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
       Player.Close();
     
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataLesson Lesson = Starter.Lesson;
		
		UIShell page = new UIShell(this);
		page.setTitles(Lesson);
		setContentView(page);
		page.setContent(new UILesson(this, Lesson));
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			mWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
