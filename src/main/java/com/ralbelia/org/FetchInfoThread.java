/*
 * Fetches the client settings JSON on a worker thread, saves it to appNote.db, and copies fields
 * picked out by regex into the activity's versionInfo. It then posts message 0 or 1 for the ad
 * switch, followed by 2 for the update check, to activity.handler in that order.
 */
package com.ralbelia.org;

import android.content.Context;

class FetchInfoThread extends Thread {
	final Mainhome activity;
	private final String clientId;
	private final String sessionId;
	private final Context context;

	FetchInfoThread(Mainhome activity, String clientId, String sessionId,
			Context context) {
		this.activity = activity;
		this.clientId = clientId;
		this.sessionId = sessionId;
		this.context = context;
	}

	@Override
	public void run() {
		activity.clientInfoUrl = Mainhome.baseUrl + "/json/client.jsp?cid="
				+ clientId + "&sid=" + sessionId;

		String jsonStr = activity.fileHelper.httpGet(activity.clientInfoUrl,
				"UTF-8");

		try {
			// A failed fetch keeps the saved client info.
			if (!jsonStr.equals("error")) {
				activity.fileHelper.writeFile("/data/data/" + context.getPackageName()+"/" + "appNote.db",jsonStr);
			}
		} catch (Exception e) {
		}
		
		// On the "error" text every pattern finds nothing, so each field becomes "" and the empty
		// name sends control to the else branch below.
		activity.versionInfo.appName = activity.fileHelper.regexFind(jsonStr,
				"name\":\"(.*?)\"", 1);
		activity.versionInfo.appVer = activity.fileHelper.regexFind(jsonStr,
				"clientVer\":(.*?),", 1);
		activity.versionInfo.appVerNumb = activity.fileHelper.regexFind(jsonStr,
				"clientVerNumb\":\"(.*?)\"", 1);
		activity.versionInfo.appDownUrl = activity.fileHelper.regexFind(jsonStr,
				"downUrl\":(.*?),", 1);
		activity.versionInfo.appMemo = activity.fileHelper.regexFind(jsonStr,
				"memo\":\"(.*?)\"", 1);
		String adSwitch = activity.fileHelper.regexFind(jsonStr,
				"adSwitch\":(\\d+)", 1);
		String pushSwitch = activity.fileHelper.regexFind(jsonStr,
				"pushSwitch\":(\\d+)", 1); 
		String pushType = activity.fileHelper.regexFind(jsonStr,
				"pushType\":(\\d+)", 1);
		activity.versionInfo.adSwitch = adSwitch;
		activity.versionInfo.pushSwitch = pushSwitch;
		activity.versionInfo.pushType=pushType;
		if (activity.versionInfo.appName.length() > 0) {
			// An adSwitch of "0" sends 0 and clears checkedVersion; any other value, including "",
			// sends 1 and sets it.
			if (activity.versionInfo.getAdSwitch().equals("0")) {
				Mainhome.checkedVersion = false;
				activity.handler.sendEmptyMessage(0);
			} else {
				Mainhome.checkedVersion = true;
				activity.handler.sendEmptyMessage(1);
			}
			activity.handler.sendEmptyMessage(2);
		} else {
			Mainhome.checkedVersion = false;
		}
	}
}
