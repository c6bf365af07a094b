/*
 * Part of the replacement for the program's server (see LoopbackServer): the element store (META): a versioned store of the program's encrypted elements.
 */
package com.lanladex.standin;

public class ElementStore implements Service {

	private final LoopbackServer server;

	ElementStore(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		call.unknown();
	}

	/** Bytes of element records kept for this owner, for the quota. */
	public long bytesOf(app.ui.ElementKey owner) {
		return 0;
	}
}
