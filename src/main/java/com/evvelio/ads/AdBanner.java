/*
 * Names the four screen positions at which a banner ad can be placed.
 */
package com.evvelio.ads;

public enum AdBanner {
	LEFT_CENTER, RIGHT_CENTER, CENTER_TOP, CENTER_BOTTOM
}
