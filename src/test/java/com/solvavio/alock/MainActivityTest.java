/*
 * Robolectric tests of MainActivity's switches, LockService and the boot receiver. State is read
 * through the "Lock" SharedPreferences and the shadow AlarmManager that setUp prepares, and
 * switches are checked by their background drawable. The boot and one-key switches stay locked
 * until a points dialog charges 100 points, and with too few points that dialog opens the offer
 * wall instead. Enabling the lock schedules a repeating alarm whose PendingIntent starts
 * LockService, while boot re-arms the alarm or clears enable according to the boot switch.
 */
package com.solvavio.alock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Application app;
	SharedPreferences prefs;
	ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		// The preference file the app reads, so tests can preset switches and check what clicks
		// store.
		prefs = app.getSharedPreferences("Lock", 0);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The dialog must open during the click itself, since no looper idling happens before the
	 * latest dialog is taken.
	 */
	AlertDialog dialogAfterClicking(View button) {
		button.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void mainScreenShowsStoredSwitches() {
		// commit() writes synchronously, so the values are in place before the activity reads them
		// on start.
		prefs.edit().putBoolean("enable", true).putBoolean("boot", true).commit();
		MainActivity activity = start();
		assertEquals(R.drawable.enable, Device.background(activity.statusImage));
		assertEquals(R.drawable.btn_check_on_normal, Device.background(activity.enableButton));
		assertEquals(R.drawable.btn_check_on_normal, Device.background(activity.bootButton));
		assertEquals(R.drawable.btn_check_off_normal, Device.background(activity.oneKeyButton));
		// The ad text stays hidden here because the one-key switch was never unlocked; it shows
		// once that switch is unlocked.
		assertEquals(View.GONE, activity.adText.getVisibility());
	}

	@Test
	public void keyguardSwitchRunsTheAlarmAndLockService() throws Exception {
		MainActivity activity = start();
		activity.enableButton.performClick();
		assertTrue(prefs.getBoolean("enable", false));
		assertEquals(R.drawable.enable, Device.background(activity.statusImage));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// Robolectric's clock stands still, so the first firing is exactly 1000 ms after now; it
		// then repeats every 10000 ms.
		assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.triggerAtTime);
		assertEquals(10000, alarm.interval);

		// The alarm fires: its PendingIntent starts LockService, which disables the keyguard.
		alarm.operation.send();
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<LockService> service = Robolectric.buildService(LockService.class, started)
				.create().startCommand(0, 1);
		KeyguardManager.KeyguardLock lock = service.get().keyguardLock;
		assertFalse(shadowOf(lock).isEnabled());
		// Low memory re-enables it; the next firing disables it again.
		service.get().onLowMemory();
		assertTrue(shadowOf(lock).isEnabled());
		service.startCommand(0, 2);
		lock = service.get().keyguardLock;
		assertFalse(shadowOf(lock).isEnabled());

		// Switching off cancels the alarm and stops the service, and destroying the service
		// re-enables the keyguard.
		activity.enableButton.performClick();
		assertFalse(prefs.getBoolean("enable", true));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
		service.destroy();
		assertTrue(shadowOf(lock).isEnabled());
	}

	@Test
	public void bootSwitchIsLockedUntilPointsUnlockIt() throws Exception {
		Device.writePoints(150);
		MainActivity activity = start();
		AlertDialog dialog = dialogAfterClicking(activity.bootButton);
		// The dialog's message ends with the current balance.
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("当前积分150"));
		assertFalse(prefs.getBoolean("boot", false));

		Device.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE)); // 积分开启
		// The unlock costs 100 points: 150 - 100 = 50.
		assertEquals(50, Device.points());
		// Only after the unlock does a click actually toggle the boot switch.
		activity.bootButton.performClick();
		assertTrue(prefs.getBoolean("boot", false));
		assertEquals(R.drawable.btn_check_on_normal, Device.background(activity.bootButton));
		assertEquals("已开启程序开机自启动", ShadowToast.getTextOfLatestToast());
		activity.bootButton.performClick();
		assertFalse(prefs.getBoolean("boot", true));
		assertEquals(R.drawable.btn_check_off_normal, Device.background(activity.bootButton));
		assertEquals("已关闭程序开机自启动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneKeySwitchAddsAndRemovesTheShortcutOnceUnlocked() throws Exception {
		Device.writePoints(100);
		MainActivity activity = start();
		AlertDialog dialog = dialogAfterClicking(activity.oneKeyButton);
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("当前积分100"));
		Device.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// The one-key unlock costs the same 100 points: 100 - 100 = 0.
		assertEquals(0, Device.points());

		activity.oneKeyButton.performClick();
		assertTrue(prefs.getBoolean("oneKeyLock", false));
		assertEquals("已创建一键锁屏功能快捷方式", ShadowToast.getTextOfLatestToast());
		activity.oneKeyButton.performClick();
		assertFalse(prefs.getBoolean("oneKeyLock", true));
		assertEquals("已删除一键锁屏功能快捷方式", ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last two broadcasts are the shortcut being added and then removed.
		Intent add = sent.get(sent.size() - 2), remove = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", remove.getAction());
		for (Intent shortcut : sent.subList(sent.size() - 2, sent.size())) {
			assertEquals("Lock", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			assertEquals(OneKeyLockActivity.class.getName(), target.getComponent().getClassName());
		}
		// Unlocked, the next start shows the ad text.
		assertEquals(View.VISIBLE, start().adText.getVisibility());
	}

	@Test
	public void pointsDialogsOpenTheOfferWallOrClose() throws Exception {
		// 50 points is below the 100 an unlock costs, so every unlock attempt below fails.
		Device.writePoints(50);
		MainActivity activity = start();
		for (View button : new View[] { activity.bootButton, activity.oneKeyButton }) {
			// 积分开启 with too few points toasts and opens the wall, charging nothing.
			Device.tap(dialogAfterClicking(button).getButton(AlertDialog.BUTTON_POSITIVE));
			assertEquals("积分不足,下个广告就有了!", ShadowToast.getTextOfLatestToast());
			// The wall is started with cid "4" in its intent.
			assertEquals("4", shadowOf(activity).getNextStartedActivity().getStringExtra("cid"));
			// 获取广告 opens the wall.
			Device.tap(dialogAfterClicking(button).getButton(AlertDialog.BUTTON_NEUTRAL));
			Intent wall = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.ralbelia.org.Adhome", wall.getComponent().getClassName());
			// 下次再说 only closes.
			AlertDialog dialog = dialogAfterClicking(button);
			Device.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
			assertFalse(dialog.isShowing());
			// The negative button only closes the dialog and starts nothing.
			assertEquals(null, shadowOf(activity).getNextStartedActivity());
		}
		assertEquals(50, Device.points());
		// No charge was made, and neither boot_ad nor oneKeyLock_ad was set by the failed
		// attempts.
		assertFalse(prefs.getBoolean("boot_ad", false) || prefs.getBoolean("oneKeyLock_ad", false));
	}

	void boot() {
		// Idling lets the boot receiver run before the test checks its effects.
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
		// enable without boot: at boot no alarm is set and enable is cleared.
		prefs.edit().putBoolean("enable", true).commit();
		boot();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(prefs.getBoolean("enable", true));
	}
}
