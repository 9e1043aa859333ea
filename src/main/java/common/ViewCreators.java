/*
 * Maps lesson part block types to factories that build the matching item view. A static table
 * links the text, table, quiz and image type constants to the title, table, quiz and image item
 * constructors. withData looks up the block's type and creates its view. Any unregistered type
 * falls back to a bare IItemPartBlock whose handle ignores every event, so callers never get null.
 */
package common;

import static model.DataLessonPart.DataLessonPartBlock.TYPE_IMAGE;
import static model.DataLessonPart.DataLessonPartBlock.TYPE_QUIZ;
import static model.DataLessonPart.DataLessonPartBlock.TYPE_TABLE;
import static model.DataLessonPart.DataLessonPartBlock.TYPE_TEXT;

import android.content.Context;

import java.util.HashMap;

import model.DataLessonPart.DataLessonPartBlock;

import ui.IItemPartBlock;
import ui.ItemPartBlockImage;
import ui.ItemPartBlockQuiz;
import ui.ItemPartBlockTable;
import ui.ItemPartBlockTitle;

public class ViewCreators {

	public static interface IPartBlockViewCreator {
		public IItemPartBlock get(Context context, DataLessonPartBlock data);
	}
	
	/**
	 * Filled once in the static block below; a new block type needs an entry here or it renders
	 * through the fallback.
	 */
	static HashMap<Integer, IPartBlockViewCreator> map = new HashMap<>();
	
	static {
		
		map.put(TYPE_TEXT, new IPartBlockViewCreator() {
			@Override
			public IItemPartBlock get(Context context, DataLessonPartBlock data) {
				return new ItemPartBlockTitle(context, data);
			}
		});
		
		map.put(TYPE_TABLE, new IPartBlockViewCreator() {
			@Override
			public IItemPartBlock get(Context context, DataLessonPartBlock data) {
				return new ItemPartBlockTable(context, data);
			}
		});
		
		map.put(TYPE_QUIZ, new IPartBlockViewCreator() {
			@Override
			public IItemPartBlock get(Context context, DataLessonPartBlock data) {
				return new ItemPartBlockQuiz(context, data);
			}
		});
		
		map.put(TYPE_IMAGE, new IPartBlockViewCreator() {
			@Override
			public IItemPartBlock get(Context context, DataLessonPartBlock data) {
				return new ItemPartBlockImage(context, data);
			}
		});
	}
	
	public static IItemPartBlock withData(Context context, DataLessonPartBlock data) {
		return map.containsKey(data.type) ? map.get(data.type).get(context, data) : new IItemPartBlock(context, data) {
			@Override
			public void handle(Integer event, Object param) {
				
			}
		};
	}
	
}
