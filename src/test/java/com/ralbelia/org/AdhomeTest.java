/*
 * Robolectric tests of the Adhome offer wall, run against a local AdServer whose URL setUp puts in
 * Mainhome.baseUrl and which tearDown stops. Each test reaches the wall the way a user does,
 * through openWall: MainActivity's boot button, then the neutral button of its dialog, then the
 * Adhome built from the intent that button started. Loading and downloading happen off the main
 * thread, so tests use Device.waitFor, which idles the main looper between checks, instead of
 * asserting at once. The helpers read a row's texts, find views by their text, and register fake
 * installed packages that the wall can detect and launch.
 */
package com.ralbelia.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvavio.alock.Device;
import com.solvavio.alock.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdhomeTest {
	/**
	 * Replaced by restartServer, so tearDown always stops whichever server is current.
	 */
	AdServer server;
	/**
	 * Set by openWall and kept, so a test can go back to the main screen after using the wall.
	 */
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		server = new AdServer();
		// Must come after Device.reset, which sets baseUrl to the unreachable address and would
		// otherwise undo this.
		Mainhome.baseUrl = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The offer wall as the boot dialog's 获取广告 opens it. */
	Adhome openWall() {
		// setup() runs the activity through to resumed, so its buttons exist and can be clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(com.solvavio.alock.R.id.main_btn2).performClick();
		// Device.tap idles the looper after the click, so the wall's start intent is recorded
		// before it is read on the next line.
		Device.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
		Intent wall = shadowOf(main).getNextStartedActivity();
		Adhome adhome = Robolectric.buildActivity(Adhome.class, wall).setup().get();
		// Either outcome ends the wait, so openWall also returns when the server is down and only
		// the retry button shows.
		Device.waitFor(() -> adhome.adapter != null || adhome.retryButton.getVisibility() == View.VISIBLE);
		return adhome;
	}

	/** The texts a row shows: title, memo, size, point hint, button, points. */
	static String rowText(Adhome adhome, int position) {
		// With a null convertView, getView inflates a fresh row, so this reads any position, even
		// one not on screen; the row's tag holds its ItemViewHolder.
		ItemViewHolder row = (ItemViewHolder) adhome.adapter.getView(position, null, adhome.listView).getTag();
		return row.titleView.getText() + "|" + row.memoView.getText() + "|" + row.sizeView.getText() + "|"
				+ row.pointHintView.getText() + "|" + row.actionButton.getText() + "|" + row.pointsView.getText();
	}

	static View rowButton(Adhome adhome, int position) {
		// Unlike rowText, this takes the laid-out child, so the child index matches the adapter
		// position only while the first row is at the top of the list.
		return ((ItemViewHolder) adhome.listView.getChildAt(position).getTag()).actionButton;
	}

	/**
	 * Depth-first search that returns the first TextView whose whole text equals the given text,
	 * buttons included, or null when none matches.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof test sits in the loop condition, so a plain view that did not match ends
		// the search at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Adds the package and a MAIN/LAUNCHER activity for it, so the package manager both reports it
	 * as installed and can build a launch intent for it.
	 */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/**
	 * Each poll takes one started intent and drops it, so any other activities started before the
	 * installer are discarded along the way.
	 */
	static void waitForInstaller(Adhome adhome) {
		Device.waitFor(() -> {
			Intent next = shadowOf(adhome).getNextStartedActivity();
			return next != null && "application/vnd.android.package-archive".equals(next.getType());
		});
	}

	@Test
	public void listLoadsPagesUntilAnEmptyOne() throws Exception {
		// demo04 is installed before the wall opens, so its ad is kept off the first page, which
		// shows 19 of its 20 ads.
		install("com.example.demo04");
		Adhome adhome = openWall();
		assertEquals("当前积分:0", adhome.scoreText.getText().toString());
		assertEquals(19, adhome.adapter.getCount());
		assertEquals("示例天气01|示例天气01的简介|大小:2.1M   版本:1.1|安装并打开此应用可获100积分|免费下载|100积分",
				rowText(adhome, 0));
		assertEquals("安装并[注册]此应用可获50积分", rowText(adhome, 1).split("\\|")[3]);
		assertEquals("安装并试用此应用可获150积分", rowText(adhome, 2).split("\\|")[3]);
		// Icons come from the server and are cached in the pic folder under the logo's name.
		Device.waitFor(() -> adhome.icons.get(0) != null && new File(adhome.picDir, "1").isFile());

		Device.tap(adhome.loadMoreButton);
		// The second page adds its 20 ads: 19 + 20 = 39.
		Device.waitFor(() -> adhome.adapter.getCount() == 39);
		// The load-more footer stays while pages keep coming.
		assertEquals(1, adhome.listView.getFooterViewsCount());
		Device.tap(adhome.loadMoreButton);
		// The third page is empty; it adds only the held-back demo04 row, 39 + 1 = 40, and the
		// footer is removed.
		Device.waitFor(() -> adhome.adapter.getCount() == 40);
		// The empty page ends the list with the rows of packages already known.
		assertEquals("示例手电筒04|示例手电筒04的简介|大小:5.4M   版本:1.1|该应用非首次安装，无积分|重新下载|0积分",
				rowText(adhome, 39));
		assertEquals(0, adhome.listView.getFooterViewsCount());
	}

	@Test
	public void listLoadsWhenThePackageFileCannotBeRead() throws Exception {
		// A file where the wall's data folder goes: package.db can be neither made nor read.
		new File(Environment.getExternalStorageDirectory(), ".System").createNewFile();
		Adhome adhome = openWall();
		// With no package known, nothing is held back and the whole first page of 20 shows.
		assertEquals(20, adhome.adapter.getCount());
	}

	/** The server comes back on its port, as after a network failure. */
	void restartServer() throws Exception {
		// Reopens on the same port, so URLs the wall already built reach the new server.
		server = new AdServer(new URL(server.url()).getPort());
	}

	@Test
	public void failedLoadsCanBeRetried() throws Exception {
		// Stopping before the wall opens makes the first load fail, so openWall returns with the
		// retry button showing.
		server.stop();
		Adhome adhome = openWall();
		assertEquals(View.GONE, adhome.progressBar.getVisibility());
		restartServer();
		Device.tap(adhome.retryButton);
		// The retry button is hidden on the tap itself, before the reload answers.
		assertEquals(View.GONE, adhome.retryButton.getVisibility());
		Device.waitFor(() -> adhome.adapter != null && adhome.adapter.getCount() == 20);

		// A failed "load more" toasts and keeps its page.
		server.stop();
		adhome.loadMoreButton.performClick();
		// The label changes as soon as the button is clicked, before the request ends; plain
		// performClick without idling lets the test see this.
		assertEquals("加载中...请稍等", adhome.loadMoreButton.getText().toString());
		Device.waitFor(() -> "加载失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("点击加载更多精品软件", adhome.loadMoreButton.getText().toString());
		restartServer();
		Device.tap(adhome.loadMoreButton);
		Device.waitFor(() -> adhome.adapter.getCount() == 40);
		// Page 2 is asked for again after the failure, so a failed load does not advance the page
		// number; cid 4 is the value MainActivity put in the wall's intent.
		assertTrue(adhome.requestUrl.endsWith("/json/advertise_list.jsp?p=2&size=20&cid=4"));
	}

	@Test
	public void earnedPointsUnlockTheBootSwitch() throws Exception {
		Adhome adhome = openWall();
		Device.tap(rowButton(adhome, 0));
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		waitForInstaller(adhome);
		// The file name is the package followed by the version, so "com.example.demo01" with
		// version 1.1 gives "com.example.demo011.1.apk"; downloadDir is joined without a
		// separator.
		File apk = new File(adhome.downloadDir + "com.example.demo011.1.apk");
		assertEquals(Files.size(AdServer.DATA.resolve("apk/com.example.demo01.apk")), apk.length());
		// View id 1000 carries the download progress text.
		assertEquals("下载:100%", ((TextView) adhome.findViewById(1000)).getText().toString());

		// The user installs the app: its points are added once and it is launched.
		install("com.example.demo01");
		// Waiting for polling to end makes sure the install was seen before the points are read.
		Device.waitFor(() -> !adhome.polling);
		assertEquals(100, Device.points());
		assertEquals("试用软件即可获得积分。", ShadowToast.getTextOfLatestToast());
		assertEquals("com.example.demo01", shadowOf(adhome).getNextStartedActivity().getComponent().getPackageName());
		// package.db records each credited package followed by '#', which keeps its points from
		// being added again.
		assertTrue(adhome.fileHelper.readFile(adhome.dataDir + "package.db").contains("com.example.demo01#"));
		// Tapping the row launches the app.
		adhome.listView.getChildAt(0).performClick();
		assertEquals("com.example.demo01", shadowOf(adhome).getNextStartedActivity().getComponent().getPackageName());

		View bootButton = main.findViewById(com.solvavio.alock.R.id.main_btn2);
		// With 100 points the boot dialog now offers the unlock; its positive button charges the
		// points and the next click switches boot on.
		bootButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("当前积分100"));
		Device.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		bootButton.performClick();
		assertEquals("已开启程序开机自启动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadsRunOneAtATimeAndReport() throws Exception {
		Adhome adhome = openWall();
		Device.tap(rowButton(adhome, 0));
		// Clicked while the first download is still running, so the second one is refused.
		rowButton(adhome, 1).performClick();
		assertEquals("当前有应用下载中...\n请稍后再下载...", ShadowToast.getTextOfLatestToast());
		waitForInstaller(adhome);

		// Downloaded once, the row asks before downloading again.
		rowButton(adhome, 0).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("【示例天气01】"));
		Device.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		waitForInstaller(adhome);

		server.stop();
		Device.tap(rowButton(adhome, 1));
		// With the server stopped the download fails; the downloading flag is cleared before the
		// failure toast is checked.
		Device.waitFor(() -> !adhome.downloading);
		assertEquals("下载失败，原因:文件不存在，请下载其他应用。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutAndLeavingTheWall() {
		Adhome adhome = openWall();
		View about = find(adhome.getWindow().getDecorView(), "关于");
		// The about view reacts to raw touches, so a DOWN and an UP are sent instead of a click.
		about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关于", shadowOf(dialog).getTitle().toString());
		Device.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(dialog.isShowing());
		// The back view acts on an UP event alone and finishes the wall.
		find(adhome.getWindow().getDecorView(), "返回")
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(adhome.isFinishing());

		// While a download runs, Back asks first.
		Adhome downloading = openWall();
		rowButton(downloading, 0).performClick();
		// Back with a download running opens a confirm dialog instead of finishing.
		downloading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(downloading.isFinishing());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(exit).getMessage().toString().startsWith("目前正在下载软件"));
		Device.tap(exit.getButton(AlertDialog.BUTTON_POSITIVE));
		// Confirming finishes the wall and clears the downloading flag.
		assertTrue(downloading.isFinishing());
		assertFalse(downloading.downloading);
	}
}
