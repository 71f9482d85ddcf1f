// Stand-in for the AdColony video network's SDK (not available here): see AdColony.
package com.jirbo.adcolony;

/** How an attempt to play a video ended: the stand-in's are always watched to the end. */
public class AdColonyAd {

	public boolean noFill() {
		return false;
	}

	public boolean shown() {
		return true;
	}

	public boolean skipped() {
		return false;
	}

	public boolean canceled() {
		return false;
	}
}
