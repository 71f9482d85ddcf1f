// Stand-in for the game's C++ half, which is not here: it records, in order, what the Java side
// hands the game, and logs each call.
package org.cocos2dx.cpp;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeGame {

	/** What the game was handed, in order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void verification(int code, String data, String signature, String sku) {
		record("verification " + code + " " + sku + " " + data + " " + signature);
	}

	public static void paymentSurvey() {
		record("payment survey");
	}

	public static void reward(int amount) {
		record("reward " + amount);
	}

	public static void videoClosed() {
		record("video closed");
	}

	public static void videoFinished() {
		record("video finished");
	}

	private static void record(String call) {
		calls.add(call);
		Log.i("NativeGame", call);
	}
}
