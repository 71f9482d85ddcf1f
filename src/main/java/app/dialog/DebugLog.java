/*
 * Writes each message to the Android debug log under its tag.
 */
package app.dialog;

import android.util.Log;

public class DebugLog {

	public static void log(String msg, String tag) {
		Log.d(tag, msg);
	}
}
