package com.solvavio.alock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralbelia.org.Mainhome;
import com.ralbelia.org.StringHelper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** What the runs and tests share: the device's data folder, the points file, waiting. */
public class Device {
	/**
	 * The app's private data folder; reset and the points helpers work in it.
	 */
	public static final String DATA = "/data/data/com.solvavio.alock/";
	/** Nothing listens here: the ad server is down. */
	public static final String NO_SERVER = "http://127.0.0.1:1";

	/** A fresh device: the data folder is there, empty of the app's files, and no ad server. */
	public static void reset() {
		new File(DATA).mkdirs();
		new File(DATA + "SystemLog.db").delete();
		new File(DATA + "appNote.db").delete();
		// Set last; tests that need a server overwrite it after calling reset.
		Mainhome.baseUrl = NO_SERVER;
	}

	/** Lets the main looper run, as a device would, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Waits up to 20 seconds, idling the main looper and checking about every 20 ms; a
		// condition already true returns after one idle.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Interruption ends the wait as an unchecked error rather than a timeout.
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** A tap: the click, then what it posted to the main looper. */
	public static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes the points file in the app's own score format. */
	public static void writePoints(int points) throws Exception {
		new StringHelper().writeScore(DATA + "SystemLog.db", String.valueOf(points));
	}

	public static int points() throws Exception {
		// Throws if the score read back is not a decimal integer.
		return Integer.parseInt(new StringHelper().readScore(DATA + "SystemLog.db"));
	}

	/** The drawable resource a view's background was made from. */
	public static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
