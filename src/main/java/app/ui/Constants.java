package app.ui;

/**
 * Reasons a user can give when reporting an item. The first one, dmca, is offered only when the
 * item has an owner, and becomes privatedmca for anonymous reports; other is sent without a
 * reason code.
 */
public class Constants {

	public static final String[] TYPES = { "dmca", "rights", "family", "porn", "malware", "inappropriate", "other" };

	protected Constants() {
	}
}
