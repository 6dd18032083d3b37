/*
 * Target of the launcher shortcut; it shows no screen of its own. On creation it locks the screen
 * through DevicePolicyManager if AdminReceiver is an active device admin. Otherwise it opens the
 * system screen that asks the user to activate it. It then finishes and ends the process, so each
 * tap of the shortcut is one lock attempt.
 */
package com.solvavio.alock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gfan.a.a.h;

/**
 * 为了实现快捷方式功能
 */
public class OneKeyLockActivity extends Activity {
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;

	private void lockScreen() {
		// 判断激活设备
		boolean active = devicePolicyManager.isAdminActive(adminComponent);
		// The active state is read once. On a tap that has to ask for activation, no lock happens,
		// because lockNow is allowed only for an active admin.
		if (!active) {
			requestAdmin(); // 请求激活设备管理器
		}
		if (active) {
			devicePolicyManager.lockNow();// 锁定屏幕
		}
	}

	private void requestAdmin() {
		Intent intent = new Intent(
				DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
				adminComponent);
		// 激活说明
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				"-- 需要使用以下设备权限--");
		// The result is not handled here; acceptance is reported by the system through
		// AdminReceiver.onEnabled.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(OneKeyLockActivity.this,
				AdminReceiver.class);
		// 进行锁屏操作
		lockScreen();
		// Runs right after lockScreen, so the activity never stays in front. The process then ends
		// with exit status 10.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.a.a(this);
		h.b(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.a.b(this);
		h.a(this);
	}
}
