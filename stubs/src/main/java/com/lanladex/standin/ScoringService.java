/*
 * Part of the replacement for the program's server (see LoopbackServer): the SCORING service, the
 * recently viewed items. The program sends the items a user opened in batches (RecentsRequest:
 * SignatureMessage 4 with links of owner and item, answered by EndMessage 5); the service keeps
 * per owner (the user or group whose space holds the item) the items, the last opened first, and
 * answers a request for an owner's recent items (ElementMessage 2: owner and how many) with them
 * (ElementKeyListMessage 3: the owner of each item, then the items).
 */
package com.lanladex.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.ElementKey;
import app.ui.ElementKeyListMessage;
import app.ui.ElementMessage;
import app.ui.EndMessage;
import app.ui.Link5;
import app.ui.SignatureMessage;

public class ScoringService implements Service {

	private static final String TABLE = "recents.dat";
	/** The most items kept per owner. */
	private static final int KEPT = 1000;

	private final LoopbackServer server;
	/** By owner (Keys.hex): the items opened in the owner's space, the last opened first. */
	private final HashMap<String, ArrayList<String>> recents;

	ScoringService(LoopbackServer server) {
		this.server = server;
		this.recents = server.getData().load(TABLE, HashMap::new);
	}

	@Override
	public void handle(Call call) throws Exception {
		switch (call.getKind()) {
		case 4: {
			SignatureMessage m = new SignatureMessage(call.getBody());
			if (m.getLinks() != null) {
				opened(m.getLinks());
			}
			call.reply(new EndMessage());
			break;
		}
		case 2: {
			ElementMessage m = new ElementMessage(call.getBody());
			List<String> items = recentOf(m.getElementKey(), m.getIndex());
			ElementKey[] owners = new ElementKey[items.size()];
			ElementKey[] keys = new ElementKey[items.size()];
			for (int i = 0; i < keys.length; i++) {
				owners[i] = m.getElementKey();
				keys[i] = Keys.key(items.get(i));
			}
			call.reply(new ElementKeyListMessage(owners, keys));
			break;
		}
		default:
			call.unknown();
		}
	}

	private synchronized void opened(Link5[] links) {
		for (Link5 link : links) {
			ArrayList<String> list = recents.computeIfAbsent(Keys.hex(link.getKey()), k -> new ArrayList<>());
			String item = Keys.hex(link.getIdentityKey());
			list.remove(item);
			list.add(0, item);
			while (list.size() > KEPT) {
				list.remove(list.size() - 1);
			}
		}
		server.getData().save(TABLE, recents);
	}

	private synchronized List<String> recentOf(ElementKey owner, int most) {
		List<String> list = owner == null ? null : recents.get(Keys.hex(owner));
		if (list == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(list.subList(0, Math.max(0, Math.min(most, list.size()))));
	}
}
