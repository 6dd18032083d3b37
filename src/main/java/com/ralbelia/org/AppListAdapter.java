/*
 * Backs the offer list: it builds each row in code, shows the title, memo, size, version and point
 * hint, and wires the row and its button to click listeners. It also runs the APK download loop
 * for the download threads. Progress and completion travel as "android.intent.action.adhome"
 * broadcasts with a flag extra (1 progress, 2 finished, 3 failed) to the DownloadReceiver that
 * this adapter registers on Adhome. adhome.downloading is the shared flag that allows only one
 * download at a time and lets the loop be cancelled.
 */
package com.ralbelia.org;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

class AppListAdapter extends BaseAdapter {

    /**
     * A single holder shared by all rows; each getView call overwrites it before use, so it is
     * only valid during that call.
     */
    ItemViewHolder holder;
    final Adhome adhome;
    List<TransferData> items = new ArrayList<TransferData>();
    Context context;
    DownloadReceiver receiver;

    public AppListAdapter(Adhome adhome, List<TransferData> items, Context context) {
        this.adhome = adhome;
        this.items = items;
        this.context = context;
        // Registered with RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach the
        // receiver that updates progress and starts installs.
        this.receiver = new DownloadReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.adhome");
        adhome.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Sends a progress event as flag 1. The receiver reads "i" as the percent and "position" to
     * find that row's points view by its id.
     */
    private void sendProgressBroadcast(int flag, int progress, int position) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.adhome");
        intent.putExtra("flag", flag);
        intent.putExtra("i", progress);
        intent.putExtra("position", position);
        this.adhome.sendBroadcast(intent);
    }

    /**
     * Any failure, such as a package with no launch intent, is swallowed, so a tap on a row whose
     * app is not installed does nothing.
     */
    public void launchApp(int position) {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(this.items.get(position).appPackage);
            this.adhome.startActivity(launchIntent);
        } catch (Exception e) {
        }

    }

    public void addItem(TransferData item) {
        this.items.add(item);
    }

    /**
     * Returns true only when the file was fully written, and the caller then sends the finished
     * broadcast. It returns false either when the file was already complete (it has then sent that
     * broadcast itself) or when the download was cancelled. Throws when the size is unknown or the
     * connection fails.
     */
    public boolean downloadFile(String url, String saveName, int position) throws IOException {
        URL fileUrl = new URL(url);
        URLConnection connection = fileUrl.openConnection();
        connection.connect();
        InputStream input = connection.getInputStream();
        int contentLength = connection.getContentLength();
        // Without a content length, neither the already-downloaded check nor the percent can be
        // worked out, so the download is refused.
        if (contentLength <= 0) {
            input.close();
            throw new RuntimeException("无法获知文件大小 ");
        } else if (input == null) {
            throw new RuntimeException("stream is null");
        } else if (contentLength == new File(saveName).length()) {
            input.close();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.adhome");
            intent.putExtra("flag", 2);
            intent.putExtra("saveName", saveName);
            intent.putExtra("position", position);
            this.adhome.sendBroadcast(intent);
            // Reported here already, so the caller does not report it again.
            return false;
        } else {
            // Opening with FileOutputStream truncates any partial file, so an interrupted download
            // starts over from byte zero.
            FileOutputStream output = new FileOutputStream(saveName);
            byte[] buffer = new byte[1024];
            int downloaded = 0;

            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    try {
                        output.close();
                        input.close();
                    } catch (Exception e) {
                    }

                    return true;
                }

                // Checked once per 1 KB chunk: clearing adhome.downloading elsewhere stops the
                // loop at the next read, closes both streams and leaves a partial file behind.
                if (!this.adhome.downloading) {
                    this.adhome.downloading = false;
                    output.close();
                    input.close();
                    System.out.println("已经取消下载。------------------》");
                    return false;
                }

                output.write(buffer, 0, read);
                downloaded += read;
                float downloadedSize = downloaded;
                float totalSize = contentLength;
                // Computed in float so it is not truncated to 0 before the multiply: 2048 of 10240
                // bytes gives 0.2 * 100 = 20.
                int percent = (int) (downloadedSize / totalSize * 100.0F);
                // A progress broadcast goes out for every chunk, even when the percent has not
                // changed.
                this.sendProgressBroadcast(1, percent, position);
            }
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is built only when convertView is null. Otherwise the holder stored as the view's
     * tag is reused, and the data binding below runs for both paths.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            this.holder = new ItemViewHolder(this);
            this.holder.rootLayout = new RelativeLayout(this.context);
            this.holder.iconView = new ImageView(this.context);
            this.holder.iconView.setPadding(2, 0, 0, 0);
            // The icon id must match the RIGHT_OF rule on the text container. Both are set only
            // when the row is created, so a recycled row keeps the ids from the position it was
            // built for.
            this.holder.iconView.setId(position + 1);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(72, 72);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.holder.rootLayout.addView(this.holder.iconView, iconParams);
            this.holder.textContainer = new LinearLayout(this.context);
            this.holder.textContainer.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.RIGHT_OF, position + 1);
            this.holder.rootLayout.addView(this.holder.textContainer, textParams);
            this.holder.titleView = new TextView(this.context);
            this.holder.titleView.setTextSize(14.0F);
            this.holder.titleView.setTextColor(Color.BLACK);
            this.holder.titleView.setFocusable(true);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.holder.textContainer.addView(this.holder.titleView, titleParams);
            this.holder.memoView = new TextView(this.context);
            this.holder.memoView.setTextSize(12.0F);
            this.holder.memoView.setTextColor(Color.GRAY);

            LinearLayout.LayoutParams memoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.holder.textContainer.addView(this.holder.memoView, memoParams);
            this.holder.sizeView = new TextView(this.context);
            this.holder.sizeView.setTextSize(12.0F);
            this.holder.sizeView.setTextColor(Color.GRAY);

            LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.holder.textContainer.addView(this.holder.sizeView, sizeParams);
            this.holder.pointHintView = new TextView(this.context);
            this.holder.pointHintView.setTextSize(12.0F);
            this.holder.pointHintView.setTextColor(Color.RED);

            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.holder.textContainer.addView(this.holder.pointHintView, hintParams);
            this.holder.buttonContainer = new LinearLayout(this.context);
            this.holder.buttonContainer.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams buttonContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            this.holder.rootLayout.addView(this.holder.buttonContainer, buttonContainerParams);
            this.holder.actionButton = new Button(this.context);

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.holder.buttonContainer.addView(this.holder.actionButton, buttonParams);
            this.holder.pointsView = new TextView(this.context);
            this.holder.pointsView.setTextColor(Color.RED);
            this.holder.pointsView.setTextSize(15.0F);

            LinearLayout.LayoutParams pointsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.holder.buttonContainer.addView(this.holder.pointsView, pointsParams);
            convertView = this.holder.rootLayout;
            convertView.setTag(this.holder);

        } else {
            this.holder = (ItemViewHolder) convertView.getTag();
        }

        // Alternates row backgrounds: even positions are white and odd positions use the other
        // color.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(-1117706);
        }

        // Sets the bundled placeholder first, so a recycled row never shows the previous row's
        // icon while the real one loads.
        this.holder.iconView.setImageBitmap(this.adhome.loadBitmap("icon.png"));

        if (this.adhome.icons.get(position) != null) {
            this.holder.iconView.setImageBitmap(this.adhome.icons.get(position));
        } else {
            // With no bitmap cached for this position yet, the icon is fetched; this runs again on
            // every bind until the slot is filled.
            this.adhome.downloadIcon(position, this.items.get(position).imgurl);
        }

        this.holder.titleView.setText(this.items.get(position).title);
        this.holder.memoView.setText(this.items.get(position).content);
        this.holder.sizeView.setText("大小:" + this.items.get(position).appSize + "   版本:" + this.items.get(position).appVersion);

        // Already-installed packages always show zero points and the no-reward hint, whatever
        // point value the entry carries.
        if (this.adhome.cachedPackages.contains(this.items.get(position).appPackage)) {
            this.holder.actionButton.setText(this.items.get(position).getButtonText());
            this.holder.pointHintView.setText("该应用非首次安装，无积分");
            this.holder.pointsView.setText("0积分");
        } else {
            this.holder.actionButton.setText(this.items.get(position).getButtonText());
            this.holder.pointsView.setText(this.items.get(position).point + "积分");
            // pointType picks the hint wording: 0 open, 1 register, 2 try. Any other value leaves
            // the hint text as it was.
            if (this.items.get(position).getPointType().equals("0")) {
                this.holder.pointHintView.setText("安装并打开此应用可获" + this.items.get(position).point + "积分");
            } else if (this.items.get(position).getPointType().equals("1")) {
                this.holder.pointHintView.setText("安装并[注册]此应用可获" + this.items.get(position).point + "积分");
            } else if (this.items.get(position).getPointType().equals("2")) {
                this.holder.pointHintView.setText("安装并试用此应用可获" + this.items.get(position).point + "积分");
            }
        }

        // Reset on every bind, because DownloadReceiver finds the row to update with
        // findViewById(position + 1000).
        this.holder.pointsView.setId(position + 1000);
        // New listeners are attached on each bind, so a recycled row acts on its current position
        // and not on the one it was built for.
        this.holder.actionButton.setOnClickListener(new DownloadClickListener(this, position));
        convertView.setOnClickListener(new RowClickListener(this, position));
        return convertView;
    }
}
