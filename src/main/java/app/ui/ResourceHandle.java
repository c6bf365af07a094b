/*
 * Named source that looks up packets and binds typed records by name.
 */
package app.ui;

public interface ResourceHandle
{
	public Packet lookup( String name );
	public void bind( String name, TypedRecord2 attribute, boolean overwrite );
	public String getName();
}
