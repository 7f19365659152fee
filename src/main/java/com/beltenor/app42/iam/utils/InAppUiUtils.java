/*
 * Converts between dp, sp and pixels using the device display metrics. It also caches common dp
 * sizes as pixel values in static fields, filled on the first init or conversion call.
 */
package com.beltenor.app42.iam.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class InAppUiUtils {

	public static final int textSize0 = 20;
	public static final int TextSize01 = 18;
	public static int dp2, dp7,dp30, dp5, dp20, dp10, dp18, dp16, dp14,  dp100, dp200, dp250, dp50;

	private static boolean isInit = false;

	public static void init(Context context) {

		// isInit must be set before the dpToPx calls below, because dpToPx calls init again;
		// setting it later would recurse without end. The first Context passed fixes the cached
		// values.
		if (!isInit) {
			isInit = true;
			dp30 = dpToPx(context, 30);

			dp5 = dpToPx(context, 5);
			
			dp20 = dpToPx(context, 20);
			dp10 = dpToPx(context, 10);
			dp7 = dpToPx(context, 7);
			dp18 = dpToPx(context, 18);
			dp16 = dpToPx(context, 16);
			dp14 = dpToPx(context, 14);
			
			dp100 = dpToPx(context, 100);
			dp200= dpToPx(context, 200);
			dp250 = dpToPx(context, 250);

			dp2 = dpToPx(context, 2);
			dp50 = dpToPx(context, 50);
			
			
			
		}

	}

	// /////////////////////////////// UTILS for dp , sp and px
	// conversions//////////////////////////////////////////////

	public static int dpToPx(Context context, int dp) {
		init(context);
		DisplayMetrics displayMetric = context.getResources()
				.getDisplayMetrics();
		// Uses the logical density. With density 2 (320 dpi), 30 dp gives 60 px.
		return Math.round(dp * displayMetric.density);
	}

	public static int pxToDp(Context context, int px) {
		init(context);
		DisplayMetrics displayMetric = context.getResources()
				.getDisplayMetrics();
		// Rounds to nearest like dpToPx: 45 px at density 2 gives 22.5, rounded to 23.
		return Math.round(px / displayMetric.density);
	}

	public static int spToPx(Context context, int sp) {
		init(context);
		DisplayMetrics displayMetric = context.getResources()
				.getDisplayMetrics();
		// The cast truncates instead of rounding: 7 sp at scaledDensity 1.5 gives 10.5, stored as
		// 10.
		return (int) (sp * displayMetric.scaledDensity);
	}

	public static int pxToSp(Context context, int px) {
		init(context);
		DisplayMetrics displayMetric = context.getResources()
				.getDisplayMetrics();
		return (int) (px / displayMetric.scaledDensity);
	}

}
