// Stand-in for the AdColony video network's SDK (not available here): see AdColony.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String reason);
}
