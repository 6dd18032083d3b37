/*
 * Holds the views of one programmatically built list row, stored as the row's tag so that a
 * recycled row can be rebound without being built again.
 */
package com.ralbelia.org;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemViewHolder {

    RelativeLayout rootLayout;
    LinearLayout textContainer;
    LinearLayout buttonContainer;
    Button actionButton;
    TextView titleView;
    TextView memoView;
    TextView sizeView;
    TextView pointHintView;
    /**
     * Shows the point reward, and during a download the percent; its id is reset to position +
     * 1000 on each bind.
     */
    TextView pointsView;
    ImageView iconView;
    final AppListAdapter adapter;

    ItemViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }
}
