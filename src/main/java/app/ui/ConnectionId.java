/*
 * Identifies a connection by an element key and a digest, with a one-byte version marker of 1
 * ahead of both in its wire form.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ConnectionId implements Tagged{

	private ElementKey key;
	private Digest2 digest;

	public ConnectionId(ByteBuffer buff){
		byte b = buff.get();
		assert b == 1 : "Expected 1, got "+b;
		this.key = ElementKey.read(buff);
		this.digest = Digest2.read(buff);
	}
	
	public ConnectionId(ElementKey key, Digest2 digest){
		assert (digest != null);
		this.key = key;
		this.digest = digest;
	}

	public Digest2 getDigest(){
		return digest;
	}
	
	public ElementKey getKey(){
		return key;
	}
	
	/**
	 * Hashing uses the key alone while equality needs both key and digest, so equal ids always
	 * land in the same bucket.
	 */
	@Override
	public int hashCode(){
		return key.hashCode();
	}
	
	@Override
	public boolean equals(Object o){
		ConnectionId other = (ConnectionId)o;
		if(other.key.equals(key)){
			if(other.digest.equals(digest)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString(){
		return key.toString()+"-"+digest.toString();
	}
	
	public static ConnectionId read(ByteBuffer buff){
		return new ConnectionId(buff);
	}
	
	/**
	 * Writes in the same order the buffer constructor reads: marker, key, digest.
	 */
	public void toBytes(ByteBuffer buff) {
		buff.put((byte)1);
		key.toBytes(buff);
		digest.toBytes(buff);
	}
}
