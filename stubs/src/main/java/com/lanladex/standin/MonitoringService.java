/*
 * Part of the replacement for the program's server (see LoopbackServer): the MONITORING service: the program's reports.
 */
package com.lanladex.standin;

public class MonitoringService implements Service {

	private final LoopbackServer server;

	MonitoringService(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		call.unknown();
	}
}
