// Stand-in for the Unity Ads video network's SDK, which is not available here. There is no
// network: a video is ready after set-up and again after each view, unless a test's own call to
// setFill leaves the network without one, and showing calls the listener back on the main thread
// as a view watched to its end would.
package com.unity3d.ads.android;

import android.os.Handler;
import android.os.Looper;

public class UnityAds {

	private static boolean fill = true;
	private static IUnityAdsListener listener;

	public static void init(IUnityAdsListener adsListener) {
		listener = adsListener;
		if (fill) listener.onFetchCompleted();
		else listener.onFetchFailed();
	}

	/** For tests: whether the network has a video to play. */
	public static void setFill(boolean hasFill) {
		fill = hasFill;
	}

	public static boolean canShow() {
		return fill && listener != null;
	}

	public static void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onShow();
				listener.onVideoStarted();
				listener.onVideoCompleted("rewardedVideo", false);
				listener.onHide();
				listener.onFetchCompleted();
			}
		});
	}
}
