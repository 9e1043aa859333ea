/*
 * Static tables of help headings and instructions, keyed by consecutive integers from 0. The title
 * and text maps hold the Russian version, and title_t and text_t hold the Uzbek one. The static
 * initializer fills all four maps in step, so every key has an entry in each map. GetText and
 * GetTextT look up an instruction by key and return null for keys outside 0 to 10.
 */
package common;

import java.util.HashMap;

public class Helps 
{
	/**
	 * Heading per key; these maps are filled here, but only the two text maps have getters.
	 */
	static HashMap<Integer,String> title=new HashMap<Integer,String>();
	static HashMap<Integer,String> text=new HashMap<Integer,String>();
	static HashMap<Integer,String> title_t=new HashMap<Integer,String>();
	static HashMap<Integer,String> text_t=new HashMap<Integer,String>();

	public static String GetText(Integer help)
	{
		return text.get(help);
	}
	
	public static String GetTextT(Integer help)
	{
		return text_t.get(help);
	}

	
	static
	{
		// Key 0 holds empty strings, so the headings numbered 1 to 6 land directly on keys 1 to 6.
		int i=0;
		
		title.put(i, "");
		title_t.put(i, "");
		text.put(i, "");
		text_t.put(i, "");
		// i is incremented after each block, so the keys follow insertion order without gaps.
		i++;
		
		
		// Keys 1 to 6 cover the six numbered parts of a lesson, from listening through the final
		// self-check.
		title.put(i,"Часть 1. Слушаем");
		title_t.put(i,"1. qism. Eshitamiz");
		text.put(i,"Прослушайте диалог на русском и на узбекском языках. Следите за диктором. Текст, который читает диктор, выделяется зеленым цветом. Внимательно прочитайте текст еще раз.");
		text_t.put(i,"Dialogni rus va o’zbek tillarida eshititng. Diktorni ortidan kuzating. Diktor o’qiyapgan matn, yashil rag bilan ajratilgan.  Diqqat bilan matnni yana bir marta o’qinglar.");
		i++;		
		
		
		title.put(i,"Часть 2. Читаем");
		title_t.put(i,"2. qism. O’qiymiz");
		text.put(i,"Самостоятельно прочитайте диалог на русском языке. Используйте в качестве подсказок текст на узбекском языке. ");
		text_t.put(i,"Rus tilida dialogni mustaqil  ravishda o’qing. Yordam sifatida o’zbek tilidagi matndan foydalaning.");
		i++;
		
		
		
		title.put(i,"Часть 3. Запоминаем");
		title_t.put(i,"3. qism. Eslab qolamiz");
		text.put(i,"Прослушайте, прочитайте и выучите ключевые слова и выражения этого урока. Они даются с переводом на узбекский язык и озвучиваются диктором. Текст, который читает диктор, выделяется зеленым цветом.");
		text_t.put(i,"Mazkur darsning kalit so’zlari va iboralarini  tinglang, o’qing va yodlab oling.  Ular o’zbek tilida tarjimasi bilan berilgan va diktor tomonidan ovozli o’qilgan. Diktor o’qigan matn yashil rang bilan ajratilgan.");
		i++;
		
		
		
		title.put(i,"Часть 4. Учим грамматику");
		title_t.put(i,"4. qism. Grammatikani yodlaymiz");
		text.put(i,"Прослушайте, прочитайте и запомните грамматические правила русского языка. Они даются с переводом на узбекский язык и озвучиваются диктором. Текст, который читает диктор, выделяется зеленым цветом. Выполните задания для закрепления грамматического материала.");
		text_t.put(i,"Rus  tilining grammatika qoidalarini tinglang, o’qing va eslab qoling. Ular o’zbek tilida tarjimasi bilan berilgan va diktor tomonidan ovozli o’qilgan. Diktor o’qigan matn yashil rang bilan ajratilgan. Grammatika materialini mustahkamlash uchun vazifalarni bajaring.");
		i++;
		
		
		
		title.put(i,"Часть 5.  Повторяем за диктором");
		title_t.put(i,"5. qism. Diktor orqasidan qaytaramiz");
		text.put(i,"Слушайте и повторяйте за диктором каждую фразу. Текст, который читает диктор, выделяется зеленым цветом.");
		text_t.put(i,"Eshititng va diktor ortidan  har bir jumlani qaytaring. Diktor o’qigan matn yashil rang bilan ajratilgan.");
		i++;
		
		
		
		title.put(i,"Часть 6. Проверяем себя");
		title_t.put(i,"6. qism. O’zimizni tekshiramiz");
		text.put(i,"Выполните контрольные задания урока. Выберите один правильный вариант ответа на каждый вопрос.");
		text_t.put(i,"Darsning kontrol vazifalarini bajaring. Har bir savolga javobning bir to’g’ri variantini tanlang.");
		i++;
		
		
		
		// Keys 7 to 9 form a second three-step set whose heading numbers restart at 1, so key 7
		// carries 1 and key 9 carries 3.
		title.put(i,"1. Слушаем и читаем");
		title_t.put(i,"Eshitamiz va o’qiymiz");
		text.put(i,"Прослушайте текст на русском языке. Следите за диктором. Внимательно прочитайте текст еще раз.");
		text_t.put(i,"Dialogni rus tilida eshititng. Diktorni ortidan kuzating. Diqqat bilan matnni yana bir marta o’qinglar.");
		i++;		
		
		
		
		// Key 8 has a heading containing only its number, and its Uzbek heading is empty.
		title.put(i,"2. ");
		title_t.put(i,"");
		text.put(i,"Для того, чтобы лучше понять и выучить урок, используйте в качестве подсказок перевод текста на узбекский язык");
		text_t.put(i,"Darsni yaxshi tushunish va yodlash uchun, yordam sifatida matnning o’zbek tilidagi tarjimasidan foydalaning.");
		i++;
		
		
		
		title.put(i,"3. Проверяем себя. Выполняем тест");
		title_t.put(i,"O’zimizni tekshiramiz. Testni bajaramiz");
		text.put(i,"Выполните контрольные задания урока. Выберите один правильный вариант ответа на каждый вопрос.");
		text_t.put(i,"Darsning kontrol vazifalarini bajaring.  Har bir savolga javobning bir to’g’ri variantini tanlang.");
		i++;
		
		
		
		// Key 10 is an empty entry that closes the table; i ends at 11 and is not read afterward.
		title.put(i,"");
		title_t.put(i,"");
		text.put(i,"");
		text_t.put(i,"");
		i++;
	}
}
