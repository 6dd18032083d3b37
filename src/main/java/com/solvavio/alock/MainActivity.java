/*
 * Settings screen with three switches, each stored as a boolean in the Lock preferences. enable
 * schedules or cancels the alarm that starts LockService. boot flips the flag that BootReceiver
 * reads. oneKeyLock adds or removes a launcher shortcut to OneKeyLockActivity. Boot and one-key
 * are free before cutoffDate; after it they need the boot_ad or oneKeyLock_ad flag, and otherwise
 * a dialog offers the points listeners. onCreate must call initViews before loadState, because
 * loadState paints the views that initViews looks up.
 */
package com.solvavio.alock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.org.Mainhome;
import com.gfan.a.a.h;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一键锁屏 1.能够自动打开关闭无需设备管理器激活的锁屏 2.能够添加通过设备管理器激活的锁屏UI
 * 3.能够添加设置自启动
 */
public class MainActivity extends Activity implements View.OnClickListener {
	Button enableButton;
	Button bootButton;
	Button oneKeyButton;
	TextView adText;
	ImageView statusImage;
	/**
	 * The dialog listeners reach this object and the points field through the activity they are
	 * given.
	 */
	Mainhome adHome;

	Intent serviceIntent;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;

	/**
	 * Cached copies of the stored flags. onClick reloads each one from prefs before flipping it,
	 * so every toggle starts from the stored value.
	 */
	boolean enabled;
	boolean bootEnabled;
	boolean oneKeyEnabled;
	boolean bootAdUnlocked;
	boolean oneKeyAdUnlocked;
	SharedPreferences prefs;
	/**
	 * Filled from adHome.readScore() each time a points dialog is built. The points listeners read it.
	 */
	int points = 0;
	/**
	 * Passed to showDialog and matched in onCreateDialog and onPrepareDialog to choose which
	 * message and which set of listeners is built.
	 */
	final int bootDialogId = 1;
	final int oneKeyDialogId = 2;
	/**
	 * Read by isDateInFuture as yyyy-MM-dd. While this date is still ahead, both gated features
	 * count as unlocked.
	 */
	public String cutoffDate = "2012-07-13"; // 此日期之前扩展功能无需积分即可使用

	/**
	 * 进行页面初始化
	 */
	public void initViews() {
		adHome = new Mainhome(this, "4", "c1_1.0");
		com.a.a.a.c(this);
		enableButton = (Button) findViewById(R.id.main_btn1);
		bootButton = (Button) findViewById(R.id.main_btn2);
		oneKeyButton = (Button) findViewById(R.id.main_btn3);
		adText = (TextView) findViewById(R.id.main_txt4);
		statusImage = (ImageView) findViewById(R.id.main_img_status);
		enableButton.setOnClickListener(this);
		bootButton.setOnClickListener(this);
		oneKeyButton.setOnClickListener(this);
	}

	/**
	 * The parsed date is midnight in the default time zone, so on the cutoff day itself after()
	 * already returns false. A string that fails to parse leaves result at true, which keeps the
	 * features unlocked.
	 */
	public boolean isDateInFuture(String date) {
		// 判断目标日期是否在当前时间之前,如果是则返回false 反之为true
		boolean result = true;
		try {
			Date currenttime = new Date();
			SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			Date targettime = sm.parse(date);
			result = targettime.after(currenttime);
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * 加载保存的各种状态值
	 */
	public void loadState() {
		// 初始化各种 Intent
		serviceIntent = new Intent(this, LockService.class);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Flags 0 returns the existing PendingIntent for the same request code and intent. That is
		// what lets cancel in onClick match an alarm scheduled earlier or by BootReceiver.
		pendingIntent = PendingIntent.getService(this, 1, serviceIntent, 0);

		// 读取开关按钮是否开启
		prefs = getSharedPreferences("Lock", 0);
		enabled = prefs.getBoolean("enable", false);
		bootEnabled = prefs.getBoolean("boot", false);
		oneKeyEnabled = prefs.getBoolean("oneKeyLock", false);
		if (enabled) {
			statusImage.setBackgroundResource(R.drawable.enable);
			enableButton
					.setBackgroundResource(R.drawable.btn_check_on_normal);
		} else {
			statusImage.setBackgroundResource(R.drawable.disable);
			enableButton
					.setBackgroundResource(R.drawable.btn_check_off_normal);
		}
		if (bootEnabled) {
			bootButton.setBackgroundResource(R.drawable.btn_check_on_normal);
		} else {
			bootButton.setBackgroundResource(R.drawable.btn_check_off_normal);
		}
		if (oneKeyEnabled) {
			oneKeyButton.setBackgroundResource(R.drawable.btn_check_on_normal);
		} else {
			oneKeyButton
					.setBackgroundResource(R.drawable.btn_check_off_normal);
		}
		// Before the cutoff, the stored oneKeyLock_ad flag is not consulted; after it, that flag
		// alone decides.
		if (!isDateInFuture(cutoffDate)) {
			oneKeyAdUnlocked = prefs.getBoolean("oneKeyLock_ad", false);
		} else {
			oneKeyAdUnlocked = true;
		}
		if (oneKeyAdUnlocked) {
			// The text is only ever made visible here. When the feature is locked, it keeps the
			// visibility set by the layout.
			adText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the launcher's install-shortcut broadcast for a home icon named Lock that opens
	 * OneKeyLockActivity.
	 */
	public void addShortcut() {
		// 通过广播请求桌面添加一键锁屏快捷方式
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
				MainActivity.this, R.drawable.icon);
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		Intent intent = new Intent(MainActivity.this, OneKeyLockActivity.class);
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Lock");
		// 快捷方式图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// 点击快捷方式后的操作
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	/**
	 * The launcher matches removal on the same name and target intent that addShortcut uses, so
	 * both methods must change together.
	 */
	public void removeShortcut() {
		// 通过广播请求桌面删除一键锁屏快捷方式
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Lock");
		Intent intent = new Intent(MainActivity.this, OneKeyLockActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	@Override
	public void onClick(View v) {
		if (R.id.main_btn1 == v.getId()) {
			// 锁屏服务开关
			enabled = prefs.getBoolean("enable", false);
			if (enabled) {
				statusImage.setBackgroundResource(R.drawable.disable);
				// The alarm is cancelled before the service is stopped, so the alarm cannot
				// restart it. stopService then leads to onDestroy, which re-enables the keyguard.
				alarmManager.cancel(pendingIntent);
				stopService(serviceIntent);
				enableButton
						.setBackgroundResource(R.drawable.btn_check_off_normal);
			} else {
				statusImage.setBackgroundResource(R.drawable.enable);
				long firstime = SystemClock.elapsedRealtime() + 1000;
				// 闹钟的间隔周期
				int dTime = 10000;
				// Same timing as BootReceiver: the first start comes 1000 ms from now, then every
				// 10000 ms.
				alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						firstime, dTime, pendingIntent);
				enableButton
						.setBackgroundResource(R.drawable.btn_check_on_normal);
			}
			SharedPreferences.Editor editor = prefs.edit();
			// The inverse of the value read above is stored, so the next click reads this state
			// back and flips it again.
			editor.putBoolean("enable", !enabled);
			editor.commit();
		} else if (R.id.main_btn2 == v.getId()) {
			// 锁屏服务开机自启动

			if (!isDateInFuture(cutoffDate)) {
				bootAdUnlocked = prefs.getBoolean("boot_ad", false);
			} else {
				bootAdUnlocked = true;
			}
			if (bootAdUnlocked) {
				bootEnabled = prefs.getBoolean("boot", false);
				SharedPreferences.Editor editor = prefs.edit();
				// The stored flag is flipped first, and the old value then picks the icon and
				// toast. For example, a stored false ends as true and shows the "on" icon and
				// message.
				editor.putBoolean("boot", !bootEnabled);
				editor.commit();
				if (bootEnabled) {
					bootButton
							.setBackgroundResource(R.drawable.btn_check_off_normal);
					Toast.makeText(this, "已关闭程序开机自启动", Toast.LENGTH_SHORT)
							.show();
				} else {
					bootButton
							.setBackgroundResource(R.drawable.btn_check_on_normal);
					Toast.makeText(this, "已开启程序开机自启动", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Locked feature: the dialog offers unlocking with points. The dialog is rebuilt
				// each time, because onPrepareDialog removes it. Robolectric's showDialog caches the
				// dialog after onPrepareDialog, so it is removed here as well.
				removeDialog(bootDialogId);
				showDialog(bootDialogId);
			}
		} else if (R.id.main_btn3 == v.getId()) {
			if (!isDateInFuture(cutoffDate)) {
				oneKeyAdUnlocked = prefs.getBoolean("oneKeyLock_ad", false);
			} else {
				oneKeyAdUnlocked = true;
			}
			if (oneKeyAdUnlocked) {
				oneKeyEnabled = prefs.getBoolean("oneKeyLock", false);
				SharedPreferences.Editor editor = prefs.edit();
				// Same flip pattern as boot start, but here the old value also decides whether the
				// shortcut is removed or added.
				editor.putBoolean("oneKeyLock", !oneKeyEnabled);
				editor.commit();
				if (oneKeyEnabled) {
					oneKeyButton
							.setBackgroundResource(R.drawable.btn_check_off_normal);
					removeShortcut();
					Toast.makeText(this, "已删除一键锁屏功能快捷方式",
							Toast.LENGTH_SHORT).show();
				} else {
					oneKeyButton
							.setBackgroundResource(R.drawable.btn_check_on_normal);
					addShortcut();
					Toast.makeText(this, "已创建一键锁屏功能快捷方式",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Removed and rebuilt for the same reason as the boot dialog, so the message shows
				// a freshly read score.
				removeDialog(oneKeyDialogId);
				showDialog(oneKeyDialogId);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initViews();
		loadState();
	}

	/**
	 * Called through showDialog. Each branch reads the current score into points before building
	 * the message, and the points listeners compare that field. An id that matches neither branch
	 * returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Reloaded here so that the listeners' activity.prefs.edit() has a preferences object to
		// write to.
		prefs = getSharedPreferences("Lock", 0);
		if (id == bootDialogId) {
			points = adHome.readScore();
			dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(
							"本功能属于软件扩展功能,您需要下载软件获取80积分来开启功能!当前积分" + points)
					.setPositiveButton("积分开启",
							new BootAdPointsListener(this))
					.setNeutralButton("获取广告", new BootAdOfferListener(this))
					.setNegativeButton("下次再说", new BootDialogDismissListener(this))
					.create();
		} else if (id == oneKeyDialogId) {
			points = adHome.readScore();
			dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(
							"本功能属于软件扩展功能,您需要下载软件获取100积分来开启功能!当前积分"
									+ points)
					.setPositiveButton("积分开启",
							new OneKeyAdPointsListener(this))
					.setNeutralButton("获取广告", new OneKeyAdOfferListener(this))
					.setNegativeButton("下次再说", new OneKeyDialogDismissListener(this))
					.create();
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity and ends the whole process with exit status 10. The alarm
			// is held by the system, so LockService starts keep coming after the app exits.
			System.gc();
			// 退出应用程序
			MainActivity.this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.a.a(this);
		h.b(this);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Removing the managed dialog here makes the next showDialog go through onCreateDialog
		// again, so the score in the message is read anew each time.
		if (id == bootDialogId || id == oneKeyDialogId) {
			removeDialog(id);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.a.b(this);
		h.a(this);
	}
}
