package app.ui;

/**
 * Read-only accessors for a short value, a Prefix and an Address.
 */
public interface TypedSource {
	public short getShortValue();

	public Prefix getInfo();

	public Address getDetails();

}
