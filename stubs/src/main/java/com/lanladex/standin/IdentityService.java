/*
 * Part of the replacement for the program's server (see LoopbackServer): the IDENTITY service: accounts, names, sessions, relations, groups.
 */
package com.lanladex.standin;

public class IdentityService implements Service {

	private final LoopbackServer server;

	IdentityService(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		call.unknown();
	}
}
