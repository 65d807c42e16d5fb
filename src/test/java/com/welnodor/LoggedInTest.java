/*
 * Gives each subclass test a fresh ErpServer in server, plus the logged-in values, in start. stop
 * waits for tasksDone and only then stops the server.
 */
package com.welnodor;

import org.junit.After;
import org.junit.Before;

import erpserver.ErpServer;

/** App tests that run logged in as 管理员 (user 1) against the ERP stand-in started for each test. */
public abstract class LoggedInTest {
	protected ErpServer server;

	@Before
	public void start() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.loggedIn("1", "管理员");
	}

	@After
	public void stop() {
		// let requests in flight be answered: one that a stopping server accepts is left hanging
		AppTestSupport.waitFor(AppTestSupport::tasksDone);
		server.stop();
	}
}
