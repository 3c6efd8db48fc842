/*
 * Opens ActiveTopicActivity with a title and an id and checks it against StubServer's answers.
 * Topic 1 is running and is expected to end at the midnight two days away; topic 2 is expected to
 * start at the next midnight; "x" is not a number and 9 is unknown to the server. remaining()
 * turns the four countdown fields back into seconds, so the countdown can be compared with the
 * clock and with itself one simulated second later.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvivio.fanlibang.ui.ActiveTopicActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import stubserver.StubServer;

/** An active topic: its products, and the countdown to its end or its start time. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest extends ScreenTestBase {

    /**
     * The id goes in as a string, so a non-numeric id such as "x" reaches the screen as it is.
     */
    static Intent topic(String id) {
        return JumpWebTest.intent(ActiveTopicActivity.class).putExtra("title", "夏日清凉专场").putExtra("id", id);
    }

    /**
     * Local midnight the given number of days from today: fields are zeroed to today 00:00 first,
     * then days are added, so midnight(0) is today 00:00 and midnight(2) is 00:00 two days on.
     */
    static Calendar midnight(int days) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, days);
        return day;
    }

    /**
     * Sums the four fields by their units: 1 day, 2 h, 3 min and 4 s give 86400 + 7200 + 180 + 4 =
     * 93784 seconds. A field that is not a whole number throws NumberFormatException.
     */
    static long remaining(Activity page) {
        long seconds = 0;
        int[] ids = {R.id.active_remain_day_tv, R.id.active_remain_hour_tv, R.id.active_remain_minute_tv, R.id.active_remain_second_tv};
        int[] units = {86400, 3600, 60, 1};
        for (int i = 0; i < ids.length; i++) {
            seconds += units[i] * Long.parseLong(((TextView) page.findViewById(ids[i])).getText().toString());
        }
        return seconds;
    }

    /** A running topic lists its products and counts down each second to its end. */
    @Test
    public void runningTopicCountsDownToItsEnd() {
        Activity page = AppRunner.start(topic("1"));
        // lastParams shows the id was sent to the server as topic_id.
        assertEquals("1", StubServer.lastParams("/v2/topic/products").get("topic_id"));
        assertTrue(AppRunner.texts(page).contains("夏日清凉专场"));
        assertTrue(AppRunner.texts(page).contains("抽纸 3层120抽×18包"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.active_remain_time_ll).getVisibility());
        long left = remaining(page);
        // The expected time left in whole seconds; the 60 s slack covers the real time spent
        // between the screen's start and this line.
        long toEnd = (midnight(2).getTimeInMillis() - System.currentTimeMillis()) / 1000;
        assertTrue(left + " s to " + toEnd, Math.abs(toEnd - left) < 60);

        // idleFor advances the main looper's clock by one second and runs what falls due, so the
        // countdown is expected to have ticked exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left - 1, remaining(page));
    }

    /** A topic to come shows when it starts; a bad id closes the page; an unknown topic shows the server error. */
    @Test
    public void comingTopicBadAndUnknownIds() {
        Activity page = AppRunner.start(topic("2"));
        // A topic not yet started shows its start time, the next midnight, to the minute, and
        // hides the countdown.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(midnight(1).getTime());
        assertTrue(AppRunner.texts(page).contains("开抢时间：" + start));
        assertEquals(View.GONE, page.findViewById(R.id.active_remain_time_ll).getVisibility());

        // "x" is not a number: the screen finishes itself and toasts 参数错误.
        page = AppRunner.start(topic("x"));
        assertTrue(page.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());

        // Topic 9 is unknown to StubServer; the screen is expected to show the server error text.
        page = AppRunner.start(topic("9"));
        assertTrue(AppRunner.texts(page).contains("服务器打盹了，获取数据失败"));
    }
}
