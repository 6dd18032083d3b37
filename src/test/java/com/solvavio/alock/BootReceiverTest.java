package com.solvavio.alock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
	Application app;
	SharedPreferences prefs;
	ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("Lock", 0);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootReArmsTheAlarmThatTheSwitchCancels() {
		prefs.edit().putBoolean("enable", true).putBoolean("boot", true).commit();
		boot();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(10000, alarm.interval);
		assertEquals(LockService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// MainActivity's switch cancels the same PendingIntent.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.enableButton.performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void bootWithoutTheBootSwitchClearsEnable() {
		prefs.edit().putBoolean("enable", true).commit();
		boot();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(prefs.getBoolean("enable", true));
	}
}
