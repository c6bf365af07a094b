/*
 * Stands for the whole friend set of an owner. Once a chat room is bound with setFriends, the
 * target key, target reference, owner reference and resolution all come from that room; before
 * that they come from the superclass. keyFrom takes the cipher either from the room's own state or
 * from a member grant. The body codec keeps no fields of its own and only carries unknown chunks
 * through.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

/**
 * Element standing for all friends of an owner; it can be bound to a
 * chat room, which then provides its target.
 */
public class AllFriendsElement extends SecurableItem {

    private ChatRoom friends;

    public AllFriendsElement(ElementKey ownerRef, SourceProvider registry) {
	super(ownerRef, (byte) 5, registry);
    }

    /**
     * This overwrites any earlier binding, and passing null sends all four getters back to the
     * superclass behaviour.
     */
    public void setFriends(ChatRoom friends) throws ElementException
    {
	this.friends = friends;
    }

    @Override
    public ElementKey getTargetKey()
    {
	return (friends!=null) ? friends.getKey() :
	    super.getTargetKey();
    }

    @Override
    public KeyPair getTargetRef()
    {
	return (friends!=null) ? friends.getRef() :
	    super.getTargetRef();
    }

    @Override
    public ElementKey getOwnerRefKey()
    {
	return (friends!=null) ? friends.getOwnerKey() :
	    super.getOwnerRefKey();
    }

    @Override
    public Element2 resolveIn(Resolver store)
    {
	return (friends!=null) ? friends :
	    super.resolveIn(store);
    }

    /**
     * Resolves the cipher of this element from the given chat room.
     * @return the cipher, or null when the chat room has none for it
     */
    @Override
    protected Key2 keyFrom(ChatRoom chatRoom) {
	// A room with state yields its first state entry only when it belongs to this element's owner;
	// a room with state but another owner falls through to null.
	if (chatRoom.hasState()) {
	    if (chatRoom.getOwnerKey().equals(getOwnerKey())) {
		ItemList state = chatRoom.getState();
		return state.getEntryAt(0).getValue();
	    }
	} else {
	    // Without state, the key comes from the grant the room holds for this owner and this
	    // element's key, or null when there is none.
	    AccessGrant grant = chatRoom.findMember(this.getOwnerKey(), getKey());
	    return (grant==null)?null:grant.getCryptoKey();
	}
	return null;
    }

    @Override
    public String toString() {
	try {
	    final ChatRoom room = getChatRoom();
	    if (room.getOwnerKey().equals(getOwnerKey()))
		return "All Friends";
	    // Another owner's friend set is labelled with the element loaded at that owner's bare key.
	    return "All Friends of " + room.getStore().load(null, new KeyPair(getOwnerKey()));
	} catch (ElementException e) {
	    return "All Friends of ?: "+e.getMessage();
	}
    }

    @Override
    public Collection collectReferences(HashSet visited) {
	// It marks itself visited but reports no further references, so a walk stops here.
	visited.add(getKey());
	return null;
    }

    public Collection getMembers() throws NotLoggedInException {
	return getChatRoom().getMemberIds();
    }

    @Override
    public short getType() {
	return 61;
    }

    public AllFriendsElement() {
    }

    @Override
    public int readBody(ByteBuffer in)
    {
	int n = super.readBody(in);
	byte fieldCount = in.get();
	// Every chunk is unknown to this class, so each is kept via addChunk and then skipped to its
	// end by its length.
	for (int i=0; i< fieldCount; i++) {
	    int len = Codec2.readChunkLength(in);
	    int number = in.getInt();
	    int oldPosition = in.position();

	    switch (number) {
	    default:
		addChunk(in, len, number, n);
	    }
	    skipChunkRemainder(in, oldPosition, len, number);
	}
	return ++n;
    }

    @Override
    public int serializeBody(ByteBuffer out, ByteBuffer overflow) {
	int n = super.serializeBody(out, overflow);
	int field_count = 0;
	int overflow_type = 0;
	int body_type = writePlaceholder(out);
	int ri = writePlaceholder(overflow);

	// Both streams get zero fields, only the level headers at the placeholders reserved above.
	writeLevels(out, (byte)field_count, body_type, n);
	writeLevels(overflow, (byte)overflow_type, ri, n);
	return ++n;
    }
}
