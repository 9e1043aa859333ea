/*
 * Builds styled text piece by piece: each styled append covers only the text it added, by spanning
 * from the end of the previous piece to the new end, while plain appends move the start past
 * unstyled text. Get returns an immutable snapshot of the text built so far.
 */
package ru.ixviria.main;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.TextAppearanceSpan;

public class StringStyler
{
	int start = 0;
	int end = 0;
	SpannableStringBuilder builder = new SpannableStringBuilder(  );
	public StringStyler append( CharSequence str, int style)
	{
		TextAppearanceSpan span= new TextAppearanceSpan( ReaderApplication.Self(), style );
		builder.append( str );
		end = builder.length();
		builder.setSpan( span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		start = builder.length();
		return this;
	}
	
	public StringStyler append( String str )
	{
		builder.append( str );
		start = builder.length();
		return this;
	}
	public static StringStyler create( CharSequence str, int style)
	{
		return new StringStyler().append( str, style );
	}

	public Spanned Get()
	{
		return new SpannedString( builder);
	}
}
