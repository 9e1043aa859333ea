/*
 * A list row for one DataLesson, holding a completion icon, a title, an optional translated title,
 * a divider line and a download button. set binds a lesson, picks margins by whether a translated
 * title exists, and wires the row and the button to Files. handle refreshes the button on
 * Files.EVENT_CHANGED and the icon on Complete.SETTING_LIST. Tapping a lesson that has a url
 * downloads it first, and only once Files reports it downloaded does a tap open it through
 * Starter.Lesson.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.Complete;
import common.Files;
import ru.ixviria.common.LPR;
import common.Paints;
import common.ResFiles;
import common.Starter;

import model.DataLesson;

import ru.grint.rdvu.R;
import ru.ixviria.drawable.D;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaMetrics;

public class ItemLesson extends SettingHelper.BindedRelativeLayout {
	
	DataLesson lesson;
	/**
	 * Fixed view ids that the below() rules refer to; they only need to be unique within this row.
	 */
	Integer id_text1 = 1;
	Integer id_text2 = 2;
	Integer id_view = 3;
	TextView text_title1 = new TextView(getContext());
	TextView text_title2;
	View view_line;
	ImageView image_icon;
	UIButtonLessonDownload ui_button;

	public ItemLesson(Context context) {
		super(context);
		
		text_title1.setId(id_text1);
		text_title1.setTextColor(0xFF000000);
		Paints.Set(text_title1, Paints.Title());
		
		text_title2 = new TextView(getContext());
		text_title2.setId(id_text2);
		text_title2.setTextColor(0xFF666666);
		Paints.Set(text_title2, Paints.TitleTranslate());
		
		view_line = new View(getContext());
		view_line.setId(id_view);
		view_line.setBackgroundColor(0xFFEEEEEE);
		
		ui_button = new UIButtonLessonDownload(getContext());
		// Downloads a lesson not yet downloaded and deletes one that is. It reads the lesson
		// field, so set must run before any tap; a lesson with no url does nothing.
		ui_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lesson.url != null)
				{
					if (!Files.IsDownloaded(lesson.url)){
						Files.Download(lesson.url);
					}else{
						Files.Delete(lesson.url);
					}
				}
			}
		});		
		
		image_icon = new ImageView(getContext());
		
		// The icon and the button are vertically centered at the left and right edges. text_title2
		// and the line are chained below earlier views by id.
		addView(image_icon, LPR.create(VovaMetrics.d14.intValue(), VovaMetrics.d14.intValue()).centerV().marginLeft(VovaMetrics.d10.intValue()).get());
		addView(ui_button, LPR.create(VovaMetrics.d40.intValue(), VovaMetrics.d40.intValue()).centerV().right().marginRight(VovaMetrics.d10.intValue()).get());		
		addView(text_title1, LPR.createWrap().margins(VovaMetrics.d35, VovaMetrics.d15, VovaMetrics.d45).get());
		addView(text_title2, LPR.createWrap().margins(VovaMetrics.d35, VovaMetrics.d5, VovaMetrics.d45).below(id_text1).get());
		addView(view_line, LPR.create(LPR.MATCH.intValue(), VovaMetrics.d1.intValue()).margins(VovaMetrics.d30, VovaMetrics.d15, VovaMetrics.d20).below(id_text2).get());
		
		// The colors passed depend on the app variant.
		if (ResFiles.IsApp1())
			setBackgroundDrawable(D.Highlight(0x00FFFFFF, 0x44007700));
		else
			setBackgroundDrawable(D.Highlight(0x00FFFFFF, 0x441899B4));
		 
	}
	
	/**
	 * Fills in fixed sample texts; setting even an empty listener makes the row clickable.
	 */
	public void setTest(){
		text_title1.setText("Тестовый текст");
		text_title2.setText("Тестовый текст 2");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Without a translated title, text_title2 is emptied and the line sits below text_title1 with
	 * d25 top margins instead of d15. With one, the line goes below text_title2.
	 */
	public void set(int i, final DataLesson lesson){
		this.lesson = lesson;
		
		text_title1.setText(lesson.title);
		if (lesson.title_tr == null){
			text_title2.setText("");
			
			text_title1.setLayoutParams(LPR.createWrap().margins(VovaMetrics.d35, VovaMetrics.d25, VovaMetrics.d45).get());
			text_title2.setLayoutParams(LPR.createWrap().margins(VovaMetrics.d35, VovaMetrics.d5, VovaMetrics.d45).get());
			view_line.setLayoutParams(LPR.create(LPR.MATCH.intValue(), VovaMetrics.d1.intValue()).margins(VovaMetrics.d30, VovaMetrics.d25, VovaMetrics.d20).below(id_text1).get());
		}
		else{
			text_title2.setText(lesson.title_tr);
			
			text_title1.setLayoutParams(LPR.createWrap().margins(VovaMetrics.d35, VovaMetrics.d15, VovaMetrics.d45).get());
			text_title2.setLayoutParams(LPR.createWrap().margins(VovaMetrics.d35, VovaMetrics.d5, VovaMetrics.d45).below(id_text1).get());
			view_line.setLayoutParams(LPR.create(LPR.MATCH.intValue(), VovaMetrics.d1.intValue()).margins(VovaMetrics.d30, VovaMetrics.d15, VovaMetrics.d20).below(id_text2).get());
		}
		
		ui_button.clear();
		setDownloadState();
		
		
		// Opens a lesson right away only if it has no url or is already downloaded; otherwise it
		// starts the download.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lesson.url == null)
					Starter.Lesson(getContext(), lesson);
				else{
					if (!Files.IsDownloaded(lesson.url)){
						Files.Download(lesson.url);
					}else{
						Starter.Lesson(getContext(), lesson);
					}
				}
			}
		});
		
		setCompleteState();
	}
	
	/**
	 * Downloading takes precedence over not-downloaded, and a downloaded lesson gets OK. With no
	 * url, the button is hidden but keeps its space (INVISIBLE) and its state stays OK.
	 */
	void setDownloadState(){
		UIButtonLessonDownload.State state = UIButtonLessonDownload.State.OK;
		if (lesson.url == null){
			ui_button.setVisibility(INVISIBLE);
		}
		else
		{
			ui_button.setVisibility(VISIBLE);
			if (Files.IsDownloading(lesson.url)){
				state = UIButtonLessonDownload.State.DOWNLOADING;
			}else if (!Files.IsDownloaded(lesson.url)){
				state = UIButtonLessonDownload.State.NEED_DOWNLOAD;
			}
		}
		ui_button.setState(state);
	}
	
	/**
	 * Completion is keyed by lesson.title.hashCode(), so the title must not be null. Lessons with
	 * equal titles share one status.
	 */
	void setCompleteState(){
		if (Complete.LIST.Get().contains(lesson.title.hashCode())){
			image_icon.setImageResource(ResFiles.IsApp1() ? R.drawable.andrey_on : R.drawable.andrey_on2);
		}
		else{
			image_icon.setImageResource(R.drawable.andrey_off);
		}
	}
	
	@Override
	public void handle(Integer event, Object param) {
		if (Files.EVENT_CHANGED.equals(event)){
			setDownloadState();
		}
		else if (Complete.SETTING_LIST.equals(event)){
			setCompleteState();
		}
	}

}
