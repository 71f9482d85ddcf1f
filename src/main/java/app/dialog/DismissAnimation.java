package app.dialog;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Shrinks a view to its centre in 700 ms, the delay after which a dialog closes.
 */
public class DismissAnimation extends ScaleAnimation {

	public DismissAnimation() {
		super(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		setDuration(700);
		setFillAfter(true);
	}
}
