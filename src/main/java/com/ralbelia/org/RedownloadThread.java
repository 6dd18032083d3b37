/*
 * Background download for an item that was installed before. It calls downloadFile and sends the
 * finished broadcast (flag 2) when that returns true, or a failure broadcast (flag 3) on any
 * exception. Unlike DownloadThread, it leaves the button label alone, because the item already has
 * the re-download label.
 */
package com.ralbelia.org;

import android.content.Intent;

class RedownloadThread extends Thread {

    final RedownloadConfirmListener confirmListener;
    private final String url;
    private final String saveName;
    private final int position;

    RedownloadThread(RedownloadConfirmListener confirmListener, String url, String saveName, int position) {
        this.confirmListener = confirmListener;
        this.url = url;
        this.saveName = saveName;
        this.position = position;
    }

    public void run() {
        try {
            // A false result means the file was already complete and has been reported, or the
            // download was cancelled; in both cases nothing more is sent here.
            if (this.confirmListener.listener.adapter.downloadFile(this.url, this.saveName, this.position)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.adhome");
                intent.putExtra("flag", 2);
                intent.putExtra("saveName", this.saveName);
                intent.putExtra("position", this.position);
                this.confirmListener.listener.adapter.adhome.sendBroadcast(intent);
            }
        } catch (Exception e) {
            Intent errorIntent = new Intent();
            errorIntent.setAction("android.intent.action.adhome");
            errorIntent.putExtra("flag", 3);
            // Every exception produces this same fixed message, whatever actually failed.
            errorIntent.putExtra("error", "文件不存在，请下载其他应用。");
            errorIntent.putExtra("position", this.position);
            this.confirmListener.listener.adapter.adhome.sendBroadcast(errorIntent);
        }

    }
}
