/*
 * Part of the replacement for the program's server (see LoopbackServer): the LUCENESEARCH service: searches the program sends to the server.
 */
package com.lanladex.standin;

public class SearchService implements Service {

	private final LoopbackServer server;

	SearchService(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		call.unknown();
	}
}
