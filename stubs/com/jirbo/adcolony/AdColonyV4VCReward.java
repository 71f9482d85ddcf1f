// Stand-in for the AdColony video network's SDK (not available here): see AdColony.
package com.jirbo.adcolony;

/** The reward of a video view. */
public class AdColonyV4VCReward {

	private final boolean success;

	AdColonyV4VCReward(boolean success) {
		this.success = success;
	}

	public boolean success() {
		return success;
	}
}
