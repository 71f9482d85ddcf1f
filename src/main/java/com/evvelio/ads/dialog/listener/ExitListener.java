/*
 * Callback fired for an exit event.
 */
package com.evvelio.ads.dialog.listener;

public interface ExitListener {
	void onExitEvent();
}
