/*
 * Runs a first-time download off the UI thread. It marks the item for re-download, calls the
 * adapter's downloadFile, sends the finished broadcast (flag 2) when that returns true, and sends
 * a failure broadcast (flag 3) on any exception.
 */
package com.ralbelia.org;

import android.content.Intent;

class DownloadThread extends Thread {

    final DownloadClickListener clickListener;
    private final int position;
    private final String url;
    private final String saveName;

    DownloadThread(DownloadClickListener clickListener, int position, String url, String saveName) {
        this.clickListener = clickListener;
        this.position = position;
        this.url = url;
        this.saveName = saveName;
    }

    public void run() {
        try {
            // Relabelled before the download even begins, so any later tap on this item, whatever
            // the outcome, goes through the re-download confirmation.
            this.clickListener.adapter.items.get(this.position).setButtonText("重新下载");
            // No broadcast is sent when this returns false: the already-downloaded path has sent
            // its own, and a cancelled download reports nothing.
            if (this.clickListener.adapter.downloadFile(this.url, this.saveName, this.position)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.adhome");
                intent.putExtra("flag", 2);
                intent.putExtra("saveName", this.saveName);
                intent.putExtra("position", this.position);
                this.clickListener.adapter.adhome.sendBroadcast(intent);
            }
        } catch (Exception e) {
            Intent errorIntent = new Intent();
            errorIntent.setAction("android.intent.action.adhome");
            errorIntent.putExtra("flag", 3);
            // The same message is sent for every exception, whether it is a network error, an
            // unknown size or a file error.
            errorIntent.putExtra("error", "文件不存在，请下载其他应用。");
            errorIntent.putExtra("position", this.position);
            this.clickListener.adapter.adhome.sendBroadcast(errorIntent);
        }

    }
}
