/*
 * Reads string and string-array resources through the default activity; format uses the resolved
 * string as the String.format pattern.
 */
package com.evrabex.resource;

import j2ab.android.appstar.J2ABMIDletActivity;

public class Strings {
	
	public static String getString(int resId){
		J2ABMIDletActivity activity = J2ABMIDletActivity.DEFAULT_ACTIVITY;
		return activity.getString(resId);
	}
	public static String format(int resID,Object... args){
		return String.format(getString(resID), args);
	}
	
	public static String[] getStringArray(int resId){
		J2ABMIDletActivity activity = J2ABMIDletActivity.DEFAULT_ACTIVITY;
		return activity.getResources().getStringArray(resId);
	}
}
