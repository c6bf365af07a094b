/*
 * Trove key callback that writes each visited key into the buffer as an 8-byte long and always
 * continues iterating.
 */
package app.ui;

import gnu.trove.TLongProcedure;

import java.nio.ByteBuffer;

class FavoriteWriter implements TLongProcedure
{
	final FavoriteSet set;
	private final ByteBuffer buffer;

	FavoriteWriter(FavoriteSet favoriteSet, ByteBuffer buffer)
	{
		set = favoriteSet;
		this.buffer = buffer;
	}

	public boolean execute(long l)
	{
		buffer.putLong(l);
		return true;
	}
}
