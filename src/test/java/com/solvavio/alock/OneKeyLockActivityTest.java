/*
 * Robolectric tests of OneKeyLockActivity and AdminReceiver. tapShortcut asks MainActivity to add
 * its shortcut, takes the target intent from that broadcast, and starts the activity from it. A
 * temporary SecurityManager turns the activity's System.exit into a catchable exception, so the
 * test run survives. Without an active device admin, the activity asks for one; with an active
 * admin, it locks the screen and asks for nothing. The receiver's only shown effect is a toast for
 * each of its enable and disable events.
 */
package com.solvavio.alock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLockActivityTest {
	Application app;
	ComponentName admin;

	@Before
	public void setUp() {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		// The component the activity names when it asks for device admin, and the one the shadow
		// DevicePolicyManager marks as active.
		admin = new ComponentName(app, AdminReceiver.class);
	}

	/** Starts the activity from the launcher shortcut's intent, stopping its System.exit(10). */
	OneKeyLockActivity tapShortcut() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.addShortcut();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The shortcut's target intent is taken from the latest broadcast addShortcut sent.
		Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		ActivityController<OneKeyLockActivity> controller = Robolectric.buildActivity(OneKeyLockActivity.class, shortcut);
		// Allows every permission but throws on exit with the status in its message, so the JVM
		// keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			controller.create();
		} catch (RuntimeException e) {
			// Robolectric may wrap the SecurityException, so the cause chain is walked until it is
			// found.
			for (Throwable t = e; t != null && exit == null; t = t.getCause()) {
				exit = t instanceof SecurityException ? t.getMessage() : null;
			}
		} finally {
			// Removed in finally, so the override never outlives this start, even if create fails
			// another way.
			System.setSecurityManager(null);
		}
		assertEquals("exit 10", exit);
		assertTrue(controller.get().isFinishing());
		// Besides exiting with status 10, the activity finishes and kills its own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		return controller.get();
	}

	@Test
	public void inactiveAdminIsAskedFor() {
		OneKeyLockActivity activity = tapShortcut();
		// With no active admin, the activity starts the add-device-admin request for a result and
		// does not lock.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
	}

	@Test
	public void activeAdminLocksTheScreen() {
		// Marking the admin active before the start makes the activity lock the screen instead of
		// asking.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		OneKeyLockActivity activity = tapShortcut();
		assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void adminReceiverToastsItsEvents() {
		// setComponent delivers the broadcast to AdminReceiver explicitly.
		app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("一键锁屏功能已激活!", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(admin));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("一键锁屏已取消设备激活，锁屏功能不可用!", ShadowToast.getTextOfLatestToast());
	}
}
