/*
 * Reconciles a room with a list of relations for one user. For an id of type 66, every member
 * sourced from that user is either moved out (no matching relation, or a relation ref that is null
 * or equal to the source) or accepted under the relation's new key. For an id of type 6, the
 * user's ACL entry either gets its target list resent or is resolved to a new id. A transport
 * error retries through RejoinTask after a delay, and a remote error is rethrown unchecked.
 */
package app.ui;

class RoomSync implements HeaderListener2 {
    final ChatRoom room;
    private final ElementKey userId;

    RoomSync(ChatRoom room, ElementKey userId) {
        this.room = room;
        this.userId = userId;
    }

    Relation findMatching(Relation[] relations, ElementKey userId) {
        // Returns the first relation whose other side, seen from the room owner, is userId, or
        // null if there is none.
        for (Relation relation : relations) {
            if (relation.other(room.getOwnerKey()).equals(userId)) {
                return relation;
            }
        }

        return null;
    }

    public void onListed(Relation[] relations) {
        if (userId.matchesType((byte) 66)) {
            if (room.members == null) return;
            for (Object o : room.members.values()) {
                Membership member = (Membership) o;
                if (member.getSourceKey().equals(userId)) {
                    Relation relation = findMatching(relations, member.getTargetKey());
                    if (relation == null) {
                        new MoveAction(room, member.getTargetKey()).watch();
                    } else {
                        ElementKey gkey = relation.refOf(member.getTargetKey());
                        if (gkey == null || gkey.equals(member.getSourceKey())) {
                            new MoveAction(room, member.getTargetKey()).watch();
                        } else {
                            new AcceptTransaction(room, member.getTargetKey(), gkey).watch();
                        }
                    }
                }
            }
        } else if (userId.matchesType((byte) 6)) {
            if (room.memberAcl == null) {
                return;
            }
            AclEntry2 entry = room.memberAcl.findEntry(userId);
            if (entry == null) {
                return;
            }
            try {
                Relation match = findMatching(relations, entry.getOwner());
                if (match == null) {
                    new TargetListMessage(room.getReadView(), entry.getOwner()).watch();
                } else {
                    ElementKey newId = match.refOf(entry.getOwner());
                    // A resolve runs only when the new id differs from the entry's current
                    // secondary key, or when the entry has none.
                    if (newId != null && (entry.getSecondary() == null || !newId.equals(entry.getSecondary().getKey()))) {
                        new ResolveOp(room, new KeyPair(entry.getOwner(), newId)).watch();
                    } else {
                        new TargetListMessage(room.getReadView(), entry.getOwner()).watch();
                    }
                }
            } catch (ElementException e) {
                // A failure to build either message ends handling silently.
                return;
            }
        }
    }

    public void onError(ChainedIOException e) {
        // Retries after 60000 ms, which is one minute.
        OverdueWatcher.INSTANCE.scheduleDelayed(60000L, new RejoinTask(this, userId));
    }

    public void onRemoteError(SerializableException e) {
        throw new StoreException2(e);
    }
}
