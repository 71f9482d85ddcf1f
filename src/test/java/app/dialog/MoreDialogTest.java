/*
 * Checks the More dialog that the exit dialog's More button opens: a tab per category in server
 * order, a list per category whose rows open their addresses, a slow drag that turns the page,
 * installed packages left out, icon loading from the server and then from memory, the more_ctrl
 * switch, and back clearing the pending reward. more() starts the activity once per test and
 * always goes through layout 101.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvelio.GApplication;
import com.evvelio.ads.dialog.widget.AsyncImagesView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MoreDialogTest extends AppTest {

	private AppActivity activity;

	/** Opens the More dialog from the exit dialog's More button. */
	private MoreDialog more() throws Exception {
		if (activity == null) activity = start();
		// 101 is the layout whose More button the helper clicks.
		GApplication.getInstance().getConfig().put("exit_type", "101");
		activity.onBackPressed();
		buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "slots_btns_more").get(0).performClick();
		// Lets the click's posted work build the dialog before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return (MoreDialog) ShadowDialog.getLatestDialog();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Reads titles from the adapter, so rows not yet laid out still count.
		for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((AdItem) list.getAdapter().getItem(i)).title);
		return titles;
	}

	private static boolean showsServerIcon(AsyncImagesView icon) {
		// A served icon is recognised by its first pixel matching the served image's fixed colour.
		return icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFD81B60;
	}

	@Test
	public void moreDialogHasATabPerCategoryAndOpensTheClickedApp() throws Exception {
		View dialog = more().getWindow().getDecorView();
		TabBar tabs = find(dialog, TabBar.class).get(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals("Slots", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Table", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertEquals(1, tabs.getSelectedIndex());
		// A tab click must update both the bar's index and the child's selected state.
		assertTrue(tabs.getChildAt(1).isSelected());

		List<ListView> lists = find(dialog, ListView.class);
		assertEquals(List.of("Lucky Reels", "Video Poker", "Bingo Hall"), titles(lists.get(0)));
		assertEquals(List.of("Blackjack", "Roulette", "Keno"), titles(lists.get(1)));
		// The third row of the second list, with position and id both 2 and no view.
		lists.get(1).performItemClick(null, 2, 2);
		assertEquals("https://example.com/apps/keno", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void slowDragOfAWholePageTurnsThePage() throws Exception {
		View dialog = more().getWindow().getDecorView();
		SwipePager pager = find(dialog, SwipePager.class).get(0);
		// A page is taken to be the screen width in pixels.
		int pageWidth = activity.getResources().getDisplayMetrics().widthPixels;
		long now = SystemClock.uptimeMillis();
		pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pager.scrollTo(pageWidth, 0);
		// The sleep makes the drag last longer than pageWidth milliseconds, so the turn is tested
		// for a slow drag.
		Thread.sleep(pageWidth + 100);
		// The up event lies a whole page to the left of the down event.
		pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -pageWidth, 0, 0));
		assertEquals(1, find(dialog, TabBar.class).get(0).getSelectedIndex());
	}

	@Test
	public void installedAppsAreLeftOut() throws Exception {
		activity = start();
		PackageInfo poker = new PackageInfo();
		poker.packageName = "com.example.poker";
		// Installed before the dialog is built, so the expected Slots list drops Video Poker.
		shadowOf(activity.getPackageManager()).installPackage(poker);
		List<ListView> lists = find(more().getWindow().getDecorView(), ListView.class);
		assertEquals(List.of("Lucky Reels", "Bingo Hall"), titles(lists.get(0)));
	}

	@Test
	public void rowIconsLoadFromTheServerThenFromMemory() throws Exception {
		activity = start();
		AdItem reels = GApplication.getInstance().getAppData().get("Slots").get(0);
		// A unique query string changes the file-name hash, so the icon cannot come from an
		// earlier run's file.
		reels.imageUrl += "?" + System.nanoTime();
		View dialog = more().getWindow().getDecorView();
		final AsyncImagesView icon = find(dialog, AsyncImagesView.class).get(0);
		// Waits until the served icon shows and no download is left in queueMap.
		waitFor(new Condition() {
			public boolean met() {
				return showsServerIcon(icon) && GApplication.queueMap.isEmpty();
			}
		});
		ListView list = find(dialog, ListView.class).get(0);
		// A freshly made row for the same item is expected to show the served icon at once.
		assertTrue(showsServerIcon(find(list.getAdapter().getView(0, null, list), AsyncImagesView.class).get(0)));
		String file = reels.imageUrl.substring(reels.imageUrl.lastIndexOf('/') + 1);
		// Looks the file up by the name download gives it: "img-" plus the hash of the text after
		// the last slash.
		assertTrue(BitmapCache.loadBitmap("img-" + file.hashCode()) != null);
	}

	@Test
	public void moreCtrlZeroHidesTheMoreButtons() throws Exception {
		activity = start();
		// more_ctrl "0" is expected to leave the yes button but no More button.
		GApplication.getInstance().getConfig().put("more_ctrl", "0");
		GApplication.getInstance().getConfig().put("exit_type", "101");
		activity.onBackPressed();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(1, buttons(dialog, "slots_btns_yes").size());
		assertTrue(buttons(dialog, "slots_btns_more").isEmpty());
	}

	@Test
	public void backReleasesTheVideoController() throws Exception {
		MoreDialog dialog = more();
		// Set by hand so the test can see back clear it.
		ActivityHolder.rewardPending = true;
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertFalse(ActivityHolder.rewardPending);
	}
}
