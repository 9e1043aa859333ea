/*
 * Shows a result dialog after a lesson quiz or after the final test, with the message chosen from
 * the score passed in. create stores score and is_final in the fragment arguments. onCreateView
 * reads them back, fills the two text views and wires the button that closes the dialog. Scores
 * fall into three bands: below 60, 60 to 80 inclusive, and above 80.
 */
package ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import common.SH;

import ru.grint.rdvu.R;

public class UIDialogTest extends DialogFragment
{
	public static Integer REQUEST_REPEATE_COURSE = 532951;
	public static Integer REQUEST_REPEATE_TEST = 532952;
	/**
	 * REQUEST_REPEATE_COMPLETE is the code this class sends through SH.Event when a lesson counts
	 * as passed.
	 */
	public static Integer REQUEST_REPEATE_COMPLETE = 532953;

	public static UIDialogTest create(Integer score, boolean is_final)
	{
		UIDialogTest dialog = new UIDialogTest();
		dialog.setCancelable(true);
		Bundle arguments = new Bundle();
		// The values go into the arguments Bundle, so they are still there when the fragment is
		// recreated; putInt unboxes score, so a null score throws here.
		arguments.putInt("score", score);
		arguments.putBoolean("is_final", is_final);
		dialog.setArguments(arguments);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ui_dialogtest_new, container);

		final TextView text = (TextView) view.findViewById(R.id.text_dialoghelp_text);
		final TextView text2 = (TextView) view.findViewById(R.id.text_dialoghelp_text2);
		// text2 starts empty and is filled only in the lesson branch, so for the final test it
		// stays blank.
		text2.setText("");

		int score = getArguments().getInt("score");
		boolean is_final = getArguments().getBoolean("is_final");
		Boolean show_next_lesson_btn = false;
		// Lesson result: a Russian message with its translation, plus a flag that is true for
		// scores of 60 and up. For example, 59 gives the retry message with the flag false, 60 or
		// 80 gives the good message, and 81 gives the excellent one.
		if(is_final==false)
		{
			if (score<60) // плохо
			{
				show_next_lesson_btn = false;

                text.setText("Плохо. Вы не очень хорошо освоили урок и не смогли ответить на большинство вопросов по теме. Вам стоит пройти урок заново и попробовать улучшить свой результат.");
                text2.setText("Yomon. Siz darsni yaxshi o’zlashtira olmadingiz va mavzu bo’yicha savollarning ko’piga javob bera olmadingiz.  Siz darsni yana qaytarishingiz kerak, o’z natijalaringizni yaxshilashingiz  mumkin.");
			}
			else if (score<=80) // хорошо
			{
				show_next_lesson_btn = true;

                text.setText("Хорошо. Вы неплохо освоили урок и смогли ответить на большинство вопросов по теме. Можете продолжить или еще раз повторить урок и попробовать улучшить свой результат.");
                text2.setText("Yaxshi. Siz darsni yaxshi o’zlashtirdingiz va mavzu bo’yicha savollarning ko’piga javob bera oldingiz. Davom ettirishingiz mumkin, yoki darsni yana qaytarib, o’z natijalaringizni yaxshilashingiz  mumkin.");
			}
			else // отлично
			{
				show_next_lesson_btn = true;

                text.setText("Отлично. Вы очень хорошо освоили урок и смогли успешно ответить на вопросы по теме. Можете продолжить.");
                text2.setText("A’lo. Siz darsni juda yaxshi o’zlashtirdingiz va mavzu bo’yicha savollarga javob bera oldingiz. Davom ettirishingiz mumkin.");
			}


		}
		else
		{
			// Final-test result: the score is inserted into the message, so a score of 45 is
			// reported against the 60-point minimum.
			if (score<60) // плохо
			{
                text.setText("Вы получили «"+score+"» баллов, тогда как для успешной сдачи теста необходимо набрать минимум 60 баллов. Рекомендуется еще раз пройти экспресс-курс и попробовать сдать тест заново.");
			}
			else if (score<=80) // хорошо
			{
                text.setText("Поздравляем! Вы набрали «"+score+"» (на экзамене вам нужно будет набрать минимум 60 баллов). Для лучшего закрепления знаний предлагаем сдать тест еще раз. Пройти тест еще раз?");
			}
			else // отлично
			{
                text.setText("Поздравляем! Вы набрали «"+score+"», при том, что минимальный проходной балл 60 баллов. Если бы тест был завтра, вы бы его точно сдали. Пройти тест еще раз?");
			}

		}


		// Only a passed lesson (not final, score 60 or more) fires REQUEST_REPEATE_COMPLETE.
		if(show_next_lesson_btn)
		SH.Event(REQUEST_REPEATE_COMPLETE, show_next_lesson_btn);

		view.findViewById(R.id.text_dialoghelp_repeat_course).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UIDialogTest.this.dismiss();
			}
		});


		// ColorDrawable(0) is fully transparent, so only the inflated layout's own background
		// shows, and the next line turns off the title bar.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return view;
	}
}
