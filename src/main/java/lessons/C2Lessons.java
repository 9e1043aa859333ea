package lessons;

import java.util.ArrayList;

import common.Pravo;

import model.DataLesson;

/**
 * The law course: lessons of three parts (Helps keys 7..9): listen and read, the translation,
 * the test.
 */
public class C2Lessons {

	static final String[] PARTS = {"Слушаем и читаем", "Перевод", "Тест"};
	static final String[] PARTS_TR = {"Eshitamiz va o’qiymiz", "Tarjima", "Test"};
	static final boolean[] AUDIO = {true, false, false};

	public static void Create(ArrayList<DataLesson> lessons) {
		lessons.add(C1Lessons.Lesson("c2", 1, "Урок 1. Конституция РФ", "1-dars. RF Konstitutsiyasi", PARTS, PARTS_TR, AUDIO, 7));
		lessons.add(C1Lessons.Lesson("c2", 2, "Урок 2. Права трудящихся мигрантов", "2-dars. Mehnat muhojirlarining huquqlari", PARTS, PARTS_TR, AUDIO, 7));

		Pravo.finaltest = C1Lessons.FinalTest("c2");
	}
}
