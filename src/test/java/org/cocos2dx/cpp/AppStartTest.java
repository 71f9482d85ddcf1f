/*
 * Starts the app and checks that the latest dialog is a showing SplashDialog. It then draws that
 * dialog's window into a bitmap and writes it as a PNG so the screen can be looked at.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import app.dialog.SplashDialog;

/** The start: the app comes up, loads the ads and shows the splash ad; saves target/start.png. */
public class AppStartTest extends AppTest {

	@Test
	public void startShowsTheSplashAd() throws Exception {
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SplashDialog);
		assertTrue(dialog.isShowing());

		View screen = dialog.getWindow().getDecorView();
		// Drawing gives real pixels because the base class runs Robolectric in native graphics
		// mode.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path needs a target folder in the working directory, or the constructor
		// throws.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Showing: " + dialog.getClass().getSimpleName() + " (screen saved to target/start.png)");
	}
}
