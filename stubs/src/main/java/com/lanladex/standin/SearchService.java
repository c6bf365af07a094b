/*
 * Part of the replacement for the program's server (see LoopbackServer): the LUCENESEARCH service,
 * the searches the program sends to the server (SearchRequestHandler: UserRequest 0, SearchRequest
 * 2, SessionRequest 4, answered by UserAnswer 1, SearchAnswer 3, SessionAnswer 5). The server reads
 * none of the users' files (they are encrypted; the program searches them in its own local index),
 * so what it finds is what its directory holds in plain: the users whose account names contain the
 * text (the exact name first) and the public group of that name (IdentityService). They come in
 * the slot of contacts (FileTypes.CONTACT, where the group search reads them), best first, from the
 * position asked for, as many as asked for; the other slots stay empty.
 */
package com.lanladex.standin;

import java.util.ArrayList;
import java.util.List;

import app.ui.ElementKey;
import app.ui.FileTypes;
import app.ui.FlaggedItemList2;
import app.ui.FullSlotPacket;
import app.ui.LanladexAccount;
import app.ui.Link6;
import app.ui.SafeName;
import app.ui.ScoredItem;
import app.ui.SearchAnswer;
import app.ui.SearchRequest;
import app.ui.SessionAnswer;
import app.ui.SessionRequest;
import app.ui.UserAnswer;
import app.ui.UserRequest;

public class SearchService implements Service {

	private static final int SLOTS = 7;

	private final LoopbackServer server;

	SearchService(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		switch (call.getKind()) {
		case 0: {
			UserRequest m = new UserRequest(call.getBody());
			call.reply(new UserAnswer(search(m.getText(), m.getStartIndex(), m.getEndIndex())));
			break;
		}
		case 2: {
			SearchRequest m = new SearchRequest(call.getBody());
			call.reply(new SearchAnswer(search(m.getText(), m.getStartIndex(), m.getEndIndex())));
			break;
		}
		case 4: {
			SessionRequest m = new SessionRequest(call.getBody());
			call.reply(new SessionAnswer(search(m.getText(), m.getStartIndex(), m.getEndIndex())));
			break;
		}
		default:
			call.unknown();
		}
	}

	/** The users and the public group the text names, as the answer's slots. */
	FullSlotPacket search(String text, int from, int most) {
		List<ElementKey> found = new ArrayList<>();
		if (text != null && !text.trim().isEmpty()) {
			ElementKey group = server.getIdentity().getGroups().findPublic(text.trim());
			if (group != null) {
				found.add(group);
			}
			try {
				for (ElementKey user : server.getIdentity().find(new LanladexAccount(new SafeName(text.trim(), false)))) {
					found.add(user);
				}
			} catch (Exception e) {
				// not a possible account name: no user has it
			}
		}
		List<ScoredItem> items = new ArrayList<>();
		for (int i = Math.max(0, from); i < found.size() && items.size() < most; i++) {
			// the best match first: scores fall with the position
			items.add(new ScoredItem(new Link6(found.get(i)), 0, 0, found.size() - i));
		}
		FlaggedItemList2[] slots = new FlaggedItemList2[SLOTS];
		for (int i = 0; i < SLOTS; i++) {
			slots[i] = new FlaggedItemList2(i == FileTypes.CONTACT ? items.toArray(new ScoredItem[0]) : new ScoredItem[0],
					true, 0, false, true);
		}
		return new FullSlotPacket(slots, 0, true);
	}
}
