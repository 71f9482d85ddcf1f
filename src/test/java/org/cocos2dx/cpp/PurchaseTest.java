/*
 * Drives purchases through AppActivity.googlePlay against the billing stub. Each test that needs a
 * store opens it before start, so the setup done during start finds it, and the base's reset
 * closes it again. Outcomes show up as verification lines in NativeGame.calls, whose first number
 * differs with the outcome, and as Analytics log lines.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.Store;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** In-app purchase through the GooglePlayIntegration that the start creates. */
public class PurchaseTest extends AppTest {

	private static final String COINS = "com.slotsplus.free.coins.199";

	private static Store openStore() {
		return Store.open(Map.of(COINS, "€2.49", "com.slotsplus.free.coins.1099", "€11.49"));
	}

	@Test
	public void withoutPlayBillingNothingIsBought() throws Exception {
		start();
		assertFalse(AppActivity.googlePlay.isInit);
		AppActivity.googlePlay.startPay("com.slotsplus.free.coins.099", 0.99);
		// Even without billing, the payment is reported as a verification with code 1 and the
		// placeholder 123 values. The prices then come out without a currency sign.
		assertEquals(List.of("verification 1 com.slotsplus.free.coins.099 123 123"), NativeGame.calls);
		assertEquals("10.99", AppActivity.googlePlay.getItemPrice("com.slotsplus.free.coins.1099"));
		assertEquals("0.99", AppActivity.googlePlay.getItemPrice("com.slotsplus.free.coins.099"));
	}

	@Test
	public void storeBuysAndConsumes() throws Exception {
		openStore();
		start();
		assertTrue(AppActivity.googlePlay.isInit);
		// The store's €11.49 comes back as 11.49, without its currency sign.
		assertEquals("11.49", AppActivity.googlePlay.getItemPrice("com.slotsplus.free.coins.1099"));
		AppActivity.googlePlay.startPay(COINS, 1.99);
		String verification = NativeGame.calls.get(0);
		// A successful buy gives code 2 followed by the purchase's JSON.
		assertTrue(verification.startsWith("verification 2 " + COINS + " {"));
		assertTrue(verification.contains("\"productId\":\"" + COINS + "\""));
		assertTrue(logged("Analytics").containsAll(List.of("paySDKRequest:1.99", "payconsumestart_client:" + COINS,
				"paySDKSuccess:1.99", "payconsumesuc_client:" + COINS)));
		// The inventory no longer holds the purchase, so it was consumed after verification.
		assertNull(AppActivity.googlePlay.mHelper.queryInventory(false, null, null).getPurchase(COINS));
	}

	@Test
	public void leftoverPurchaseIsConsumedAtSetup() throws Exception {
		Purchase leftover = openStore().buy(COINS, "");
		start();
		// A purchase owned before start is verified with its own JSON and signature, then consumed
		// during setup.
		assertEquals(List.of("verification 2 " + COINS + " " + leftover.getOriginalJson() + " " + leftover.getSignature()), NativeGame.calls);
		assertNull(AppActivity.googlePlay.mHelper.queryInventory(false, null, null).getPurchase(COINS));
	}

	@Test
	public void buyerWhoCancelsGetsTheSurvey() throws Exception {
		openStore().setBuyerCancels(true);
		start();
		AppActivity.googlePlay.startPay(COINS, 1.99);
		// When the buyer cancels, the survey comes first, then a verification with code 0 and the
		// placeholders.
		assertEquals(List.of("payment survey", "verification 0 " + COINS + " 123 123"), NativeGame.calls);
		assertTrue(logged("Analytics").contains("paySDKCancel:1.99"));
	}
}
