/*
 * Forwards trace begin/end calls to TraceCompat while a static flag, true by default, is set;
 * toggling it between paired calls unbalances them.
 */
package com.renvozo.library.bitmaps;

import androidx.core.os.TraceCompat;

public class TraceHelper{

	private static boolean enabled = true;

	public static void endSection(){
		if(enabled) {
			TraceCompat.endSection();
		}
	}

	public static void beginSection(String methodName){
		if(enabled) {
			TraceCompat.beginSection(methodName);
		}
	}

	public static void setEnabled(boolean enable){
		TraceHelper.enabled = enable;
	}
}
