/*
 * Receives the system's device-admin callbacks for this app. Each callback logs under the tag
 * TEST, and every callback except the disable request also shows a short toast. OneKeyLockActivity
 * checks whether this component is an active admin before calling lockNow, and asks the user to
 * activate it when it is not. onEnabled fires once the user accepts that request.
 */
package com.solvavio.alock;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class AdminReceiver extends DeviceAdminReceiver {
    // 广播接收者,用来接收系统的一些广播 -密码是否正确 -设备是否有效

    // 设置项的键名
    static String qualityKey = "password_quality";
    static String lengthKey = "password_length";
    static String maxFailedKey = "max_failed_pw";

    /**
     * Used by every callback that shows a notice; LENGTH_SHORT makes each notice go away by
     * itself.
     */
    void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        Log.i("TEST", "DeviceAdminSample.onDisableRequested------");
        return "This is an optional message to warn the user about disabling.";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Log.i("TEST", "DeviceAdminSample.onDisabled------");
        // After deactivation, OneKeyLockActivity only asks for activation again and cannot lock
        // the screen until the user accepts.
        showToast(context, "一键锁屏已取消设备激活，锁屏功能不可用!");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        Log.i("TEST", "DeviceAdminSample.onEnabled------");
        showToast(context, "一键锁屏功能已激活!");
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        Log.i("TEST", "DeviceAdminSample.onPasswordChanged------");
        showToast(context, "Sample Device Admin: pw changed");
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        Log.i("TEST", "DeviceAdminSample.onPasswordFailed------");
        showToast(context, "Sample Device Admin: pw failed");
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        Log.i("TEST", "DeviceAdminSample.onPasswordSucceeded------");
        showToast(context, "Sample Device Admin: pw succeeded");
    }

}
