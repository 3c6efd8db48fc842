/*
 * Checks the start sequence from the launcher intent. The welcome screen records the display width
 * and finishes into the guide on a first run. The guide's enter button leads to a home list filled
 * from the server. A second launch goes straight to home.
 */
package com.calvivio.fanlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.calvivio.fanlib.ui.activity.FirstActivity;
import com.calvivio.fanlib.ui.activity.MainActivity;
import com.calvivio.fanlib.ui.activity.WelcomeActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

	/** Welcome, the guide on a first run, home filled from the server; home straight away on the next start. */
	@Test
	public void welcomeOpensGuideOnceThenHome() {
		Activity welcome = AppRunner.start(AppRunner.launcherIntent());
		assertTrue(welcome instanceof WelcomeActivity);
		assertEquals(welcome.getResources().getDisplayMetrics().widthPixels, UserInfoUtil.getWidth());

		Activity guide = AppRunner.next();
		assertTrue(welcome.isFinishing());
		assertTrue(guide instanceof FirstActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.first_list);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.first_exit).performClick();

		Activity home = AppRunner.next();
		assertTrue(home instanceof MainActivity);
		ListView list = (ListView) home.findViewById(R.id.fragment_conter_list);
		// Header views count toward the adapter's count, so only a count above them shows products
		// arrived.
		assertTrue("products from the server", list.getAdapter().getCount() > list.getHeaderViewsCount());

		AppRunner.start(AppRunner.launcherIntent());
		assertTrue(AppRunner.next() instanceof MainActivity);
	}
}
