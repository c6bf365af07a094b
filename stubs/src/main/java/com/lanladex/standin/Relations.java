/*
 * Part of the replacement for the program's server (see LoopbackServer), used by IdentityService:
 * the relations between two keys (user and user: friends; user and group: join requests,
 * invitations, membership), kept in the data folder as the program's own Relation records. Each
 * side answers for itself (Relation.decide) and the server keeps the pair as both sides left it:
 * - an offer (WANTS) to a key with no relation opens one; the other side is UNDECIDED;
 * - an offer to a side that declined opens it anew: that side is UNDECIDED again;
 * - an offer when both sides are connected already is refused with RelationEvent (accepted);
 * - an answer (CONFIRMED, DECLINES) where no relation is kept changes nothing;
 * - a relation both of whose sides are open (UNDECIDED or DECLINES) is dropped;
 * - no side may set itself UNDECIDED.
 * A relation reaches the other side the next time it asks for its relations (RelationsRecord,
 * HeaderAction, ElementListRequest).
 */
package com.lanladex.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.ElementKey;
import app.ui.RejectMessage;
import app.ui.Relation;
import app.ui.RelationEvent;
import app.ui.RelationState;

public class Relations {

	private static final String TABLE = "identity/relations.dat";

	private final DataFolder data;
	/** Pair (see pair()) -> the relation's record bytes; what the data folder keeps. */
	private final HashMap<String, byte[]> table;
	private final Map<String, Relation> relations = new HashMap<>();

	Relations(DataFolder data) {
		this.data = data;
		this.table = data.load(TABLE, HashMap::new);
		for (Map.Entry<String, byte[]> e : table.entrySet()) {
			relations.put(e.getKey(), (Relation) Records.read(e.getValue()));
		}
	}

	private static String pair(ElementKey a, ElementKey b) {
		String x = Records.text(a), y = Records.text(b);
		return x.compareTo(y) < 0 ? x + "|" + y : y + "|" + x;
	}

	/**
	 * Records the answer of side to other and returns the relation as it now stands (a copy).
	 */
	public synchronized Relation decide(ElementKey side, ElementKey other, RelationState state, ElementKey ref,
			String message) throws RejectMessage, RelationEvent {
		if (state == null || state == RelationState.UNDECIDED) {
			throw new RejectMessage("a side cannot make itself undecided");
		}
		if (side.equals(other)) {
			throw new RejectMessage("no relation of " + side + " with itself");
		}
		String pair = pair(side, other);
		Relation relation = relations.get(pair);
		if (relation == null) {
			Relation offer = new Relation(side, ref, other, message, state);
			if (state == RelationState.WANTS) {
				store(pair, offer);
			}
			return offer.copy();
		}
		RelationState theirs = relation.stateOf(other);
		if (state == RelationState.WANTS) {
			if (relation.stateOf(side).isConnected() && theirs.isConnected()) {
				throw new RelationEvent(relation.copy(), true);
			}
			if (theirs == RelationState.DECLINES) {
				relation.decide(other, RelationState.UNDECIDED, null, null);
			}
		}
		relation.decide(side, state, ref, message);
		if (relation.isBothPending()) {
			relations.remove(pair);
			table.remove(pair);
			data.save(TABLE, table);
		} else {
			store(pair, relation);
		}
		return relation.copy();
	}

	private void store(String pair, Relation relation) {
		relations.put(pair, relation);
		table.put(pair, Records.bytes(relation));
		data.save(TABLE, table);
	}

	/** Every relation kept for this key. */
	public synchronized List<Relation> of(ElementKey key) {
		List<Relation> list = new ArrayList<>();
		for (Relation relation : relations.values()) {
			if (relation.hasKey(key)) {
				list.add(relation.copy());
			}
		}
		return list;
	}

	/** The relation of the two keys, or null. */
	public synchronized Relation between(ElementKey a, ElementKey b) {
		Relation relation = relations.get(pair(a, b));
		return relation == null ? null : relation.copy();
	}

	/** Whether both sides of the pair are connected (WANTS, CONNECTED or CONFIRMED). */
	public boolean connected(ElementKey a, ElementKey b) {
		Relation relation = between(a, b);
		return relation != null && relation.stateOf(a).isConnected() && relation.stateOf(b).isConnected();
	}
}
