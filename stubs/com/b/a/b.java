/*
 * Stand-in for the app's hosted analytics agent, which is not served here: it writes each pause,
 * resume and event to the log under the tag "Analytics" instead of sending it.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

public class b {
	private static final String TAG = "Analytics";

	// onPause
	public static void a(Context ctx) {
		Log.i(TAG, "pause " + ctx.getClass().getSimpleName());
	}

	// onResume
	public static void b(Context ctx) {
		Log.i(TAG, "resume " + ctx.getClass().getSimpleName());
	}

	public static void a(Context ctx, String event) {
		Log.i(TAG, "event " + event);
	}

	public static void a(Context ctx, String event, String value) {
		Log.i(TAG, "event " + event + " " + value);
	}
}
