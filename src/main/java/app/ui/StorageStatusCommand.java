/*
 * Prints storage-trading status: machine id, average online time, current limit, last update,
 * locally stored data, earned storage and how many users share it. Values come from the network's
 * OnlineTimeLog and the storage quota.
 */
package app.ui;

import java.io.PrintStream;

class StorageStatusCommand extends ShellCommand {
	final CommandLineHandler owner;

	StorageStatusCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream stream, String[] args) {
		OnlineTimeLog timeSim = DataApplication.currentNetwork().getSettings();
		long last = timeSim.getLastSampleTime();
		int separations = timeSim.getItems().length;
		long newLimit = Settings2.get().getWriter().getStorageQuota().getEffectiveLimit();
		// With no items the earned rate is set to 0 instead of calling computeRate with zero
		// separations.
		double incr = separations == 0 ? 0 : OnlineTimeLog.computeRate(timeSim.getLastValue(), newLimit, last, separations);
		stream.println(new StringBuilder("Machine id: ").append(DataApplication.currentNetwork().getLocalPeer()).toString());
		stream.println(new StringBuilder("Average online time: ").append(Formatter.formatPercentDigits(timeSim.getLastValue(), 4)).toString());
		stream.println(new StringBuilder("Current limit: ").append(Formatter.formatSize(newLimit)).toString());
		stream.println(new StringBuilder("Last update: ").append(Formatter.formatTimestamp(timeSim.getLastTimestamp())).toString());
		// The value shown as locally stored data comes from getLastSampleTime.
		stream.println(new StringBuilder("Locally stored data: ").append(Formatter.formatSize(last)).toString());
		stream.println(new StringBuilder("Earned storage: ").append(Formatter.formatSize(incr)).toString());
		// The user count is the length of the time log's items array.
		stream.println(new StringBuilder("Earned storage is split among ").append(separations).append(" users of this computer\n").toString());
	}
}
