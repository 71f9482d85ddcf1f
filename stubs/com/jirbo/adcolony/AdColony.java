// Stand-in for the AdColony video network's SDK, which is not available here. There is no network:
// a video is ready after set-up and again after each view, unless a test's own call to setFill
// leaves the network without one, and playing calls the listeners back on the main thread as a
// view watched to its end would.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColony {

	private static boolean fill = true;
	private static AdColonyAdAvailabilityListener availabilityListener;
	private static AdColonyV4VCListener rewardListener;

	public static void configure(AdColonyAdAvailabilityListener availability, AdColonyV4VCListener reward) {
		availabilityListener = availability;
		rewardListener = reward;
		availabilityListener.onAdColonyAdAvailabilityChange(fill, fill ? "" : "no fill");
	}

	/** For tests: whether the network has a video to play. */
	public static void setFill(boolean hasFill) {
		fill = hasFill;
		if (availabilityListener != null) availabilityListener.onAdColonyAdAvailabilityChange(fill, fill ? "" : "no fill");
	}

	public static void show(final AdColonyAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdColonyAd ad = new AdColonyAd();
				listener.onAdColonyAdStarted(ad);
				listener.onAdColonyAdAttemptFinished(ad);
				rewardListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
				availabilityListener.onAdColonyAdAvailabilityChange(true, "");
			}
		});
	}
}
