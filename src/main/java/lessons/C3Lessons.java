/*
 * Builds the history course as two lesson lists, reusing the law course's part titles, part
 * translations and audio flags, with help keys starting at 7; only Create1 sets History.finaltest.
 */
package lessons;

import java.util.ArrayList;

import common.History;

import model.DataLesson;

/**
 * The history course, in two lists of lessons of three parts each (Helps keys 7..9).
 */
public class C3Lessons {

	public static void Create1(ArrayList<DataLesson> lessons) {
		lessons.add(C1Lessons.Lesson("c3", 1, "Урок 1. Древняя Русь", "1-dars. Qadimgi Rus", C2Lessons.PARTS, C2Lessons.PARTS_TR, C2Lessons.AUDIO, 7));
		lessons.add(C1Lessons.Lesson("c3", 2, "Урок 2. Московское государство", "2-dars. Moskva davlati", C2Lessons.PARTS, C2Lessons.PARTS_TR, C2Lessons.AUDIO, 7));

		History.finaltest = C1Lessons.FinalTest("c3");
	}

	public static void Create2(ArrayList<DataLesson> lessons) {
		// The second list uses the course name c3b, so its packs are c3b_N.zip and its files
		// c3b/N/P.txt, while its titles go on numbering from 3.
		lessons.add(C1Lessons.Lesson("c3b", 1, "Урок 3. Российская империя", "3-dars. Rossiya imperiyasi", C2Lessons.PARTS, C2Lessons.PARTS_TR, C2Lessons.AUDIO, 7));
		lessons.add(C1Lessons.Lesson("c3b", 2, "Урок 4. Отечественная война 1812 года", "4-dars. 1812 yilgi Vatan urushi", C2Lessons.PARTS, C2Lessons.PARTS_TR, C2Lessons.AUDIO, 7));
	}
}
