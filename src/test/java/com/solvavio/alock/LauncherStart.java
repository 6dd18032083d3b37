/*
 * Starts MainActivity from the package's own launch intent against a local AdServer, then prints
 * what its main screen shows. It first waits until both the banner switch and the dialog have
 * arrived from the server, so the output reflects the fetched client info. Each switch's state is
 * read from the drawable resource behind its background, the enabled status and "on" being marked
 * by one particular resource each.
 */
package com.solvavio.alock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ralbelia.org.Mainhome;
import com.ralbelia.org.banner.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import adserver.AdServer;

/**
 * Starts the app as a launcher would, against the ad-server stand-in, and prints what the main
 * screen shows. Not part of the test run: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {
	@Test
	public void start() throws Exception {
		Device.reset();
		AdServer server = new AdServer();
		// Set after Device.reset, which would otherwise put back the unreachable address.
		Mainhome.baseUrl = server.url();
		Context context = RuntimeEnvironment.getApplication();
		// Built by the package manager, so the activity is resolved exactly as a launcher would
		// resolve it.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Waits for both, since the banner switch and the dialog come from the same server answer.
		Device.waitFor(() -> AdView.lastSwitch != null && ShadowAlertDialog.getLatestAlertDialog() != null);

		System.out.println("一键锁屏 started from " + launch.getComponent().flattenToShortString());
		System.out.println("  status:    " + (Device.background(activity.statusImage) == R.drawable.enable ? "enabled" : "disabled"));
		for (Button b : new Button[] { activity.enableButton, activity.bootButton, activity.oneKeyButton }) {
			System.out.println("  " + b.getText() + ": " + (Device.background(b) == R.drawable.btn_check_on_normal ? "on" : "off"));
		}
		System.out.println("  ad text:   " + (activity.adText.getVisibility() == View.VISIBLE ? activity.adText.getText() : "hidden"));
		System.out.println("  points:    " + activity.adHome.readScore());
		System.out.println("  banner:    " + (AdView.lastSwitch ? "on" : "off"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("  dialog:    " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		// The server is stopped only after everything is printed, so nothing printed is affected
		// by a lost connection.
		server.stop();
	}
}
