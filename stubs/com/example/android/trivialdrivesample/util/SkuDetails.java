// Stand-in for the Play billing helper (not available here): see IabHelper.
package com.example.android.trivialdrivesample.util;

public class SkuDetails {

	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	/** The price as the store shows it, currency sign included. */
	public String getPrice() {
		return price;
	}
}
