/*
 * A named friends category whose members and key come from the chat room's state; it stores only
 * its name, as one tagged chunk, and keeps chunks it does not know.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

public class FriendsCategory extends SecurableItem {
	private String name;
	
	public FriendsCategory(ElementKey key, String name, SourceProvider sp) {
		super(key, (byte) 9, sp);
		this.name = name;
	}	

	/**
	 * Results go into the caller's set, and the return value is null; when not logged in, the set
	 * is left unchanged.
	 */
	public Collection collectReferences(HashSet collection) {
		try {
			collection.addAll(getChatRoom().getState().membersOf(getKey()));
		} catch (NotLoggedInException e) {
		}
		return null;
	}

	public Collection getMembers() throws NotLoggedInException {
		return getChatRoom().getState().membersOf(getKey());
	}

	public String getGroupName() {
		return name;
	}

	/**
	 * A key comes only from a room that has state and the same owner; entries are scanned in
	 * order, and the first whose key equals this item's key gives the value, otherwise null.
	 */
	protected Key2 keyFrom(ChatRoom room) {
		if( !room.hasState() )
			return null;
		if( !room.getOwnerKey().equals(getOwnerKey()) )
			return null;
		for( int i = 0; i < room.getState().getSectionCount(); ++i ) {
			KeyedRecord rec = room.getState().getEntryAt(i);
			if( rec.getKey().equals(getKey()) )
				return rec.getValue();
		}
		return null;
	}

	public String toString() {
		return "Friends Category: " + name;
	}
	
	// SERIALIZABLE
	
	public short getType() {  return 9;  }
	public FriendsCategory() {}
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		// The chunk count is one signed byte; each chunk is a length, a code and a body, and
		// unknown codes go to addChunk so they survive a rewrite.
		int count = data.get();
		for( int i = 0; i < count; ++i ) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			switch( code ) {
			case 3373707: name = Codec2.readString(data);  break;
			default:
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}
	public int serializeBody(ByteBuffer extra, ByteBuffer data) {
	 	int extraVer = super.serializeBody(extra, data);
	 	
	 	byte numVer = 0;
	 	byte numExtra = 0;
	 	
		// Count slots are reserved in both buffers; writeLevels later fills in the tallies, which
		// are none in extra and one in data when a name is set.
		int numPosVer = writePlaceholder(extra);
		int numPosExtra = writePlaceholder(data);		
		int bookmark;
	 	
	 	if( name != null ) {
		 	bookmark = writeHeaderPlaceholder(data, 3373707);
		    Codec2.writeString(name, data);
		    patchLength(data, bookmark);
		    ++numExtra;
	 	}
	 	
	 	writeLevels(extra, numVer, numPosVer, extraVer);
	 	writeLevels(data, numExtra, numPosExtra, extraVer);
		
		return extraVer + 1;
	}
}
