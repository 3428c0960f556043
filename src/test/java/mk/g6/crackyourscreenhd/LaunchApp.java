/*
 * Resolves the launcher activity from the package manager's launch intent and builds it through
 * Robolectric. The main looper then runs for two seconds of clock time, and ended animations that
 * the framework would have dropped are cleared. Finally the decor view is drawn into a bitmap and
 * written out as a PNG.
 */
package mk.g6.crackyourscreenhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, as Android's launcher would do it: the manifest's launcher
 * activity is set up and its screen is saved as target/launch-screen.png. Not part of the tests;
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// When no launcher is declared the intent is null and this line throws; asSubclass throws
		// ClassCastException if the launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View screen = activity.getWindow().getDecorView();
		dropEndedAnimations(screen);
		// The bitmap takes the decor view's laid-out size, so setup must already have run layout;
		// a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/launch-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; its screen is in target/launch-screen.png");
	}

	/**
	 * Android's next frame drops an animation that has ended; Robolectric leaves it on a view that
	 * shares it with another, which would draw that view as at the animation's start.
	 */
	private static void dropEndedAnimations(View view) {
		// The recursion visits every descendant so that ended animations on nested views are
		// dropped too, not just the top view's.
		if (view.getAnimation() != null && view.getAnimation().hasEnded()) view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dropEndedAnimations(((ViewGroup) view).getChildAt(i));
		}
	}
}
