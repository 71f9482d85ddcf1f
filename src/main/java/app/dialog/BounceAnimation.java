package app.dialog;

import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Grows a view from half size to full size, bouncing at the end.
 */
public class BounceAnimation extends ScaleAnimation {

	public BounceAnimation() {
		super(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		setDuration(700);
		setInterpolator(new BounceInterpolator());
	}
}
