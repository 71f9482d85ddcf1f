package app.dialog;

import com.evvelio.GApplication;

import org.cocos2dx.cpp.NativeGame;

/**
 * Plays a rewarded video on the first network with one ready: AdColony, then Vungle, then Unity.
 * While one is on screen, show plays nothing.
 */
public class VideoAdController {

	/** Hands a completed view's reward to the game. */
	public interface RewardListener {
		void reward(int amount);
	}

	private static boolean onScreen = false;

	public static void show() {
		if (onScreen) return;
		if (AdColonyManager.getInstance().available) {
			onScreen = true;
			AdColonyManager.getInstance().play();
		}
		else if (VungleAdManager.getInstance().isReady()) {
			onScreen = true;
			VungleAdManager.getInstance().play();
		}
		else if (UnityAdsManager.isReady()) {
			onScreen = true;
			UnityAdsManager.play();
		}
	}

	/** The video closed. */
	public static void onAdDismissed() {
		onScreen = false;
		NativeGame.videoClosed();
	}

	/** The video was watched through. */
	public static void onVideoFinished() {
		NativeGame.videoFinished();
	}

	public static void release() {
		onScreen = false;
		ActivityHolder.rewardPending = false;
	}

	/** The config's reward_amount, 0 where it has none. */
	public static int rewardAmount() {
		String amount = BitmapCache.getConfigValue(GApplication.getInstance(), "reward_amount");
		return amount == null || amount.isEmpty() ? 0 : Integer.parseInt(amount);
	}
}
