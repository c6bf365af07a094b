/*
 * Callback for the long form of IntLongMap. It writes each key as an int and each value as a long,
 * 12 bytes per entry. Any IOException is parked in errors[0], and false is returned to stop
 * iterating because execute cannot throw it.
 */
package app.ui;

import gnu.trove.TIntLongProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

class LongEntryWriter implements TIntLongProcedure
{
	final IntLongMap owner;
	private final DataOutputStream os;
	private final IOException[] errors;

	LongEntryWriter(IntLongMap intLongMap, DataOutputStream os,
	        IOException[] errors)
	{
		this.owner = intLongMap;
		this.os = os;
		this.errors = errors;
	}

	public boolean execute(int i, long l)
	{
		try {
			os.writeInt(i);
			os.writeLong(l);
			return true;
		} catch (IOException e) {
			errors[0] = e;
			return false;
		}
	}

}
