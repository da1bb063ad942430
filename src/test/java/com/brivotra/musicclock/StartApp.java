/*
 * Resolves the launcher activity for this package, builds that activity with the launch intent and
 * sets it up. It then walks the decor view to print its texts and renders it into a bitmap that is
 * saved as a PNG.
 */
package com.brivotra.musicclock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (not a test: surefire's default includes leave it out). Robolectric is the
 * phone. Like a launcher, it starts the activity that the manifest names for MAIN/LAUNCHER, prints
 * the texts the screen shows and writes what it shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		// Makes the intent explicit, so the activity receives the same intent a launcher would
		// send.
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// asSubclass throws ClassCastException if the manifest's launcher class is not an
		// Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.activityInfo.name + ", the screen shows:");
		printTexts(screen);
		// The decor view is already laid out by setup(), at the 360x640 dp screen set in @Config.
		// NATIVE graphics mode makes draw() produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory. FileOutputStream throws if
		// target/ does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	/**
	 * Depth-first walk that prints non-empty TextView texts, including Buttons. A view that is not
	 * VISIBLE is skipped together with its whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
