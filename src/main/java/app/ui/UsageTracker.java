/*
 * Measures cache usage as the Small store's size plus the lengths of the Large directory's files,
 * and compares it with the quota from QuotaConfig. The total is computed lazily and cached, with
 * -1 meaning unknown. addSize adjusts it only while it is known, and reset forces a recount.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class UsageTracker {
	private final DiskCache2 cache;
	private final File dir;
	private final QuotaConfig config;
	private long cachedSize;

	public UsageTracker(DiskCache2 cache,
			    File dir,
			    QuotaConfig config) {

		this.cache=cache;
		this.dir=dir;
		this.config=config;

		cachedSize=-1;
	}

	public synchronized long getTotalSize() {
		if(cachedSize==-1) cachedSize=computeSize();
		return cachedSize;
	}

	private long computeSize() {
		long size=cache.getSmallStore().getSize();
		File[] files=dir.listFiles();
		if(files!=null) {
			for(File file : files) size+=file.length();
		}
		return size;
	}

	public synchronized void addSize(long size) {
		if(cachedSize>=0) cachedSize+=size;
	}

	public long getQuota() {
		return config.getMaxBytes();
	}

	/**
	 * The new quota is written to the config file straight away.
	 */
	public void setQuota(long max) throws IOException {
		config.setMaxBytes(max);
		config.save();
	}

	/**
	 * With a 5 GiB quota and 6 GiB in use, it returns 6 - 4 = 2 GiB; at or under the quota it
	 * returns 0.
	 */
	public long getBytesToEvict() throws CacheException2 {
		if(getTotalSize()>getQuota())
			return getTotalSize()-getTargetSize();
		else return 0;
	}

	/**
	 * Dividing first truncates, so a quota of 7 bytes gives 7/5*4 = 4.
	 */
	public long getTargetSize() {
		// Eviction brings usage down to four fifths of the quota.
		return getQuota()/5*4;
	}

	/**
	 * Negative when usage exceeds the quota.
	 */
	public long getFreeSpace() {
		return getQuota()-getTotalSize();
	}

	public synchronized void reset() {
		cachedSize=-1;
	}
}
