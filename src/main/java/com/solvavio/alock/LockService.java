/*
 * Keeps the system keyguard off while the service lives. Each start command calls disableKeyguard.
 * onDestroy and onLowMemory re-enable the keyguard and drop the lock, so the next start builds a
 * new one. The repeating alarm set by MainActivity and BootReceiver starts the service again and
 * again. START_STICKY asks the system to restart the service after it is killed.
 */
package com.solvavio.alock;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class LockService extends Service {

	/**
	 * Created lazily on the first start and then reused, so repeated alarm starts call
	 * disableKeyguard on one lock instead of creating many.
	 */
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;

	@SuppressWarnings("deprecation")
	public void disableKeyguard() {
		// 首次调用时获取锁屏管理器, 没有 KeyguardLock 时创建
		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) this
					.getSystemService(Context.KEYGUARD_SERVICE);
		}
		if (keyguardLock == null) {
			keyguardLock = keyguardManager.newKeyguardLock("");
		}

		keyguardLock.disableKeyguard();// 关闭系统锁屏
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service is reached only through start
		// requests.
		return null;
	}

	@Override
	public void onDestroy() {
		// 服务停止时恢复系统锁屏
		if (keyguardLock != null) {
			// A later disableKeyguard creates a new lock.
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// 内存不足时同样恢复系统锁屏
		if (keyguardLock != null) {
			// Same reset as onDestroy; setting the lock to null makes the next start create a
			// fresh lock and disable the keyguard again.
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		disableKeyguard();// 关闭系统锁屏
		return START_STICKY;
	}

}
