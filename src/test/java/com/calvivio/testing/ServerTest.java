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

	@After
	public void stopServer() {
		StubServer.stop();
	}
}
