/*
 * Part of the replacement for the program's server (see LoopbackServer), used by IdentityService:
 * the group directory. A group is registered under a name no other group has (compared without
 * case); its key is of type 13 for a public group and 12 for a private one (the program chooses),
 * and the directory keeps its second key (the group's own user root), its public key, whether it
 * is managed (made from a redeemed code) and who created it. Public groups can be found by name.
 * Who belongs to a group is kept as the relations of the group's key (Relations): a member is
 * connected with the group on both sides; the creator belongs to it from the start. A name
 * lookup (NameAction) that names no account answers the group of that name with its two keys.
 */
package com.lanladex.standin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

import app.ui.ElementKey;
import app.ui.GroupMessage2;
import app.ui.NamedTextMessage;

public class Groups {

	private static final String TABLE = "identity/groups.dat";

	/** One registered group. */
	static class Group implements Serializable {
		private static final long serialVersionUID = 1L;
		String name;
		String key;
		String secondKey;
		byte[] publicKey;
		boolean managed;
		String creator;
		long created;
	}

	private final DataFolder data;
	/** Group key -> group. */
	private final HashMap<String, Group> groups;

	Groups(DataFolder data) {
		this.data = data;
		this.groups = data.load(TABLE, HashMap::new);
	}

	private static String fold(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	/**
	 * Registers the group; a name another group has already is refused with the program's
	 * NamedTextMessage (the taken name), a key that is registered already changes nothing.
	 */
	public synchronized void create(GroupMessage2 group, byte[] publicKey, ElementKey creator) throws NamedTextMessage {
		String key = Records.text(group.getPrimaryKey());
		if (groups.containsKey(key)) {
			return;
		}
		String name = group.getName().getName();
		if (named(name) != null) {
			throw new NamedTextMessage(name);
		}
		Group g = new Group();
		g.name = name;
		g.key = key;
		g.secondKey = Records.text(group.getSecondaryKey());
		g.publicKey = publicKey;
		g.managed = group.isOpen();
		g.creator = Records.text(creator);
		g.created = System.currentTimeMillis();
		groups.put(key, g);
		data.save(TABLE, groups);
	}

	private Group named(String name) {
		for (Group g : groups.values()) {
			if (fold(g.name).equals(fold(name))) {
				return g;
			}
		}
		return null;
	}

	/** The public group with this name (ignoring case), or null; private groups are not found. */
	public synchronized ElementKey findPublic(String name) {
		Group g = named(name);
		if (g == null) {
			return null;
		}
		ElementKey key = Records.key(g.key);
		return key.matchesType((byte) 13) ? key : null;
	}

	/** The group with this name (ignoring case): its key and its second key; null for none. */
	public synchronized ElementKey[] keys(String name) {
		Group g = named(name);
		return g == null ? null : new ElementKey[] { Records.key(g.key), Records.key(g.secondKey) };
	}

	public synchronized boolean exists(ElementKey group) {
		return groups.containsKey(Records.text(group));
	}

	/** The user who registered the group, or null for a group not registered here. */
	public synchronized ElementKey creator(ElementKey group) {
		Group g = groups.get(Records.text(group));
		return g == null ? null : Records.key(g.creator);
	}
}
