/*
 * Draws the app's top bar: a back button that finishes the hosting Activity, and a vertically
 * centered block with a title and an optional translated title below it. dispatchDraw paints a
 * horizontally tiled background image before the children, plus a flag at the right edge in app 1
 * and a logo once setDrawLogo is called. The bitmaps and their rectangles are static and built on
 * the first draw, so every top bar reuses sizes taken from the first one measured. The titles use
 * a marquee, which runs because ScrollingTextView always reports that it has focus.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.Const;
import ru.ixviria.common.LPR;
import common.Paints;
import common.ResFiles;

import drawer.DrawerArrow;

import ru.grint.rdvu.R;
import ru.ixviria.drawable.D;
import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaCanvas;
import ru.ixviria.main.VovaMetrics;

public class UITopbar extends RelativeLayout {

	/**
	 * These are shared by all instances: the tile bitmap, its destination rect, the tile width and
	 * the bar height.
	 */
	static Bitmap bitmap;
	static Rect rect=new Rect();
	static int x_step;
	static int y;


	static Bitmap bitmap_rus;
	static Rect rect_rus=new Rect();

	static Bitmap bitmap_logo;
	static Rect rect_logo=new Rect();

	ScrollingTextView text_title,text_title_tr;
	UINavButton ui_button_left;
	/**
	 * These fixed ids let the translation line be placed below the title inside the inner
	 * RelativeLayout.
	 */
	Integer id_title=10;
	Integer id_title_tr=11;

	boolean has_logo=false;

	public UITopbar(Context context) {
		super(context);

		setBackgroundColor(0xffaaaaaa);

		ui_button_left=new UINavButton(getContext());
		ui_button_left.setDrawer(new DrawerArrow());

		addView(ui_button_left,LPR.create(Const.heightTopbar(),Const.heightTopbar()).get());
		ui_button_left.setBackgroundDrawable(D.Highlight(0xffffff,
				0x22ffffff));
		// The cast requires the view's context to be an Activity.
		ui_button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity)v.getContext()).finish();
			}
		});

		RelativeLayout rel=new RelativeLayout(getContext());

		addView(rel,LPR.createWrap().centerV().margins(VovaMetrics.d60,0,VovaMetrics.d50).get());

		text_title=new ScrollingTextView(getContext());
		text_title.setId(id_title);
		text_title.setTextColor(Color.WHITE);
		// A marquee needs a single line, horizontal scrolling and focus; the focus part is
		// supplied by ScrollingTextView.
		text_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		text_title.setSingleLine();
		text_title.setMarqueeRepeatLimit(100);
		text_title.setFocusable(true);    
		text_title.setHorizontallyScrolling(true); 
		text_title.setFocusableInTouchMode(true);
		text_title.setMovementMethod(new ScrollingMovementMethod());

		Paints.Set(text_title,
				Paints.TitleTop());

		text_title_tr=new ScrollingTextView(getContext());
		text_title_tr.setId(id_title_tr);

		text_title_tr.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text_title_tr.setSingleLine();
		text_title_tr.setMarqueeRepeatLimit(100);
		text_title_tr.setFocusable(true);    
		text_title_tr.setHorizontallyScrolling(true); 
		text_title_tr.setFocusableInTouchMode(true);
		text_title_tr.setMovementMethod(new ScrollingMovementMethod());
		text_title_tr.setTextColor(Color.WHITE);

		Paints.Set(text_title_tr,
				Paints.TitleTranslateTop());


		rel.addView(text_title,LPR.createWrap().get());
		rel.addView(text_title_tr,LPR.createWrap().below(id_title).get()
				);
	}

	public void setDrawLogo()
	{
		has_logo=true;
	}

	public void hideBack()
	{
		ui_button_left.setVisibility(INVISIBLE);
	}

	public void setTitles(String title,String title_tr)
	{
		text_title.setText(title);
		text_title_tr.setText(title_tr);

		// A null translation hides the second line with GONE, so it takes no space and the title
		// block stays centered.
		if(title_tr!=null)
			text_title_tr.setVisibility(VISIBLE);
		else
			text_title_tr.setVisibility(GONE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Set-up waits for the first draw because the tile and flag sizes depend on the bar's
		// measured size.
		if(bitmap==null)
		{
			bitmap=BitmapFactory.decodeResource(getResources(),
					ResFiles.IsApp1()?R.drawable.navbar_background:R.drawable.navbar_background3
					,Utils.getOptions());

			y=getMeasuredHeight();
			// The tile is scaled to the bar height while keeping its aspect ratio; for example, a
			// 40x20 bitmap in a 100-pixel bar gives 40*100/20 = 200. Integer division drops any
			// fraction.
			x_step=bitmap.getWidth()*y/bitmap.getHeight();

			rect.top=0;
			rect.bottom=y;

			if(ResFiles.IsApp1())
			{
				bitmap_rus=BitmapFactory.decodeResource(getResources(),
						R.drawable.actionbar_flag,Utils.getOptions());

				int w=bitmap_rus.getWidth()*y/bitmap_rus.getHeight();

				// The flag is scaled to the bar height in the same way and pinned to the right
				// edge.
				rect_rus.set(getMeasuredWidth()-w,0,getMeasuredWidth(), getMeasuredHeight());
			}

		}

		// tile the background horizontally
		for (int x = 0; x < getMeasuredWidth(); x+=x_step) {

			rect.left=x;
			rect.right=x+x_step;
			VovaCanvas.DrawImage(canvas, bitmap, rect, true, true, 255, true);
		}

		if(bitmap_rus!=null)
			VovaCanvas.DrawImage(canvas, bitmap_rus, rect_rus, true, true, 255, false);

		if(has_logo)
		{
			if(bitmap_logo==null)
			{
				bitmap_logo=BitmapFactory.decodeResource(getResources()
						,R.drawable.logo_white
						,Utils.getOptions());

				int pad_left=VovaMetrics.d20;
				int pad_top=VovaMetrics.d10;

				// In app 1 the logo stops at the flag's left edge, so the two do not overlap; this
				// relies on rect_rus having been set in the first-draw block under the same
				// condition.
				if(ResFiles.IsApp1())
					rect_logo.set(pad_left,pad_top,
							rect_rus.left,getMeasuredHeight()-pad_top);
				else
					rect_logo.set(pad_left,pad_top,
							getMeasuredWidth()-pad_left,getMeasuredHeight()-pad_top);
			}

			VovaCanvas.DrawImage(canvas, bitmap_logo, rect_logo, false, true, 255, false);
		}

		// The children are drawn last, so the button and titles appear over the background images.
		super.dispatchDraw(canvas);
	}

	/**
	 * A TextView that always claims focus, which keeps the marquee scrolling even while another
	 * view holds the real focus.
	 */
	public class ScrollingTextView extends TextView {

		public ScrollingTextView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			
		}

		public ScrollingTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
			
		}

		public ScrollingTextView(Context context) {
			super(context);
			
		}

		@Override
		protected void onFocusChanged(boolean focused, int direction,
				Rect previouslyFocusedRect) {
			// A loss of focus is not passed on, so the base class never sees the view lose focus
			// and stop its marquee.
			if (focused)
				super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}

		@Override
		public void onWindowFocusChanged(boolean focused) {
			if (focused)
				super.onWindowFocusChanged(focused);
		}

		// always report focus so the marquee keeps running
		@Override
		public boolean isFocused() {
			return true;
		}

	}


}
