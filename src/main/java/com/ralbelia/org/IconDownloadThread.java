/*
 * Loads one row's icon off the UI thread. It uses a copy in picDir when one exists and otherwise
 * downloads the image and stores a PNG copy there. In both cases the raw bytes go to Adhome's
 * handler as message 3, with the row position in arg2, for display.
 */
package com.ralbelia.org;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class IconDownloadThread extends Thread {

    final Adhome adhome;
    private final String url;
    private final int position;

    IconDownloadThread(Adhome adhome, String url, int position) {
        this.adhome = adhome;
        this.url = url;
        this.position = position;
    }

    public void run() {
        super.run();

        try {
            // The cache name is the last path segment without its extension: ".../img/abc.png"
            // gives "abc". A URL with no dot after its last slash throws here and is caught below.
            String fileName = this.url.substring(this.url.lastIndexOf("/") + 1, this.url.lastIndexOf("."));
            String filePath = this.adhome.picDir + fileName;
            File iconFile = new File(filePath);
            byte[] data;
            Message message;
            if (!iconFile.isFile()) {
                data = Adhome.fetchBytes(this.url);
                message = Message.obtain();
                message.arg1 = 3;
                message.arg2 = this.position;
                message.obj = data;
                // Bytes are handed to the UI before the decode check, so bytes that cannot be
                // decoded are still sent but never cached.
                this.adhome.handler.sendMessage(message);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(iconFile));
                    // Saved files are always re-encoded as PNG, so later runs read this copy
                    // instead of fetching the image again.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, output);
                    output.flush();
                    output.close();
                }
            } else {
                data = this.adhome.readFileBytes(this.adhome.picDir + fileName);
                message = Message.obtain();
                message.arg1 = 3;
                message.arg2 = this.position;
                message.obj = data;
                this.adhome.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
