package com.landavia.amigagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

	/** Starts the manifest's launcher activity, as the start command does, and prints its screen. */
	@Test
	public void launcherShowsMainScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start)
				.setup().get();
		assertEquals(QuizActivity.class, activity.getClass());
		ViewGroup main = activity.findViewById(R.id.mainLayout);
		assertNotNull(main);
		Button play = (Button) main.getChildAt(0);
		Button table = (Button) main.getChildAt(1);
		System.out.println(activity.getTitle() + ": [" + play.getText() + "] [" + table.getText() + "]");
		assertTrue(play.hasOnClickListeners());
		assertTrue(table.hasOnClickListeners());
	}
}
