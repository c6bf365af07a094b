package app.ui;

/**
 * Base of the transfer report records sent through CloudSyncScheduler (see DownloadReportPacket).
 */
public abstract class DownloadAbstractPacket extends FlaggedRecord {

	protected DownloadAbstractPacket() {
	}

	protected DownloadAbstractPacket(boolean flag) {
		super(flag);
	}
}
