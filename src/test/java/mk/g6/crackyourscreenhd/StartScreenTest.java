/*
 * startScreen builds MainActivity from the package's launch intent, after checking that
 * MainActivity is the launcher, and idle advances the main looper's clock. The tests cover: Ready
 * being enabled after two seconds, settings opened with request code 1, and the service intent
 * with SHAKE start and stop modes. They also cover the share chooser, back on a second start
 * screen stopping a running service, and a language change returned from settings that makes the
 * start screen restart itself in Chinese.
 */
package mk.g6.crackyourscreenhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 (start screen), 2 (share), 7 (language) and 11 (back stops the service). */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity startScreen() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checking the launcher here makes every test fail early if the manifest names another
		// activity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void readyAndSettingsFadeInThenStartTheServiceAndOpenSettings() {
		MainActivity main = startScreen();
		// Ready starts disabled and must be enabled after 2 s of looper time.
		assertFalse(main.btnReady.isEnabled());
		idle(2000);
		assertTrue(main.btnReady.isEnabled());
		assertTrue(main.btnSetings.isEnabled());

		main.btnSetings.performClick();
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		// Request code 1 is what the language test later feeds back through receiveResult.
		assertEquals(1, settings.requestCode);

		main.btnReady.performClick();
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(ScratchService.class.getName(), service.getComponent().getClassName());
		// Both modes are SHAKE; CrackServiceTest drives the service's crack and repair by shaking.
		assertEquals("SHAKE", service.getStringExtra("start_on"));
		assertEquals("SHAKE", service.getStringExtra("stop_on"));
		// Pressing Ready also finishes the start screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void shareVibratesAndOffersOneOfTheShareTexts() {
		MainActivity main = startScreen();
		main.share.performClick();
		// Share must vibrate for 100 ms and open a chooser around a plain-text ACTION_SEND intent.
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		List<String> texts = new ArrayList<String>();
		for (int id : new int[] {R.string.share_c1, R.string.share_c2, R.string.share_c3, R.string.share_c4,
				R.string.share_c5, R.string.share_c6}) {
			texts.add(app.getString(id));
		}
		// The text is one of six share strings and which one is not fixed, so only membership is
		// asserted.
		assertTrue(texts.contains(send.getStringExtra(Intent.EXTRA_TEXT)));
	}

	@Test
	public void backStopsARunningService() {
		MainActivity main = startScreen();
		main.btnReady.performClick();
		ServiceController<ScratchService> service = Robolectric.buildService(ScratchService.class,
				shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		MainActivity again = startScreen();
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		// Back must stop the running service and finish the screen. The service is destroyed at
		// the end because this class has no tearDown.
		again.onBackPressed();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertTrue(again.isFinishing());
		service.destroy();
	}

	@Test
	public void choosingChineseReloadsSettingsAndTheStartScreen() {
		MainActivity main = startScreen();
		assertEquals("Ready", main.btnReady.getText().toString());
		main.btnSetings.performClick();
		Intent toSettings = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
		ListPreference language = (ListPreference) settings.findPreference("languagePref");
		language.performClick(settings.getPreferenceScreen());
		idle(100);
		// Position 1 of the language list must give the value zh.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idle(100);
		assertEquals("zh", language.getValue());
		// Settings must set result code 1 and finish. Passing that result to the start screen must
		// make it start a new copy of itself and finish.
		assertEquals(1, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());

		shadowOf(main).receiveResult(toSettings, 1, null);
		Intent reloaded = shadowOf(main).getNextStartedActivity();
		assertTrue(main.isFinishing());
		// The new screen is built from the intent it started, and its button texts must now come
		// from the Chinese resources.
		Activity chinese = Robolectric.buildActivity(MainActivity.class, reloaded).setup().get();
		assertEquals("准备", ((Button) chinese.findViewById(R.id.btnReady)).getText().toString());
		assertEquals("设置", ((Button) chinese.findViewById(R.id.btnSetings)).getText().toString());
	}
}
