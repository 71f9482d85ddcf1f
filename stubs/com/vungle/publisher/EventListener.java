// Stand-in for the Vungle video network's SDK (not available here): see VunglePub.
package com.vungle.publisher;

public interface EventListener {
	void onAdStart();
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
	void onAdEnd(boolean wasCallToActionClicked);
	void onAdPlayableChanged(boolean isAdPlayable);
	void onAdUnavailable(String reason);
}
