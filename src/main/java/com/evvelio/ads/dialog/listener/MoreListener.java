/*
 * Callback fired when the "more" option is clicked.
 */
package com.evvelio.ads.dialog.listener;

public interface MoreListener {
	void onMoreClick();
}
