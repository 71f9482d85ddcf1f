/*
 * Checks how SplashDialog behaves once the app has started. It covers which layout each type
 * string gets on phones and tablets in each orientation, when building the dialog reports a
 * received or failed ad, how the close button, the back key and the ad's duration dismiss it, and
 * where a click leads. One listener records callbacks from every dialog a test builds, so each
 * expected list covers all of them in order. A new test instance starts with no activity, so shown
 * starts the app once per test and reuses it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evvelio.GApplication;

import org.cocos2dx.cpp.AppTest;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SplashDialogTest extends AppTest {

	/**
	 * ANIMATED and FEATURED are compared with a ColorDrawable's ARGB colour, and IMAGE is what
	 * kind returns for a bitmap. IMAGE has a zero alpha byte while both colours do not, so it can
	 * never equal either of them.
	 */
	private static final int ANIMATED = 0x80000000, FEATURED = 0xd5303030, IMAGE = 1;

	/**
	 * Every callback from recorder lands here in arrival order, so an extra or missing callback
	 * makes the whole-list comparisons fail.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final AdListener recorder = new AdListener() {
		public void onReceiveAd(Object ad) { events.add("received"); }
		public void onFailedToReceiveAd(Object ad, Object error) { events.add("failed"); }
		public void onDismissScreen(Object ad) { events.add("dismissed"); }
	};
	private Activity activity;

	private SplashDialog shown(String type) throws Exception {
		if (activity == null) activity = start();
		SplashDialog splash = new SplashDialog(activity, type, null, recorder, null, null);
		splash.show();
		// Runs the tasks that show() posted, so the layout and the listener's callbacks exist
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	private static View layout(SplashDialog splash) {
		// The first child of the content frame is the root of the layout the dialog set.
		return ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** IMAGE for a picture background, else the backdrop's colour. */
	private static int kind(SplashDialog splash) {
		Drawable background = layout(splash).getBackground();
		// A missing background fails both instanceof checks and gives 0, which matches no expected
		// kind, so the assertion fails instead of throwing.
		return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : background instanceof BitmapDrawable ? IMAGE : 0;
	}

	private Intent opened() {
		// Takes the next started intent off the queue, so each call sees a new one.
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	@Test
	public void phoneShowsTheImageLayoutAndTypeZeroNone() throws Exception {
		assertEquals(IMAGE, kind(shown("1")));
		assertEquals(IMAGE, kind(shown("5")));
		int random = kind(shown("2"));
		// On a phone, type 2 may get either layout, so the test only checks that it is one of the
		// two.
		assertTrue(random == IMAGE || random == ANIMATED);
		// Type 0 is only built, never shown, yet it still reports failed as the fourth event,
		// after three received.
		new SplashDialog(activity, "0", null, recorder, null, null);
		assertEquals(List.of("received", "received", "received", "failed"), events);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tabletShowsFeaturedInLandscapeElseAnimated() throws Exception {
		assertEquals(FEATURED, kind(shown("1")));
		assertEquals(FEATURED, kind(shown("2")));
		// On a landscape tablet, types 1 and 2 give the featured backdrop but type 5 gives the
		// animated one.
		assertEquals(ANIMATED, kind(shown("5")));
		assertEquals(List.of("received", "received", "received"), events);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void tabletInPortraitShowsAnimated() throws Exception {
		assertEquals(ANIMATED, kind(shown("1")));
	}

	@Test
	@Config(qualifiers = "w470dp-h320dp-land-mdpi")
	public void phoneInLandscapeTurnsTheImageAndFeaturesType2() throws Exception {
		SplashDialog splash = shown("1");
		// The turned image is checked only by its bitmap width of 400.
		assertEquals(400, ((BitmapDrawable) layout(splash).getBackground()).getBitmap().getWidth());
		assertEquals(FEATURED, kind(shown("2")));
		assertEquals(List.of("received", "received"), events);
	}

	@Test
	public void stopDateAndMissingImageFail() throws Exception {
		activity = start();
		// A stop date of today still gives received, the first event.
		AdConfig.stopDate = new SimpleDateFormat("yyMMdd").format(new Date());
		new SplashDialog(activity, "1", null, recorder, null, null);
		// A stop date long past makes both type 1 and type 5 fail.
		AdConfig.stopDate = "000101";
		new SplashDialog(activity, "1", null, recorder, null, null);
		new SplashDialog(activity, "5", null, recorder, null, null);
		AdConfig.stopDate = null;
		// With no stop date, deleting the current splash's image file still makes the next build
		// fail.
		assertTrue(new File(GApplication.getInstance().currentSplash().imagePath).delete());
		new SplashDialog(activity, "1", null, recorder, null, null);
		assertEquals(List.of("received", "failed", "failed", "failed"), events);
	}

	@Test
	public void closeAndBackReportDismissOnce() throws Exception {
		SplashDialog splash = shown("1");
		find(layout(splash), ImageButton.class).get(0).performClick();
		// Back after the close button adds no second dismissed event.
		splash.onBackPressed();
		assertFalse(splash.isShowing());
		assertEquals(List.of("received", "dismissed"), events);
	}

	@Test
	public void backKeyWaitsASecondAfterTheSplashShows() throws Exception {
		SplashDialog splash = shown("1");
		// A back time of just now makes the back key do nothing. Three seconds earlier, the key
		// closes the dialog and resets lastBackTime to -1.
		ActivityHolder.lastBackTime = System.currentTimeMillis();
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isShowing());
		ActivityHolder.lastBackTime = System.currentTimeMillis() - 3000;
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(splash.isShowing());
		assertEquals(-1, ActivityHolder.lastBackTime);
	}

	@Test
	public void imageLayoutClosesAfterTheAdsDuration() throws Exception {
		activity = start();
		AdTarget ad = GApplication.getInstance().currentSplash();
		// A duration of 1 lets the image layout close itself within waitFor's ten seconds. Showing
		// the dialog also clears pendingSplash.
		ad.duration = 1;
		ActivityHolder.pendingSplash = ad;
		final SplashDialog splash = shown("1");
		assertNull(ActivityHolder.pendingSplash);
		waitFor(new Condition() {
			public boolean met() {
				return !splash.isShowing();
			}
		});
		assertEquals(List.of("received", "dismissed"), events);
	}

	@Test
	public void clickOpensTheAdsLinkAndPlaysAVideo() throws Exception {
		layout(shown("1")).performClick();
		// Clicking the layout opens the ad's own link, then a video plays until NativeGame records
		// video closed.
		assertEquals("https://example.com/click/reels", opened().getDataString());
		waitFor(new Condition() {
			public boolean met() {
				return NativeGame.calls.contains("video closed");
			}
		});
	}

	@Test
	public void callersOwnImageAndLink() throws Exception {
		activity = start();
		String image = GApplication.getInstance().getExitTarget().imageUrl;
		// With the caller's image and link, the click opens the caller's link. Only received is
		// reported, with no dismissal.
		SplashDialog splash = new SplashDialog(activity, "1", null, recorder, image, "https://example.com/own");
		splash.show();
		layout(splash).performClick();
		assertEquals("https://example.com/own", opened().getDataString());
		assertEquals(List.of("received"), events);
	}
}
