package app.dialog;

import com.evvelio.GApplication;

import java.util.List;

/**
 * The exit dialog's promoted apps and target, as the ad server last sent them.
 */
public class AdRepository {

	public static List<AdItem> getItems() {
		return GApplication.getInstance().getExitItems();
	}

	public static AdTarget getTarget() {
		return GApplication.getInstance().getExitTarget();
	}
}
