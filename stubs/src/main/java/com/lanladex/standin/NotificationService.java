/*
 * Part of the replacement for the program's server (see LoopbackServer): the NOTIFICATION service: subscriptions and change notices.
 */
package com.lanladex.standin;

public class NotificationService implements Service {

	private final LoopbackServer server;

	NotificationService(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		call.unknown();
	}

	/** The element store tells of a committed change; subscribers other than the origin hear of it. */
	public void changed(app.ui.ElementKey element, ClientLink origin) {
	}

	/** A connection ended: its subscriptions end with it. */
	void closed(ClientLink client) {
	}
}
