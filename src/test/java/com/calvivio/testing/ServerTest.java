/*
 * JUnit runs startServer before each test of a subclass and stopServer after it, passed or failed;
 * starting and then resetting gives every test the seed data, not what an earlier test changed.
 */
package com.calvivio.testing;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** A test against the stub server, started fresh from its seed before each test and stopped after. */
public abstract class ServerTest {

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/** Only https requests reach the stub server from here on: a request sent in the clear finds no server. */
	protected static void httpsOnly() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}
}
