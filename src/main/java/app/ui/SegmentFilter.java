/*
 * Filename filter that accepts only the names JournalFile recognises as data files; SegmentedStore
 * uses it when counting existing segments.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class SegmentFilter implements FilenameFilter
{
	final SegmentedStore owner;

	SegmentFilter(SegmentedStore segmentedStore)
	{
		this.owner = segmentedStore;
	}

	public boolean accept(File dir, String name) 
	{
		return JournalFile.isDataFileName(name);
	}
}
