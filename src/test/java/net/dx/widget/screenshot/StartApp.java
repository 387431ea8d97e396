/*
 * Runs as a test but checks nothing: it reproduces a launch and records what the user would see.
 * It asks the package manager for the app's launcher activity and builds it with the launcher
 * intent. It then builds whatever activity that one started and draws the second activity's decor
 * view into a bitmap. NATIVE graphics mode makes that drawing produce real pixels. The run fails
 * if the manifest has no launcher activity or if the launcher activity starts nothing during
 * setup.
 */
package net.dx.widget.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric is the phone here. Like the launcher it starts the
 * app's MAIN/LAUNCHER activity, follows it to the screen that it opens and saves a picture of that
 * screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app's own activities.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first match; with no launcher activity, get(0) throws.
		ActivityInfo main = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
		// Makes the intent explicit and adds the same new-task flag that a launcher uses.
		launcher.setClassName(main.packageName, main.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The cast is unchecked because Class.forName returns Class<?>.
		Robolectric.buildActivity((Class<Activity>) Class.forName(main.name), launcher).setup();

		// Null if the launcher activity started nothing, which would make the next line throw.
		Intent opened = shadowOf(app).getNextStartedActivity();
		Class<Activity> screenClass = (Class<Activity>) Class.forName(opened.getComponent().getClassName());
		View screen = Robolectric.buildActivity(screenClass, opened).setup().get().getWindow().getDecorView();
		// Uses the decor view size laid out by setup; createBitmap throws if either side is 0.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Opened " + screenClass.getSimpleName() + ", picture saved as target/start.png");
	}
}
