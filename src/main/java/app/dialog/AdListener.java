package app.dialog;

/**
 * Callbacks from an ad dialog: built and ready, failed, or closed.
 */
public interface AdListener {
	void onReceiveAd(Object ad);
	void onFailedToReceiveAd(Object ad, Object error);
	void onDismissScreen(Object ad);
}
