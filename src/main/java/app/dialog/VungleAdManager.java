/*
 * Wraps the single VunglePub instance as the app's Vungle network: setup registers the listener,
 * isReady asks the library whether an ad can play, and play stores the config's reward amount
 * before starting it.
 */
package app.dialog;

import com.evvelio.ads.v.VungleListener;
import com.vungle.publisher.VunglePub;

/**
 * The Vungle network; its listener pays rewardListener.
 */
public class VungleAdManager {

	private static final VungleAdManager instance = new VungleAdManager();

	public VideoAdController.RewardListener rewardListener;
	public int rewardAmount = 0;

	public static VungleAdManager getInstance() {
		return instance;
	}

	public void setup() {
		VunglePub.getInstance().init(new VungleListener());
	}

	public boolean isReady() {
		return VunglePub.getInstance().isAdPlayable();
	}

	public void play() {
		rewardAmount = VideoAdController.rewardAmount();
		VunglePub.getInstance().playAd();
	}
}
