/*
 * Part of the replacement for the program's server (see LoopbackServer): the SCORING service: recent items.
 */
package com.lanladex.standin;

public class ScoringService implements Service {

	private final LoopbackServer server;

	ScoringService(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		call.unknown();
	}
}
