package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The reports of one sync or backup run, oldest first, chained to the run before it. The first
 * report opens the run (usually a START report); the run is complete once its latest report has a
 * final state (OK, FAILED or CANCELED). Serialized under record type 30; the previous run is not
 * written.
 */
public class ChangeSet extends TypedRecord2 implements Cloneable
{
	private transient ChangeSet previous;
	private long revision;
	private long createdAt;
	private long timestamp;
	private ArrayList reports = new ArrayList();

	public ChangeSet()
	{
	}

	public ChangeSet(TransferReport report, long time)
	{
		this(null, report, time);
	}

	public ChangeSet(ChangeSet previous, TransferReport report, long time)
	{
		this.previous = previous;
		this.revision = previous == null ? 0 : previous.revision + 1;
		this.createdAt = time;
		this.timestamp = time;
		reports.add(report);
	}

	@Override
	public short getType()
	{
		return 30;
	}

	public ChangeSet getPrevious()
	{
		return previous;
	}

	/** Chains a set read back (History) to the run before it. */
	void setPrevious(ChangeSet previous)
	{
		this.previous = previous;
	}

	/** Adds a report to this run. */
	public void append(TransferReport report, long time)
	{
		reports.add(report);
		timestamp = Math.max(timestamp, time);
	}

	public void addReport(TransferReport report, long time)
	{
		append(report, time);
	}

	/**
	 * Puts a live report into this set: it replaces the latest report when that one is still being
	 * updated, else it is appended. Returns this set.
	 */
	public ChangeSet apply(TransferReport report, long time)
	{
		TransferReport latest = getLatestReport();
		if (latest != null && latest.isCurrent() && latest != report)
			reports.set(reports.size() - 1, report.copy());
		else if (latest != report)
			reports.add(report.copy());
		timestamp = Math.max(timestamp, time);
		return this;
	}

	/** Adds a line to the latest report. */
	public void addMessage(String message)
	{
		TransferReport latest = getLatestReport();
		if (latest == null)
		{
			latest = new TransferReport(TaskState.IN_PROGRESS, true);
			reports.add(latest);
		}
		latest.addLine(message);
	}

	public TransferReport getLatestReport()
	{
		return reports.isEmpty() ? null : (TransferReport) reports.get(reports.size() - 1);
	}

	/** The reports of this run, oldest first. */
	public List getChanges()
	{
		return reports;
	}

	public int getChangeCount()
	{
		return reports.size();
	}

	public int getCount()
	{
		return getChangeCount();
	}

	public boolean isComplete()
	{
		TransferReport latest = getLatestReport();
		if (latest == null || latest.getRoot() == null)
			return false;
		return latest.getRoot().getCode() >= TaskState.OK.getCode();
	}

	public boolean isAllSucceeded()
	{
		return isComplete() && getLatestReport().getRoot() == TaskState.OK && getFailures() == 0;
	}

	public int getFailures()
	{
		int failures = 0;
		for (Iterator it = reports.iterator(); it.hasNext();)
			failures += ((TransferReport) it.next()).getFailures();
		return failures;
	}

	public int getFileCount()
	{
		int files = 0;
		for (Iterator it = reports.iterator(); it.hasNext();)
			files += ((TransferReport) it.next()).getFileCount();
		return files;
	}

	/** Files handled, failed ones included. */
	public int getTotalCount()
	{
		return getFileCount() + getFailures();
	}

	public int getTotal()
	{
		return getTotalCount();
	}

	public int getSucceededCount()
	{
		return getFileCount();
	}

	public int getSuccessCount()
	{
		return getSucceededCount();
	}

	/** Reports of this run that are still being updated. */
	public int getPendingCount()
	{
		int pending = 0;
		for (Iterator it = reports.iterator(); it.hasNext();)
			if (((TransferReport) it.next()).isCurrent())
				pending++;
		return pending;
	}

	/** Reports that moved some files but also had failures. */
	public int getPartialCount()
	{
		int partial = 0;
		for (Iterator it = reports.iterator(); it.hasNext();)
		{
			TransferReport r = (TransferReport) it.next();
			if (r.getFailures() > 0 && r.getFileCount() > 0)
				partial++;
		}
		return partial;
	}

	public long getTotalSize()
	{
		long size = 0;
		for (Iterator it = reports.iterator(); it.hasNext();)
			size += ((TransferReport) it.next()).getSize();
		return size;
	}

	public long getTotalBytes()
	{
		return getTotalSize();
	}

	/**
	 * The size the backup holds: each run's report gives the size of all the files it went
	 * through, so the newest report with a size tells it (0 before any).
	 */
	public long getBytes()
	{
		for (int i = reports.size() - 1; i >= 0; i--)
			if (((TransferReport) reports.get(i)).getSize() > 0)
				return ((TransferReport) reports.get(i)).getSize();
		return 0;
	}

	/** All lines of all reports, oldest first. */
	public ArrayList getLines()
	{
		ArrayList lines = new ArrayList();
		for (Iterator it = reports.iterator(); it.hasNext();)
			lines.addAll(((TransferReport) it.next()).getLines());
		return lines;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public long getCreatedAt()
	{
		return createdAt;
	}

	public long getRevision() throws InterruptedException
	{
		return revision;
	}

	public long getVersion()
	{
		return revision;
	}

	/** A copy whose report list and reports can change without touching this set. */
	public ChangeSet copy()
	{
		try
		{
			ChangeSet copy = (ChangeSet) super.clone();
			copy.reports = new ArrayList(reports.size());
			for (Iterator it = reports.iterator(); it.hasNext();)
				copy.reports.add(((TransferReport) it.next()).copy());
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new StoreException2(e);
		}
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	@Override
	protected int writeBody(ByteBuffer buffer)
	{
		buffer.putLong(revision);
		buffer.putLong(createdAt);
		buffer.putLong(timestamp);
		buffer.putInt(reports.size());
		for (Iterator it = reports.iterator(); it.hasNext();)
			((TransferReport) it.next()).toBytes(buffer);
		return 1;
	}

	@Override
	protected int readBody(ByteBuffer buffer)
	{
		revision = buffer.getLong();
		createdAt = buffer.getLong();
		timestamp = buffer.getLong();
		int count = buffer.getInt();
		reports = new ArrayList(Codec2.listCapacity(count, buffer));
		for (int i = 0; i < count; i++)
		{
			TransferReport report = new TransferReport();
			report.readFrom(buffer);
			reports.add(report);
		}
		return 1;
	}

	@Override
	public String toString()
	{
		return "ChangeSet[revision=" + revision + ", reports=" + reports.size() + ", files=" + getFileCount() + ", failures="
				+ getFailures() + ", complete=" + isComplete() + "]";
	}
}
