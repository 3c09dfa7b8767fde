/*
 * Static pass-throughs that read one pointer's x, y and touch size, or the pointer count, from a
 * MotionEvent, plus a check of the package manager's multitouch feature; the index i goes straight
 * to MotionEvent, so it must be below the event's pointer count.
 */
package com.aldaria.wrapper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;

/**
 * Reads multitouch pointers and asks the package manager whether the device has multitouch.
 */
public class Wrapper {

	public static float MotionEvent_getX(MotionEvent event, int i) {
		return event.getX(i);
	}

	public static float MotionEvent_getY(MotionEvent event, int i) {
		return event.getY(i);
	}

	public static float MotionEvent_getSize(MotionEvent event, int i) {
		return event.getSize(i);
	}

	public static int MotionEvent_getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	public static boolean supportsMultitouch(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
