/*
 * Runs on the given looper and updates the app-list screen from messages keyed by arg1: list
 * loaded (1), load failed (2), icon bytes ready (3), start polling (4), poll tick (5), next page
 * loaded (6), next page failed (7) and list end (8). Each branch reads and changes fields of the
 * shared Adhome activity, such as its adapter, item lists, icons, score path and polling flag.
 * Codes 4 and 5 form a loop with PollThread, which posts 5 every second until a tick clears
 * polling.
 */
package com.ralbelia.org;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

class AdhomeHandler extends Handler {
	final Adhome activity;

	public AdhomeHandler(Adhome activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			activity.progressBar.setVisibility(View.GONE);
			activity.adapter = new AppListAdapter(activity, activity.loadedItems, activity);
			activity.listView.setAdapter(activity.adapter);

			// An arg2 of 0 marks the last page, so the reinstall items are appended and the
			// load-more footer is removed.
			if (msg.arg2 == 0) {
				for (TransferData info : activity.reinstallItems) {
					activity.adapter.addItem(info);
				}
				activity.listView.removeFooterView(activity.footerView);
				activity.adapter.notifyDataSetChanged();
			}

		} else if (msg.arg1 == 2) {
			activity.progressBar.setVisibility(View.GONE);
			activity.retryButton.setVisibility(View.VISIBLE);
		} else if (msg.arg1 == 3) {
			// arg2 is the row index: the bitmap replaces the icons entry at that index, which must
			// already exist, and is shown in the view whose id is index + 1.
			byte[] res = (byte[]) msg.obj;
			try {
				activity.icons.set(msg.arg2, BitmapFactory.decodeByteArray(res, 0,
						res.length));
				ImageView imageView = (ImageView) activity.findViewById(msg.arg2 + 1);
				imageView.setImageBitmap(activity.icons.get(msg.arg2));
			} catch (Exception e) {
			}
			activity.adapter.notifyDataSetChanged();
		} else if (msg.arg1 == 4) {
			new PollThread(this).start();
		} else if (msg.arg1 == 5) {
			// Polled once a second: rewards the user once the selected app is installed
			TransferData info = (TransferData) activity.adapter.getItem(activity.selectedPosition);
			try {
				// cachedPackages is one string of package names, each followed by "#"; a package
				// already in it was credited before, so polling just stops.
				if (activity.cachedPackages.contains(info.appPackage)) {
					activity.polling = false;
					Message msgTmp = new Message();
					msgTmp.arg1 = 4;
					activity.handler.sendMessage(msgTmp);
					return;
				}
				if (activity.isPackageInstalled(info.appPackage)
						&& !activity.cachedPackages.contains(info.appPackage)) {
					activity.cachedPackages += info.appPackage + "#";
					// Adds the app's points to the stored score: point "20" with a stored 10
					// writes 30. Any failure here, such as a missing score file, is swallowed and
					// the next tick tries again.
					int score = Integer.valueOf(info.point)
							+ Integer.valueOf(activity.fileHelper.readScore(activity.scorePath));
					activity.fileHelper.writeScore(activity.scorePath, score + "");
					activity.fileHelper.writeFile(activity.dataDir + "package.db", activity.cachedPackages);
					if (activity.adapter.items.get(activity.selectedPosition).getPointType().equals("0")) {
						Toast.makeText(activity.context, "试用软件即可获得积分。", Toast.LENGTH_LONG)
								.show();
					} else if (activity.adapter.items.get(activity.selectedPosition).getPointType()
							.equals("1")) {
						Toast.makeText(activity.context, "试用软件并[注册]即可获得积分。",
								Toast.LENGTH_LONG).show();
					} else if (activity.adapter.items.get(activity.selectedPosition).getPointType()
							.equals("2")) {
						Toast.makeText(activity.context, "试用软件1分钟即可获得积分。",
								Toast.LENGTH_LONG).show();
					}
					PackageManager packageManager = activity.context
							.getPackageManager();
					// If the launch throws, the score and package list are already saved, so the
					// next tick finds the package in cachedPackages and stops polling.
					Intent intent = packageManager.getLaunchIntentForPackage(info.appPackage);
					activity.startActivity(intent);
					activity.polling = false;
					Message msgTmp = new Message();
					msgTmp.arg1 = 4;
					activity.handler.sendMessage(msgTmp);
				}
			} catch (Exception e) {
			}
		} else if (msg.arg1 == 6) {
			// Same last-page rule as code 1: an arg2 of 0 also appends the reinstall items and
			// drops the footer.
			if (msg.arg2 == 0) {
				for (TransferData info : activity.filteredItems) {
					activity.adapter.addItem(info);
				}
				for (TransferData info : activity.reinstallItems) {
					activity.adapter.addItem(info);
				}
				activity.listView.removeFooterView(activity.footerView);
			} else {
				for (TransferData info : activity.filteredItems) {
					activity.adapter.addItem(info);
				}
			}
			activity.loadMoreButton.setText("点击加载更多精品软件");
			activity.adapter.notifyDataSetChanged();
		} else if (msg.arg1 == 7) {
			Toast.makeText(activity, "加载失败,请重试", Toast.LENGTH_SHORT).show();
			activity.loadMoreButton.setText("点击加载更多精品软件");
		} else if (msg.arg1 == 8) {
			for (TransferData info : activity.reinstallItems) {
				activity.adapter.addItem(info);
			}

			activity.listView.removeFooterView(activity.footerView);

		}

	}
}
