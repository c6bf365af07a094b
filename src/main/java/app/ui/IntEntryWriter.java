/*
 * Trove callback that writes each int key and int value to the stream. Because execute cannot
 * throw IOException, any failure is parked in the shared one-slot errors array and false is
 * returned to stop the iteration.
 */
package app.ui;

import gnu.trove.TIntIntProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

class IntEntryWriter implements TIntIntProcedure
{
	final IntLongMap owner;
	private final DataOutputStream os;
	private final IOException[] errors;

	IntEntryWriter(IntLongMap intLongMap, DataOutputStream os, IOException[] errors)
	{
		this.owner = intLongMap;
		this.os = os;
		this.errors = errors;
	}

	public boolean execute(int i, int l)
	{
		try {
			os.writeInt(i);
			os.writeInt(l);
			return true;
		} catch (IOException e) {
			errors[0] = e;
			return false;
		}
	}

}
