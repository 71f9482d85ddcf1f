/*
 * Callback fired when a cancel event occurs.
 */
package com.evvelio.ads.dialog.listener;

public interface NoListener {
	void onCancelEvent();
}
