package lessons;

import java.util.ArrayList;

import common.Russian;

import model.DataLesson;
import model.DataLessonPart;

import ru.grint.rdvu.R;
import ru.ixviria.main.ReaderApplication;

/**
 * The Russian language course: lessons of six parts (Helps keys 1..6). A part's blocks come from
 * text/c1/N/P.txt; a listening part plays P.wav from the lesson's pack, timed by
 * subtitles/c1/N/P.txt. The last part is the lesson's test.
 */
public class C1Lessons {

	static final String[] PARTS = {"Слушаем", "Читаем", "Запоминаем", "Грамматика", "Повторяем", "Проверяем себя"};
	static final String[] PARTS_TR = {"Eshitamiz", "O’qiymiz", "Eslab qolamiz", "Grammatika", "Qaytaramiz", "O’zimizni tekshiramiz"};
	static final boolean[] AUDIO = {true, false, true, true, true, false};

	public static void Create(ArrayList<DataLesson> lessons) {
		lessons.add(Lesson("c1", 1, "Урок 1. Знакомство", "1-dars. Tanishuv", PARTS, PARTS_TR, AUDIO, 1));
		lessons.add(Lesson("c1", 2, "Урок 2. В магазине", "2-dars. Do’konda", PARTS, PARTS_TR, AUDIO, 1));

		Russian.finaltest = FinalTest("c1");
	}

	/**
	 * The lesson's pack is &lt;course&gt;_&lt;n&gt;.zip on the pack server; part i gets help key
	 * first_help + i.
	 */
	static DataLesson Lesson(String course, int n, String title, String title_tr, String[] parts, String[] parts_tr, boolean[] audio, int first_help) {
		DataLesson lesson = new DataLesson();
		lesson.title = title;
		lesson.title_tr = title_tr;
		lesson.url = ReaderApplication.Self().getString(R.string.packs_url) + course + "_" + n + ".zip";

		for (int i = 0; i < parts.length; i++) {
			String file = course + "/" + n + "/" + (i + 1) + ".txt";
			DataLessonPart part = new DataLessonPart();
			part.title = parts[i];
			part.title_tr = parts_tr[i];
			part.help = first_help + i;
			part.url = lesson.url;
			part.hasPlayer = audio[i];
			part.fillBlocks(file);
			if (audio[i]) {
				part.filename = (i + 1) + ".wav";
				part.fillTimelines(file);
			}
			if (i == parts.length - 1) part.success_trigger = DataLessonPart.TRIGGER_FINAL_TEST;
			lesson.parts.add(part);
		}
		return lesson;
	}

	/** A course's final test: its questions, text/&lt;course&gt;/test.txt, are the pool. */
	static DataLessonPart FinalTest(String course) {
		DataLessonPart part = new DataLessonPart();
		part.title = "Тесты";
		part.title_tr = "Testlar";
		part.hasPlayer = false;
		part.fillBlocks(course + "/test.txt");
		part.all_blocks = part.blocks;
		part.has_dynamic_test = true;
		part.success_trigger = DataLessonPart.TRIGGER_FINAL_TEST;
		return part;
	}
}
