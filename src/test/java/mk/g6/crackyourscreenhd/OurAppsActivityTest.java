/*
 * The first test starts a local server on a free port and routes HTTP through it as a proxy via
 * the http.proxyHost and http.proxyPort system properties. It checks that create loads the bundled
 * page from files/our_apps. After resume it polls until the page is loaded again, then checks the
 * rewritten HTML and the downloaded images. The second test hands Uttils.unzip a zip with a nested
 * file but no folder entry.
 */
package mk.g6.crackyourscreenhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mk.g6.crackyourscreenhd.utils.Uttils;

import ourapps.OurAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 10: the bundled page first, then the page refreshed from the apps server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OurAppsActivityTest {

	@Test
	public void showsTheBundledPageThenTheServersPageWithItsImagesOnDisk() throws Exception {
		// Port 0 lets the OS choose a free port, which getPort reads back.
		OurAppsServer server = new OurAppsServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		try {
			ActivityController<OurAppsActivity> controller = Robolectric.buildActivity(OurAppsActivity.class).create();
			OurAppsActivity activity = controller.get();
			File dir = new File(activity.getFilesDir(), "our_apps");
			String pageUrl = Uri.fromFile(new File(dir, "index.html")).toString();
			WebView web = activity.findViewById(R.id.web);
			assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
			assertTrue(new File(dir, "icon_millionaire.png").exists());

			// Loading about:blank resets the last loaded URL, so the poll below can only end when
			// the activity loads the page again.
			web.loadUrl("about:blank");
			controller.start().resume().visible();
			// Polls up to 200 times at 50 ms, about ten seconds, sleeping in real time because the
			// refresh is not driven by the looper alone. Each pass idles the main looper so posted
			// results run.
			for (int i = 0; i < 200 && !pageUrl.equals(shadowOf(web).getLastLoadedUrl()); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
			String html = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), StandardCharsets.UTF_8);
			assertTrue(html.contains("Pocket Tools"));
			// The server leaves out the requesting package, so the app's own entry must be absent.
			assertFalse(html.contains("Crack Your Screen HD"));
			// Five listed apps minus the requester leave 4 images. Each remote URL must be
			// replaced by a local file name whose file is non-empty, and no http link may remain.
			for (int q = 1; q <= 4; q++) {
				assertTrue(html.contains("src=\"offline_image_auuu_" + q + "\""));
				assertTrue(new File(dir, "offline_image_auuu_" + q).length() > 0);
			}
			assertFalse(html.contains("http://"));
		} finally {
			// The properties are cleared in finally so the proxy never carries over to later tests
			// in the same JVM.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}

	@Test
	public void unpacksFilesInFoldersThatTheZipHasNoEntryFor() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		// No entry is written for img/, so unzip must create the parent folder itself; each file
		// holds one byte, hence length 1.
		out.putNextEntry(new ZipEntry("img/icon.png"));
		out.write(1);
		out.putNextEntry(new ZipEntry("index.html"));
		out.write(2);
		out.close();
		File dir = Files.createTempDirectory("our_apps").toFile();
		Uttils.unzip(new ByteArrayInputStream(zip.toByteArray()), dir.getPath());
		assertEquals(1, new File(dir, "img/icon.png").length());
		assertEquals(1, new File(dir, "index.html").length());
	}
}
