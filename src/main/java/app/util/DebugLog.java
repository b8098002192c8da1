/*
 * Wraps android.util.Log so that messages are written only while the static enabled flag is true.
 */
package app.util;

import android.util.Log;

public class DebugLog {
	public static boolean enabled = false;
	
	public static void logDebug(String tag, String msg)
	{
		// Concatenating with "" makes a null message log as "null".
		if (enabled)
			Log.d(tag, "" + msg);
	}

	public static void logError(String tag, String msg)
	{
		if (enabled)
			Log.e(tag, "" + msg);
	}
	
	public static void logInfo(String tag, String msg)
	{
		if (enabled)
			Log.i(tag, "" + msg);
	}
}
