/*
 * List adapter over Pravo.visual_story that reuses the history row views, showing each entry as an
 * image row or a text row chosen by its type. Text rows also get the entry's title flag. A
 * recycled view is reused only for the type it was built for.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import common.Pravo;

import model.DataVisualHistory;

import ui.visualhistory.ItemVisualHistoryImage;
import ui.visualhistory.ItemVisualHistoryText;

public class AdapterVisualPravoZakony extends BaseAdapter {

    @Override
    public int getCount() {
	return Pravo.visual_story.size();
    }

    @Override
    public Object getItem(int position) {
	return Pravo.visual_story.get(position);
    }

    @Override
    public long getItemId(int position) {

	// Ids come from the content hash, so two entries with equal content share an id, and null
	// content would throw here.
	return Pravo.visual_story.get(position).content.hashCode();
    }

    @Override
    public int getItemViewType(int position) {

	// The type goes straight to the list as the view type, so each entry's type must be 0 or 1 to
	// fit the count of two.
	return Pravo.visual_story.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
	return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	DataVisualHistory data = (DataVisualHistory) getItem(position);

	RelativeLayout content = null;

	if (data.type == DataVisualHistory.TYPE_IMAGE) {

	    ItemVisualHistoryImage v;

	    if (convertView == null) {
		v = new ItemVisualHistoryImage(parent.getContext());
		content = v;
	    } else {
		// This cast holds because the list passes back only views of the same view type, and the
		// type picks the branch.
		v = (ItemVisualHistoryImage) convertView;
		content = v;
	    }
	    v.Set(data.content);
	    return content;

	} else {
	    ItemVisualHistoryText v;
	    if (convertView == null) {
		v = new ItemVisualHistoryText(parent.getContext());
		content = v;

	    } else {
		v = (ItemVisualHistoryText) convertView;
		content = v;
	    }
	    // Any type other than TYPE_IMAGE falls to this text branch.
	    v.Set(data.content, data.is_title);
	    return content;

	}

    }

}
