package app.ui;

/**
 * Element record type 18. It has no fields of its own here: what it carries is kept as read and
 * written back unchanged.
 */
public class UserToken extends Element2 {

	public UserToken() {
	}

	@Override
	public short getType() {
		return 18;
	}
}
