/*
 * Small view helpers: detaching a global-layout listener, and converting dp to whole pixels with
 * the display metrics of MainActivity._FragmentActivity, which must already be set.
 */
package com.obronex.danfossburnerscanner;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

public class Utility
{
	public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener)
	{
		v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
	}

	public static int ConvertToPX(int dp)
	{
		// The value is scaled by the display density and the cast truncates; at density 1.5, 3 dp
		// gives 4.5 and so 4 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MainActivity._FragmentActivity.getResources().getDisplayMetrics());
		return px;
	}
	public static int ConvertToPX(float dp)
	{
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MainActivity._FragmentActivity.getResources().getDisplayMetrics());
		return px;
	}
}
