/*
 * Callback fired when a receive event occurs.
 */
package com.evvelio.ads.dialog.listener;

public interface ReceiveListener {
	void onReceiveEvent();
}
