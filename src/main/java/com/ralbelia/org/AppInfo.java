/*
 * Holds client settings parsed by FetchInfoThread, which writes the package-private fields
 * directly; the getters expose the version number, download URL, memo and ad switch, and toString
 * lists every field.
 */
package com.ralbelia.org;

public class AppInfo {
	String appName;
	String appVer;
	String appVerNumb;
	String appDownUrl;
	String appMemo;
	String adSwitch;
	String pushSwitch;
	String pushType;

	public String getAppVerNumb() {
		return appVerNumb;
	}

	public String getAppDownUrl() {
		return appDownUrl;
	}

	public String getAppMemo() {
		return appMemo;
	}

	public String getAdSwitch() {
		return adSwitch;
	}

	@Override
	public String toString() {
		return "AppInfo [appName=" + appName + ", appVer=" + appVer
				+ ", appVerNumb=" + appVerNumb + ", appdownUrl="
				+ appDownUrl +  ", appMeno=" + appMemo  + ", adSwitch=" + adSwitch + ", pushSwitch=" + pushSwitch
				+", pushType=" + pushType + "]";
	}

}
