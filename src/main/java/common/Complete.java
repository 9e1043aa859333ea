/*
 * Declares a setting keyed by SETTING_LIST whose value is a list of integers and starts out empty.
 */
package common;

import java.util.ArrayList;

import ru.ixviria.main.SettingHelper;

public class Complete 
{
	public static class Integers extends ArrayList<Integer>
	{
		private static final long serialVersionUID = 4048879713851532866L;
	}
	
	public static final Integer SETTING_LIST=981269;
	
	
	public static SettingHelper.SettingSingle<Integers> LIST=new SettingHelper.SettingSingle<Complete.Integers>(SETTING_LIST,new Integers());
}
