/*
 * Extends SettingHelper with event ids for seek, scroll, highlight, answer and next-lesson-part
 * requests.
 */
package common;

import ru.ixviria.main.SettingHelper;

public class SH extends SettingHelper {

	public static Integer
		REQUEST_TRY_SEEK = 1135781,
		REQUEST_TRY_SCROLL = 1135782,
		REQUEST_TRY_FIND_HIGHLIGHTED = 1135783,
		REQUEST_ANSWER = 1135784,
		REQUEST_NEXT_LESSON_PART = 1135785;
	
}
