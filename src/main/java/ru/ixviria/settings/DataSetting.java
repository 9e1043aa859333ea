/*
 * Holds an integer name together with its integer SettingSingle store and a map from integer codes
 * to integer values.
 */
package ru.ixviria.settings;

import java.util.Map;

import ru.ixviria.main.SettingHelper;

public class DataSetting {
	public Integer name;
	public SettingHelper.SettingSingle<Integer> store;
	public Map<Integer, Integer> codes;

}
