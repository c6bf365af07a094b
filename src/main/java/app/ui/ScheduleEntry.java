/*
 * Keeps a recurring schedule: a trigger filter, an interval, the last run and the next due time in
 * epoch milliseconds, plus version and generation values. Due checks go through computeNextDue,
 * which fills in an unset due time and may move it forward. So isDue, timeUntilDue and reschedule
 * all change state while they read it. readBody and writeBody encode the fields as tagged,
 * length-prefixed chunks, and clone hands out copy.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class ScheduleEntry extends TypedRecord2 implements Cloneable
{
	/**
	 * Both start at -1 until set; writeBody always writes them, so -1 survives a round trip.
	 */
	private long generation = -1;
	private long version = -1;
	private FilePatternFilter trigger;
	private TimePeriod interval;
	private long lastRun;
	private long nextDue;
	
	/**
	 * lastRun starts at 0, meaning never run; prevRun becomes the first due time, and a prevRun of
	 * 0 leaves that to ensureInitialized.
	 */
	public ScheduleEntry(TimePeriod interval, FilePatternFilter filter, long prevRun)
	{
		this.lastRun = 0;
		this.interval = interval;
		trigger = filter;
		this.nextDue = prevRun;
	}
		
	public void setVersion(long version)
	{
		this.version = version;
	}
				
	/**
	 * The size of the node's upload (UploadOperation; a negative size is never set). It is kept in
	 * the generation field, -1 until set, the stored value no other member sets.
	 */
	public void setSize(long size)
	{
		this.generation = size;
	}

	public Calendar getLastRun() throws ItemException
	{
		// A stored 0 stands for never run, so no Calendar is built.
		if (lastRun == 0)
			return null;
		
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(lastRun);
		return last;
	}
	
	public Calendar getNextDue()
	{
		ensureInitialized();
		Calendar nextDue = Calendar.getInstance();
		nextDue.setTimeInMillis(this.nextDue);
		return nextDue;
	}
	
	/**
	 * Calculate the next due date based on the interval lengths.
	 * @return the new due date.
	 */
	public Calendar computeNextDue()
	{
		ensureInitialized();	
		// rangeEnd gets both times. The stored due time changes only when the result differs from
		// it, and the result is returned either way.
		Calendar nextDue = getInterval().rangeEnd(lastRun, this.nextDue);
		if (nextDue.getTimeInMillis() != this.nextDue)
		{
			if (!getInterval().equals(TimePeriod.MONTH))
			{
				this.nextDue = nextDue.getTimeInMillis();
			}
			else
			{
				// For monthly schedules the new time is stored only if it falls on the same day of
				// the month as the stored one. For example, a stored 31st and a result on the 30th
				// returns the 30th but keeps the 31st.
				Calendar proposedDate = Calendar.getInstance();
				proposedDate.setTimeInMillis(this.nextDue);
				if (nextDue.get(Calendar.DAY_OF_MONTH) == proposedDate.get(Calendar.DAY_OF_MONTH))
					this.nextDue = nextDue.getTimeInMillis();
			}
		}
		return nextDue;
	}
	
	private void ensureInitialized()
	{
		// An unset due time falls back to the last run, or to now when neither is set; for
		// example, nextDue 0 and lastRun 5000 gives 5000.
		if (nextDue == 0 && lastRun == 0)
			nextDue = System.currentTimeMillis();
		else if (nextDue == 0)
			nextDue = lastRun;
	}
	
	/**
	 * @return The interval.
	 * A null interval means a weekly period.
	 */
	public TimePeriod getInterval()
	{
		return interval == null ? TimePeriod.WEEK : interval;
	}



	
	/**
	 * computeNextDue runs first and may advance the stored due time. The interval check compares
	 * the raw field by reference, so null and WEEK count as different. A new time 30000 ms from
	 * the computed one, with the same interval and filter, throws.
	 */
	public void reschedule(FilePatternFilter filter, Calendar nextDue, TimePeriod interval) throws DuplicateException
	{
		// a schedule that would stay practically unchanged is rejected
		if (Math.abs(nextDue.getTimeInMillis() - computeNextDue().getTimeInMillis()) < 60000L
				&& this.interval == interval
				&& SystemUtil.equals(filter, this.trigger))
			throw new DuplicateException();

		// Past the check, all three values are replaced as given, including a null interval.
		this.nextDue = nextDue.getTimeInMillis();
		this.interval = interval;
		trigger = filter;
	}
	
	
	public FilePatternFilter getTrigger()
	{
		return trigger;
	}

	public void setLastRun(long time)
	{
		lastRun = time;
	}

	
	public void setLastRun(Calendar lastRun)
	{
		this.lastRun = lastRun.getTimeInMillis();
	}
	
	/**
	 * Check whether the current time is later than the next due date.
	 * @return true if this is due for execution, false otherwise.
	 */
	public boolean isDue()
	{
		// Equal times count as due, since only a current time strictly earlier than the next due
		// time gives false.
		return Clock2.getCalendar().getTimeInMillis() < computeNextDue().getTimeInMillis() ? false : true;
	}
	
	/**
	 * The amount of time until this is due, in milliseconds.
	 * @return the wait before nextDue.
	 */
	public long timeUntilDue()
	{
		// includes five seconds of leeway
		return computeNextDue().getTimeInMillis() - Clock2.getCalendar().getTimeInMillis() + 5000L;
	}
	
	public ScheduleEntry copy()
	{
		try
		{
			// A CloneNotSupportedException is rethrown unchecked as StoreException2.
			return (ScheduleEntry) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new StoreException2(e);
		}
	}
	
	public boolean differsFrom(ScheduleEntry less) throws ItemException
	{
		// Only version and trigger are compared; interval, times and generation are ignored, so
		// entries differing only in due time count as equal.
		return less.version != version || !SystemUtil.equals(less.trigger, trigger) ;
	}

	@Override
	public short getType()
	{
		return 1416;
	}
	
	public ScheduleEntry()
	{
	}

	@Override
	public int readBody(ByteBuffer buffer)
	{
		int version = super.readBody(buffer);
		byte fieldCount = buffer.get();
		// Fields may arrive in any order. Unknown tags go to addChunk, and skipChunkRemainder runs
		// after every field with its start position and declared length. Fields absent from the
		// buffer keep their current values.
		for (int i = 0; i < fieldCount; i++)
		{
			int length = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int position = buffer.position();
			switch (tag)
			{
				case -1274492040:
					// The default protocol serializer reads the message and it is cast, so any
					// other message type fails with ClassCastException.
					trigger = (FilePatternFilter) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
					break;
				case -1255023449:
					interval = TimePeriod.readFrom(buffer);
					break;
				case 594009755:
					this.version = Codec2.readLong(buffer);
					break;
				case 1435053048:
					lastRun = Codec2.readLong(buffer);
					break;
				case 1600456089:
					nextDue = Codec2.readLong(buffer);
					break;
				case 1892025824:
					generation = Codec2.readLong(buffer);
					break;
				default:
					addChunk(buffer, length, tag, version);
					break;
			}
			skipChunkRemainder(buffer, position, length, tag);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer)
	{
		int version = super.writeBody(buffer);
		byte fieldCount = 0;
		int start = writePlaceholder(buffer);
		
		fieldCount++;
		int field = writeHeaderPlaceholder(buffer, 1892025824);
		Codec2.writeLong(generation, buffer);
		patchLength(buffer, field);
		
		fieldCount++;
		field = writeHeaderPlaceholder(buffer, 594009755);
		Codec2.writeLong(this.version, buffer);
		patchLength(buffer, field);
		
		// Interval and trigger are written only when set; reading such a record leaves them null,
		// and getInterval then yields WEEK.
		if (interval != null)
		{
			fieldCount++;
			field = writeHeaderPlaceholder(buffer, -1255023449);
			interval.toBytes(buffer);
			patchLength(buffer, field);
		}
		
		if (trigger != null)
		{
			fieldCount++;
			field = writeHeaderPlaceholder(buffer, -1274492040);
			trigger.toBytes(buffer);
			patchLength(buffer, field);
		}
		
		fieldCount++;
		field = writeHeaderPlaceholder(buffer, 1435053048);
		Codec2.writeLong(lastRun, buffer);
		patchLength(buffer, field);
		
		fieldCount++;
		field = writeHeaderPlaceholder(buffer, 1600456089);
		Codec2.writeLong(nextDue, buffer);
		patchLength(buffer, field);
		
		writeLevels(buffer, fieldCount, start, version);
		return version + 1;
	}

	@Override
	public Object clone()
	{
		// Delegates to copy, so callers never face the checked clone exception.
		return copy();
	}
}
