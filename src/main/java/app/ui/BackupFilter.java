package app.ui;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;

/**
 * Decides per file whether it goes into a backup. Every check must pass, and the exclusion filter
 * is consulted only after all of them do.
 */
public class BackupFilter {

	private final boolean includeSpecialFiles;
	private final boolean includeHiddenFiles;
	private FileSystemAccess storageChecker;
	private FilePatternFilter exclusionFilter;
	private String dataFolderPath;
	private FileSystemService ignoreRules;

	public BackupFilter(boolean includeHiddenFiles, boolean includeSpecialFiles) {
		this.includeSpecialFiles = includeSpecialFiles;
		this.includeHiddenFiles = includeHiddenFiles;
		if (App.getListener()!=null) 
		{
			// filtering files that are already in the cache
			storageChecker=App.getListener().getConfig().getService(FileSystemAccess.class);

			ApplicationInfoProvider infoProvider = App.getListener().getConfig().getService(ApplicationInfoProvider.class);
			if (infoProvider!=null) {
				ignoreRules = infoProvider.getProfile();
			}
		}
	}

	/**
	 * Records the data folder when nf is that folder, lies inside it, or contains it. From then on
	 * shouldBackup drops every path that starts with it.
	 */
	public void skipDataFolder(File nf, Logger log) {
		File dataFolder = Settings2.get().getIndex().getBaseDir();
		try {
			// The canonical form makes differently written paths to the same folder compare equal.
			// The absolute path is the fallback when resolving fails.
			dataFolder = dataFolder.getCanonicalFile();
		} catch (IOException e) {
			dataFolder = dataFolder.getAbsoluteFile();
		}
		if (dataFolder.equals(nf) || FileUtil.isParent(dataFolder, nf) || FileUtil.isParent(nf, dataFolder))
		{
			dataFolderPath=dataFolder.getPath();
			log.info(Messages2.getString("BackupFilter.SkipDataFolder"));
		}
	}

	public void setExclusionFilter(FilePatternFilter filter)
	{
		this.exclusionFilter=filter;
	}

	public boolean shouldBackup(File file, Name name) {
		boolean include = true;
		include &= (includeSpecialFiles || !(name.isSystem() || name.isFuseHiddenName() || name.isPartFile()));
		include &= (includeHiddenFiles || !(name.isTemp() || file.isHidden()));
		include &= !storageChecker.isCached(file);
		include &= !(dataFolderPath!=null && file.getPath().startsWith(dataFolderPath));
		include &= (ignoreRules==null) || !ignoreRules.isPathAvailable( file.getPath() );
		if (include) {
			if (this.exclusionFilter!=null && this.exclusionFilter.matches( file, name.getName()))
			{
				return (false);						
			}
		}
		return include;
	}
	/**
	 * Name-only variant. It skips the hidden-file, cache, data-folder and ignore-rule checks, lets
	 * part files through, and passes a null file to the filter.
	 */
	public boolean shouldBackupEntry(Name name) {
		boolean include = true;
		include &= (includeSpecialFiles || !(name.isSystem() || name.isFuseHiddenName()));
		include &= (includeHiddenFiles || !name.isTemp());
		if (include) {
			if (this.exclusionFilter!=null && this.exclusionFilter.matches( null, name.getName()))
			{
				return (false);						
			}
		}
		return include;
	}

	/**
	 * A name that cannot be parsed counts as excluded.
	 */
	private boolean isIncluded(File file) {
		try {
			return shouldBackup(file, new Name(file.getName()));
		} catch (InvalidFileNameException ignored) {
		}
		return false;
	}

	/**
	 * count[0] and size[0] act as out-parameters and are added to, not reset. Excluded directories
	 * are not descended into. A null listing adds nothing.
	 */
	public void countFiles(final File[] files, final int[] count, final long[] size) {
		if (files == null) return;
		for (File file : files)
		{
			if (!isIncluded( file )) continue;
			if (file.isDirectory()) {
				countFiles(file.listFiles(), count, size);
			} else {
				size[0] += file.length();
				count[0]++;
			}
		}
	}

}
