package com.solvavio.alock;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralbelia.org.Mainhome;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsWithItsViews() {
		new File("/data/data/com.solvavio.alock").mkdirs();
		Mainhome.baseUrl = "http://127.0.0.1:1";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.enableButton);
		assertNotNull(activity.bootButton);
		assertNotNull(activity.oneKeyButton);
		assertNotNull(activity.adText);
		assertNotNull(activity.statusImage);
	}
}
