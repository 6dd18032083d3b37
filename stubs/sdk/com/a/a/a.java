package com.a.a;

import android.content.Context;

/**
 * Stand-in for an analytics SDK that cannot be had here: its start (c), pause (a) and resume (b)
 * hooks, as the activities call them. They do nothing.
 */
public class a {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}
}
