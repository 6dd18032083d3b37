/*
 * Receives the app's own "android.intent.action.adhome" broadcasts and applies them on the main
 * thread. Flag 1 writes a percent into the row's points view. Flag 2 clears the busy flag, opens
 * the system installer for the saved APK, turns on polling and sends handler message 4. Flag 3
 * clears the busy flag and shows the error. Any other flag value is ignored.
 */
package com.ralbelia.org;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

class DownloadReceiver extends BroadcastReceiver {

    final AppListAdapter adapter;

    DownloadReceiver(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        int flag = extras.getInt("flag");
        if (flag == 1) {
            // Progress events set the busy flag back to true, so late progress arriving after a
            // cancel marks the download as running again.
            this.adapter.adhome.downloading = true;
            int progress = extras.getInt("i");
            int position = extras.getInt("position");
            // The id is position + 1000, matching the id that getView gives each row's points
            // view.
            TextView progressView = (TextView) this.adapter.adhome.findViewById(position + 1000);

            // findViewById returns null when the row is off screen, and the catch drops that
            // update without stopping the download.
            try {
                progressView.setText("下载:" + progress + "%");
            } catch (Exception e) {
            }
        } else if (flag == 2) {
            this.adapter.adhome.downloading = false;
            String saveName = extras.getString("saveName");
            File apkFile = new File(saveName);
            Intent installIntent = new Intent();
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            this.adapter.adhome.startActivity(installIntent);
            this.adapter.adhome.selectedPosition = extras.getInt("position");
            // Polling and message 4 are left for Adhome's handler, which works from
            // selectedPosition, set just before.
            this.adapter.adhome.polling = true;
            Message message = new Message();
            message.arg1 = 4;
            this.adapter.adhome.handler.sendMessage(message);
        } else if (flag == 3) {
            this.adapter.adhome.downloading = false;
            Toast.makeText(this.adapter.context, "下载失败，原因:" + extras.getString("error"), Toast.LENGTH_LONG).show();
        }

    }
}
