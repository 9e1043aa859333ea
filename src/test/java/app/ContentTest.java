/*
 * Parses course text files through DataLessonPart and Lessons and checks the blocks and lists they
 * produce: a title split from its translation, table cells and their reading order, a quiz with
 * its options and right answer, and the visual sections of two courses.
 */
package app;

import static org.junit.Assert.*;

import common.History;
import common.Lessons;
import common.Pravo;

import model.DataLessonPart;
import model.DataLessonPart.DataLessonPartBlock;
import model.DataVisualHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing rules that the course screens rest on, over the app's own text files. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	@Test
	public void titleWithInlineTranslationIsSplitAndNotRead() {
		DataLessonPart part = new DataLessonPart();
		// fillBlocks returns true when the file was read and parsed.
		assertTrue(part.fillBlocks("c1/1/1.txt"));
		DataLessonPartBlock title = part.blocks.get(0);
		assertTrue(title.is_title);
		// text1 holds the Russian line, text2 its translation.
		assertEquals("Знакомство", title.text1);
		assertEquals("Dialog", title.text2);
		assertFalse(title.is_reading);
		DataLessonPartBlock line = part.blocks.get(1);
		assertEquals("Здравствуйте! Меня зовут Анвар.", line.text1);
		assertEquals("Assalomu alaykum! Mening ismim Anvar.", line.text2);
		assertTrue(line.is_reading);
	}

	@Test
	public void tableCellsHoldTextAndTranslationAndAreReadOneByOne() {
		DataLessonPart part = new DataLessonPart();
		part.fillBlocks("c1/1/4.txt");
		DataLessonPartBlock table = part.blocks.get(1);
		assertEquals(DataLessonPartBlock.TYPE_TABLE, table.type);
		assertEquals(2, table.columns);
		assertEquals(3, table.rows);
		assertEquals("Ты", table.getTextFromCell(2));
		assertEquals("sening isming", table.getTextFromCellTr(3));
		// Two columns by three rows give six cells, and each cell has its own reading entry; entry
		// 5 holds only cell 5.
		assertEquals(6, table.reading.size());
		assertArrayEquals(new Integer[] {5}, table.reading.get(5));

		// the method notes' reader (J12) reads each cell once too
		part = new DataLessonPart();
		part.fillBlocksText("c1/1/4.txt");
		// The second reader must give the same six entries.
		assertEquals(6, part.blocks.get(1).reading.size());
	}

	@Test
	public void testQuestionsKeepTheirAnswersAndAZeroBasedRightOne() {
		DataLessonPart part = new DataLessonPart();
		part.fillBlocks("c1/2/6.txt");
		DataLessonPartBlock quiz = part.blocks.get(2);
		assertEquals(DataLessonPartBlock.TYPE_QUIZ, quiz.type);
		assertEquals("Выберите правильный вариант: «два ...».", quiz.text1);
		assertArrayEquals(new String[] {"рубль", "рубля", "рублей"}, quiz.texts);
		// The index is zero-based, so 1 is the second option, "рубля".
		assertEquals(1, quiz.answer);
		// The quiz is the third of four blocks.
		assertEquals(4, part.blocks.size());
	}

	@Test
	public void visualSectionsPairHeadingPictureAndText() {
		// Lessons.Get fills the static visual_story lists read below.
		Lessons.Get();
		for (java.util.ArrayList<DataVisualHistory> story : java.util.Arrays.asList(History.visual_story, Pravo.visual_story)) {
			// Each list holds nine entries, three triples of heading, picture and text.
			assertEquals(9, story.size());
			for (int i = 0; i < 9; i += 3) {
				assertEquals(DataVisualHistory.TYPE_TEXT, story.get(i).type);
				assertEquals(DataVisualHistory.TYPE_IMAGE, story.get(i + 1).type);
				assertEquals(DataVisualHistory.TYPE_TEXT, story.get(i + 2).type);
			}
		}
		// Index 3 and 4 are the heading and picture of the second triple.
		assertEquals("images/c3/2.jpg", History.visual_story.get(4).content);
		assertEquals("Московский Кремль", History.visual_story.get(3).content);
		// The text keeps its paragraph break before the translated part.
		assertTrue(Pravo.visual_story.get(2).content.contains("\n\nKonstitutsiya 1993 yil"));
	}
}
