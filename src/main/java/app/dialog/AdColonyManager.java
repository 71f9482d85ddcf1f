package app.dialog;

import com.evvelio.ads.v.AdColonyListener;
import com.jirbo.adcolony.AdColony;

/**
 * The AdColony network: available while it has a video ready; its listener pays rewardListener.
 */
public class AdColonyManager {

	private static final AdColonyManager instance = new AdColonyManager();

	public boolean available = false;
	public VideoAdController.RewardListener rewardListener;
	public int rewardAmount = 0;
	private AdColonyListener listener;

	public static AdColonyManager getInstance() {
		return instance;
	}

	public void setup() {
		listener = new AdColonyListener();
		AdColony.configure(listener, listener);
	}

	public void play() {
		rewardAmount = VideoAdController.rewardAmount();
		AdColony.show(listener);
	}
}
