/*
 * Checks a first and a second launch against StubServer's data within one test, so the second
 * launch sees whatever the first one stored. On the first, LoadingActivity fetches the encrypt
 * data, finishes and starts MainActivity, which starts the intro over a home filled from the
 * server. Once the intro is finished, a second launch goes straight to MainActivity, with no intro
 * and no new fetch.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.ui.AppIntroduceActivity;
import com.calvivio.fanlibang.ui.LoadingActivity;
import com.calvivio.fanlibang.ui.MainActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ScreenTestBase {

    /** Loading fetches the encrypt data once and keeps it; the intro on the first launch, over home filled from the server. */
    @Test
    public void firstLaunchFetchesEncryptDataShowsIntroAndHome() {
        Activity loading = AppRunner.start(AppRunner.launcherIntent());
        assertTrue(loading instanceof LoadingActivity);
        assertNotNull(LocalDataStore.getInstance().getEncryptBean());
        // The size of encrypt_keys is read as the number of fetches: 1 here and still 1 after the
        // second launch.
        assertEquals(1, StubServer.data().getAsJsonArray("encrypt_keys").size());

        // next() starts whatever LoadingActivity started, which is expected to finish the loading
        // screen.
        Activity home = AppRunner.next();
        assertTrue(loading.isFinishing());
        assertTrue(home instanceof MainActivity);
        // The intro intent is only taken off the started list, not started, so the home screen is
        // checked first; it is started by hand below.
        Intent intro = AppRunner.nextStarted();
        assertEquals(AppIntroduceActivity.class.getName(), intro.getComponent().getClassName());
        ViewPager categories = (ViewPager) home.findViewById(R.id.main_prod_list_fl);
        // The category pager holds 全部 plus nine categories: 1 + 9 = 10 pages.
        assertEquals("全部 and the nine categories", 10, categories.getAdapter().getCount());
        RecyclerView products = (RecyclerView) home.findViewById(R.id.page_list_rv);
        assertEquals("the first page of products", 10, products.getAdapter().getItemCount());

        Activity introScreen = AppRunner.start(intro);
        ((ViewPager) introScreen.findViewById(R.id.app_intro_vp)).setCurrentItem(3);
        AppRunner.settle();
        introScreen.findViewById(R.id.app_intro_finish).performClick();
        assertTrue(introScreen.isFinishing());

        // Same process, same stored data: this launch sees what the first launch kept.
        AppRunner.start(AppRunner.launcherIntent());
        assertTrue(AppRunner.next() instanceof MainActivity);
        // Null means MainActivity started nothing, so the intro is not shown a second time.
        assertNull("no intro once it was shown", AppRunner.nextStarted());
        assertEquals("no second fetch", 1, StubServer.data().getAsJsonArray("encrypt_keys").size());
    }
}
