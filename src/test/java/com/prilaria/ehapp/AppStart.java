/*
 * Starts the app the way the launcher would: it asks the package manager for the launch intent and
 * builds that activity with the local server running. While the shown activity finishes and has
 * started another, it follows that intent. It then draws the last activity's window into a bitmap,
 * writes it as a PNG, and prints which screen was shown.
 */
package com.prilaria.ehapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.prilaria.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README, "Start the app"): starts the manifest's launcher activity as Android
 * does, with the local server running, follows the activity it hands on to, and saves the screen
 * shown to target/app-start.png. Not named *Test, so the normal test run leaves it out:
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		LocalServer.ensureStarted();
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent names the manifest's launcher activity. Its component gives the
		// class to build.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs the activity through creation, start, resume and its first layout, so the
			// decor view has a size for the drawing below.
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			// Runs the posted work, which may finish this activity and start the next one.
			shadowOf(Looper.getMainLooper()).idle();
			// A finishing activity hands on to the activity it started. An activity that stays
			// open ends the loop.
			intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		View screen = activity.getWindow().getDecorView();
		// Sized from the laid-out window; ARGB_8888 keeps full colour and alpha.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless and ignores the quality value.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("AppStart: " + activity.getClass().getSimpleName() + " shown, screen saved to " + png.getAbsolutePath());
	}
}
