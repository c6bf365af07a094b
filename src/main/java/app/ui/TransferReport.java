package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Progress of transfers under one root folder: failure and file counts, total size, and a rolling
 * log of at most 50 lines. Serialized as tagged fields under record type 33.
 */
public class TransferReport extends TypedRecord2 implements Cloneable
{
	/**
	 * Failed transfers
	 */
	private int failures;
	/**
	 * Whether this is a report on the original files.
	 */
	private boolean original;
	/**
	 * Whether this report is still being updated.
	 * Starts out equal to original.
	 */
	private boolean current;
	/**
	 * The root folder of this report.
	 */
	private TaskState root;
	/**
	 * Files that have already been transferred.
	 */
	private int files;
	/**
	 * Total size of transferred files.
	 */
	private long size;
	/**
	 * The lines of this report, at most 50.
	 */
	private ArrayList lines;
	
	public TransferReport(TaskState root, boolean original)
	{
		this(root, original, 0, 0L);
	}
	
	public TransferReport(TaskState root, boolean original, int files, long size, String... initialLines)
	{
		this.root = root;
		this.original = original;
		// Only a report on the original files starts out as still being updated.
		this.current = original;		// by default
		this.files = files;
		this.size = size;
		lines = new ArrayList();
		
		if (initialLines != null)
		{
			for (String line : initialLines)
				addLine(line);
		}
	}
	
	public void addLine(String line)
	{
		// Null lines are dropped. Once 50 lines are held, the oldest goes first, so adding a 51st
		// line drops the first.
		if (line == null)
			return;
		
		// keep only the most recent lines
		while (lines.size() >= 50)
			lines.remove(0);
		
		lines.add(line);
	}
	
	public void addLines(Collection list)
	{
		if (list == null)
			return;
		
		Iterator i = list.iterator();
		while (i.hasNext())
			addLine((String) i.next());
	}
	
	/**
	 * Returns the live list, so changes made through it are not held to the 50-line cap.
	 */
	public ArrayList getLines()
	{
		return lines;
	}
	
	public TaskState getRoot()
	{
		return root;
	}
	
	/**
	 * @return true if this is a report on the original files.
	 */
	public boolean isOriginal()
	{
		return original;
	}
	
	public void incrementFailures()
	{
		failures++;
	}

	public int getFailures()
	{
		return failures;
	}

	public void setFailures(int failures)
	{
		this.failures = failures;
	}
	
	public void incrementFiles()
	{
		files++;
	}
	
	public void addFiles(int count)
	{
		files += count;
	}
	
	public int getFileCount()
	{
		return files;
	}
	
	public void addSize(long add)
	{
		size += add;
	}
	
	public long getSize()
	{
		return size;
	}

	/**
	 * @return true if this report is still being updated.
	 * False otherwise.
	 */
	public boolean isCurrent()
	{
		return current;
	}

	public void setCurrent(boolean current)
	{
		this.current = current;
	}
	
	public TransferReport copy()
	{
		try
		{
			// super.clone copies fields shallowly. The line list is cloned so each copy can add
			// lines on its own, while root stays shared.
			TransferReport copy = (TransferReport) super.clone();
			copy.lines = (ArrayList) lines.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// The checked exception is rethrown unchecked.
			throw new StoreException2(e);
		}
	}

	@Override
	public short getType()
	{
		return 33;
	}
	
	public TransferReport()
	{
	}

	@Override
	public int readBody(ByteBuffer buffer)
	{
		int version = super.readBody(buffer);
		byte fieldCount = buffer.get();
		// Fields may come in any order. Unknown tags are skipped by their length, and
		// skipChunkRemainder checks each field against its declared length. Fields not present keep
		// their current values.
		for (int i = 0; i < fieldCount; i++)
		{
			int length = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int position = buffer.position();
			switch (tag)
			{
				case -2063295503:
					current = Codec2.readBoolean(buffer);
					break;
				case -892481550:
					root = TaskState.readFrom(buffer);
					break;
				case -577311387:
					size = Codec2.readLong(buffer);
					break;
				case 107332:
				{
					int count = Codec2.readCount(buffer);
					// A list that is read replaces the old one whole and is not trimmed to 50
					// lines.
					lines = new ArrayList(Codec2.listCapacity(count, buffer));
					for (int j = 0; j < count; j++)
						lines.add(Codec2.readString(buffer));
					break;
				}
				case 97434231:
					files = Codec2.readInt(buffer);
					break;
				case 675938345:
					failures = Codec2.readInt(buffer);
					break;
				case 1085372378:
					original = Codec2.readBoolean(buffer);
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
		int field = writeHeaderPlaceholder(buffer, 675938345);
		Codec2.writeInt(failures, buffer);
		patchLength(buffer, field);
		
		fieldCount++;
		field = writeHeaderPlaceholder(buffer, -2063295503);
		Codec2.writeBoolean(current, buffer);
		patchLength(buffer, field);
		
		fieldCount++;
		field = writeHeaderPlaceholder(buffer, 97434231);
		Codec2.writeInt(files, buffer);
		patchLength(buffer, field);
		
		fieldCount++;
		field = writeHeaderPlaceholder(buffer, 1085372378);
		Codec2.writeBoolean(original, buffer);
		patchLength(buffer, field);
		
		// Lines and root are written only when not null. fieldCount counts only the fields
		// actually written, so the reader's loop matches.
		if (lines != null)
		{
			fieldCount++;
			field = writeHeaderPlaceholder(buffer, 107332);
			int remaining = lines.size();
			Codec2.writeCount(remaining, buffer);
			for (Object line : lines)
			{
				Codec2.writeString((String) line, buffer);
				remaining--;
			}
			// Counting down confirms that exactly the announced number of strings was written.
			assert remaining == 0;
			patchLength(buffer, field);
		}
		
		if (root != null)
		{
			fieldCount++;
			field = writeHeaderPlaceholder(buffer, -892481550);
			root.toBytes(buffer);
			patchLength(buffer, field);
		}
		
		fieldCount++;
		field = writeHeaderPlaceholder(buffer, -577311387);
		Codec2.writeLong(size, buffer);
		patchLength(buffer, field);
		
		writeLevels(buffer, fieldCount, start, version);
		return version + 1;
	}

	@Override
	public Object clone()
	{
		return copy();
	}
}
