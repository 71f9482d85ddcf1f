package app.dialog;

/**
 * A promoted target: the splash ad or the exit dialog's picture. imagePath is the cached image
 * file, set once the image is downloaded; duration is in seconds.
 */
public class AdTarget {
	public String id;
	public String type;
	public String url;
	public String title;
	public String imageUrl;
	public String imagePath;
	public String clickUrl;
	public String targetUrl;
	public int duration;
	public String logTag;
}
