package com.gfan.a.a;

import android.content.Context;

/**
 * Stand-in for a second analytics SDK that cannot be had here: its resume (a) and pause (b)
 * hooks, as the activities call them. They do nothing.
 */
public class h {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
