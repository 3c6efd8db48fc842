/*
 * Drives one launch of the program under Robolectric and prints it, as a user would see it.
 * StubServer must be running before the launcher starts, and ApiRequest's pool is registered with
 * AppRunner so that every settle also waits for network work. AppRunner.follow then walks every
 * screen the program starts by itself, and the intro branch acts only on the last screen it
 * reached. The server is stopped in finally, so a failing step does not leave it running for the
 * next test.
 */
package com.calvivio.fanlibang;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixlefen.base.net.ApiRequest;
import com.calvivio.fanlibang.ui.AppIntroduceActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import stubserver.StubServer;

/**
 * The fanlibang start (README): launches the launcher of the fanlibang manifest with the stub server running and
 * prints each screen's texts and where the program went; on a first launch's intro it pages to the end and taps
 * its finish button, as a user would, back to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFanlibang {

    /** Screens settle once the program's requests (on ApiRequest's threads) are answered. */
    static void waitForRequests() throws ReflectiveOperationException {
        // EXECUTOR is read by reflection and made accessible; get(null) works because it is
        // static. A renamed field throws NoSuchFieldException, which start() declares, and
        // AppRunner casts the pool again to ThreadPoolExecutor.
        Field executor = ApiRequest.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        AppRunner.alsoWaitFor((ExecutorService) executor.get(null));
    }

    @Test
    public void start() throws ReflectiveOperationException {
        PrintStream out = System.out;
        StubServer.start();
        try {
            // Registered before the first start, so the settle inside AppRunner.start already
            // waits for the requests the loading screen sends.
            waitForRequests();
            Activity screen = AppRunner.start(AppRunner.launcherIntent());
            AppRunner.print(screen, out);
            // follow returns the last screen the program started by itself, or the launcher screen
            // if it started none; only that screen is checked for the intro.
            screen = AppRunner.follow(screen, out);
            if (screen instanceof AppIntroduceActivity) {
                ViewPager pager = (ViewPager) screen.findViewById(R.id.app_intro_vp);
                // getCount() - 1 is the intro's last page; settle then lets the page change run
                // before the finish button is read and tapped.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                AppRunner.settle();
                TextView finish = (TextView) screen.findViewById(R.id.app_intro_finish);
                out.println("   (paged to the last page) tap: " + finish.getText());
                finish.performClick();
                AppRunner.settle();
                // isFinishing tells whether the tap asked the intro to close.
                out.println("-> back to MainActivity (intro " + (screen.isFinishing() ? "closed" : "still open") + ")");
            }
            // MainActivity is named only when the intro was reached and closed, as it sat over the
            // home screen; otherwise the name is that of the screen follow ended on.
            out.println("-> stays on " + (screen instanceof AppIntroduceActivity && screen.isFinishing()
                    ? "MainActivity" : screen.getClass().getSimpleName()));
        } finally {
            StubServer.stop();
        }
    }
}
