package app.dialog;

/**
 * Settings from the ad server's config. stopDate is yyMMdd: splash ads are not shown after it.
 */
public class AdConfig {
	public static String stopDate = null;
}
