/*
 * Launches the installed app for the tapped row, through the adapter, using the position captured
 * when the row was bound.
 */
package com.ralbelia.org;

import android.view.View;

class RowClickListener implements View.OnClickListener {

    final AppListAdapter adapter;
    private final int position;

    RowClickListener(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        this.adapter.launchApp(this.position);
    }
}
