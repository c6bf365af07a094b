/*
 * Part of the replacement for the program's server (see LoopbackServer): the LIST and LISTCHECK
 * services: upload lists, fragment lists and the other lists, kept per machine and user.
 */
package com.lanladex.standin;

import app.ui.MachineUploadsRequestMessage;
import app.ui.ServiceType;
import app.ui.UploadListMessage;

public class ListService implements Service {

	private final LoopbackServer server;

	ListService(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		if (call.getOpcode() == ServiceType.LIST.ordinal() && call.getKind() == 54) {
			call.reply(new MachineUploadsRequestMessage((UploadListMessage) null));
		} else {
			call.unknown();
		}
	}
}
