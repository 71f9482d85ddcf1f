// Stand-in for the Play billing helper (not available here): see IabHelper.
package com.example.android.trivialdrivesample.util;

public class IabBroadcastReceiver {

	/** Told when the store reports that purchases changed. */
	public interface IabBroadcastListener {
		void receivedBroadcast();
	}
}
