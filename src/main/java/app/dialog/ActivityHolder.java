package app.dialog;

import android.app.Activity;

/**
 * State shared between the game's activity and the ad dialogs.
 */
public class ActivityHolder {
	/** The game's activity. */
	public static Activity activity;
	/** A splash ad to show instead of the application's current one, used once. */
	public static AdTarget pendingSplash;
	/** True while a video view is owed a reward. */
	public static boolean rewardPending = false;
	/** When the splash was shown, in milliseconds; the back key waits at least 1000 ms after it. */
	public static long lastBackTime = 0;
}
