/*
 * Each test builds its own SettingsActivity through the field initializer and acts on preferences
 * by key. click performs a preference's own click as the preference screen would. The first test
 * walks the sound, volume and vibration settings and the save button in order. The second checks
 * the intent that each link preference starts.
 */
package mk.g6.crackyourscreenhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 (settings) and 8 (contact, rate, more apps and screen manager links). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * JUnit creates a new instance for each test method, so no activity state carries between
	 * tests.
	 */
	private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

	private void click(String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
	}

	/**
	 * Depth-first search that returns the first SeekBar in the subtree, or null when there is
	 * none.
	 */
	private static SeekBar seekBarOf(View view) {
		if (view instanceof SeekBar) return (SeekBar) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SeekBar found = seekBarOf(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void soundVolumeAndVibrationSettings() {
		Preference volume = settings.findPreference("seekPref");
		// 86% fits the default step 13 of 15: 13 × 100 / 15 = 86 in integer arithmetic, while
		// rounding would give 87.
		assertEquals("86%", volume.getSummary().toString());

		click("checkSound");
		assertFalse(((CheckBoxPreference) settings.findPreference("checkSound")).isChecked());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("checkSound", true));
		// Turning sound off disables the volume row, and turning it back on enables it again.
		assertFalse(volume.isEnabled());
		click("checkSound");
		assertTrue(volume.isEnabled());

		// getView with no recycled view builds the row fresh, and binding puts the stored step on
		// the bar.
		SeekBar seekBar = seekBarOf(volume.getView(null, settings.getListView()));
		assertEquals(13, seekBar.getProgress());
		// Key presses count as user moves, so two right presses take the bar from 13 to the
		// maximum 15. The music volume then becomes 15 and the summary 100%.
		for (int i = 0; i < 2; i++) {
			seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		assertEquals(15, ((AudioManager) settings.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("100%", volume.getSummary().toString());

		// The toggle runs twice so the setting ends where it began; the shadow records the last
		// vibrate call, which must be 200 ms.
		click("checkVibrate");
		click("checkVibrate");
		assertEquals(200, shadowOf((Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		settings.findViewById(R.id.btnSave).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void linksOpenMailTheStoreOurAppsAndTheScreenManager() {
		click("contactPref");
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a mail intent, recognised by the message/rfc822 type.
		assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		click("ratePref");
		Intent rate = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate link opens the store page for this app's own package.
		assertEquals("market://details?id=mk.g6.crackyourscreenhd", rate.getDataString());

		click("ourAppsPref");
		assertEquals(OurAppsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click("managePref");
		assertEquals(ScreenManager.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
