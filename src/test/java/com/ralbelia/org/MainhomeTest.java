/*
 * Robolectric tests of Mainhome: the client-info fetch MainActivity starts, and the points file's
 * read and charge rules. setUp resets the device, which leaves no reachable server, and clears
 * AdView.lastSwitch so a test can tell whether any switch reached the banner.
 */
package com.ralbelia.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ralbelia.org.banner.AdView;
import com.solvavio.alock.Device;
import com.solvavio.alock.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MainhomeTest {
	@Before
	public void setUp() {
		Device.reset();
		// lastSwitch is static, so without this a value from an earlier test would carry over.
		AdView.lastSwitch = null;
	}

	@Test
	public void clientInfoIsSavedAndOffersTheUpdate() throws Exception {
		AdServer server = new AdServer();
		Mainhome.baseUrl = server.url();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, Device.points());
		// The fetch runs off the main thread; its dialog appears once the result is posted to the
		// main looper, so later checks read only what was saved.
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		server.stop();
		assertTrue(new String(Files.readAllBytes(Paths.get(Device.DATA + "appNote.db")), "UTF-8")
				.contains("\"clientVerNumb\":\"2\""));
		assertTrue(AdView.lastSwitch); // adSwitch 0
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示:发现了新版本", shadowOf(update).getTitle().toString());
		assertEquals("一键锁屏 1.1\n修复了已知问题", shadowOf(update).getMessage().toString());
		Device.tap(update.getButton(AlertDialog.BUTTON_POSITIVE)); // 马上更新
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.url() + "/apk/com.solvavio.alock.apk", view.getDataString());
		assertEquals("请选择浏览器下载更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheServerNothingOpens() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Joins every FetchInfoThread so the failed fetch has fully ended, then idles the looper
		// so anything it posted runs before the checks.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof FetchInfoThread) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(AdView.lastSwitch);
	}

	@Test
	public void pointsFileRules() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Mainhome points = new Mainhome(main, "4", "c1_1.0");
		Device.writePoints(150);
		// Hex of the decimal text of (points + 123) * 321.
		assertEquals("3837363333", new String(Files.readAllBytes(Paths.get(Device.DATA + "SystemLog.db"))));
		assertEquals(150, points.readScore());
		// A charge succeeds only when the balance covers it, and only then is it deducted.
		assertTrue(points.deductScore(100));
		assertEquals(50, points.readScore());
		assertFalse(points.deductScore(100));
		assertEquals(50, points.readScore());
		assertTrue(points.deductScore(50));
		assertFalse(points.deductScore(0)); // nothing is charged from 0
		// A points file that does not hold hex reads as 0 points, so no charge succeeds.
		new StringHelper().writeFile(Device.DATA + "SystemLog.db", "not hex");
		assertEquals(0, points.readScore());
		assertFalse(points.deductScore(1));
	}
}
