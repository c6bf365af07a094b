/*
 * Prints a status report to the given stream, covering version, base directory, cache size, UDP
 * port, external address, traffic limits, trading limit and the restart-on-update setting. Most
 * values come from Settings2's writer settings and the current network.
 */
package app.ui;

import java.io.PrintStream;

class InfoCommand extends ShellCommand {
	final CommandLineHandler owner;

	InfoCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream stream, String[] args) {
		stream.println(new StringBuilder("Version ").append(owner.appInfo.getCompilationName()).append(" v").append(owner.appInfo.getVersion()).toString());
		stream.println("");
		stream.println(new StringBuilder("Current path is ").append(Settings2.get().getIndex().getBaseDir().getAbsolutePath()).toString());
		// A CacheException2 while reading the cache size prints a question mark and lets the rest
		// of the report still print.
		try {
			stream.println(new StringBuilder("Current cache size is ").append(Formatter.formatSize(Services2.getHost().getFileCache().getTotalSize())).toString());
		} catch (CacheException2 e) {
			stream.println("Current cache size is ?"); // as CacheUsageProperty shows an unreadable size
		}
		TransferSettings transConfig = Settings2.get().getWriter().getTransferSettings();
		NetworkController currentNetwork = DataApplication.currentNetwork();
		stream.println(new StringBuilder("UDP Port: ").append(transConfig.getLocalPort()).toString());
		try {
			// The external address comes from open() on the current connection; without a
			// connection this line says unknown instead of stopping the report.
			stream.println(new StringBuilder("External address: ").append(currentNetwork.getConnection().open()).toString());
		} catch (NotConnectedException e) {
			stream.println("External address: unknown (not connected)");
		}
		// Both traffic limits are formatted as sizes with a per-second suffix.
		stream.println(new StringBuilder("Outgoing traffic limit: ").append(Formatter.formatSize(transConfig.getWriteBufferSize())).append("/s").toString());
		stream.println(new StringBuilder("Incoming traffic limit: ").append(Formatter.formatSize(transConfig.getMaxBufferSize())).append("/s").toString());
		// The trading limit shown is the storage quota's effective limit.
		long newLimit = Settings2.get().getWriter().getStorageQuota().getEffectiveLimit();
		stream.println(new StringBuilder("Trading limit: ").append(Formatter.formatSize(newLimit)).toString());
		stream.println(new StringBuilder("Restart on update: ").append(Settings2.get().getWriter().getUpdateSettings().getRestartOnUpdate()).toString());
	}
}
