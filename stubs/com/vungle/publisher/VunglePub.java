// Stand-in for the Vungle video network's SDK, which is not available here. There is no network:
// a video is ready after set-up and again after each view, unless a test's own call to setFill
// leaves the network without one, and playing calls the listener back on the main thread as a
// view watched to its end would.
package com.vungle.publisher;

import android.os.Handler;
import android.os.Looper;

public class VunglePub {

	private static final VunglePub instance = new VunglePub();
	private static final int VIDEO_MILLIS = 15000;

	private boolean fill = true;
	private EventListener listener;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(EventListener eventListener) {
		listener = eventListener;
		if (fill) listener.onAdPlayableChanged(true);
		else listener.onAdUnavailable("no fill");
	}

	/** For tests: whether the network has a video to play. */
	public void setFill(boolean hasFill) {
		fill = hasFill;
	}

	public boolean isAdPlayable() {
		return fill && listener != null;
	}

	public void playAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdStart();
				listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
				listener.onAdEnd(false);
				listener.onAdPlayableChanged(true);
			}
		});
	}
}
