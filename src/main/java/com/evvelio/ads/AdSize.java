/*
 * Measures the screen once from an Activity and derives the banner size class, orientation,
 * small-screen and tablet flags from it. All of these are held in static fields, so init must run
 * before any getter; until then the getters return 0, false or the 320 unit. getBannerDimensions
 * and isLargeScreen only read the values that init stored.
 */
package com.evvelio.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AdSize {

	private static float density = 0;
	private static AdBannerSize bannerSize = AdBannerSize.ADSIZE_UNIT_320;

	public static float getDensity() {
		return density;
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}

	public static AdBannerSize getBannerSize() {
		return bannerSize;
	}

	private static void setDensity(float density) {
		AdSize.density = density;
	}

	public enum AdBannerSize {
		ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728
	}

	/**
	 * Reads the metrics only once, so a later rotation is not reflected until init is called
	 * again.
	 */
	public static void init(Activity activity) {

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

		float density = activity.getResources().getDisplayMetrics().density;
		setDensity(density);
		
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;	

		// Converts pixels to density-independent units. For example, 1080 px at density 3.0 gives
		// 360, which selects the 320 unit, and 800 px at density 1.0 gives 800, which selects the
		// 728 unit.
		final int dpiWidth = (int) (screenWidth / density);
		if (dpiWidth >= 320 && dpiWidth < 468) {

			setBannerSize(AdBannerSize.ADSIZE_UNIT_320);

		}
		else if (dpiWidth >= 468 && dpiWidth < 728) {

			setBannerSize(AdBannerSize.ADSIZE_UNIT_468);

		}
		else if (dpiWidth >= 728) {

			setBannerSize(AdBannerSize.ADSIZE_UNIT_728);

		}
		else {
			// Widths under 320 units also fall back to the smallest banner class.
			setBannerSize(AdBannerSize.ADSIZE_UNIT_320);
		}
		
		// Checks both orientations of a 240x320 screen. The flag is only ever set to true here and
		// is never cleared.
		if( (screenWidth == 240) && (screenHeight == 320) ) {
			smallScreen = true;
		} 
		
		if( (screenHeight == 240) && (screenWidth == 320) ) {
			smallScreen = true;
		}
		
		if(screenWidth > screenHeight) {
			landscape = true;
		} else {
			landscape = false;
		}
		
		DisplayMetrics dm = new DisplayMetrics();	    
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);	 

	    // Screen diagonal in inches (pixels / (density * 160))
	    double x = Math.pow(dm.widthPixels, 2);	    
	    double y = Math.pow(dm.heightPixels, 2);	    
	    double screenDiag = Math.sqrt(x + y) / (dm.density * 160.0F);

	    // For example, 1080x1920 px at density 3.0 gives about 2203 / 480, or 4.6 inches, so the
	    // device is not treated as a tablet.
	    if(screenDiag>7) {
	      tablet = true;
	    }
	    else {
	      tablet = false;
	    }
	    
	}

	private static void setBannerSize(AdBannerSize bannerSize) {
		AdSize.bannerSize = bannerSize;
	}

	private static int screenWidth = 0;
	private static int screenHeight = 0;
	
	private static boolean smallScreen = false;
	private static boolean landscape = false;
	
	public static boolean isSmallScreen() {
		return smallScreen;
	}

	/**
	 * Returns {size code, width px, height px}, where the code is 0 for the 468 unit, 1 for 728
	 * and 2 for 320. In portrait the width is the full screen width. For example, the 320 unit in
	 * landscape at density 2.0 gives {2, 640, 100}.
	 */
	public static int[] getBannerDimensions() {

		final int[] dimensions = new int[3];

		if (getBannerSize() == AdBannerSize.ADSIZE_UNIT_468) {

			if (isLandscape()) {
				dimensions[1] = (int) (320 * getDensity());
				dimensions[2] = (int) (50 * getDensity());
			}
			else {
				dimensions[1] = getScreenWidth();
				dimensions[2] = (int) (60 * getDensity());
			}
			dimensions[0] = 0;

		}
		else if (getBannerSize() == AdBannerSize.ADSIZE_UNIT_728) {

			if (isLandscape()) {
				dimensions[1] = (int) (400 * getDensity());
				dimensions[2] = (int) (72 * getDensity());
			}
			else {
				dimensions[1] = getScreenWidth();
				dimensions[2] = (int) (72 * getDensity());
			}

			dimensions[0] = 1;

		}
		else {
			if (isLandscape()) {
				dimensions[1] = (int) (320 * getDensity());
				dimensions[2] = (int) (50 * getDensity());
			}
			else {
				dimensions[1] = getScreenWidth();
				dimensions[2] = (int) (50 * getDensity());
			}
			dimensions[0] = 2;

		}

		return dimensions;

	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}
	
	public static boolean isLandscape() {
		return landscape;
	}
	
	/**
	 * Accepts at least 480x800 in either orientation.
	 */
	public static boolean isLargeScreen() {
	  if ( (getScreenWidth() >= 480) && (getScreenHeight() >= 800) ) {
		  return true;
	  } else if ( (getScreenWidth() >= 800) && (getScreenHeight() >= 480) ) {
		  return true;
	  }
	  return false;
	}
	
	public static boolean tablet = false;

}
