/*
 * Matches records that are not deleted and whose schema equals the given tag.
 */
package app.ui;

public class KeyMatcher {

	private Name tag;

	public KeyMatcher(Name tagPrefix) {
		this.tag = tagPrefix;
	}

	public boolean matches(Record record) {
		return !record.isDeleted() && record.schema().equals(tag);
	}

	public Name getTag() {
		return tag;
	}

}
