/*
 * Shows a list of Item cells in a grid. Set stores the items and has each one Prepare its views
 * through ThreadTransanction, then installs a HisAdapter that caches one view per position.
 * Refresh lets each item update itself and tells the adapter to redraw. Item.Close, through
 * onClose, releases an item's context and views. Subclasses supply the grid through getMyGridView;
 * when it returns null, Set does nothing.
 */
package ru.ixviria.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class UiDocument extends RelativeLayout{	
	ArrayList<Item> items;
	HisAdapter adapter;
    GridView grid;
    
    abstract GridView getMyGridView();
			
	@SuppressWarnings("deprecation")
	public UiDocument(Context context) {
		super(context);
		// getMyGridView is called from this superclass constructor, so a subclass must be able to
		// return its grid before its own constructor body has run.
		grid = getMyGridView();				
		if(grid != null){
			grid.setScrollingCacheEnabled(false);
            // A transparent selector (colour 0) hides the highlight drawn behind touched cells.
            grid.setSelector(new ColorDrawable(0));
		}
	}

    public void Refresh(){
    	try{
    		// Before the first Set, items is null; the resulting exception is caught and printed,
    		// so Refresh then does nothing.
    		for(Item i : items) i.Refresh();
    		if(adapter != null) adapter.notifyDataSetChanged();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
	public void Set(final ArrayList<Item> items){
		if(grid != null){
			// Detaching the old adapter first keeps the grid from drawing the previous list while
			// the new items are prepared.
			grid.setAdapter(null);
			this.items = items;	
			ThreadTransanction.ThreadRunnable<Object> run = new ThreadTransanction.ThreadRunnable<Object>() {
				@Override
				public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {	
					// A cancelled transaction leaves the grid with no adapter at all, since the
					// old one was already removed above.
					if(grid == null || aStatus == ThreadTransanction.ThreadStatus.CANCEL) return;
					adapter = new HisAdapter(getContext(), 0, items);
	   				grid.setAdapter(adapter);
				}
				
				@Override
				public Object run() {
					// Each item builds its views here, so GetItem, called later from the adapter,
					// only hands back what was already built.
					for(Item item : items) item.Prepare();
			   		return null;
				}
			};
			ThreadTransanction.execute_ui("uidocument prepare", run);	
		}
	}
	
	abstract static class Item{
		Context context;
		UiDocument document;
		
		public Item(Context context, UiDocument grid){
			this.context = context;
			this.document = grid;
		}
		
		public void Refresh(){
			
		}
		
		public View GetNull(){
			return new View(getContext());
		}
		
		public Context getContext(){
			return context;
		}
		
		public Resources getResources(){
			return context.getResources();
		}
		
		/**закрывает айтем*/
		public void Close(){
			onClose();
			context = null;
		}
		
		abstract View GetItem(View v);
		/**отчистка перед закрытием*/
		abstract void onClose();
		/**подготовка того, что долго - к примеру не для uithread данный*/
		abstract void Prepare();
		
		void setFocusFalse(View v){
			v.setFocusable(false);
			v.setFocusableInTouchMode(false);
		}
	}
	
	/**пустая ячейка выводится*/
	static class NullItem extends Item{
		RelativeLayout v;
		
		public NullItem(Context context, UiDocument grid) {
			super(context, grid);	
		}

		/**отображаем пустое*/
		@Override
		View GetItem(View v) {
			// Falls back to a fresh empty View when Prepare has not run or has failed.
			return (this.v != null) ? this.v : GetNull();
		}

		@Override
		void onClose() {			
			this.v = null;
		}

		@Override
		void Prepare() {
			try{
				v = new RelativeLayout(getContext());
			}catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**отдельный блок текста*/
	static class TextItem extends Item{
		public String text;
		Spanned spanned;	
		TextView textView;
		RelativeLayout rel;
		public boolean wrap = false;
		
		public TextItem(Context context, String text, UiDocument grid) {
			super(context, grid);
			this.text = text;
		}	
		
		public TextItem(Context context, String text, UiDocument grid, boolean wrap) {
			super(context, grid);
			this.text = text;
			this.wrap = wrap;
		}		
		
		@Override
		View GetItem(View v){
			// The prepared layout is returned only when Prepare produced non-empty text; an item
			// whose HTML trims to nothing shows an empty View instead.
			if(textView != null && text != null){
				try{
					if(spanned != null && spanned.length() != 0){
						// Keeping the text view unfocusable lets touches reach the grid cell
						// rather than the text.
						setFocusFalse(textView);
						return rel;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return GetNull();
		}
		
		@Override
		public void Refresh(){
		}
		
		@Override
		void onClose() {
			try{
				spanned = null;
				this.text = null;
				if(textView != null) textView.setText("");
				textView = null;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		void Prepare() {
			try{
				// Html.fromHtml turns the markup into styled text, and trailing whitespace such as
				// appended newlines is then trimmed so the cell has no blank tail.
				this.spanned = Html.fromHtml(this.text);
				this.spanned = (Spanned)trimTrailingWhitespace(this.spanned);
				rel = new RelativeLayout(getContext(), null, 0);
				textView = new TextView(getContext(), null, 0);
				textView.setText(spanned);
				rel.addView(textView);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
		public CharSequence trimTrailingWhitespace(CharSequence source) {
			try{
				if(source == null) return "";	
				int i = source.length();
				// Scans back from the end: for "ab  " i goes 3, 2 (spaces) and stops at 1, giving
				// subSequence(0, 2) = "ab"; an all-whitespace input ends with i = -1 and yields an
				// empty sequence.
				while (--i >= 0 && Character.isWhitespace(source.charAt(i))){}
				return source.subSequence(0, i+1);
			}catch(Exception e){
				e.printStackTrace();
			}
			return source;   	
		}
	}
	
	public static class HisAdapter extends ArrayAdapter<UiDocument.Item> implements Vova.IClosable{
		View[] views;
		List<UiDocument.Item> objects;
				
		public HisAdapter(Context context,
				int textViewResourceId, List<UiDocument.Item> objects) {
			super(context, textViewResourceId, objects);
			// One cache slot per item, sized once from the list passed here.
			views = new View[objects.size()];
			this.objects = objects;
		}
				
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try{
				// Each item's view is built on first request and then reused for that position, so
				// GetItem runs at most once per position while the cache is held.
				if(views[position] == null){
					views[position] = objects.get(position).GetItem(null);
				}	    	 
				// The relayout is posted to run after the view has been returned and attached,
				// rather than inside getView.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						try{
							views[position].requestLayout();
						}catch(Exception e){}
					}					
				});
				return views[position];
			}catch(Exception e){
				e.printStackTrace();
			}
			return new View(getContext());
		}


		@Override
		public int getItemViewType(int position) {
			// Giving every position its own view type means the grid never hands one position's
			// cached view to another as convertView.
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			try{
				// Android requires at least one view type, so an empty list still reports 1.
				return Math.max(getCount(), 1);
			}catch(Exception e){
				e.printStackTrace();
			}
			return 1;
		}


		@Override
		public void Close() {
			// After Close, getView fails on the null cache and returns a plain empty View through
			// its catch.
			objects = null;
			views = null;
		}		
	}
}
