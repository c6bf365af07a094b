/*
 * A contact item that points at a target element and may carry a resolver, which is this item's
 * key sealed to a public key. keyFrom picks the key from a chat room by who owns the room and what
 * its access state holds, falling back to the resolver. getAttachments, toString and getMembers
 * likewise branch on whether a resolver exists, on ownership and on the target's type. The
 * resolver is stored in the extra buffer and the target in the data buffer.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LinkedContact extends SecurableItem {
	private ElementKey target;
	private SealedMessage resolver;
	
	public LinkedContact(ElementKey id, ElementKey target, KeyedRecord resolver, PublicKey resolveKey, SourceProvider sp) {
		super(id, (byte) 6, sp);
		this.target = target;
		initResolver(resolveKey, resolver);
	}
	
	/**
	 * Attaches the resolver record and seals this item's key to the given public key; getCipher()
	 * must already return the item's key here.
	 */
	public void initResolver(PublicKey publicKey, KeyedRecord resolver) {
		addAttachment(resolver);
		this.resolver = new SealedMessage(publicKey, getCipher());
	}
	
	public boolean hasResolver() {
		return resolver != null;
	}
	
	/**
	 * With a resolver, the stored attachments are returned; without one, the owner's direct grant
	 * from the room's member store stands in as the only attachment, and null comes back when
	 * there is no store, no grant or no login.
	 */
	public KeyedRecord[] getAttachments() {
		if( hasResolver() )
			return super.getAttachments();
		
		try {
			ChatRoom source = getChatRoom();
			KeyedRecord mine = source.getMemberStore() == null ? null: source.getMemberStore().findDirectGrant(getOwnerKey());
			return mine == null ? null: new KeyedRecord[] { mine };
		} catch (NotLoggedInException e) {
			return null;
		}
	}

	/**
	 * Lookup order: a room without state gives the owner's member grant; a room with this owner
	 * gives the state's key for this id, then the member grant; otherwise the owner's access entry
	 * is used, whose secondary wins when it names this id, then the resolver opened with the
	 * room's private key, then the member grant, but only for a default entry.
	 */
	@Override
	protected Key2 keyFrom(ChatRoom room) {
		if( !room.hasState() ) {
			AccessGrant g = room.findMember(getOwnerKey(), getKey());
			return g == null ? null: g.getCryptoKey();
		}
		
		if( room.getOwnerKey().equals(getOwnerKey()) ) {  // I own it
			Key2 key = room.getState().findKey(getKey());
			if( key != null )
				return key;
			
			AccessGrant entry = room.findMember(getOwnerKey(), getKey());
			return entry == null ? null: entry.getCryptoKey();
		}
		
		AclEntry2 entry = room.getState().findEntry(getOwnerKey());
		if( entry == null )
			return null;
		
		if( entry.hasSecondary() && 
			entry.getSecondary().getKey().equals(getKey()) ) {
			return entry.getSecondary().getValue();
		} if( resolver != null ) {  // try resolver
			try {
				// A decryption failure is rethrown unchecked as StoreException2; the default-entry
				// grant is not tried after it.
				return resolver.decrypt(room.getPrivateKey());
			} catch (ProtocolException3 e) {
				throw new StoreException2(e);
			}
		}
		
		if( entry.isDefault() ) {
			AccessGrant grant = room.findMember(getOwnerKey(), getKey());
			return grant == null ? null: grant.getCryptoKey();
		} else {
			return null;
		}
	}
	
	/**
	 * Once unlocked, the contact's access entries go to the sharing state: another user's contact
	 * for the signed-in user opens the folders it shares with him; one of the signed-in user's own
	 * tells the access dialog whom a folder is shared with.
	 */
	@Override
	public void afterUnlock() {
		if( Services2.isInitialized() )
			Services2.getManager().getSharingState().shareSecurable(this, null);
	}
	
	public boolean isGroupReference() {
		return getTarget().getType() == 11;
	}
	
	/**
	 * A readable item shows its group name, loaded from the store for the target when the room has
	 * this owner, otherwise taken from the room's read view; an ElementException shows its message
	 * instead.
	 */
	public String toString() {
		try {
			if( isReadable() ) {
				ChatRoom room = getChatRoom();
				if( room.getOwnerKey().equals(getOwnerKey()) ) {  // I own it
					return ((GroupSource)room.getStore().load(null, new KeyPair(getTarget()))).getGroupName();
				}
				
				return room.getReadView().getGroupName();
			} else {
				return super.toString();
			}
		} catch (ElementException e) {
			return e.getMessage();
		}
	}

	public ElementKey getTarget() {
		return target;
	}

	public Collection collectReferences(HashSet collection) {
		collection.add(getTarget());
		return null;
	}
	
	/**
	 * A type 12 target is fetched and gives its own member list; any other target forms a pair of
	 * the owner key and the target.
	 */
	public Collection getMembers() throws DefaultError, ElementSecurityException {
		if( getTarget().getType() == 12 ) {
			GroupElement group = (GroupElement)getStore().fetch(null, new KeyPair(getTarget()));
			return group.getMembers();
		} else {
			assert( getTarget().getType() != 13 );
			ArrayList list = new ArrayList(2);
			list.add(getOwnerKey());
			list.add(getTarget());
			return list;
		}
	}

	// SERIALIZABLE
	
	public short getType() {  return 62;  }
	public LinkedContact() {}
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int readCount = data.get();
		int size, code, start;
		for( int i = 0; i < readCount; ++i ) {
			size = Codec2.readChunkLength(data);
			code = data.getInt();
			start = data.position();
			switch( code ) {
			case -1171161061:  target = ElementKey.read(data);  break;
			case 504607702:  resolver = SealedMessage.fromBytes(data);  break;
			default: addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}
	public int serializeBody(ByteBuffer extra, ByteBuffer data) {
		int extraVer = super.serializeBody(extra, data);
		
		byte numVer = 0;
		byte numExtra = 0;
		
		int numPosVer = writePlaceholder(extra);
		int numPosExtra = writePlaceholder(data);
		
		int posExtra;

		// Each field is written only when set and counted in its own buffer's tally; readBody
		// finds chunks by code, so a missing chunk leaves the field null.
		if( resolver != null ) {
			++numVer;
			posExtra = writeHeaderPlaceholder(extra, 504607702);
			resolver.toBytes(extra);
			patchLength(extra, posExtra);
		}
		
		if( target != null ) {
			++numExtra;
			posExtra = writeHeaderPlaceholder(data, -1171161061);
			target.toBytes(data);
			patchLength(data, posExtra);
		}
		
		writeLevels(extra, numVer, numPosVer, extraVer);
		writeLevels(data, numExtra, numPosExtra, extraVer);
		
		return extraVer + 1;
	}
}
