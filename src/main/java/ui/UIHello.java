/*
 * Builds the welcome screen in three bands: a header text at the top, a button at the bottom, and
 * between them a centered block with an image and styled course titles. The middle layout is
 * placed with below(11) and above(12), so it depends on the ids given to the header and the
 * button. Tapping the button calls Starter.Main.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.Starter;

import ru.grint.rdvu.R;
import ru.ixviria.common.LPR;
import ru.ixviria.drawable.D;
import ru.ixviria.main.Q;
import ru.ixviria.main.StringStyler;
import ru.ixviria.main.VovaMetrics;

public class UIHello extends RelativeLayout
{
	RelativeLayout
			 		rel_button = new RelativeLayout(getContext());

	public UIHello(Context context)
	{
		super(context);

		// Id 12 lets the center block sit above this button.
		rel_button.setId(12);
		addView(rel_button, LPR.createMW().margin(VovaMetrics.d20).bottom().get());
		rel_button.setBackgroundDrawable(D.Highlight(0xff148B4D, 0xee148B4D));

		TextView text1 = new TextView(getContext());
		text1.setTextSize(Q.getRealTextSize(18.0F));
		text1.setTextColor(0xffFFFFFF);
		text1.setId(10);
		text1.setText("Учить");
		rel_button.addView(text1, LPR.createWrap().centerH().marginTop(VovaMetrics.d10).get());

		TextView text2 = new TextView(getContext());
		text2.setTextSize(Q.getRealTextSize(16.0F));
		text2.setTextColor(0xffFFFFFF);
		text2.setText("Перевод");
		// Bottom padding on the second line mirrors the d10 top margin of text1, so the button has
		// space above and below its text.
		text2.setPadding(0,0,0,VovaMetrics.d10);
		rel_button.addView(text2, LPR.createWrap().centerH().below(10).get());

		rel_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Starter.Main(getContext());
			}
		});


		TextView text3 = new TextView(getContext());
		text3.setGravity(Gravity.CENTER_HORIZONTAL);
		text3.setId(11);
		text3.setPadding(VovaMetrics.d40,VovaMetrics.d20,VovaMetrics.d40,0);
		addView(text3, LPR.createMW().get());

		// StringStyler joins the parts into one text, each part with its own style resource; the
		// blank line separates the Russian line from the translation.
		StringStyler sst = StringStyler.create("Центр образования и культуру «Тавлин» при поддержке Фонда «Открытый мост»", R.style.text_hello_title1);
		sst.append("\n\n");
		sst.append("«Tavlin» Ta’lim va madaniyati ьarkazi «Otkrytyy most» Jamgarmasi ko’magida", R.style.text_hello_title2);

		text3.setText(sst.Get());

		RelativeLayout
				rel_center = new RelativeLayout(getContext());

		// The block fills the space between the header (id 11) and the button (id 12), and
		// rel_titles is then centered vertically inside that space.
		addView(rel_center, LPR.create().below(11).above(12).get());

		RelativeLayout
				rel_titles = new RelativeLayout(getContext());

		rel_center.addView(rel_titles, LPR.createMW().centerV().get());


		ImageView image = new ImageView(getContext());
		// Id 13 lets text_title be placed under the image.
		image.setId(13);
		image.setImageResource(R.drawable.uzbekstar);
		rel_titles.addView(image, LPR.create(VovaMetrics.d70, VovaMetrics.d70).centerH().get());

		TextView text_title = new TextView(getContext());
		text_title.setGravity(Gravity.CENTER_HORIZONTAL);
		text_title.setPadding(VovaMetrics.d20,VovaMetrics.d5,VovaMetrics.d20,0);


		StringStyler ss = StringStyler.create("Экспресс-курс\n", R.style.text_hello_title3);
		ss.append("\nЭкспресс-курс для самостоятельной подготовки к тесту по русскому языку, истории России и основам законодательства РФ для трудящихся мигрантов\n", R.style.text_hello_title4);
		ss.append("\nRus tili, Rus tarihi va RF qonun asoslari bo’yicha testga mustaqil tayorlanish uchun ekspress kursi", R.style.text_hello_title5);

		text_title.setText(ss.Get());

		rel_titles.addView(text_title, LPR.createMW().below(13).get());

		setBackgroundResource(R.drawable.background2);
	}

}
