/*
 * Wires the video networks' rewards and the splash and exit dialogs to the game. onCreate
 * registers the activity and screen size first, gives every network a reward path into NativeGame,
 * sets up the networks and billing, and registers the ads listener last. showSplash shows the
 * dialog only when this activity's onReceiveAd ran while the SplashDialog constructor was running.
 * The back key always builds a fresh exit dialog whose layout comes from the config.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvelio.GApplication;
import com.evvelio.ads.AdSize;
import com.evvelio.ads.dialog.listener.ExitListener;
import com.evvelio.ads.dialog.listener.MoreListener;
import com.evvelio.ads.dialog.listener.NoListener;
import com.evvelio.ads.dialog.listener.ReceiveListener;

import java.util.Locale;

import app.dialog.ActivityHolder;
import app.dialog.AdColonyManager;
import app.dialog.AdListener;
import app.dialog.BitmapCache;
import app.dialog.DebugLog;
import app.dialog.ExitDialogView;
import app.dialog.MoreDialog;
import app.dialog.SplashDialog;
import app.dialog.UnityAdsManager;
import app.dialog.VideoAdController;
import app.dialog.VungleAdManager;

/**
 * The game's activity: sets up the video networks and billing, shows the splash ad once the ads
 * are in, and the exit dialog on back. Its statics are the bridge to the game's C++ half.
 */
public class AppActivity extends Activity implements AdListener {

	/** The billing glue that the game's buy calls reach. */
	public static GooglePlayIntegration googlePlay;

	/**
	 * Reset just before each SplashDialog is built, so a ready flag left by an earlier splash
	 * cannot show a new one.
	 */
	private boolean splashReceived = false;

	/**
	 * Shared by the splash and exit dialogs; each More click opens a new MoreDialog.
	 */
	private final MoreListener moreListener = new MoreListener() {
		@Override
		public void onMoreClick() {
			new MoreDialog(AppActivity.this).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.activity = this;
		AdSize.init(this);

		// AdColony and Vungle share this listener and pass the amount they give it; Unity's
		// handler instead reads reward_amount when the reward happens.
		VideoAdController.RewardListener rewardListener = new VideoAdController.RewardListener() {
			@Override
			public void reward(int amount) {
				NativeGame.reward(amount);
			}
		};
		AdColonyManager.getInstance().rewardListener = rewardListener;
		VungleAdManager.getInstance().rewardListener = rewardListener;
		UnityAdsManager.rewardHandler = new UnityAdsManager.RewardHandler() {
			@Override
			public void reward(Activity activity) {
				NativeGame.reward(VideoAdController.rewardAmount());
			}
		};
		// The reward paths are assigned before any network is set up, so they are in place for its
		// first callback.
		AdColonyManager.getInstance().setup();
		VungleAdManager.getInstance().setup();
		UnityAdsManager.setup(this);

		googlePlay = new GooglePlayIntegration();
		googlePlay.init(this);

		// If the ads are already in, showSplash runs inside this call.
		GApplication.getInstance().setReceiveListener(new ReceiveListener() {
			@Override
			public void onReceiveEvent() {
				showSplash();
			}
		});
	}

	private void showSplash() {
		String type = BitmapCache.getConfigValue(this, "splash_type");
		splashReceived = false;
		// A missing splash_type falls back to "0".
		SplashDialog splash = new SplashDialog(this, type == null ? "0" : type, moreListener, this, null, null);
		if (splashReceived) {
			// Stamps the splash time that the back-key delay counts from.
			ActivityHolder.lastBackTime = System.currentTimeMillis();
			splash.show();
		}
	}

	@Override
	public void onBackPressed() {
		// The exit layout defaults to 101 when exit_type is absent or empty.
		final Dialog exitDialog = new Dialog(this, BitmapCache.getStyleId(this, "dialog_splash"));
		String type = BitmapCache.getConfigValue(this, "exit_type");
		exitDialog.setContentView(new ExitDialogView(this, TextUtils.isEmpty(type) ? 101 : Integer.parseInt(type),
				new ExitListener() {
					@Override
					public void onExitEvent() {
						exitDialog.dismiss();
						// Only the exit choice ends the activity; cancel just closes the dialog.
						finish();
					}
				},
				new NoListener() {
					@Override
					public void onCancelEvent() {
						exitDialog.dismiss();
					}
				},
				moreListener));
		exitDialog.show();
	}

	@Override
	public void onReceiveAd(Object ad) {
		splashReceived = true;
	}

	@Override
	public void onFailedToReceiveAd(Object ad, Object error) {
		DebugLog.log("Splash ad not shown", "Ads");
	}

	@Override
	public void onDismissScreen(Object ad) {
		DebugLog.log("Splash ad closed", "Ads");
	}

	/** The price of a SKU from its last segment, in cents: "...coins.1099" gives "$10.99". */
	public static String getSukMoney(String sku) {
		int cents = Integer.parseInt(sku.substring(sku.lastIndexOf('.') + 1));
		// %02d pads the cents, so 1005 gives $10.05 rather than $10.5, and Locale.US keeps the
		// digits and dot in the same form everywhere.
		return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
	}

	public static void send_verification_java(int code, String data, String signature, String sku) {
		// Passes a purchase check's result to the game unchanged.
		NativeGame.verification(code, data, signature, sku);
	}

	public static void showPaymentSurvery() {
		NativeGame.paymentSurvey();
	}

	public static void send_ComsumeTJ_java(String event, String sku) {
		// Logged as the event and the SKU joined by a colon.
		BitmapCache.logEvent(GApplication.getInstance(), event + ":" + sku);
	}
}
