/*
 * Handles a tap on a row's download button. It builds the target file path, records the tapped
 * position on Adhome, and then does one of three things: refuses while another download is
 * running, asks for confirmation for a re-download, or starts a DownloadThread right away.
 */
package com.ralbelia.org;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class DownloadClickListener implements View.OnClickListener {

    final AppListAdapter adapter;
    private final int position;

    DownloadClickListener(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        String url = this.adapter.items.get(this.position).downurl;
        // The file name joins the package and version with no separator: package com.example.app
        // with version 1.2 gives downloadDir + "com.example.app1.2.apk".
        String saveName = this.adapter.adhome.downloadDir + this.adapter.items.get(this.position).appPackage + this.adapter.items.get(this.position).appVersion + ".apk";
        this.adapter.adhome.selectedPosition = this.position;
        if (!this.adapter.adhome.downloading) {
            // Items labelled for re-download earn no points, so a confirmation dialog runs first;
            // the download starts only from its positive button.
            if (this.adapter.items.get(this.position).getButtonText().equals("重新下载")) {
                (new AlertDialog.Builder(this.adapter.context)).setTitle("温馨提示").setMessage("您好，【" + this.adapter.items.get(this.position).title + "】应用您的手机之前已经安装过了，" + "您现在重新下载安装是没有积分奖励的。" + "\n" + "您是否确定重新下载？").setPositiveButton("重新下载", new RedownloadConfirmListener(this, url, saveName, this.position)).setNegativeButton("取消", null).setCancelable(false).show();
            } else {
                // Set on the UI thread before the thread starts, so a second quick tap sees a
                // download in progress and is refused.
                this.adapter.adhome.downloading = true;
                Toast.makeText(this.adapter.context, "开始下载", Toast.LENGTH_LONG).show();
                (new DownloadThread(this, this.position, url, saveName)).start();
            }
        } else {
            Toast.makeText(this.adapter.context, "当前有应用下载中...\n" + "请稍后再下载...", Toast.LENGTH_LONG).show();
        }

    }
}
