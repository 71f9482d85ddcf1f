/*
 * Drives the exit dialog of a started activity through each exit_type: the plain dialog's cancel,
 * yes and More buttons, the item dialog with two, one or no items, and the target picture in
 * portrait and landscape. Each case writes exit_type into the live config map, presses back, and
 * searches the newest dialog's view tree. The expected titles, packages and target address must
 * match the ad data present once start has run.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvelio.GApplication;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppTest;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ExitDialogTest extends AppTest {

	/**
	 * Kept across presses in one test so each press reuses the same activity.
	 */
	private AppActivity activity;

	/** Presses back in the started app, with the config's exit_type set to type. */
	private View back(String type) throws Exception {
		// Started lazily; tests that change the data first start the activity themselves.
		if (activity == null) activity = start();
		// onBackPressed reads exit_type on every press, so changing the live map is enough.
		GApplication.getInstance().getConfig().put("exit_type", type);
		activity.onBackPressed();
		// Runs posted main-thread work so the dialog is built before its views are searched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private String opened() {
		// Each call takes the next recorded started activity from the shadow's queue, so two calls
		// give two different intents.
		return shadowOf(activity.getApplication()).getNextStartedActivity().getDataString();
	}

	/** The promoted picture: the one clickable image that is no button. */
	private static ImageView picture(View dialog) {
		for (ImageView view : find(dialog, ImageView.class)) {
			// ImageButton extends ImageView, so buttons are excluded by type to leave the picture.
			if (!(view instanceof ImageButton) && view.hasOnClickListeners()) return view;
		}
		return null;
	}

	private static List<String> texts(View dialog) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : find(dialog, TextView.class)) texts.add(view.getText().toString());
		return texts;
	}

	@Test
	public void plainDialogCancelsExitsAndOpensMore() throws Exception {
		// An empty exit_type takes the default layout, 101.
		buttons(back(""), "slots_btns_cancel").get(0).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		find(back("101"), Button.class).get(0).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		buttons(back("101"), "slots_btns_more").get(0).performClick();
		// More is expected to open a MoreDialog, which becomes the latest dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MoreDialog);
		buttons(back("101"), "slots_btns_yes").get(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void itemDialogShowsTwoItemsAndOpensTheirStorePages() throws Exception {
		View dialog = back("102");
		assertTrue(texts(dialog).containsAll(List.of("Blackjack", "Roulette")));
		List<ImageButton> free = buttons(dialog, "slots_btns_free");
		assertEquals(2, free.size());
		free.get(0).performClick();
		free.get(1).performClick();
		// The two clicks may record their intents in either order, so the pages are compared as a
		// set.
		List<String> pages = List.of(opened(), opened());
		assertTrue(pages.containsAll(List.of("https://play.google.com/store/apps/details?id=com.example.blackjack",
				"https://play.google.com/store/apps/details?id=com.example.roulette")));
		int cachedIcons = 0;
		for (ImageView icon : find(dialog, ImageView.class)) {
			// Counts icons whose first pixel has the fixed colour checked here; exactly one of the
			// two items is expected to show it.
			if (icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFF4511E) cachedIcons++;
		}
		assertEquals(1, cachedIcons);
		buttons(dialog, "slots_btns_yes").get(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void itemDialogWithOneItemOrNone() throws Exception {
		activity = start();
		// Changes the live list that getExitItems returns, which the dialog reads on the next back
		// press.
		GApplication.getInstance().getExitItems().remove(1);
		View dialog = back("102");
		assertEquals(1, buttons(dialog, "slots_btns_free").size());
		assertFalse(texts(dialog).contains("Roulette"));
		GApplication.getInstance().getExitItems().clear();
		dialog = back("102");
		// With no items the dialog still opens and still offers yes.
		assertTrue(buttons(dialog, "slots_btns_free").isEmpty());
		buttons(dialog, "slots_btns_yes").get(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerDialogInPortraitOpensTheTarget() throws Exception {
		View dialog = back("103");
		// In portrait, layout 103 is expected to show the target image as the picture's
		// background.
		assertTrue(picture(dialog).getBackground() instanceof BitmapDrawable);
		picture(dialog).performClick();
		assertEquals("https://example.com/apps/keno", opened());
		buttons(dialog, "slots_btns_cancel").get(0).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@Config(qualifiers = "w470dp-h320dp-land-mdpi")
	public void giftDialogInLandscapeOpensTheTarget() throws Exception {
		View dialog = back("103");
		assertTrue(texts(dialog).contains("Keno"));
		buttons(dialog, "slots_btns_get").get(0).performClick();
		assertEquals("https://example.com/apps/keno", opened());
		// The get button and the picture both lead to the same target address.
		picture(dialog).performClick();
		assertEquals("https://example.com/apps/keno", opened());
	}
}
