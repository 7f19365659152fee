/*
 * Exposes the class objects of the main, about and register activities as static fields, so other
 * code can name these screens through this one class.
 */
package com.zalrira.libs;

import com.zenlator.businessmotivationquotes.AboutActivity;
import com.zenlator.businessmotivationquotes.MainActivity;
import com.zenlator.businessmotivationquotes.RegisterActivity;

public class IntentVals {
	public static Class<MainActivity> MAIN_ACTIVITY_CLASS 			= MainActivity.class;
	public static Class<AboutActivity> ABOUT_ACTIVITY_CLASS 		= AboutActivity.class;
	public static Class<RegisterActivity> REGISTER_ACTIVITY_CLASS 	= RegisterActivity.class;
}
