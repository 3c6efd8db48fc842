/*
 * Walks the app from its launcher intent with the stub server running and prints each screen's
 * texts and the screens it moves on to. When the guide comes up, it jumps to the last page, taps
 * the enter button and follows on, then prints the screen the app stays on. It is a printed
 * walk-through with no assertions.
 */
package com.calvivio.fanlib;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calvivio.fanlib.ui.activity.FirstActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import stubserver.StubServer;

/**
 * The fanlib start (README): launches the launcher of the fanlib manifest with the stub server running and
 * prints each screen's texts and where the program went; on a first run's guide it pages to the end and taps
 * the enter button, as a user would, to reach the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StartFanlib {

	@Test
	public void start() {
		PrintStream out = System.out;
		// This class does not extend ServerTest, so it starts the server itself and stops it in
		// finally, even when a step throws.
		StubServer.start();
		try {
			Activity screen = AppRunner.start(AppRunner.launcherIntent());
			AppRunner.print(screen, out);
			screen = AppRunner.follow(screen, out);
			if (screen instanceof FirstActivity) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.first_list);
				// Jumps straight to the last page, where the enter button is tapped.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				AppRunner.settle();
				TextView enter = (TextView) screen.findViewById(R.id.first_exit);
				out.println("   (paged to the last page) tap: " + enter.getText());
				enter.performClick();
				screen = AppRunner.follow(screen, out);
			}
			out.println("-> stays on " + screen.getClass().getSimpleName());
		} finally {
			StubServer.stop();
		}
	}
}
