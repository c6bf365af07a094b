/*
 * Record that pairs a content key with a source key, a date, an optional extra element key and a
 * flag byte. The type byte 1, 2 or 4 decides which of these are stored. Flag bit 1 feeds
 * isRegistered, and bit 2 says whether an extra key follows the date. update and markRegistered
 * only raise the type, and toBytes writes exactly the fields that the reading constructor expects
 * for that type.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ItemRecord implements Cloneable
{
	private Content2 key;
	private Key2 source;
	private ElementKey extra;
	private long date;
	private byte type;
	private byte flags;

	public ItemRecord(Content2 key, Key2 source, long date, boolean readOnly)
	{
		this.key = key;
		this.source = source;
		this.type = 4;
		this.date = date;
		flags = SystemUtil.adjustBits(flags, (byte) 1, readOnly);
	}

	private ItemRecord(ByteBuffer buffer)
	{
		type = buffer.get();
		// Type 0 is read as type 2; only 1, 2 and 4 pass the assertions, and 3 is rejected.
		if (type==0)
			type=2;
		assert (type >= 1 && type <= 4);
		assert type != 3;

		key = Content2.fromBuffer(buffer);
		source = Key2.readKey(buffer);
		// Type 1 stores no flags or date; for example, a type-1 record with an embedded key
		// becomes type 2 with flag bit 1 set.
		if (type < 2)
		{
			if (key.isEmbedded())
				markRegistered(true);
		} else {
			flags = buffer.get();
			// Type 2 has flags but no date, marked as -1; type 4 adds the date and, when flag bit
			// 2 is set, the extra key.
			if (type < 4)
				date = -1;
			else {
				assert type == 4;

				date = buffer.getLong();
				if (hasExtra())
					extra = ElementKey.read(buffer);
			}
		}
	}

	public void markRegistered(boolean readOnly)
	{
		// The type never goes down: a type-4 record stays 4 and type 1 becomes 2.
		this.type = (byte) Math.max(this.type, 2);
		flags = SystemUtil.adjustBits(flags, (byte) 1, readOnly);
	}

	public boolean isRegistered()
	{
		if (key.isEmbedded())
			return true;
		else
			return (type == 1 || SystemUtil.containsBits(flags, (byte) 1));
	}

	public boolean isAvailable()
	{
		return key.isFlag4Set();
	}

	public boolean isDeletable()
	{
		// Same as isRegistered() && key.isFlag4Set().
		return !(!isRegistered() || !key.isFlag4Set());

	}

	public Key2 getSource()
	{
		return source;
	}

	public Content2 getKey()
	{
		return key;
	}

	public void toBytes(ByteBuffer buffer)
	{
		buffer.put(type);
		key.toBytes(buffer);
		source.toBytes(buffer);

		// Mirrors the reading constructor for the same type, so an upgraded type-1 record is
		// written as type 2 with its flags.
		if (type >= 2)
		{
			buffer.put(flags);

			if (type >= 4)
			{
				buffer.putLong(date);
				if (hasExtra())
					extra.toBytes(buffer);
			}
		}
	}

	private boolean hasExtra()
	{
		return SystemUtil.containsBits(flags, (byte) 2);
	}

	public static ItemRecord fromBuffer(ByteBuffer buffer)
	{
		return new ItemRecord(buffer);
	}

	public ItemRecord duplicate()
	{
		try
		{
			ItemRecord record = (ItemRecord)super.clone();
			// Only the content key is copied; source and extra are shared with the original
			// through the field copy of Object.clone.
			record.key = key.copyShallow();
			return record;
		} catch (CloneNotSupportedException e) {
			throw new StoreException2(e);
		}
	}

	public void update(ElementKey previous, ElementKey ev, long time)
	{
		// An earlier positive date is kept: date 500 stays 500, while a date of 0 or -1 becomes
		// time.
		if (date <= 0)
			date = time;
		type = 4;
		// The extra key is stored only when ev differs from previous, and bit 2 is kept in step so
		// that toBytes writes it.
		this.extra = previous.equals(ev) ? null : ev;
		flags = SystemUtil.adjustBits(flags, (byte) 2, extra != null);
	}

	public long getDate()
	{
		return date;
	}
	
	public void setDate(long value)
	{
		this.date = value;
	}

	public ElementKey getExtra()
	{
		return extra;
	}

	public boolean equals(Object obj)
	{
		// Records compare by content key alone, matching hashCode.
		return ((ItemRecord)obj).key.equals(key);
	}

	public int hashCode()
	{
		return key.hashCode();
	}

	@Override
	public Object clone()
	{
		return duplicate();
	}
}
