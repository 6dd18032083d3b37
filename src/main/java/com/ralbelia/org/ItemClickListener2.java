package com.ralbelia.org;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {

    final AppListAdapter adapter;
    private final int position;

    ItemClickListener2(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        this.adapter.launchApp(this.position);
    }
}
