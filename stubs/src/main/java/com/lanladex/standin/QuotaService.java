/*
 * Part of the replacement for the program's server (see LoopbackServer): the QUOTA service: usage per user and the limits.
 */
package com.lanladex.standin;

public class QuotaService implements Service {

	private final LoopbackServer server;

	QuotaService(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		call.unknown();
	}
}
