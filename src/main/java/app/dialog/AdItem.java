package app.dialog;

/**
 * A promoted app, as the ad server lists it in a category or among the exit dialog's items.
 */
public class AdItem {
	public String id;
	public String packageName;
	public String url;
	public String imageUrl;
	public String title;
	public String subtitle;
	public String description;
	public int targetId;
}
