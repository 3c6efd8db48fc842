/*
 * Sends broadcasts to FlbPushReceiver as the push service would, with the action extra choosing
 * the message kind. It checks two effects: the client id stored in the flb_local_data preferences,
 * and payload bytes appended to the static payloadData buffer. Because payloadData is static and
 * shared by every test, it is emptied before each one.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.calvivio.fanlibang.service.FlbPushReceiver;
import com.calvivio.testing.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The push receiver: the client id the push service gives is stored, a message's payload kept. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void clearPayloads() {
        // Without emptying, a payload from an earlier test would stay in the buffer and break the
        // exact-match assertions.
        FlbPushReceiver.payloadData.setLength(0);
    }

    /** The push service's broadcast to the app's receiver. */
    static void push(Intent extras) {
        Context app = RuntimeEnvironment.getApplication();
        // setClass aims the broadcast at the receiver explicitly; settle lets the queued delivery
        // run before any assertion.
        app.sendBroadcast(extras.setClass(app, FlbPushReceiver.class));
        AppRunner.settle();
    }

    @Test
    public void theClientIdIsStoredAndThePayloadKept() {
        push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-7f3a"));
        assertEquals("cid-7f3a", RuntimeEnvironment.getApplication()
                .getSharedPreferences("flb_local_data", Context.MODE_PRIVATE).getString("client_id", null));

        // The payload goes in as UTF-8 bytes and comes back as text with a trailing newline, so
        // each message adds one line to the buffer.
        push(new Intent().putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", "{\"jump_type\":1}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("{\"jump_type\":1}\n", FlbPushReceiver.payloadData.toString());
    }

    @Test
    public void aMessageWithoutPayloadKeepsNothing() {
        // A 10001 message with no payload extra leaves the buffer empty rather than adding an
        // empty line.
        push(new Intent().putExtra("action", 10001).putExtra("taskid", "t2"));
        assertEquals("", FlbPushReceiver.payloadData.toString());
    }
}
