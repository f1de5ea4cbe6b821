/*
 * Drives the app from its launch intent into the home screen and records what it shows.
 * startFromLauncher builds the launcher activity, takes the activity that one starts next and
 * builds it too. start then draws that window into a PNG under target/screens and prints the
 * visible texts. Other tests reuse startFromLauncher as their way in.
 */
package com.torverex.duomeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: `mvn -B test -Dtest=Launch` opens the launcher screen, follows it into the home screen and shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
	@Test
	public void start() throws Exception {
		Activity main = startFromLauncher();
		View root = main.getWindow().getDecorView().getRootView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== texts on screen ==\n" + Ui.texts(root));
	}

	/** Opens the launcher activity, lets its timer run and starts the screen it sends to; waits for the home feed. */
	static Activity startFromLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity intro = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		Intent[] next = new Intent[1];
		// The condition stores the started intent in the one-slot array as it tests it, because a
		// lambda can only capture effectively final locals.
		Ui.until(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);
		Activity main = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
		ListView feed = main.findViewById(R.id.shouye_item_listview);
		// Headers and footers are subtracted because a ListView that has them wraps its adapter
		// and counts them as rows.
		Ui.until(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
		return main;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test as an AssertionError instead of a checked
			// exception.
			throw new AssertionError(e);
		}
	}
}
