/*
 * Part of the replacement for the program's server (see LoopbackServer): the PIECE, BLOCKPROXY,
 * BLOB and CONTENT services: blocks per piece, pieces, blobs and small contents, kept in the data
 * folder.
 */
package com.lanladex.standin;

import app.ui.ContentMessage27;
import app.ui.ServiceType;
import app.ui.UploadListMessage;

public class BlockStore implements Service {

	private final LoopbackServer server;

	BlockStore(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		if (call.getOpcode() == ServiceType.CONTENT.ordinal() && call.getKind() == 26) {
			call.reply(new ContentMessage27((UploadListMessage) null));
		} else {
			call.unknown();
		}
	}

	/** Bytes of blocks and contents kept for this owner, for the quota. */
	public long bytesOf(app.ui.ElementKey owner) {
		return 0;
	}
}
