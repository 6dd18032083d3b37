/*
 * Dialog button handler for the update prompt: opens the fetched download URL with an ACTION_VIEW
 * intent so the user can pick a browser, and shows a toast asking for that.
 */
package com.ralbelia.org;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class UpdateClickListener implements DialogInterface.OnClickListener {
	final Mainhome activity;
	private final AppInfo appInfo;
	private final Context context;

	UpdateClickListener(Mainhome activity, AppInfo appInfo, Context context) {
		this.activity = activity;
		this.appInfo = appInfo;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String appDownUrl = appInfo.getAppDownUrl();
		// URLs shorter than 10 characters, including the "" left when the regex found none, make
		// the click do nothing.
		if (appDownUrl.length() >= 10) {
			Uri uri = Uri.parse(appDownUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			Toast.makeText(context, "请选择浏览器下载更新", Toast.LENGTH_SHORT).show();
		}

	}
}
