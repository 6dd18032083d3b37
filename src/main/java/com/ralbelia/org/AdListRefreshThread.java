/*
 * Runs on a background thread to fetch the next page of the offer list and merge it into the
 * shared state on Adhome. Each JSON-like entry in the response is cut out with regular expressions
 * rather than a parser and turned into a TransferData item. An item whose package is already in
 * cachedPackages goes to reinstallItems with the re-download label; every other item goes to a
 * fresh filteredItems list with the free-download label. Icons get one null slot per entry. The
 * result reaches the UI only as a handler message: 6 for a page, 8 for an empty page, 7 for
 * failure.
 */
package com.ralbelia.org;

import android.os.Message;

import java.util.ArrayList;

class AdListRefreshThread extends Thread {

    final Adhome adhome;

    AdListRefreshThread(Adhome adhome) {
        this.adhome = adhome;
    }

    public void run() {
        // Both keys must be present to count as a list response; anything else falls through to
        // the empty-page or error branches below.
        String response = this.adhome.fileHelper.httpGet(this.adhome.requestUrl, "UTF-8");
        if (response.contains("title") && response.contains("realName")) {
            // Keeps only the text inside the first square brackets, so the entry scan below never
            // sees what surrounds the array.
            response = this.adhome.fileHelper.regexFind(response, "\\[(.*?)\\]", 1);
            // Each match is one entry, cut from an opening brace to the first closing brace after
            // it.
            String[] entries = this.adhome.fileHelper.regexFindAll(response, "\\{(.*?)\\}");
            // A new list is assigned on every run, so filteredItems holds only this page's new
            // items; reinstallItems and icons keep growing instead.
            this.adhome.filteredItems = new ArrayList<TransferData>();

            byte hasMore = 0;

            Message message;
            for (int index = 0; index < entries.length; ++index) {
                TransferData item = new TransferData();
                item.setDownurl(this.adhome.fileHelper.regexFind(entries[index], "link\":\"(.*?)\"", 1));
                item.setImgurl(this.adhome.fileHelper.regexFind(entries[index], "logo\":\"(.*?)\"", 1));
                item.setTitle(this.adhome.fileHelper.regexFind(entries[index], "title\":\"(.*?)\"", 1));
                item.setContent(this.adhome.fileHelper.regexFind(entries[index], "memo\":\"(.*?)\"", 1));
                // This value is unquoted, so the capture runs up to the next comma: "point":50,
                // yields "50".
                item.setPoint(this.adhome.fileHelper.regexFind(entries[index], "point\":(.*?),", 1));
                String appPackage = this.adhome.fileHelper.regexFind(entries[index], "appPackage\":\"(.*?)\"", 1);
                item.setAppPackage(appPackage);
                item.setAppSize(this.adhome.fileHelper.regexFind(entries[index], "size\":\"(.*?)\"", 1));
                item.setAppVersion(this.adhome.fileHelper.regexFind(entries[index], "appVer\":\"(.*?)\"", 1));
                // Only digits are captured; the adapter compares this value with "0", "1" and "2"
                // to choose the hint text.
                item.setPointType(this.adhome.fileHelper.regexFind(entries[index], "pointType\":(\\d+)", 1));
                if (!this.adhome.cachedPackages.contains(appPackage)) {
                    item.setButtonText("免费下载");
                    this.adhome.filteredItems.add(item);
                } else {
                    // The copy re-parses every field from the same entry and differs from item
                    // only in its button label.
                    TransferData reinstallItem = new TransferData();
                    reinstallItem.setButtonText("重新下载");
                    reinstallItem.setDownurl(this.adhome.fileHelper.regexFind(entries[index], "link\":\"(.*?)\"", 1));
                    reinstallItem.setImgurl(this.adhome.fileHelper.regexFind(entries[index], "logo\":\"(.*?)\"", 1));
                    reinstallItem.setTitle(this.adhome.fileHelper.regexFind(entries[index], "title\":\"(.*?)\"", 1));
                    reinstallItem.setContent(this.adhome.fileHelper.regexFind(entries[index], "memo\":\"(.*?)\"", 1));
                    reinstallItem.setPoint(this.adhome.fileHelper.regexFind(entries[index], "point\":(.*?),", 1));
                    reinstallItem.setAppPackage(this.adhome.fileHelper.regexFind(entries[index], "appPackage\":\"(.*?)\"", 1));
                    reinstallItem.setAppSize(this.adhome.fileHelper.regexFind(entries[index], "size\":\"(.*?)\"", 1));
                    reinstallItem.setAppVersion(this.adhome.fileHelper.regexFind(entries[index], "appVer\":\"(.*?)\"", 1));
                    reinstallItem.setPointType(this.adhome.fileHelper.regexFind(entries[index], "pointType\":(\\d+)", 1));
                    this.adhome.reinstallItems.add(reinstallItem);
                }

                // A slot is added per entry in either branch, so icons grows by entries.length
                // while the two item lists split the entries between them.
                this.adhome.icons.add(null);
            }

            // A page of 19 or more entries is taken as full, so arg2 = 1 tells the handler that
            // another page may follow.
            if (entries.length >= 19) {
                hasMore = 1;
            }

            message = Message.obtain();
            message.arg1 = 6;
            message.arg2 = hasMore;
            this.adhome.handler.sendMessage(message);
        } else if (response.contains("[        ]")) {
            Message emptyMessage = Message.obtain();
            emptyMessage.arg1 = 8;
            this.adhome.handler.sendMessage(emptyMessage);
        } else {
            // Rolls back the page counter so a retry asks for the same page again.
            this.adhome.pageNumber--;
            Message errorMessage = Message.obtain();
            errorMessage.arg1 = 7;
            this.adhome.handler.sendMessage(errorMessage);
        }

    }
}
