package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvelio.ads.v.VungleListener;
import com.jirbo.adcolony.AdColony;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

import org.cocos2dx.cpp.AppTest;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;

import java.util.List;

/** Rewarded videos, from the start's set-up; the config's reward_amount is 25. */
public class VideoAdTest extends AppTest {

	/** Shows a video with a reward pending; gives what the networks' listeners logged so far. */
	private static List<String> playRewarded() {
		ActivityHolder.rewardPending = true;
		VideoAdController.show();
		shadowOf(Looper.getMainLooper()).idle();
		return logged("VideoAD");
	}

	@Test
	public void completedViewPaysTheRewardOnce() throws Exception {
		start();
		assertTrue(playRewarded().contains("AC: Close:Play Finished"));
		// The first paid view clears the pending reward, so the second view adds only video
		// closed.
		assertFalse(ActivityHolder.rewardPending);
		VideoAdController.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("reward 25", "video closed", "video closed"), NativeGame.calls);
	}

	@Test
	public void playsOnTheNextNetworkWithAVideo() throws Exception {
		start();
		// With AdColony unfilled the video plays on Vungle, and with Vungle unfilled too it plays
		// on Unity. With all three unfilled, nothing more is reported.
		AdColony.setFill(false);
		assertTrue(playRewarded().contains("VG: Close:Reward"));
		VunglePub.getInstance().setFill(false);
		assertTrue(playRewarded().contains("U3: Close"));
		UnityAds.setFill(false);
		playRewarded();
		assertEquals(List.of("reward 25", "video closed", "reward 25", "video closed"), NativeGame.calls);
	}

	@Test
	public void secondShowWhileOnScreenPlaysNothing() throws Exception {
		start();
		VideoAdController.show();
		// The second show comes before the looper runs the first, so only one video closed is
		// recorded.
		VideoAdController.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("video closed"), NativeGame.calls);
	}

	@Test
	public void vungleCallToActionFinishesTheVideo() throws Exception {
		start();
		// onAdEnd(true) reports video closed, then video finished.
		new VungleListener().onAdEnd(true);
		assertEquals(List.of("video closed", "video finished"), NativeGame.calls);
	}
}
