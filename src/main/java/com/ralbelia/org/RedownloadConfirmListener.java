/*
 * Positive-button handler of the re-download dialog: it marks a download as running and then
 * starts a RedownloadThread with the url, path and position captured when the button was tapped.
 */
package com.ralbelia.org;

import android.content.DialogInterface;

class RedownloadConfirmListener implements DialogInterface.OnClickListener {

    final DownloadClickListener listener;
    private final String url;
    private final String saveName;
    private final int position;

    RedownloadConfirmListener(DownloadClickListener listener, String url, String saveName, int position) {
        this.listener = listener;
        this.url = url;
        this.saveName = saveName;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Set before the thread starts, so further button taps are refused while this download
        // runs.
        this.listener.adapter.adhome.downloading = true;
        (new RedownloadThread(this, this.url, this.saveName, this.position)).start();
    }
}
