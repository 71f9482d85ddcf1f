// Stand-in for the Play billing helper (not available here): see IabHelper.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/** The SKUs' details and the purchases owned, as a query found them. */
public class Inventory {

	final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}
}
