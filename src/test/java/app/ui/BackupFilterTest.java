package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Which files a backup takes: the hidden/special switches and the user's exclusion filter. */
public class BackupFilterTest {

	@Test
	public void backupSkipsTempSystemAndExcludedNamesUnlessAskedFor() throws Exception {
		BackupFilter filter = new BackupFilter(false, false);
		filter.setExclusionFilter(FilePatternFilter.parse("*.iso; *.bak"));
		assertTrue(filter.shouldBackupEntry(Name.of("report.txt")));
		assertFalse(filter.shouldBackupEntry(Name.of("disk.iso")));
		assertFalse(filter.shouldBackupEntry(Name.of("Thumbs.db")));
		assertFalse(filter.shouldBackupEntry(Name.of("~report.txt")));
		BackupFilter all = new BackupFilter(true, true);
		assertTrue(all.shouldBackupEntry(Name.of("Thumbs.db")));
		assertTrue(all.shouldBackupEntry(Name.of("~report.txt")));
	}

	@Test
	public void globsMatchWholeNamesAndPathEntriesMatchOnlyThatFile() throws Exception {
		FilePatternFilter filter = FilePatternFilter.parse("*.iso;/home/u/private");
		assertFalse(filter.matches(null, "disk_iso"));
		assertFalse(filter.matches(null, "disk.iso.txt"));
		assertTrue(filter.matches(new File("/home/u/private"), "private"));
		assertFalse(filter.matches(new File("/home/u/work/private"), "private"));
		assertTrue(FilePatternFilter.parse("<regex>IMG_\\d+\\.jpg").matches(null, "IMG_0042.jpg"));
		assertNull(FilePatternFilter.parse(""));
	}
}
