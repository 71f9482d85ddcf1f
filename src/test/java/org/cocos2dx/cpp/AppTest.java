package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evvelio.GApplication;
import com.example.android.trivialdrivesample.util.Store;
import com.jirbo.adcolony.AdColony;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adserver.AdServer;
import app.dialog.AdConfig;
import app.dialog.BitmapCache;
import app.dialog.VideoAdController;

/**
 * Base of the tests: starts the app as a user would, against the ad server stand-in serving
 * stubs/adserver, with the stand-ins reset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	private static boolean serving = false;

	/** Starts the ad server stand-in, before the app (made for each test) asks it for the ads. */
	@BeforeClass
	public static void serve() throws Exception {
		if (!serving) {
			String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), "UTF-8");
			Matcher url = Pattern.compile("name=\"ads_url\">([^<]+)<").matcher(strings);
			url.find();
			try {
				AdServer.start(URI.create(url.group(1)).getPort(), new File("stubs/adserver"));
			}
			catch (BindException alreadyServedByAnotherSandbox) {
			}
			serving = true;
		}
	}

	/** The stand-ins as a new machine has them: every network filled, no store. */
	@Before
	public void reset() {
		AdColony.setFill(true);
		VunglePub.getInstance().setFill(true);
		UnityAds.setFill(true);
		Store.close();
		VideoAdController.release();
		NativeGame.calls.clear();
		AdConfig.stopDate = null;
	}

	/** Starts AppActivity and waits until the ads are in. */
	public static AppActivity start() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return GApplication.getInstance().currentSplash() != null;
			}
		});
		return activity;
	}

	public interface Condition {
		boolean met();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What was logged under the tag, in order. */
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/** The image buttons under root that show the named drawable. */
	public static List<ImageButton> buttons(View root, String drawable) {
		Context context = root.getContext();
		Drawable.ConstantState state = context.getDrawable(BitmapCache.getResourceId(context, drawable)).getConstantState();
		List<ImageButton> found = new ArrayList<ImageButton>();
		for (ImageButton button : find(root, ImageButton.class)) {
			if (button.getDrawable() != null && button.getDrawable().getConstantState() == state) found.add(button);
		}
		return found;
	}

	/** Views of that class under root, in layout order. */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}
}
