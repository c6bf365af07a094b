/*
 * A public node that also holds its own key sealed to a public key (the lock), so whoever holds
 * the matching private key can open the node key. Rekeying reseals the lock under the new key, and
 * the lock is stored as one optional chunk in the extra buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ManagedAccessRecord extends PublicNode {
	private SealedMessage lock;
	
	public ManagedAccessRecord(PublicKey linkLocker,
			Key2 parentKey, Key2 fileKey, Key2 shareKey) {
		super(parentKey, fileKey, shareKey);
		initLock(linkLocker);
	}
	
	public void rekey(Key2 newParent, AccessContext context) {
		super.rekey(newParent, context);
		// This runs after super.rekey so that the lock seals the new key returned by getKey;
		// sealed before it, the lock would hold the old key.
		lock = lock.reseal(getKey());
	}
	
	public void initLock(PublicKey key) {
		lock = new SealedMessage(key, getKey());
	}
	
	public short getType() {  return 55;  }
	public ManagedAccessRecord() {}
	/**
	 * Restores the lock by its chunk code; a record built with the no-argument constructor has no
	 * lock until this method or initLock runs.
	 */
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int readCount = data.get();
		int size, code, start;
		for( int i = 0; i < readCount; ++i ) {
			size = Codec2.readChunkLength(data);
			code = data.getInt();
			start = data.position();
			switch( code ) {
			case -635824755:  lock = SealedMessage.fromBytes(data);  break;
			default: addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}
	public int writeBody(ByteBuffer extra) {
		int version = super.writeBody(extra);

		byte numVer = 0;
		int numPosVer = writePlaceholder(extra);		
		int posExtra;
		
		if( lock != null ) {
			++numVer;
			posExtra = writeHeaderPlaceholder(extra, -635824755);
			lock.toBytes(extra);
			patchLength(extra, posExtra);
		}
		
		writeLevels(extra, numVer, numPosVer, version);
		
		return version + 1;
	}
}
