/*
 * Console variant of a MaintenanceTask free-space check. createSpaceProbe makes a ConsoleLatch on
 * standard output, and afterStart blocks on it, so createSpaceProbe must run first. expandStorage
 * logs two localized warnings that give the formatted used and total sizes and the base directory.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeSpaceStartupCheck2 extends MaintenanceTask {
	private static final Logger log = LoggerFactory.getLogger(FreeSpaceStartupCheck2.class);

	private ConsoleLatch reporter;

	@Override
	protected TaskMonitor createSpaceProbe() {
		this.reporter = new ConsoleLatch(System.out);
		return this.reporter;
	}

	@Override
	protected void afterStart() throws InterruptedException {
		this.reporter.await();
	}

	@Override
	protected void expandStorage(PathProvider dir, long usedBytes, long totalBytes) {
		log.warn(Messages2.getString("StartupCheck.FreeSpace.0"));
		log.warn(Messages2.getString("StartupCheck.FreeSpace.1", Formatter.formatSize(usedBytes),
				dir.getBaseDir(), Formatter.formatSize(totalBytes)));
	}
}
