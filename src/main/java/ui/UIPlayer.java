/*
 * Shows a playback strip for one lesson part's audio file: a square play/pause button with a
 * progress indicator to its right. A click on the button pauses this file if it is playing and
 * raises a highlight-search event. Otherwise it resumes the file if it is already loaded, or
 * starts it. The Player's play, pause, update and close events arrive through handle() and keep
 * the button icon and the indicator in step with playback. Updates are applied only while this
 * file is loaded, and a close event resets the bar only when the closed path matches this file.
 */
package ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import common.Const;
import common.Files;
import ru.ixviria.common.LPR;
import common.Player;
import common.ResFiles;
import common.SH;

import drawer.DrawerPlayButton;

import java.io.File;

import model.DataLessonPart;

import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaMetrics;

public class UIPlayer extends SettingHelper.BindedRelativeLayout {

	UINavButton ui_button;
	UIMPIndicator ui_mpindicator;
	
	
	File file;
	String str_path;
	
	public UIPlayer(Context context,DataLessonPart part) {
		super(context);
		
		// The file is resolved once from the part's url and filename, and its path is cached for
		// comparing against event paths.
		file=Files.Get(part.url, part.filename);
		str_path=file.getPath();
		
		setBackgroundColor(ResFiles.IsApp1()?
				0xeeeaf3f5:
				0xeef0f0f0);
		
		ui_button=new UINavButton(context);
		drawer=new DrawerPlayButton();
		ui_button.setDrawer(drawer);
		
		ui_mpindicator=new UIMPIndicator(getContext());
		
		addView(ui_button,LPR.create(Const.heightPlayer(), Const.heightPlayer()).get());
		// The left margin equals the button's width, so the indicator begins where the button
		// ends; the top margin of half the button height puts it level with the button's middle.
		addView(ui_mpindicator,LPR.create(LPR.MATCH,ResFiles.IsApp1()? VovaMetrics.d2:VovaMetrics.d3).margins(Const.heightPlayer(), Const.heightPlayer()/2, Const.heightPlayer()).get());

		ui_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The playing check comes first, so a file that is playing gets paused rather than
				// resumed or restarted.
				if(Player.IsPlaying(file.getPath()))
					{
						Player.Pause();
						SH.Event(SH.REQUEST_TRY_FIND_HIGHLIGHTED);
					}
				else 
					if(Player.IsLoad(file.getPath()))
						Player.Resume();
					else
						Player.Start(file);
				
			}
		});
		
		// Sets the first icon from the current player state, so a view built while its file is
		// already playing shows the playing icon.
		setPlayButton();
	
		// swallow clicks so they don't reach views underneath
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	DrawerPlayButton drawer;
	void setPlayButton()
	{
		// Chooses the icon from whether this file is playing now; invalidate redraws the button
		// with the new state.
		if(Player.IsPlaying(file.getPath()))
			drawer.play();
		else
			drawer.stop();
		
		ui_button.invalidate();
	}
	
	
	@Override
	public void handle(Integer event, Object param) {
		
		if(event.equals(Player.EVENT_PLAY)||
				event.equals(Player.EVENT_PAUSE))
		{
			setPlayButton();
		}
		else
			if(event.equals(Player.EVENT_UPDATE))
			{
					if(Player.IsLoad(str_path))
					{
						// For EVENT_UPDATE the param is taken to be the MediaPlayer, and the
						// indicator reads its progress from it.
						MediaPlayer mp=(MediaPlayer)param;
						
						ui_mpindicator.set(mp);
						
					}
			}
			else 
				if(event.equals(Player.EVENT_CLOSE))
				{
					// For EVENT_CLOSE, param's string form is the closed path, so param must be
					// non-null; only this view's file resets its bar.
					if(param.toString().equals(str_path))
						ui_mpindicator.reset();
				}
					
					
	}

}
