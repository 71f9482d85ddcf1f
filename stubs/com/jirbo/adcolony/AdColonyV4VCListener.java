// Stand-in for the AdColony video network's SDK (not available here): see AdColony.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
