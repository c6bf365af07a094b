/*
 * Sequence number written as two unsigned bytes. The constructor wraps a value above 32768 once
 * and counts each wrap in a static counter shared by every instance. Equality and hash code depend
 * only on the number.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Reference2
{
	private static int MAX = 32768;
	private static int wrapCount;
	private int number;

	public Reference2()
	{
		this.number = 1;			
	}
	
	protected Reference2(int n)
	{
		// numbers beyond MAX wrap around; every wrap is counted
		if (n > MAX)
		{
			wrapCount++;
			// Example: nextLocal on 32768 builds 32769, which is stored as 1; 32768 itself is kept
			// unchanged.
			this.number = n - MAX;
		} else
		{
			this.number = n;
		}
	}


	@Override
	public int hashCode()
	{
		return this.number;
	}

	@Override
	public boolean equals(Object other)
	{
		// Compares by number alone across subclasses, so a LocalReference of 5 equals a
		// SharedReference of 5.
		if (other instanceof Reference2)
		{
			if (((Reference2)other).number == this.number)
			{
				return true;
			} else
			{
				return false;
			}
		} else
		{
			return false;
		}
	}
	
	public int getNumber()
	{
		return this.number;
	}

	public Reference2 nextLocal()
	{
		return new LocalReference(this.number + 1);
	}
	
	public Reference2 nextShared()
	{
		return new SharedReference(this.number + 1);
	}

	public void toBytes(ByteBuffer dst)
	{
		Codec2.writeUnsigned(this.number, dst, 2);	
	}	
	
	
	@Override
	public String toString()
	{
		return Integer.toString(this.number);
	}
	
	public int getWrapCount()
	{
		return wrapCount;
	}	
}
