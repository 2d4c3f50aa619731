/*
 * Reads and writes single field values through Util, with MainActivity's static activity as the
 * context, so both need onCreate to have run first.
 */
package com.obronex.danfossburnerscanner;

import com.obronex.util.Util;

// the page's fields, each kept in the app's private file of its name
public class MySettings {

	public static String loadSettings(String fieldname)
	{
		String value = Util.loadFileInput(fieldname, MainActivity._FragmentActivity);

		return value == null ? "" : value; // a field never saved
	}

	public static void saveSettings(String fieldname, String fieldvalue)
	{
		Util.saveFileOutput(fieldname, fieldvalue, MainActivity._FragmentActivity);
	}
}
