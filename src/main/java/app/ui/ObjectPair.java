/*
 * Holds two mutable public objects and compares, hashes and prints them by value.
 */
package app.ui;

public class ObjectPair {
	public Object	first;
	public Object	second;

	public ObjectPair(final Object first, final Object second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ObjectPair) {
			final ObjectPair other = (ObjectPair) obj;
			return this.first.equals(other.first) && this.second.equals(other.second);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The XOR makes (a, b) and (b, a) hash alike; both fields must be non-null here, in equals
		// and in toString.
		return this.first.hashCode() ^ this.second.hashCode();
	}

	@Override
	public String toString() {
		return "(" + this.first.toString() + ", " + this.second.toString() + ")";
	}
}
