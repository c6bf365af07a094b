/*
 * Part of the replacement for the program's server (see LoopbackServer), used by IdentityService:
 * the open relation requests of signed-in programs. The program keeps its RelationsRecord open for
 * the session (RefreshTask: asked again after a lost connection, renewed every few hours); the
 * service answers it at once and then again, as a further partial reply, each time a relation of
 * its user or of a group it listed changes, so that the other side of a friend request, an
 * invitation or a join request hears of it while signed in. A request whose connection is gone is
 * dropped.
 */
package com.lanladex.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.ElementKey;
import app.ui.Message;
import app.ui.Relation;

class RelationWatches {

	/** Builds the current answer to one open request. */
	interface Answer {
		Message now() throws Exception;
	}

	/** Open request -> the keys it listens for (its user first, then the groups it listed). */
	private final Map<Call, List<ElementKey>> keys = new LinkedHashMap<>();
	private final Map<Call, Answer> answers = new LinkedHashMap<>();

	synchronized void open(Call call, ElementKey user, ElementKey[] groups, Answer answer) {
		List<ElementKey> list = new ArrayList<>();
		list.add(user);
		if (groups != null) {
			list.addAll(Arrays.asList(groups));
		}
		keys.put(call, list);
		answers.put(call, answer);
	}

	/** Answers again every open request that listens for a side of the relation. */
	void changed(Relation relation) {
		List<Call> concerned = new ArrayList<>();
		synchronized (this) {
			for (Map.Entry<Call, List<ElementKey>> e : keys.entrySet()) {
				for (ElementKey key : e.getValue()) {
					if (relation.hasKey(key)) {
						concerned.add(e.getKey());
						break;
					}
				}
			}
		}
		for (Call call : concerned) {
			try {
				Answer answer;
				synchronized (this) {
					answer = answers.get(call);
				}
				if (answer != null) {
					call.more(answer.now());
				}
			} catch (IOException e) {
				drop(call);
			} catch (Exception e) {
				// the relations of this request cannot be told now; the next change tells them
			}
		}
	}

	private synchronized void drop(Call call) {
		keys.remove(call);
		answers.remove(call);
	}

	/** The connection of these requests ended. */
	synchronized void closed(ClientLink client) {
		for (Call call : new ArrayList<>(keys.keySet())) {
			if (call.getClient() == client) {
				drop(call);
			}
		}
	}
}
