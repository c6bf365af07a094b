/*
 * Keeps a password table as two parallel arrays: keys sorted for binary search, and values at the
 * matching indexes. Each update builds new arrays instead of writing into the current ones, so the
 * two arrays stay aligned. createEntries turns stored passwords into membership changes that
 * remove, and the table is stored as two counted chunks.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class PasswordCategory extends Element2 implements GroupSource {
	private ElementKey[] keys = new ElementKey[0];
	private Key2[] values = new Key2[0];
	
	public PasswordCategory(ChatRoom room) {
		super(room, (byte) 10);
		keys = new ElementKey[0];
		values = new Key2[0];
	}
	
	/**
	 * Items with no stored password are skipped, so an empty or unmatched input gives an empty
	 * list; each match becomes a change that removes and does not add.
	 */
	public Collection createEntries(ElementKey[] items) {
		ArrayList clears = new ArrayList();
		for( ElementKey key : items) {
			Key2 pass = getPassword(key);
			if( pass != null )
				clears.add(new MembershipChange(key, pass, false, true));
		}
		return clears;
	}
	
	public String getGroupName() {
		return "Password";
	}
	
	public Collection getMembers() throws NotLoggedInException {
		return getChatRoom().getMemberIds();
	}
	
	public void putPassword(ElementKey owner, Key2 pass) {
		// Arrays.binarySearch needs the keys sorted by natural order; a miss returns minus the
		// insertion point, minus one.
		int index = Arrays.binarySearch(keys, owner);
		if( index >= 0 ) {  // already there
			values = values.clone();
			values[index] = pass;
		} else {  // not there
			// Example: keys [a, c] and owner b give -2, so index is 1; b lands between a and c,
			// and pass goes to index 1 of values.
			index = -index - 1;
			keys = ArrayUtils.insertItem(keys, owner, index, new ElementKey[keys.length + 1]);
			values = ArrayUtils.insertItem(values, pass, index, new Key2[values.length + 1]);
		}		
	}
	
	/**
	 * Removes the password for the target id if present, otherwise no effect
	 */
	public void removePassword(ElementKey targetId) {
		// An absent id gives a negative index, and both arrays stay as they are.
		int index = Arrays.binarySearch(keys, targetId);
		if( index >= 0 ) {  // located it
			keys = (ElementKey[])ArrayUtils.removeIndex(keys, index, new ElementKey[keys.length - 1]);
			values = (Key2[])ArrayUtils.removeIndex(values, index, new Key2[values.length - 1]);
		}
	}
	
	public Key2 getPassword(ElementKey owner) {
		int index = Arrays.binarySearch(keys, owner);
		if( index >= 0 )
			return values[index];
		else
			return null;
	}

	public ElementEvent getDescriptor() {
		return new ElementEvent(this, null, EventType.CLEARANCE_LIST_UPDATE);
	}

	// SERIALIZABLE
	
	public short getType() {  return 10;  }
	public PasswordCategory() {  }
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int readCount = data.get();
		int size, code, start;
		for( int i = 0; i < readCount; ++i ) {
			size = Codec2.readChunkLength(data);
			code = data.getInt();
			start = data.position();
			switch( code ) {
			case 3288564:
			{  
				// Each array is rebuilt from its own count, so the two chunks must hold the same
				// length in matching order for lookups to pair up.
				int length = Codec2.readCount(data);
				keys = new ElementKey[length];
				for( int j = 0; j < length; ++j ) {
					keys[j] = ElementKey.read(data);
				}
			}
			break;
			case 93763831:
			{
				int length = Codec2.readCount(data);
				values = new Key2[length];
				for( int j = 0; j < length; ++j ) {
					values[j] = Key2.readKey(data);
				}
			}
			break;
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
		int numPosVer = writePlaceholder(extra);
		int numPosExtra = writePlaceholder(data);
		
		int posExtra;
		
		// Values are written before keys; readBody matches chunks by code, so this order does not
		// matter when reading.
		if( values != null ) {
			++numExtra;
			posExtra = writeHeaderPlaceholder(data, 93763831);
			Codec2.writeCount(values.length, data);
			for( Key2 key : values )
				key.toBytes(data);
			patchLength(data, posExtra);
		}
		
		if( keys != null ) {
			++numExtra;
			posExtra = writeHeaderPlaceholder(data, 3288564);
			Codec2.writeCount(keys.length, data);
			for( ElementKey key : keys )
				key.toBytes(data);
			patchLength(data, posExtra);
		}
		
		writeLevels(extra, numVer, numPosVer, extraVer);
		writeLevels(data, numExtra, numPosExtra, extraVer);
		return extraVer + 1;
	}
}
