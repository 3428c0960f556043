/*
 * Drives ScratchService end to end under Robolectric with native graphics. setUp registers an
 * accelerometer and gives each crash sound a media entry. readyOnStartScreen presses Ready and
 * builds the service from the intent MainActivity sent, and shake feeds two accelerometer
 * readings. shownCrack renders the overlay and matches its centre pixel against each crack
 * drawable. Between steps the tests advance the main looper with idle so the service's posted and
 * delayed work runs; the controller field holds the one running service so tearDown can destroy
 * it.
 */
package mk.g6.crackyourscreenhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Gallery;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mk.g6.crackyourscreenhd.view.LayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 3 (crack on shake), 4 (repair on shake), 5 (the continue screen's Ready and Quit) and 9 (the
 * screen manager's choice), with the host's part done as Android would: the service is started from
 * the intent that the app sent, an accelerometer delivers the shakes and the crash sounds play.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrackServiceTest {
	/**
	 * Order matters: shownCrack returns an index into this array, and one test compares it with a
	 * gallery position (3, the only crack left checked).
	 */
	private static final int[] CRACKS = {R.drawable.glass0, R.drawable.glass1, R.drawable.glass2, R.drawable.glass3, R.drawable.glass4};
	/**
	 * setUp registers each of these with ShadowMediaPlayer so the player has a duration for
	 * whichever clip the service plays.
	 */
	private static final int[] SOUNDS = {R.raw.crash0, R.raw.crash1, R.raw.crash2, R.raw.crash3, R.raw.crash4, R.raw.crash5};
	private final Application app = RuntimeEnvironment.getApplication();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ServiceController<ScratchService> controller;

	@Before
	public void setUp() {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		for (int sound : SOUNDS) {
			// Media info is looked up by data source, so each raw id is keyed by its
			// android.resource URI; MediaInfo(500, 0) means a 500 ms duration and no preparation
			// delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
					new ShadowMediaPlayer.MediaInfo(500, 0));
		}
	}

	@After
	public void tearDown() {
		// Null when a test has already destroyed the service itself, as the continue-off test
		// does.
		if (controller != null) controller.destroy();
	}

	private static void idle(int millis) {
		// idleFor moves the paused main looper's clock forward and runs everything posted up to
		// that time, which is how the service's delayed steps are reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Presses Ready on the start screen and starts ScratchService from the intent it sent. */
	private ScratchService readyOnStartScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.btnReady.performClick();
		// startCommand(0, 1) passes flags 0 and start id 1. The controller is kept in the field so
		// tearDown destroys the service even when an assertion fails.
		controller = Robolectric.buildService(ScratchService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		return controller.get();
	}

	/** A reading at rest, then one moved by the given strength along x. */
	private static void shake(ScratchService service, float strength) {
		SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The two readings differ only along x, by the given strength. In the first test, 12 stays
		// below the Medium threshold and 20 passes it.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0, 0, 9.8f}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {strength, 0, 9.8f}).build());
	}

	private static List<View> overlayWindows(ScratchService service) {
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		List<View> overlays = new ArrayList<View>();
		for (View view : windows.getViews()) {
			// Only system-overlay windows are counted; with the service running the first test
			// expects two.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY) overlays.add(view);
		}
		return overlays;
	}

	/** The crack picture that the overlay draws at its centre, or -1 when it draws none. */
	private int shownCrack(ScratchService service) {
		LayerView layer = null;
		for (View view : overlayWindows(service)) {
			// A LayerView overlay must exist; with none, layer stays null and measure throws.
			if (view instanceof LayerView) layer = (LayerView) view;
		}
		// The layer is drawn at a fixed 320x480, so its centre is always (160, 240) whatever the
		// host screen size.
		Bitmap drawn = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		layer.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		layer.layout(0, 0, 320, 480);
		layer.draw(new Canvas(drawn));
		int centre = drawn.getPixel(160, 240);
		for (int i = 0; i < CRACKS.length; i++) {
			Bitmap crack = BitmapFactory.decodeResource(app.getResources(), CRACKS[i]);
			// The first crack whose own centre pixel is close enough to the drawn centre wins, so
			// near-equal centres resolve to the lower index; no match gives -1.
			if (Math.abs(crack.getPixel(crack.getWidth() / 2, crack.getHeight() / 2) - centre) < 0x40404) return i;
		}
		return -1;
	}

	@Test
	public void aShakeOverTheThresholdChosenInSettingsCracksTheScreenWithVibrationAndSound() {
		// The threshold is set through the real settings UI: clicking the preference opens a list
		// dialog, item 1 is picked and the summary then reads Medium.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Preference crackShake = settings.findPreference("seekPrefShake");
		crackShake.performClick(settings.getPreferenceScreen());
		idle(100);
		// The idles before and after let the dialog open and close on the looper.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idle(100);
		assertEquals("Medium", crackShake.getSummary().toString());
		ScratchService service = readyOnStartScreen();
		assertEquals(2, overlayWindows(service).size());
		shake(service, 12);
		idle(300);
		// A shake of 12 must stay under Medium, so after 300 ms no crack is drawn.
		assertEquals(-1, shownCrack(service));

		shake(service, 20);
		idle(300);
		assertTrue(shownCrack(service) >= 0);
		// The crack must vibrate for 100 ms and start a crash clip. The clip plays on the
		// service's player, read by reflection from the field named sound, so renaming that field
		// breaks this test.
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		MediaPlayer sound = ReflectionHelpers.getField(service, "sound");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
		boolean crashSound = false;
		for (int id : SOUNDS) crashSound |= shadowOf(sound).getSourceResId() == id;
		assertTrue(crashSound);
	}

	@Test
	public void aRepairShakeWithContinueOnClearsTheCrackAndOpensTheContinueScreen() {
		ScratchService service = readyOnStartScreen();
		shake(service, 20);
		// The second shake of 20 comes 1300 ms after the first and must clear the crack within 100
		// ms.
		idle(1300);
		assertTrue(shownCrack(service) >= 0);
		shake(service, 20);
		idle(100);
		assertEquals(-1, shownCrack(service));
		// checkContinue is left at its default here, and the repair must then start
		// ContinueActivity while the service keeps running.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ContinueActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(shadowOf(service).isStoppedBySelf());

		// The continue screen: Ready cracks again through the running service, Quit stops it.
		ContinueActivity cont = Robolectric.buildActivity(ContinueActivity.class, next).setup().get();
		idle(1500);
		cont.btnReady.performClick();
		assertTrue(cont.isFinishing());
		// Ready must not start another service; the next shake is handled by the one already
		// running.
		assertNull(shadowOf(cont).getNextStartedService());
		shake(service, 20);
		idle(300);
		assertTrue(shownCrack(service) >= 0);

		// A second ContinueActivity is built from the same intent so Quit is checked on a fresh
		// screen.
		ContinueActivity quit = Robolectric.buildActivity(ContinueActivity.class, next).setup().get();
		idle(1500);
		quit.btnQuit.performClick();
		idle(500);
		assertEquals(ScratchService.class.getName(), shadowOf(quit).getNextStoppedService().getComponent().getClassName());
		assertTrue(quit.isFinishing());
	}

	@Test
	public void aRepairShakeWithContinueOffStopsTheServiceAndRemovesTheOverlay() {
		// commit writes synchronously, so the flag is stored before the service is created.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkContinue", false).commit();
		ScratchService service = readyOnStartScreen();
		shake(service, 20);
		idle(1300);
		shake(service, 20);
		idle(100);
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The service has only stopped itself, and the overlays are expected gone only after
		// onDestroy. So the controller is destroyed here and nulled to keep tearDown from
		// destroying it twice.
		controller.destroy();
		controller = null;
		assertTrue(overlayWindows(service).isEmpty());
	}

	@Test
	public void onlyTheCracksCheckedInTheScreenManagerAreShown() {
		ScreenManager manager = Robolectric.buildActivity(ScreenManager.class).setup().get();
		Gallery gallery = manager.gallery;
		for (int i = 0; i < CRACKS.length; i++) {
			// Clicking every row's checkbox except index 3 toggles those cracks off, which relies
			// on all of them starting checked.
			if (i == 3) continue;
			// getView is given no recycled view, so each row is built fresh and its checkbox click
			// must reach the manager preferences.
			View row = gallery.getAdapter().getView(i, null, gallery);
			((CheckBox) row.findViewById(R.id.btnCheck)).performClick();
		}
		// Keys in the manager file are the crack positions as strings, with true as the default
		// read here.
		assertFalse(app.getSharedPreferences("manager", Context.MODE_PRIVATE).getBoolean("1", true));
		ScratchService service = readyOnStartScreen();
		shake(service, 20);
		idle(300);
		assertEquals(3, shownCrack(service));
	}

	@Test
	public void withNoCrackCheckedTheFirstIsShownAfterAToast() {
		// Every position is set false so no crack is enabled; the service must then toast and fall
		// back to crack 0.
		for (int i = 0; i < CRACKS.length; i++) app.getSharedPreferences("manager", Context.MODE_PRIVATE).edit().putBoolean("" + i, false).commit();
		ScratchService service = readyOnStartScreen();
		assertEquals("Please select cracks with screen manager.", ShadowToast.getTextOfLatestToast());
		shake(service, 20);
		idle(300);
		assertEquals(0, shownCrack(service));
	}
}
