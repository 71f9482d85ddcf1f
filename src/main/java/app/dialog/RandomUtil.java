package app.dialog;

import java.util.Random;

/**
 * Random draws for the dialogs' layout choices.
 */
public class RandomUtil {

	private static final Random random = new Random();

	/** Returns 0 to n - 1. */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}

	/** Same as nextInt. */
	public static int randomInt(int n) {
		return nextInt(n);
	}
}
