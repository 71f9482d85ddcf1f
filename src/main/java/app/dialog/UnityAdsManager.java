package app.dialog;

import android.app.Activity;

import com.evvelio.ads.v.UnityListener;
import com.unity3d.ads.android.UnityAds;

/**
 * The Unity Ads network; its listener pays rewardHandler.
 */
public class UnityAdsManager {

	/** Hands a completed view's reward to the game. */
	public interface RewardHandler {
		void reward(Activity activity);
	}

	public static RewardHandler rewardHandler;

	public static void setup(Activity activity) {
		UnityAds.init(new UnityListener(activity));
	}

	public static boolean isReady() {
		return UnityAds.canShow();
	}

	public static void play() {
		UnityAds.show();
	}
}
