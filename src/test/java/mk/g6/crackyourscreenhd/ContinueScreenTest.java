/*
 * Sets up ContinueActivity and lets the main looper run its pending work. It then checks three
 * things in order: the ad area's pixel size, that the check-in button raises a toast holding one
 * of six share strings, and that the settings icon starts SettingsActivity for a result.
 */
package mk.g6.crackyourscreenhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5's check-in, ad area and settings icon on the continue screen. */
@RunWith(RobolectricTestRunner.class)
public class ContinueScreenTest {

	@Test
	public void checkInAdAreaAndSettings() {
		ContinueActivity cont = Robolectric.buildActivity(ContinueActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		float density = cont.getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams ad = cont.findViewById(R.id.adwhirl_layout).getLayoutParams();
		// The width is truncated from 320 dp, while the height is rounded from 52 dp. At density
		// 1.5 that gives 480 and (int) 78.5 = 78.
		assertEquals((int) (320 * density), ad.width);
		assertEquals((int) (52 * density + 0.5f), ad.height);

		cont.findViewById(R.id.btnCheck).performClick();
		List<String> checkIns = new ArrayList<String>();
		for (int id : new int[] {R.string.share_1, R.string.share_2, R.string.share_3, R.string.share_4, R.string.share_5,
				R.string.share_6}) {
			checkIns.add(cont.getString(id));
		}
		// Which of the six texts is chosen is not fixed, so only membership is asserted.
		assertTrue(checkIns.contains(ShadowToast.getTextOfLatestToast()));

		cont.imgSettings.performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(cont).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
