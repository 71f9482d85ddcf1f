/*
 * Names the shapes of native ad layouts, each with a rotation variant.
 */
package com.evvelio.ads;

public enum AdNative {
	
	SQUARE,
	SQUARE_ROTATION,
	LONG,
	LONG_ROTATION
	
}
