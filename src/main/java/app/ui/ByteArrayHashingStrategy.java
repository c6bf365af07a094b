/*
 * Lets a Trove hashed collection key on byte arrays by content rather than identity, using Arrays
 * hashing and equality; the Object overloads cast and delegate.
 */
package app.ui;

import gnu.trove.TObjectHashingStrategy;

import java.util.Arrays;

class ByteArrayHashingStrategy implements TObjectHashingStrategy {
	public int hashCode(byte[] object) {
		return Arrays.hashCode(object);
	}

	public boolean equals(byte[] object1, byte[] object2) {
		return Arrays.equals(object1, object2);
	}

	public int computeHashCode(Object other){
		return hashCode((byte[]) other);
	}
	public boolean equals(Object one, Object two){
		return equals((byte[]) one, (byte[]) two);
	}
}
