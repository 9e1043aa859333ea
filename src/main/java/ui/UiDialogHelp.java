/*
 * Shows a help dialog that cannot be cancelled, with its content chosen by an integer help key
 * kept in the fragment's arguments. onCreateView inflates the layout, reads the key and fills two
 * text views from Helps. Only the OK text closes the dialog.
 */
package ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import common.Helps;

import ru.grint.rdvu.R;

public class UiDialogHelp extends DialogFragment {

	String text1,text2;
	
	TextView text_title1,text_title2,text_ok;
	
	/** For the system, which recreates the dialog from its saved arguments. */
	public UiDialogHelp() {
	}
	
	public UiDialogHelp(Integer help) {
		
		Bundle b=new Bundle();
		// Keeping the key in the arguments lets it survive when the system recreates the fragment.
		b.putInt("help", help);
		setArguments(b);
		// The back key and taps outside do not close the dialog, so dismissal goes only through
		// OK.
		setCancelable(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view= inflater.inflate(R.layout.ui_dialoghelp, container);
			
		text_title1=(TextView)view.findViewById(R.id.text_dialoghelp_text1);
		text_title2=(TextView)view.findViewById(R.id.text_dialoghelp_text2);
		text_ok=(TextView)view.findViewById(R.id.text_dialoghelp_ok);
		
		// If the key is absent, as when the no-argument constructor was used without arguments,
		// getInt returns 0.
		Integer help=getArguments().getInt("help");
		
		text1=Helps.GetText(help);
		text2=Helps.GetTextT(help);
		
		text_title1.setText(text1);
		text_title2.setText(text2);
		
		text_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
		 // The transparent window lets the layout's own background define the dialog's visible
		 // shape.
		 getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		 // This is requested here, before the fragment puts the view into the dialog, because
		 // window features must be requested before content is added.
		 getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		 
		 
		return view;
	}
}
