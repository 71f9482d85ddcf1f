/*
 * Checks the banner AdSize works out once AppActivity starts on a given screen: density, size
 * unit, pixel dimensions and screen flags. In these cases the first element of getBannerDimensions
 * follows the unit, 0 for 468, 1 for 728 and 2 for 320. For example, the 360dp xxhdpi phone has
 * density 3 and gets 360×3 = 1080 by 50×3 = 150.
 */
package com.evvelio.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** AdSize as the start (AppActivity) sets it up. */
public class AdSizeTest extends AppTest {

	private static void startApp() {
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void phoneInPortraitTakesThe320UnitAcrossTheScreen() {
		startApp();
		assertEquals(3f, AdSize.getDensity(), 0f);
		assertEquals(AdSize.AdBannerSize.ADSIZE_UNIT_320, AdSize.getBannerSize());
		assertArrayEquals(new int[] {2, 1080, 150}, AdSize.getBannerDimensions());
		assertFalse(AdSize.isLandscape());
		assertFalse(AdSize.tablet);
		assertTrue(AdSize.isLargeScreen());
	}

	@Test
	@Config(qualifiers = "w600dp-h960dp-mdpi")
	public void widerScreenTakesThe468Unit() {
		startApp();
		// At 600dp and mdpi the 468 unit spans the full 600 by 60, and the screen counts as a
		// tablet.
		assertArrayEquals(new int[] {0, 600, 60}, AdSize.getBannerDimensions());
		assertTrue(AdSize.tablet);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tabletInLandscapeTakesThe728UnitAtAFixedWidth() {
		startApp();
		assertEquals(AdSize.AdBannerSize.ADSIZE_UNIT_728, AdSize.getBannerSize());
		// The 728 unit comes out at 400 by 72 here, not the screen's width.
		assertArrayEquals(new int[] {1, 400, 72}, AdSize.getBannerDimensions());
		assertTrue(AdSize.isLandscape());
		assertTrue(AdSize.tablet);
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp-land-mdpi")
	public void smallLandscapePhone() {
		startApp();
		assertTrue(AdSize.isSmallScreen());
		assertFalse(AdSize.isLargeScreen());
		// A 240dp-high landscape screen counts as small, and the 320 unit is 320 by 50 at density
		// 1.
		assertArrayEquals(new int[] {2, 320, 50}, AdSize.getBannerDimensions());
	}
}
