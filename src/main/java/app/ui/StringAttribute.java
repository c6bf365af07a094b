/*
 * Serializable exception that carries a message, with type code 4200.
 */
package app.ui;

public class StringAttribute extends SerializableException 
{
	public StringAttribute(String message)
	{
		super(message);
	}

	@Override
	public short getType()
	{
		return 4200;
	}

	public StringAttribute()
	{
	}
}
